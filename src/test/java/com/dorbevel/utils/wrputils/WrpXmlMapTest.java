/*
 * Checks that WrpXmlMap maps each element name in an XML file to its text values.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class WrpXmlMapTest {

	@Test
	public void mapsElementNamesToValues() throws Exception {
		File f = File.createTempFile("map", ".xml");
		f.deleteOnExit();
		Files.writeString(f.toPath(),
				"<map>\n  <name>first</name>\n  <size>3</size>\n  <name>second</name>\n</map>\n");

		WrpXmlMap map = new WrpXmlMap();
		map.parseFile(f.getPath());
		// A repeated element keeps its values in document order, and getValue gives the first.
		assertEquals(Arrays.asList("first", "second"), map.getValues("name"));
		assertEquals("first", map.getValue("name"));
		assertEquals("3", map.getValue("size"));
		assertNull(map.getValue("absent"));
		// An absent name gives null from both getters.
		assertNull(map.getValues("absent"));
	}
}
