/*
 * Checks WrpFixedCols alignment, padding and truncation, its refusal of bad ranges, and alignment
 * flags.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import org.junit.Test;

public class WrpFixedColsTest {

	@Test
	public void setsAlignedPaddedAndTruncatedFields() {
		WrpFixedCols rec = new WrpFixedCols(16, WrpFixedCols.ALIGN_RIGHT, '.');
		// setField returns the text it replaces, here the '.' fill of a new record.
		assertEquals("....", rec.setField(0, 4, "ab"));
		// Centering "ab" in five columns puts the extra pad on the right: "*ab**".
		rec.setField(4, 9, "ab", WrpFixedCols.ALIGN_CENTER, '*');
		rec.setField(9, 12, "z", WrpFixedCols.ALIGN_LEFT, '-');
		// Text wider than the field is cut to its four columns.
		rec.setField(12, 16, "toolong");
		assertEquals("..ab*ab**z--tool", rec.toString());
		assertEquals("*ab**", rec.getField(4, 9));
	}

	@Test
	public void refusesRangesPastTheRecordOrOfWrongWidth() {
		WrpFixedCols rec = new WrpFixedCols("abcdef");
		assertNull(rec.setField(4, 8, "xy"));
		// replace takes only text of the range's exact width; otherwise it returns null and
		// changes nothing.
		assertNull(rec.replace(0, 2, "xyz"));
		assertNull(rec.getField(3, 7));
		assertEquals("abcdef", rec.toString());
		assertEquals("cd", rec.replace(2, 4, "XY"));
		assertEquals("abXYef", rec.toString());
	}

	@Test
	public void alignmentFlagFromItsFirstLetter() {
		assertEquals(WrpFixedCols.ALIGN_RIGHT, WrpFixedCols.getAlignmentFlag("r"));
		assertEquals(WrpFixedCols.ALIGN_CENTER, WrpFixedCols.getAlignmentFlag("C"));
		// An unknown letter such as x gives left alignment.
		assertEquals(WrpFixedCols.ALIGN_LEFT, WrpFixedCols.getAlignmentFlag("x"));
	}
}
