/*
 * Checks WrpZipCode lookups on rows put into the zipcodes table; each test empties the table
 * inside a transaction that rollback() undoes.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import java.sql.PreparedStatement;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs against the database that UtilDb names (db/setup.sh); every change is rolled back.
 */
public class WrpZipCodeTest {

	private UtilDb db;

	@Before
	public void open() throws Exception {
		db = new UtilDb();
		// With auto-commit off, the delete and the inserts are undone by the rollback after each
		// test.
		db.conn.setAutoCommit(false);
		db.executeUpdate("DELETE FROM zipcodes");
	}

	@After
	public void rollback() throws Exception {
		db.conn.rollback();
		db.close();
	}

	/** Puts in zip codes as zip,state,city triples, the way the zip-code CSV holds them. */
	static void insertZips(UtilDb db, String... zsc) throws Exception {
		PreparedStatement ps = db.conn.prepareStatement(
				"INSERT INTO zipcodes (zipcode, state, city) VALUES (?, ?, ?)");
		// Arguments go in threes, so their count must be a multiple of three.
		for (int i = 0; i < zsc.length; i += 3) {
			ps.setString(1, zsc[i]);
			ps.setString(2, zsc[i + 1]);
			ps.setString(3, zsc[i + 2]);
			ps.executeUpdate();
		}
		ps.close();
	}

	@Test
	public void findsCitiesAndChecksCombinations() throws Exception {
		insertZips(db, "10001", "NY", "NEW YORK", "00501", "NY", "HOLTSVILLE",
				"00501", "NY", "I R S SERVICE CENTER");
		WrpZipCode zc = new WrpZipCode(db);

		// The short "501" finds both cities of zip 00501.
		assertEquals(Arrays.asList("HOLTSVILLE", "I R S SERVICE CENTER"), zc.findCities("501"));
		// State and city match regardless of case; a wrong state or city fails.
		assertTrue(zc.isZipCodeValid("10001", "ny", "new york"));
		assertFalse(zc.isZipCodeValid("10001", "NJ", "NEW YORK"));
		assertFalse(zc.isZipCodeValid("10001", "NY", "BOSTON"));
		assertTrue(zc.isCityValid("00501", "Holtsville"));
		// An unknown zip gives null.
		assertNull(zc.findCities("99999"));
	}

	@Test
	public void findsEachOfManyZips() throws Exception {
		String[] zsc = new String[3 * 120];
		for (int i = 0; i < 120; i++) {
			// 120 zips from 20000 up in steps of 7, ending at 20833.
			zsc[3 * i] = String.valueOf(20000 + 7 * i);
			zsc[3 * i + 1] = "VA";
			zsc[3 * i + 2] = "CITY " + i;
		}
		insertZips(db, zsc);
		WrpZipCode zc = new WrpZipCode(db);

		assertEquals(120, zc.getZipList().length);
		for (int i = 0; i < 120; i++) {
			WrpZipCode z = zc.findZipCode(zsc[3 * i]);
			assertNotNull(zsc[3 * i], z);
			assertEquals("CITY " + i, z.getCity(0));
		}
		// 20001 lies between 20000 and 20007 and is not in the table, so the lookup gives null.
		assertNull(zc.findZipCode("20001"));
	}
}
