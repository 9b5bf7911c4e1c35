/*
 * Checks that WrpScrollFrame lists its initial data, adds appended data after it, and takes the
 * given title.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.ListModel;

import org.junit.Test;

/** Needs a display. */
public class WrpScrollFrameTest {

	@Test
	public void listsSetThenAppendedData() {
		WrpScrollFrame frame = new WrpScrollFrame(new Vector<String>(Arrays.asList("a", "b")), "List");
		frame.appendScrollData(new Vector<String>(Arrays.asList("c")));

		// The list is read through the frame's lst field.
		ListModel<?> model = frame.lst.getModel();
		assertEquals(3, model.getSize());
		assertEquals("a", model.getElementAt(0));
		assertEquals("c", model.getElementAt(2));
		assertEquals("List", frame.getTitle());
		frame.dispose();
	}
}
