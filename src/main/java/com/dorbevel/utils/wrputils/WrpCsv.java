package com.dorbevel.utils.wrputils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Parsing utility for CSV lines.
 * There should be a function to parse a line containing comma-delimited
 * fields into an array of Strings.
 * Why isn't there?
 * <P>The first thought was to use a StringTokenizer.  Simply enough,
 * each little chunk of data would be a token, and getLine would return
 * the array of tokens.  Only, that is not what CSV is supposed to do.
 * The task is to preserve all of the data in each field, including spaces
 * before, within, and after a field.  A StringTokenizer gets to the
 * next token only after eliminating the delimiter and any spaces
 * surrounding it.
 * <P>Class functions:
 * Parse a String into an array of Strings, retaining quotes and spaces
 * inside fields. Export a list back to a String
 *
 */
public class WrpCsv {

	/*
	 * Helper strings used for each record
	 */
	private static int defaultMaxFields = 100;
	/**
	 * maxLine is stored but never used by the parser.
	 */
	private static int defaultMaxLine = 4096;
	private static String defaultDelims = ",";
	
	protected int maxLine = defaultMaxLine;
	protected String parseLine;
	protected Vector<String> fields = null;
	protected Integer numFields;
	protected Integer maxFields = defaultMaxFields;
	protected Integer minFields = 0;
	protected String delims = defaultDelims;
	protected String errorMessage;
	
	/**
	 * Build an array of the fields on the line.
	 */
	public WrpCsv() {
		init();
	}
	
	/**
	 * Parses a string with delimiter "," by default
	 * @param str
	 */
	public WrpCsv( String str ) {
		// A null line leaves no fields.
		parseString( str );
	}
	
	public WrpCsv( String str, String delstr ) {
		setDelims( delstr );
		parseString( str );
	}
	
	public int getMaxLine() { return maxLine; }
	
	/**
	 * Set the maximum length of an input line.
	 * Values that are not positive are ignored.
	 * @param val length of the longest input line
	 */
	public void setMaxLine( int val ) {
		if ( val > 0 )
			maxLine = val;
	}
	
	public void setDelims( String str ) {
		if ( str != null )
			if ( str.length() > 0 )
				delims = str;
	}
	
	public String getDelims() { return delims; }
	
	public String getErrorMessage() { return errorMessage; }
	public void clearErrorMessage() { errorMessage = null; }
	
	/**
	 * Get the maximum number of fields permitted on an input line.
	 * Change prior to parsing the numFields arrays..
	 * @return the maximum number of fields permitted on an input line.
	 */
	public int getMaxFields() { return maxFields; }
	
	/**
	 * Set the maximum number of fields permitted on an input line.
	 * Changing this can only be done prior to reading a string.
	 * It determines in part the size of the internal input array.
	 * Values that are not positive are ignored.
	 * @param val number of fields permitted in the input line
	 */
	public void setMaxFields( int val ) {
		if ( val > 0 )
			maxFields = val;
	}
	
	/**
	 * Parse a CSV line.
	 * Each Vector element is a separate field in the line up to and
	 * including the trailing delimiter, but NOT including the delimiters.
	 * Quoted and unquoted strings are treated identically, 
	 * except that a quote directly after a quote is considered part
	 * of the field. Any terminal character that is a delimiter adds
	 * one field of length 0.
	 * <P>This is one single line from the file.  Lines should be
	 * contained in quotes if they contain one or more delimiter
	 * characters.
	 * <P>Internal character escapements like "This is an e"
	 * are not handled well.
	 * @param str Line of the file to be parsed
	 * @return Number of fields
	 */
	public int parseString( String str ) {
		
		if ( str == null ) {
			init();  // no line, no fields
			return 0;
		}

		int eloc;
		String fld = null;
		
		init();  // Initialize private data
		
		parseLine = str;
		int sloc = 0;  // Starting location of the current field
		int len = parseLine.length();
		
		if ( len == 0 )
			return 0;

		/*
		 * Successively break fields at delimiters.  If the
		 * next character is a quote, then the field ends at the next
		 * quote.  Otherwise, at the next delimiter. 
		 */
		while ( (sloc < len) && 
				(numFields < (maxFields - 1)) ) {
				
			if ( parseLine.charAt( sloc ) == '"' ) {
				// Quoted string.  Advance 1 character then find end quote.
				++sloc;
				eloc = quotedField( parseLine, sloc );
				
				if ( eloc < 0 ) {
					// no end quote found, copy rest of line if not empty.
					fld = copyField( parseLine.substring( sloc ));
					eloc = parseLine.length();
				} else if ( eloc >= len ) {
					fld = copyField( parseLine.substring( sloc ));
				} else {
					fld = copyField( parseLine.substring( sloc, eloc ));
					// eloc is at the closing quote here. Adding one moves it onto the delimiter,
					// and the update of sloc below steps past that delimiter.
					if ( eloc < len)
						++eloc;  // Prepare to move past delimiter
				}
			} else {
				eloc = nonquotedField( parseLine, sloc );
				
				if ( eloc < 0 ) {
					// no end character found, copy to end of line
					fld = parseLine.substring( sloc );
					eloc = parseLine.length();
				} else {
					// Delimiter character. Take to here, then prepare to advance
					fld = parseLine.substring( sloc, eloc );
					sloc = eloc + 1;
				}
			}
				
			if ( (numFields >= 0) && (numFields < maxFields) ) {
				fields.insertElementAt( fld, numFields++ );
				// This assignment replaces the one in the branch above, so a field that ends at a
				// delimiter moves sloc to the char after that delimiter.
				sloc = eloc + 1;
			}
		}
		
		/*
		 * Remaining text goes into last field. Also, if the last
		 * character is a delimiter and there is room, an empty
		 * field is added.
		 */
		if ( (sloc < len) && (numFields == (maxFields - 1)) )
			if ( (numFields >= 0) && (numFields <= fields.size() ))
				fields.insertElementAt( parseLine.substring( sloc ), numFields++ );
		
		// Example: "a,b," parses to "a", "b", plus an empty third field added here.
		Character c = str.charAt( str.length() - 1 );
		// c is an autoboxed Character, so indexOf uses its char value as a code point.
		if ( (delims.indexOf( c ) >= 0) && (numFields < maxFields) )
			fields.insertElementAt( "", numFields++ );
		
		return numFields;
	}
	
	public int parseString( String str, String delims ) {
		setDelims( delims );
		return parseString( str );
	}
	
	/**
	 * Read CSV data from a line of text
	 * The text fields are located in an array with numFields elements.
	 * Following this, fields may be changed using the setField method.
	 * Once changes are complete, the string is assembled using the
	 * export method.  Note that the export will NOT retain as input
	 * string, but rather a new string.  In particular, the method
	 * <L>toString</L> will produce double quotes around every field.
	 * And of course, if quotes or commas are part of a field's 
	 * content, the output may need to be modified.
	 * @param inp Buffered reader to process data from
	 */
	public int readLine( BufferedReader inp ) throws IOException {
		String str = inp.readLine();
		return parseString( str );
	}
	
	/**
	 * Get number of fields in this CSV data.
	 * The number of fields is 0 when an empty input is received.
	 * It is 1 when there is data, but no delimiter.  It is 2
	 * when there is a delimiter, but it is either preceeded or
	 * followed by an empty string (of course it can be both).
	 * @return Number of fields
	 */
	public int getNumFields() { return numFields.intValue(); }
	
	/**
	 * Get the line being parsed.
	 * @return Line being parsed, as it was passed in
	 */
	public String getLine() { return parseLine; }
	
	/**
	 * Get a specific CSV field, or null
	 * @param loc 0-based location of data item
	 * @return the data item in the CSV line
	 */
	public String getField( int loc ) {
		String ret = null;
		
		if ( (loc >= 0) && (loc < numFields) )
			ret = fields.elementAt( loc );
			
		return ret;
	}

	/**
	 * Set a specific CSV field.
	 * The array fields may be extended by more than one field.
	 * Intermediate fields that are skipped are set to null.
	 * @param loc 0-based location of data item
	 * @return old data item in that location of CSV line, or null
	 */
	public String setField( int loc, String fld ) {
		String ret = null;
		
		if ( loc < 0 )
			return ret;
		
		if ( loc < numFields ) {
			// Fields past the old end are set to null by setSize. export and toString write
			// them as empty fields.
			ret = fields.get( loc );
		} else  // skip to new end of fields, intermediate fields will be null
			numFields = loc + 1;

		// Extend fields if any more fields are necessary
		if ( loc >= fields.capacity() )
			fields.ensureCapacity( loc + 100 );
		
		if ( loc >= fields.size() )
			fields.setSize( loc + 1 );

		fields.set( loc, fld );
			
		return ret;
	}
	
	/**
	 * Export this CSV data.
	 * @param quoteAll all fields are surrounded by quotes
	 * @return exported line
	 */
	public String export( boolean quoteAll ) {
		StringBuffer sb = new StringBuffer();
		String s;
		String quote = "";

		for ( int i = 0; i < numFields; ++i ) {
			if ( i > 0 )
				sb.append( "," );
			s = fields.get( i );
			if ( s == null )
				continue;
			if ( quoteAll )
				quote = "\"";
			else if ( containsDelim( s ) || (s.indexOf( ',' ) >= 0) )  // fields are joined by commas
				quote = "\"";
			else
				quote = "";

			sb.append( quote + s + quote );
		}
		
		String ret = sb.toString();
		return ret;
	}
	
	public String export() {
		return export( false );
	}
	
	/**
	 * Scan a field to see if it contains any delimeter character.
	 * If the field does, it will need to be quoted.
	 * @param s Field from input line
	 * @return Field needs to be quoted
	 */
	private boolean containsDelim( String s ) {
		char c;
		int cnt = 0;

		for ( int i = 0; i < delims.length(); ++i ) {
			c = delims.charAt( i );
			if ( (s.indexOf( c ) >= 0) )
				++cnt;
		}

		if ( cnt > 0 )
			return true;
		else
			return false;
	}
	
	/**
	 * Set up for scan of a new line.
	 */
	private void init() {
		
		parseLine = null;
		// The Vector is reused across parses, so old elements are cleared.
		if ( fields == null )
			fields = new Vector<String>( maxFields );
		fields.clear();
		numFields = 0;
		errorMessage = null;
	}
	
	/**
	 * Parse a quoted field.
	 * The following rules apply
	 * " = End of a field
	 * "" = A quote within a field
	 * @param str String to be parsed
	 * @param sloc Start location
	 * @return End of field, end of line, or -1 on vacuous end.
	 */
	private int quotedField( String str, int sloc ) {
		
		// sloc is just past the opening quote. The return value is the index of the closing quote.
		int eloc = str.indexOf( '"', sloc );
		if ( eloc < 0 )
			return eloc;

		/*
		 * Scan through possible quotes to find final one.
		 * First, if the quote is the last character of the
		 * string, then it is the end of the field.
		 */
		if ( eloc >= (str.length() - 1 ))
			return eloc;
		
		/*
		 * Second, an isolated quote inside the field is the end of the field.
		 */
		if ( str.charAt( eloc + 1 ) != '"' )
			return eloc;
			
		/*
		 * The rest of the string must be pairs of quotes to contain
		 * legitimate quotes.  Otherwise, the first odd quote followed
		 * by another will be used.  For some strange reason, if there are
		 * an odd number of quotes after a double, the final one will be
		 * used.  Why anyone would produce such bizarre fields, I don't know.
		 */
		for ( eloc += 1; eloc < str.length(); ++eloc ) {
			eloc = str.indexOf( '"', eloc + 1 );
			if ( eloc < 0 )
				return (str.length() + 1);
			if ( (eloc >= (str.length() - 1)) || (str.charAt( eloc + 1 ) != '"' ))
				return eloc;
		}
		
		// Shouldn't get here
		return (str.length() + 1);
	}
	
	/**
	 * Field without quotes.
	 * Scan for a delimiter character.
	 * Return end of the field, or the field is extended to the end of the line.
	 * @param str String to be parsed
	 * @param sloc Start location
	 * @return End of field, or -1 if no delimiter follows.
	 */
	private int nonquotedField( String str, int sloc ) {
		
		char c;
		
		for ( int i = sloc; i < str.length(); ++i ) {
			c = str.charAt( i );
			if ( delims.indexOf( c ) >= 0 )
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Assemble the internal contents of a field.
	 * The first element of the field itself is immediately after the 
	 * leading quote. Normally, the function will just copy the field
	 * until the trailing quote. 
	 * @param str String to be parsed
	 * @return Properly formatted string
	 */
	private String copyField( String str ) {
		
		StringBuffer sb = new StringBuffer();
		char c;
		
		for ( int i = 0; i < str.length(); ++i ) {
			c = str.charAt( i );
			// Each pair of quotes collapses to one. Example: a""b gives a"b.
			if ( (c == '"') && 
				 (i < (str.length() - 1)) &&
				 (str.charAt( i + 1 ) == '"') )
				 ++i;
			
			sb.append( c );
	
		}
		
		return sb.toString();
	}

	@Override
	/**
	 * Return the exported line.
	 * In this form, everything is quoted, commas separating fields.
	 */
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		String fld;

		for ( int i = 0; i < numFields; ++i ) {
			if ( i > 0 )
				sb.append( "," );
			fld = fields.get( i );
			if ( fld != null )
				sb.append( "\"" + fld + "\"" );
		}
		
		String ret = sb.toString();
		return ret;
	}
	
	public static void main( String args[] ) {
		
		WrpCsv csv = new WrpCsv();

		/*
		 * User input items.
		 */
		System.out.println("Enter delimiters: ");
		InputStreamReader rdr = new InputStreamReader(System.in);
		BufferedReader kbd = new BufferedReader(rdr);
		
		// First enter delimiters
		try {
			String delims = kbd.readLine();
			csv.setDelims( delims );
		} catch (IOException e) {
			System.out.println("I/O error" + e.toString());
		}
		
		/*
		 * Loop looking for CSV line to break up
		 */
		while ( true ) {
			String str;

			System.out.println("Enter string to parse, or ENTER to quit: ");

			try {
				str = kbd.readLine();
				if ( str == null || str.length() == 0 )
					break;
			} catch (IOException e) {
				System.out.println("I/O Error encountered " + e);
				continue;
			}
		
			int nflds = csv.parseString( str );
			System.out.println( nflds + " fields parsed.\n");
			String s;
			for (int i = 0; i < nflds; ++i ) {
				s = csv.getField( i ); 
				System.out.println( i + ">[" + s + "]<" );
			}

			System.out.println( "toString: [" + csv.toString() + "]" );
			
			String errmsg = csv.getErrorMessage();
			if ( errmsg != null )
				System.err.println( "*** Error *** [" + errmsg + "]" );
			
		}
	}

}
