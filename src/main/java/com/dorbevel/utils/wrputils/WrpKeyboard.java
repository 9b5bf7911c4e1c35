package com.dorbevel.utils.wrputils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WrpKeyboard {

	private BufferedReader kbd = null;
	/**
	 * Open a reader for the keyboard
	 */
	public WrpKeyboard() {
		InputStreamReader rdr = new InputStreamReader( System.in );
		kbd = new BufferedReader( rdr );
	}
	/**
	 * Read a line from the keyboard.
	 * @return	The line entered
	 * @throws IOException
	 */
	public String readLine() throws IOException {
		String s = kbd.readLine();
		return s;
	}
	/**
	 * Return the reader associated with the keyboard
	 * @return
	 */
	public BufferedReader getBufferedReader() {
		return kbd;
	}
	/**
	 * Unit test; exercises the class
	 * @param args
	 */
	public static void main(String[] args) {
		WrpKeyboard kbd = new WrpKeyboard();
		try {
			System.out.println( "Enter lines, or ENTER to quit" );
			while ( true ) {
				System.out.println( "Enter a line: " );
				String s = kbd.readLine();
				System.out.println( "Line read [" + s + "]" );
				// The line is echoed before the check, so the blank line that ends the loop is
				// shown too; end of input also ends it.
				if ( s == null || s.length() == 0 ) break;
			} // while true
		} catch (IOException e) {
			System.err.println( "I/O Exception. e=" + e );
			e.printStackTrace();
		}
	}

}
