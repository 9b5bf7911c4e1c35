/*
 * Shows a WrpScrollResultSet browser over copied query rows inside a desktop pane, then checks its
 * table cells and the description given for a selected row.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import java.awt.EventQueue;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Test;

/** Needs a display and the database that UtilDb names. */
public class WrpScrollResultSetTest {

	@Test
	public void browsesAResultSetAndDescribesTheSelectedRow() throws Exception {
		UtilDb db = new UtilDb();
		WrpResultSetVector vec;
		try {
			// Rows are copied into the vector before the connection closes, so the browser needs
			// no database.
			vec = WrpResultSetVectorTest.typedRows(db);
		} finally {
			db.close();
		}
		JFrame frame = new JFrame();
		frame.setSize(800, 600);
		JDesktopPane desktop = new JDesktopPane();
		frame.setContentPane(desktop);
		WrpScrollResultSet browser = new WrpScrollResultSet(frame, vec);
		desktop.add(browser);
		frame.setVisible(true);

		JTable table = WrpBuildZipCodesTest.find(browser, JTable.class);
		assertEquals(2, table.getRowCount());
		assertEquals(5, table.getColumnCount());
		assertEquals("s", table.getColumnName(1));
		assertEquals("de", table.getValueAt(1, 1));

		// Selecting on the event thread and waiting for it lets the description update before it
		// is read.
		EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
		// Each column appears as name = value [type name], one per line.
		assertEquals("n = 8 [int]\ns = de [varchar]\nd = 2025-06-07 08:09:10.0 [datetime]\n"
				+ "f = 2.25 [float]\nu = 43 [int unsigned]\n", browser.txtDescription.getText());
		frame.dispose();
	}
}
