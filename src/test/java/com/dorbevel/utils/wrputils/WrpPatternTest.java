/*
 * Checks each WrpPattern code on sample strings, then the instance forms.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import org.junit.Test;

public class WrpPatternTest {

	@Test
	public void patternCodes() {
		// "p" maps letters to a, digits to 9, spaces to _ and punctuation to -; "x" drops spaces
		// and punctuation; "C" marks uppercase as A.
		assertEquals("aa_9-", WrpPattern.applyPattern("Ab 1,", "p"));
		assertEquals("aa9", WrpPattern.applyPattern("Ab 1,", "x"));
		assertEquals("Aa_9-", WrpPattern.applyPattern("Ab 1,", "C"));
		assertEquals("AB 1,", WrpPattern.applyPattern("Ab 1,", "u"));
		assertEquals("Ab 1,", WrpPattern.applyPattern("Ab 1,", "f"));
		assertEquals("99", WrpPattern.applyPattern("a1b2", "9"));
		// From the two digits of "a1b2", "z5" gives five 9s and "n5" left-pads 12 with zeros to
		// 00012.
		assertEquals("99999", WrpPattern.applyPattern("a1b2", "z5"));
		assertEquals("00012", WrpPattern.applyPattern("a1b2", "n5"));
		assertEquals("ab", WrpPattern.applyPattern("a1b2", "a"));
		// "~" trims the input before the code applies.
		assertEquals("aa_9", WrpPattern.applyPattern("  ab 1 ", "~p"));
		assertEquals("", WrpPattern.applyPattern("ab", ""));
		// An unknown code leaves the input as it is; an empty one gives an empty string.
		assertEquals("ab", WrpPattern.applyPattern("ab", "q"));
	}

	@Test
	public void instanceAppliesDefaultPattern() {
		assertEquals("99999-9999", new WrpPattern().applyPattern("12345-6789"));
		assertEquals("aa_9", new WrpPattern("Ab 1").patternString("p"));
	}
}
