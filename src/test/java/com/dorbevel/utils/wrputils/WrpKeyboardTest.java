/*
 * Checks that WrpKeyboard reads lines from System.in, swapped here for a fixed stream and restored
 * afterwards.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class WrpKeyboardTest {

	@Test
	public void readsLinesFromSystemIn() throws Exception {
		InputStream in = System.in;
		try {
			System.setIn(new ByteArrayInputStream("one\ntwo\n".getBytes()));
			WrpKeyboard kbd = new WrpKeyboard();
			assertEquals("one", kbd.readLine());
			assertEquals("two", kbd.readLine());
			// At the end of input readLine returns null.
			assertNull(kbd.readLine());
		} finally {
			System.setIn(in);
		}
	}
}
