package com.dorbevel.utils.wrputils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Implement fixed-length rows
 *
 */
public class WrpFixedCols {

	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_CENTER = 3;

	/**
	 * Holds the record; its length is the record size that every field position is checked
	 * against.
	 */
	private StringBuffer sbuf;
	private int alignmentFlag = ALIGN_LEFT;
	private char padChar = ' ';

	/**
	 * Create a string of 'recsize' characters filled with blanks
	 * @param recsize
	 */
	public WrpFixedCols( int recsize ) {
		super();
		// Assume alignment is to the left, fill is a space
		init( recsize );
	}
	/**
	 * Create an object initialized with the contents of the
	 * contents of 'str'
	 * @param str	The string to pre-load
	 */
	public WrpFixedCols( String str ) {
		super();
		// similarly here, assume alignment is left
		this.sbuf = new StringBuffer( str );
	}
	/**
	 * Create a string of 'recsize' characters filled with
	 * 'padchar', with an justification indicated by
	 * 'alignFlag'
	 * @param recsize	the size of the record
	 * @param alignFlg	left, right, or center
	 * @param padchar	the filler character
	 */
	public WrpFixedCols( int recsize, int alignFlg, char padchar ) {
		super();
		this.alignmentFlag = alignFlg;
		this.padChar = padchar;
		this.init( recsize );
	}
	/**
	 * Fill the record with 'recsize' characters.
	 * @param recsize
	 */
	private void init( int recsize ) {
		// Uses the current padChar, so the three-argument constructor sets padChar before calling
		// this.
		sbuf = new StringBuffer( recsize );
		// Pre-fill record
		for( int i=0; i < recsize; i++ ) {
			this.sbuf.append( this.padChar );
		}
	}
	/**
	 * Reset the string, to a string of blanks 'recsize' characters long
	 * @param recsize
	 */
	public void reset( int recsize ) {
		// Pads with the current padChar, which may not be a blank.
		init( recsize );
	}
	/**
	 * Initialize the string to a string of 'str' characters
	 * @param str
	 */
	public void reset( String str ) {
		this.sbuf = new StringBuffer( str );
	}
	/**
	 * Return a substring
	 * @param start
	 * @param end
	 * @return
	 */
	public String substring( int start, int end ) {
		String ret = null;
		// Returns null for an empty or reversed range or when end passes the record; a negative
		// start still throws.
		if( start >= end ) return ret;
		if( end > this.sbuf.length() ) return ret;
		ret = sbuf.substring( start, end );
		return ret;
	}

	/**
	 * Replace the substring, IF it's the same lenght as indicated
	 * @param start
	 * @param end
	 * @param str
	 * @return
	 */
	public String replace( int start, int end, String str ) {
		String ret = null;
		if ( start >= end ) return ret;
		if ( end > this.sbuf.length() ) return ret;
		// The replacement must match the width exactly so the record length never changes; for
		// example, range 2..5 needs a three-character str.
		if ( str.length() != end - start ) return ret;
		ret = this.sbuf.substring( start, end );
		StringBuffer sb = this.sbuf.replace( start, end, str );
		if ( sb != this.sbuf ) {
			this.sbuf = sb;
		}
		return ret;
	}
	/**
	 * Build a fixed-width output string, and return the result,
	 * given the indicated alignment and padchar
	 * @param str	          the input string
	 * @param fld_size	the length of the output string
	 * @param alignFlg		alignment flag
	 * @param padchar	padding character
	 * @return			a string which is 'fld_size' bytes wide
	 */
	public static String buildField( int fld_size, String str, int alignFlg, char padchar ) {
		String ret = null;
		StringBuffer sb = new StringBuffer();

		int strLen = str.length();
		if ( strLen == fld_size ) {
			sb.append( str );
		} else {
			if ( strLen <= fld_size ) {
				// need to pad
				int padLen = fld_size - strLen;
				if ( alignFlg == ALIGN_RIGHT ) {
					// right align, pad the left side
					for( int i=0; i < padLen; i++ ) {
						sb.append( padchar );
					}
					sb.append( str );
				} else if ( alignFlg == ALIGN_CENTER ) {
					// center it
					// If the pad size is uneven, put the larger pad on the last half
					int p1 = padLen / 2;
					// p2 takes the odd character, so padding "ab" to width 5 gives one pad before
					// it and two after.
					int p2 = padLen - p1;
					for ( int i=0; i < p1; i++ ) {
						sb.append( padchar );
					}
					sb.append( str );
					for ( int i=0; i < p2; i++ ) {
						sb.append( padchar );
					}
				} else {
					// Make room by padding it after the real data
					sb.append( str );
					for ( int i=0; i< padLen; i++ ) {
						sb.append( padchar );
					}
				}
			} else {
				// If the string is too long, truncate it
				String sub = str.substring( 0, fld_size );
				sb.append( sub );
			}
		} // else strlen == fld_size
		ret = sb.toString();
		return ret;
	}
	/**
	 * Build a fixed-width output string
	 * @param str	the input string
	 * @param fld_size	the length of the output string
	 * @return		a string which is 'fld_size' bytes wide
	 */
	public String buildField( int fld_size, String str ) {
		return WrpFixedCols.buildField( fld_size, str, this.alignmentFlag, this.padChar );
	}
	/**
	 * Build a fixed-width field, aligned on the left, filled with spaces
	 * @param fld_size
	 * @param str
	 * @return
	 */
	public String buildFieldLeft( int fld_size, String str ) {
		// Always left and blank-filled, whatever this object's own alignment and pad settings are.
		return WrpFixedCols.buildField( fld_size, str, ALIGN_LEFT, ' '  );
	}
	/**
	 * Build a fixed-width field, aligned on the right, filled with zeros
	 * @param fld_size
	 * @param str
	 * @return
	 */
	public String buildFieldRight( int fld_size, String str ) {
		// Always right-aligned with zero fill, for numeric fields.
		return WrpFixedCols.buildField( fld_size, str, ALIGN_RIGHT, '0'  );
	}
	/**
	 * Set a field, using the alignment and fill character provided
	 * @param beg		start position
	 * @param end		end position
	 * @param fld		the new field value
	 * @param alignFld	the alignment flag
	 * @param padchar	the fill character
	 * @return			the old value, or null if the field could not be set
	 */
	public String setField( int beg, int end, String fld, int alignFld, char padchar ) {
		if ( beg < 0 ) return null;
		if ( end < 1 ) return null;
		int fld_size = end - beg;
		// A zero-width range gets past this check but replace then returns null for it.
		if ( fld_size < 0 ) return null;
		String f = WrpFixedCols.buildField( fld_size, fld, alignFld, padchar );
		String ret = this.replace( beg, end, f );
		return ret;
	}
	/**
	 * Set a fixed length field within the string, and return the old value.
	 * Use the alignment and fill characters currently set on this object
	 * @param beg	start position
	 * @param end	end position
	 * @param fld	the new field value
	 * @return		the old value, or null if the field could not be set
	 */
	public String setField( int beg, int end, String fld ) {
		return this.setField( beg, end, fld, this.alignmentFlag, this.padChar );
	}
	public String getField( int beg, int end ) {
		return this.substring( beg, end );
	}
	public int length() {
		return this.sbuf.length();
	}
	/**
	 * Only the first letter counts and it is case-insensitive, so "right" gives ALIGN_RIGHT; an
	 * unknown letter gives ALIGN_LEFT.
	 */
	public static int getAlignmentFlag( String flg ) {
		int ret = ALIGN_LEFT;
		char alignChar = 'L';

		if ( flg != null ) {
			String s = flg.toUpperCase();
			// An empty string throws here, because null is the only case checked first.
			alignChar = s.charAt(0);
		}
		switch( alignChar ) {
		case 'C':
			ret = ALIGN_CENTER;
			break;
		case 'L':
			ret = ALIGN_LEFT;
			break;
		case 'R':
			ret = ALIGN_RIGHT;
			break;
		} // switch(alignChar)

		return ret;
	}

	@Override
	public String toString() {
		return this.sbuf.toString();
	}
	public String dump() {
		return dump( sbuf.toString() );
	}
	public String dump( String str ) {
		if ( str == null ) return "[null]";
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < str.length(); i++ ){
			char c = str.charAt(i);
			// Marks each whitespace character as ^ so that padding shows in the output.
			if ( Character.isWhitespace( c ) ) {
				c = '^';
			}
			sb.append( c );
		}
		return sb.toString();
	}
	/**
	 * @return the alignmentFlag
	 */
	public int getAlignmentFlag() {
		return alignmentFlag;
	}

	/**
	 * @param alignmentFlag the alignmentFlag to set
	 */
	public void setAlignmentFlag(int alignmentFlag) {
		this.alignmentFlag = alignmentFlag;
	}

	/**
	 * @return the padChar
	 */
	public char getPadChar() {
		return padChar;
	}

	/**
	 * @param padChar the padChar to set
	 */
	public void setPadChar(char padChar) {
		this.padChar = padChar;
	}

	public static void main(String[] args) {
		InputStreamReader rdr = new InputStreamReader( System.in );
		BufferedReader kbd = new BufferedReader( rdr );

		int status = -1;
		WrpFixedCols cols = null;
		String helpInit = "When asked for record size, you may enter:\n\t" +
				"= the size of the record,\n\t" +
				"= zero to initialize the record to string,\n\t" +
				"=or a negative number to quit";
		String helpFields = "The following commands are available:\n\t" +
				"> set|beg|end|str|\n\t" +
				"> get|beg|end|\n\t" +
				"> align|L, R, or C|\n\t" +
				"> pad|pad char|\n\t" +
				"> dump\n\t" +
				"> reset\n\t" +
				"> quit";
		String str = "";
		String cmd = "";
		WrpCsv csv = new WrpCsv( "", "|" );

		System.out.println( helpInit );

		while ( true ) {
			try {
				while ( true ) {
					System.out.print( "Record size: " );
					str = kbd.readLine();
					if ( str == null ) str = "-1"; // end of input quits, as a negative size does
					if ( str.startsWith( "?" ) ) {
						System.out.println( helpInit );
					} else {
						break;
					}
				} // loop to get record size
				// Text that is not a number throws NumberFormatException, which the outer catch
				// swallows so the size prompt appears again.
				int recsize = Integer.parseInt( str );
				if ( recsize < 0 ){
					status = 0;
					break;
				} else if ( recsize == 0 ) {
					System.out.println( "Enter initial string:" );
					str = kbd.readLine();
					if ( str == null ) { status = 0; break; } // end of input quits
					cols = new WrpFixedCols( str );
				} else if ( recsize > 0 ) {
					cols = new WrpFixedCols( recsize );
				}

				if ( cols == null ) {
					System.err.println( "Internal error: cols not initialized" );
					status = 2;
					break;
				}

				// A valid record size has been set.
				// Process strings
				System.out.println( helpFields );
				while ( true ) {
					System.out.println( "Enter command: " );
					str = kbd.readLine();
					if ( str == null ) str = "quit"; // end of input quits
					// Make sure there are enough fields in the command
					csv = new WrpCsv( str + "||||", "|" );
					cmd = csv.getField(0).toLowerCase();
					if ( cmd.startsWith( "?" ) ) {
						System.out.println( helpFields );
					} else if ( cmd.startsWith( "pad" ) ) {
						str = csv.getField(1);
						if ( str.length() == 0 ) {
							System.out.println( "Invalid padding character.  Enter pad|c|" );
						} else {
							char c = str.charAt(0);
							cols.setPadChar(c);
							System.out.println( "Padding character now [" + cols.getPadChar() + "]" );
						}
					} else if ( cmd.startsWith( "align" ) ) {
						str = csv.getField(1).toUpperCase();
						int af = 0;
						if ( str.startsWith( "L" ) ) {
							af = WrpFixedCols.ALIGN_LEFT;
						} else if ( str.startsWith( "R" ) ) {
							af = WrpFixedCols.ALIGN_RIGHT;
						} else if ( str.startsWith( "C" ) ) {
							af = WrpFixedCols.ALIGN_CENTER;
						}
						if ( af == 0 ) {
							System.out.println( "Invalid alignment.  Enter L, R, or C" );
						} else {
							cols.setAlignmentFlag( af );
						}
					} else if ( cmd.startsWith( "get" ) ) {
						String s1 = csv.getField(1);
						String s2 = csv.getField(2);
						int beg = -1;
						int end = -2;
						try {
							beg = Integer.parseInt( s1 );
							end = Integer.parseInt( s2 );
							str = cols.getField( beg, end );
							System.out.println( "field is [" + str + "], [" + cols.dump( str ) + "]" );
						} catch (Exception e) {
							System.out.println( "Invalid numbers: [" + beg + ", [" + end + "]" );
						}
					} else if ( cmd.startsWith( "set" ) ) {
						String s1 = csv.getField(1);
						String s2 = csv.getField(2);
						try {
							int beg = Integer.parseInt( s1 );
							int end = Integer.parseInt( s2 );
							String s3 = csv.getField(3);
							String s4 = cols.setField( beg, end, s3 );
							System.out.println( "Old value was [" + s4 + "], [" + cols.dump( s4 ) + "]" );
							System.out.println( "Record now [" + cols.dump() + "]" );
						} catch (Exception e) {
							System.out.println( "Invalid number(s): [" + s1 + "], [" + s2 + "]" );
						}
					} else if ( cmd.startsWith( "quit" ) ) {
						break;
					} else if ( cmd.startsWith( "reset" ) ) {
						// Leaves the command loop with cmd still "reset", so the outer loop asks
						// for a new record size rather than exiting.
						break;
					} else if ( cmd.startsWith( "dump" ) ) {
						str = cols.dump();
						System.out.println( "Record is [" + str + "]" );
					} else {
						System.out.println( "Invalid command [" + cmd + "]" );
					} // else, process commands
				} // Get the new line
			} catch (NumberFormatException e) {
				// user did not enter a number.
				// just drop through
			} catch (IOException e) {
				System.err.println( "I/O Exception [" + e.getMessage() + "]" );
				break;
			}
			// Only quit ends the program, with status 0; reset goes round for a new record.
			if ( cmd.startsWith( "quit" ) ) {
				status = 0;
				break;
			}
		} // while true
		System.exit( status );
	}
}
