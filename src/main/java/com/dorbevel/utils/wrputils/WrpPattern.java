package com.dorbevel.utils.wrputils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** <p>
 * Class used to convert a string to a pattern.</p>
 *
 */
public class WrpPattern {
	/** string to be patterned */
	private String inString = null;
	/** pattern to use */
	private String pattern = "p";

	/**
	 * initialize pattern to 'p'.
	 */
	public WrpPattern( ) {
		init( );
	}

	/**
	 * initialize pattern to 'p' and apply it to str.
	 * 
	 * @param str - string to be patterned
	 */
	public WrpPattern(String str) {
		init( );
		inString = str;
		applyPattern(str);
	}

	/**
	 * initialize data fields.
	 */
	private void init( ) {
		inString = null;
		pattern = "p";
	}

	/**
	 * set pattern
	 * 
	 * @param pattern - pattern to use
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/** Apply the current pattern to string str, return result.
	 * <p>
	 * Helper method.
	 * @param str - string to be patterned.
	 * @return - patterned string.
	 */
	public String applyPattern(String str) {
		String ret = applyPattern(str, pattern);
		return ret;
	}

	/** Apply pattern patt to inString, return result.
	 * <p>
	 * Helper method.
	 * @param patt
	 * @return - patterned string.
	 */
	public String patternString(String patt) {
		String ret = applyPattern(inString, patt);
		return ret;
	}

	/**
	 * turn String fld into a pattern according to patt, return pattern string
	 * <pre>
	 * Patterns (case insensitive):
	 * 	p - letters become "a", digits "9", whitespace "_", anything else "-"
	 *	x - letters become "a", digits "9", everything else is dropped
	 *	f - fld is returned unchanged
	 *	c - like "p" but upper case letters become "A"
	 *	u - convert all letters to upper case
	 *	9 - digits become "9", everything else is dropped
	 *  zi - like "9", padded to field length i using "9"
	 *  n | ni - extracts digits only, padded on the left with "0" to i digits
	 *	a - extracts letters only
	 *	^ - same as "p"
	 *  ~ - prefix: trims fld before applying the pattern
	 * </pre>
	 * @param fld
	 * @param patt
	 * @return
	 */
	public static String applyPattern(String fld, String patt) {
		// An empty pattern yields an empty string before any code is looked at, so fld may even be
		// null here.
		if(patt.length() == 0) { // no pattern specified
			return "";
		}
		StringBuffer sb = new StringBuffer();
		Boolean alpha = false;
		Boolean digit = false;
		Boolean space = false;
		Boolean delim = false;
		Boolean trim = false;
		Boolean casePatt = false;
		// Codes are matched case-insensitively, so "P" and "p" behave alike; the error message
		// still shows the caller's patt.
		String p = patt.toLowerCase();
		// A leading ~ only sets the trim flag; the rest of p is parsed as an ordinary code.
		if(p.charAt(0) == '~') {
			if(p.length() <=1) {
				System.err.println("Warning: Pattern must follow trim (~) ["+p+"] ~f assumed");
				// A bare "~" acts as "~f": the trimmed field is returned unchanged.
				return fld.trim();
			}
			p = p.substring(1);
			trim = true;
		}
		if(p.equals("p")) {
			alpha = delim = space = digit = true;
		}
		else if (p.equals("x")) {
			alpha = digit = true;
		}
		else if(p.equals("f")) {
			// "f", "u", "n" and "a" return early, so a ~ prefix before them has no effect on the
			// result.
			return fld;
		}
		else if(p.equals("c")) {
			alpha = delim = space = digit = true;
			casePatt = true;
		}
		else if(p.equals("u")) {
			return fld.toUpperCase();
		}
		else if(p.equals("9") || p.startsWith("z")) {
			digit = true;
		}
		else if(p.startsWith("n")) {
			for(int i=0; i<fld.length(); i++) {
				char c = fld.charAt(i);
				if(Character.isDigit(c)) {
					sb.append(c);
				}
			}
			// Padding only grows the result: "n5" turns "a1b2" into "00012", but "n2" on "12345"
			// keeps all five digits.
			if(p.length() > 1) {
				try {
					int len = Integer.parseInt(p.substring(1));
					while(sb.length() < len) {
						sb.insert(0,'0');
					}
				} catch (NumberFormatException e) {
					System.err.println("applyPattern: Invalid number of digits ["+p+"]");
				}
			}
			String ret = sb.toString();
			return ret;
		}
		else if(p.equals("a")) {
			for(int i=0; i<fld.length(); i++) {
				char c = fld.charAt(i);
				if(Character.isLetter(c)) {
					sb.append(c);
				}
			}
			String ret = sb.toString();
			return ret;
		}
		else if(p.equals("^")) {
			alpha = delim = space = digit = true;
		}
		else {
			System.err.println("Invalid pattern code ["+patt+"]");
			// An unknown code returns fld unchanged rather than failing.
			return fld;
		}
		String s;
		if(trim) {
			s = fld.trim();
		}
		else {
			s = fld;
		}
		// Each character adds at most one symbol, so "Ab 1," under "c" gives "Aa_9-" and under "x"
		// gives "aa9".
		for(int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			if(Character.isLetter(c)) {
				if(alpha) {
					if(casePatt) {
						if(Character.isUpperCase(c)) {
							sb.append("A");
						}
						else {
							sb.append("a");
						}
					}
					else {
						sb.append("a");
					}
				}
			}
			else if(Character.isDigit(c)) {
				if(digit) {
					sb.append("9");
				}
			}
			else if(Character.isWhitespace(c)) {
				if(space) {
					sb.append("_");
				}
			}
			else {
				if(delim) {
					sb.append("-");
				}
			}
		}
		// Padding is appended on the right: "z5" turns "12" into "99999"; a longer result is never
		// cut.
		if(p.startsWith("z")) {
			try {
				int z = Integer.parseInt(p.substring(1));
				while(z > sb.length()) {
					sb.append("9");
				}
			} catch (NumberFormatException e) {
				System.err.println("Invalid field length for z pattern ["+patt+"]");
			}
		}
		String ret = sb.toString();
		return ret;
	}
	/**
	 * @param inString the inString to set
	 */
	public void setString(String inString) {
		this.inString = inString;
	}

	/**
	 * @return the inString
	 */
	public String getString() {
		return inString;
	}

	/**
	 * @return the pattern
	 */
	public String getPattern() {
		return pattern;
	}



	/**
	 * simple test driver.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		WrpPattern patt = new WrpPattern();
		String inStr;
		String p;

		System.out.println("Enter pattern string: ");
		InputStreamReader rdr = new InputStreamReader(System.in);
		BufferedReader kbd = new BufferedReader(rdr);
		try {
			String pattStr = kbd.readLine();
			for(;;) {
				System.out.println("Enter string: ");
				inStr = kbd.readLine();
				if(inStr == null) {
					break;
				}
				// The pattern typed first is only compared against; the instance always applies
				// its default "p".
				p = patt.applyPattern(inStr);
				System.out.println("String ["+inStr+"] maps to pattern ["+p+"]");
				if(p.equals(pattStr)) {
					System.out.println(" -- patterns match");
				}
				else {
					System.out.println(" ** patterns don't match");
				}
			}
		} catch (IOException e) {
			System.out.println("I/O error"+e.toString());
		}

	}

}
