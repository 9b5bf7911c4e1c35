/*
 * Exercises UtilDb and WrpDb on a temporary table and with no connection, along with connect
 * strings and SQL date literals.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;

public class WrpDbTest {

	@Test
	public void updatesQueriesAndReadsAColumn() throws Exception {
		UtilDb db = new UtilDb();
		try {
			db.executeUpdate("CREATE TEMPORARY TABLE wrptest (id INT, name VARCHAR(20))");
			PreparedStatement ps = db.conn.prepareStatement("INSERT INTO wrptest VALUES (?, ?)");
			ps.setInt(1, 1);
			ps.setString(2, "plain");
			ps.executeUpdate();
			ps.setInt(1, 2);
			// sqlSafe turns the single quote into a double quote, as the query below shows.
			ps.setString(2, db.sqlSafe("O'Brien"));
			ps.executeUpdate();

			// executeUpdate returns the number of rows changed, here both.
			assertEquals(2, db.executeUpdate("UPDATE wrptest SET id = id + 10"));
			assertEquals(Arrays.asList("plain", "O\"Brien"),
					db.getColumn(db.executeQuery("SELECT name FROM wrptest ORDER BY id"), "name"));
			// getColumn gives values as strings, integers included.
			assertEquals(Arrays.asList("11", "12"),
					db.getColumn(db.executeQuery("SELECT id FROM wrptest ORDER BY id"), "id"));
		} finally {
			db.close();
		}
	}

	@Test
	public void unopenedConnectionAndConnectStrings() throws Exception {
		// With no connection opened, queries give null and updates -1.
		WrpDb db = new WrpDb(false);
		assertNull(db.executeQuery("SELECT 1"));
		assertEquals(-1, db.executeUpdate("DELETE FROM wrptest"));

		db.setDbName("d");
		db.setHostName("h");
		db.setUserName("u");
		db.setPassword("p");
		assertEquals("jdbc:mysql://h:3306/d?user=u&password=p", db.getConnectString());
		db.strDriver = WrpDb.POSTGRES;
		// strDriver is assigned directly, so buildConnectString is called to refresh the string;
		// the PostgreSQL form carries no port.
		db.buildConnectString();
		assertEquals("jdbc:postgresql://h/d?user=u&password=p", db.getConnectString());

		// GregorianCalendar months start at 0, so this is 2 January.
		assertEquals("'2024-01-02 03:04:05'", db.SqlDate(new GregorianCalendar(2024, 0, 2, 3, 4, 5).getTime()));
	}
}
