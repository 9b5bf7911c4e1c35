/*
 * Checks WrpWordCount counts per key for a file and a string, and that a missing file counts
 * nothing.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class WrpWordCountTest {

	@Test
	public void countsWordsOfAFile() throws Exception {
		File f = File.createTempFile("words", ".txt");
		f.deleteOnExit();
		// Words are lowercased and lose punctuation, so "Don't" counts as dont and "--" not at
		// all; the six distinct words give getNumberWords 6.
		Files.writeString(f.toPath(), "The cat, the HAT!\n\nDon't\tstop -- the end\n");

		WrpWordCount wc = new WrpWordCount("k");
		wc.parseFile(f.getPath());
		assertEquals(3, wc.getCount("k", "the"));
		assertEquals(1, wc.getCount("k", "hat"));
		assertEquals(1, wc.getCount("k", "dont"));
		// A key never used gives 0.
		assertEquals(0, wc.getCount("other", "the"));
		assertEquals(6, wc.getNumberWords());
	}

	@Test
	public void countsWithoutAKey() {
		WrpWordCount wc = new WrpWordCount();
		wc.parseString("to be or not to be");
		assertEquals(2, wc.getCount(null, "be"));
		// "to be or not to be" has four distinct words.
		assertEquals(4, wc.getNumberWords());
	}

	@Test
	public void missingFileCountsNothing() {
		WrpWordCount wc = new WrpWordCount("k");
		wc.parseFile("no/such/file.txt");
		assertEquals(0, wc.getNumberWords());
	}
}
