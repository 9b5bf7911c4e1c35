/*
 * Checks that fixed-width USPS zip-code records become zip,state,city CSV lines by driving the
 * WrpBuildZipCodes window directly. The test sets its input and output files, fires the "convert"
 * action, then reads the window's log list until it reports the count written, and compares the
 * CSV file.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.Test;

/** Needs a display: run under xvfb-run where there is none. */
public class WrpBuildZipCodesTest {

	/** One 129-character USPS record: type, zip, city name, city abbreviation, state. */
	private static String record(char type, String zip, String city, String abbr, String state) {
		// A blank 129-character record gets type at 0, zip at 1–5, city from 13, abbreviation from
		// 41 and state at 99–100.
		StringBuilder sb = new StringBuilder(" ".repeat(129));
		sb.setCharAt(0, type);
		sb.replace(1, 6, zip);
		sb.replace(13, 13 + city.length(), city);
		sb.replace(41, 41 + abbr.length(), abbr);
		sb.replace(99, 101, state);
		return sb.toString();
	}

	/** The first component of the given type under c, depth first. */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void convertsDetailRecordsAndLogsTheLinesWritten() throws Exception {
		File in = File.createTempFile("usps", ".txt");
		File out = File.createTempFile("zips", ".csv");
		in.deleteOnExit();
		out.deleteOnExit();
		// Records are joined with no line breaks, and the last one is cut to 50 characters to
		// bring out the partial-record message.
		Files.writeString(in.toPath(), record('H', "00000", "HEADER", "", "  ")
				+ record('D', "01001", "AGAWAM", "", "MA")
				+ record('D', "01001", "FEEDING HILLS", "FEEDING HLS", "MA")
				+ record('A', "01001", "ALIAS", "", "MA")
				+ record('D', "01002", "AMHERST", "", "MA")
				+ record('D', "01003", "UNIV OF MASSACHUSETTS", "UNIV OF MASS", "MA")
				+ record('D', "01004", "CUT", "", "MA").substring(0, 50));

		WrpBuildZipCodes win = new WrpBuildZipCodes();
		win.fileIn = in;
		win.fileCsv = out;
		win.actionPerformed(new ActionEvent(win, ActionEvent.ACTION_PERFORMED, "convert"));

		ListModel<?> log = find(win, JList.class).getModel();
		String last = "";
		// The log is read every 100 ms, up to 100 times (about 10 seconds), until its last entry
		// ends with "written.", since the result may not be there as soon as the action returns.
		for (int i = 0; i < 100 && !last.endsWith("written."); i++) {
			Thread.sleep(100);
			last = String.valueOf(log.getElementAt(log.getSize() - 1));
		}
		assertEquals("6 entries written.", last);
		assertEquals("Partial record read - 50 instead of 129", log.getElementAt(log.getSize() - 2));
		// Only the 'D' records are written, and one with a city abbreviation adds a second line,
		// so five detail records give six lines.
		assertEquals(Arrays.asList("01001,MA,AGAWAM", "01001,MA,FEEDING HILLS", "01001,MA,FEEDING HLS",
				"01002,MA,AMHERST", "01003,MA,UNIV OF MASSACHUSETTS", "01003,MA,UNIV OF MASS"),
				Files.readAllLines(out.toPath()));
		win.dispose();
	}
}
