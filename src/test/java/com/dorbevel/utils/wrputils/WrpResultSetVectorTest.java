/*
 * Checks that WrpResultSetVector copies a query's column names and rows, with one column per type
 * WrpResultSetRow reads.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import org.junit.Test;

public class WrpResultSetVectorTest {

	/** A result with each column type WrpResultSetRow reads; the caller closes db. */
	static WrpResultSetVector typedRows(UtilDb db) throws Exception {
		// The table is temporary and exists only on db's connection, so the vector is built here,
		// before the caller closes db.
		db.executeUpdate("CREATE TEMPORARY TABLE wrptypes (n INT, s VARCHAR(10), d DATETIME,"
				+ " f FLOAT, u INT UNSIGNED)");
		db.executeUpdate("INSERT INTO wrptypes VALUES (7, 'abc', '2024-01-02 03:04:05', 1.5, 42),"
				+ " (8, 'de', '2025-06-07 08:09:10', 2.25, 43)");
		return new WrpResultSetVector(db.executeQuery("SELECT * FROM wrptypes ORDER BY n"));
	}

	@Test
	public void mirrorsRowsAndColumns() throws Exception {
		UtilDb db = new UtilDb();
		try {
			WrpResultSetVector vec = typedRows(db);
			assertArrayEquals(new String[] { "n", "s", "d", "f", "u" }, vec.getColNames());
			assertEquals(2, vec.getRows().size());
			// Values come back as strings; the datetime gains a ".0" fraction.
			assertArrayEquals(new String[] { "7", "abc", "2024-01-02 03:04:05.0", "1.5", "42" },
					vec.getRow(0).getColValues());
			assertEquals("de", vec.getRow(1).getColString(1));
			// A row index past the end gives null.
			assertNull(vec.getRow(2));
		} finally {
			db.close();
		}
	}
}
