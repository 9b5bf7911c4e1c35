/*
 * Checks WrpMoney parsing, arithmetic and rounding of division to two places.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import java.math.BigDecimal;

import org.junit.Test;

public class WrpMoneyTest {

	@Test
	public void arithmetic() {
		// The dollar sign is dropped when parsing.
		WrpMoney m = new WrpMoney("$12.50");
		assertEquals(new BigDecimal("12.50"), m.getAmount());
		assertEquals("14.75", m.add(new WrpMoney("2.25")).toString());
		assertEquals("10.25", m.subtract(new WrpMoney("2.25")).toString());
		// The product's scale is the sum of the factors' scales: 2 + 1 gives three places.
		assertEquals("25.000", m.multiply(new WrpMoney("2.0")).toString());
		assertEquals("0", new WrpMoney("").toString());
	}

	@Test
	public void divideRoundsToScaleTwo() {
		assertEquals("3.33", new WrpMoney("10").divide(new WrpMoney("3")).toString());
		WrpMoney m = new WrpMoney("0.125");
		assertEquals("0.12", m.divide(new WrpMoney("1")).toString());
		// With ROUND_HALF_UP, 0.125 rounds to 0.13 instead of 0.12.
		m.setRounding(BigDecimal.ROUND_HALF_UP);
		assertEquals("0.13", m.divide(new WrpMoney("1")).toString());
	}
}
