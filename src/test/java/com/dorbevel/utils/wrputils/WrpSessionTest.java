/*
 * Checks that WrpSession keeps the first user id it gets and that setMap returns the value it
 * replaces.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import org.junit.Test;

public class WrpSessionTest {

	@Test
	public void firstUserIdStaysAndMapReturnsOldValue() {
		// Before any initInstance in this JVM the user id is -1.
		assertEquals(-1, WrpSession.getUserid());
		WrpSession s = WrpSession.initInstance(5);
		assertSame(s, WrpSession.initInstance(9));
		assertEquals(5, WrpSession.getUserid());

		assertNull(WrpSession.setMap("k", "a"));
		assertEquals("a", WrpSession.setMap("k", "b"));
		assertEquals("b", WrpSession.getMap("k"));
	}
}
