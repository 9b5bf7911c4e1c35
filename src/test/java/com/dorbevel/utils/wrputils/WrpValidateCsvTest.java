/*
 * Tests the WrpValidateCsv rule engine by building rules in code from pipe-separated specs and
 * running them on single CSV lines. Each case checks the returned code, the record status, the
 * logged messages or the normalized output. Covered are status ranking, jumps and negation,
 * stopping commands, message variables, field mapping and writing, pattern normalization,
 * trimming, string and number commands, zip-code checks, the header line, compile errors, and
 * rules loaded from the database.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import java.sql.PreparedStatement;

import org.junit.Test;

public class WrpValidateCsvTest {

	/**
	 * Tests that need a second rule set assign a fresh validator here, since rules() only adds to
	 * it.
	 */
	private WrpValidateCsv val = new WrpValidateCsv();

	/** Adds rules given as "seq|label|invar|cmd|arg1|arg2|outvar|result|msg|goto". */
	private void rules(String... specs) {
		for (String spec : specs) {
			// The -1 limit keeps trailing empty fields, so a spec always splits into ten parts.
			String[] f = spec.split("\\|", -1);
			assertEquals(spec, 10, f.length);
			WrpValidateCsv.ValidationRule r = val.newRule();
			r.setSeq(Integer.parseInt(f[0]));
			r.setLabel(f[1]);
			r.setInVar(f[2]);
			r.setCmd(f[3]);
			r.setArg1(f[4]);
			r.setArg2(f[5]);
			r.setOutVar(f[6]);
			r.setResult(f[7]);
			r.setMsg(f[8]);
			r.setGoTo(f[9]);
			val.addRule(r);
		}
	}

	private int validate(String line) {
		val.setCsvLine(2);
		return val.validate(new WrpCsv(line));
	}

	private boolean logged(String msg) {
		// Rule messages are logged with an eight-space indent.
		return val.getErrMsgs().contains("        " + msg);
	}

	@Test
	public void statusRisesToTheHighestResultFired() {
		// Each always rule fires, and BAD outranks WARN and also FUZZY, which fires after it; the
		// nop rule does not fire, so MISSING is not applied.
		rules("10|||always||||WARN||", "20|||always||||BAD||", "30|||always||||FUZZY||",
				"40|||nop||||MISSING||");
		assertEquals(0, validate("a"));
		assertEquals(WrpValidateCsv.REC_BAD, val.getStat());
	}

	@Test
	public void goToJumpsAndBangInverts() {
		// Rule 20 fires when a does not match "x": it logs "skipped" and jumps to label end, past
		// the BAD rule. With "x" it does not fire, so the run reaches BAD, and the earlier run's
		// messages are gone.
		rules("10|||map|1||a|||", "20||a|!match|x||||skipped|end", "30|||always||||BAD||",
				"40|end||always|||||at end|");
		validate("y");
		assertEquals(WrpValidateCsv.REC_GOOD, val.getStat());
		assertTrue(logged("skipped") && logged("at end"));
		validate("x");
		assertEquals(WrpValidateCsv.REC_BAD, val.getStat());
		assertFalse(logged("skipped"));
	}

	@Test
	public void doneAndAbortEndTheRun() {
		// done stops the rules, returning 0 before the BAD rule can run.
		rules("10|||done||||||", "20|||always||||BAD||");
		assertEquals(0, validate("a"));
		assertEquals(WrpValidateCsv.REC_GOOD, val.getStat());

		val = new WrpValidateCsv();
		// abort stops them too, but returns a positive value and logs its own message.
		rules("10|||abort||||||", "20|||always||||BAD||");
		assertTrue(validate("a") > 0);
		assertTrue(logged("Abort instruction encountered"));
		assertEquals(WrpValidateCsv.REC_GOOD, val.getStat());
	}

	@Test
	public void messagesNameVariables() {
		// maxLen is declared an int starting at 3. $[invar] and $[outvar] give the rule's
		// variables and $[maxLen] a named one; "li" starts at index 1 of "Alice".
		rules("10|||map|1||name|||", "20||maxLen|declare|int|3||||", "30||pos|declare|int|||||",
				"40||name|contains|li||pos||$[invar] has li at $[outvar], limit $[maxLen]|");
		validate("Alice");
		assertTrue(logged("Alice has li at 1, limit 3"));
		assertEquals("Line 2: Alice", val.getErrMsgs().get(1));
	}

	@Test
	public void mapsRecordFieldCountAndFields() {
		rules("10|||map|rec||rec|||", "20|||map|nflds||n|||", "30|||map|2||second|||",
				"40|||map|5||fifth|||", "50|||always|||||$[rec]/$[n]/$[second]/[$[fifth]]|");
		validate(" a , b ,c");
		assertTrue(logged(" a , b ,c/3/b/[]"));
	}

	@Test
	public void writeGivesMappedFieldsAtTheirPositions() {
		// write puts mapped fields at their column positions whatever the map order, leaving out
		// columns after the last mapped one.
		rules("10|||map|2||b|||", "20|||map|1||a|||", "30|||write||||||");
		validate("a,b,c");
		assertEquals("\"a\",\"b\"", val.getNormString());

		val = new WrpValidateCsv();
		// An unmapped column between mapped ones is written as "".
		rules("10|||map|1||first|||", "20|||map|3||third|||", "30|||write||||||");
		assertEquals(0, validate("a,b,c"));
		assertEquals("\"a\",\"\",\"c\"", val.getNormString());
	}

	@Test
	public void normInsertsPatternCharactersAndReportsShortInput() {
		// norm fills the digits into the pattern and inserts its '-': 5551234 becomes 555-1234 in
		// column 3.
		rules("10|||map|3||phone|||", "20||phone|norm|999-9999||phone|||", "30|||write||||||");
		validate("a,b,5551234");
		assertEquals("\"\",\"\",\"555-1234\"", val.getNormString());
		// Three digits are too few for the seven the pattern needs, so validate returns a positive
		// value and logs why.
		assertTrue(validate("a,b,555") > 0);
		assertTrue(logged("Not enough characters in input string (555) for pattern (999-9999)"));

		val = new WrpValidateCsv();
		rules("10|||map|1||phone|||", "20||raw|declare|str|5551234||||",
				"30||raw|norm|999-9999||phone|||", "40|||write||||||");
		validate("x");
		assertEquals("\"555-1234\"", val.getNormString());
	}

	@Test
	public void trimallTurnsTrimmingOffForTheNextRecord() {
		// trimall n takes effect on the next record: the first run still trims " x " to "x", the
		// second keeps the spaces.
		rules("10|||trimall|n|||||", "20|||map|1||a|||", "30|||always|||||[$[a]]|");
		validate(" x ");
		assertTrue(logged("[x]"));
		validate(" x ");
		assertTrue(logged("[ x ]"));
	}

	@Test
	public void intvalOnANonNumberFires() {
		rules("10|||map|1||s|||", "20||n|declare|int|||||",
				"30||s|intval|||n|BAD|bad number|");
		validate("12");
		assertEquals(WrpValidateCsv.REC_GOOD, val.getStat());
		validate("12x");
		assertEquals(WrpValidateCsv.REC_BAD, val.getStat());
		assertTrue(logged("Invalid numeric string [12x]") && logged("bad number"));
	}

	@Test
	public void substrAndReplace() {
		rules("10|||map|1||s|||", "20||sub|declare|str|||||", "30||rep|declare|str|||||",
				"40||s|substr|1|3|sub|||", "50||s|replace|ab|xy|rep|||",
				"60|||always|||||$[sub] $[rep]|");
		validate("abcde");
		assertTrue(logged("bc xycde"));

		val = new WrpValidateCsv();
		rules("10|||map|1||s|||", "20||sub|declare|str|||||", "30||s|substr|3|1|sub|BAD||");
		validate("abcde");
		assertEquals(WrpValidateCsv.REC_BAD, val.getStat());
		assertTrue(logged("Invalid ending location (1)"));
	}

	@Test
	public void setOfAnotherTypeFires() {
		// Setting "abc" into a str variable works; the numeric literal 5 below does not, so that
		// rule fires.
		rules("10||s|declare|str|||||", "20|||set|abc||s|BAD|set failed|");
		validate("a");
		assertEquals(WrpValidateCsv.REC_GOOD, val.getStat());

		val = new WrpValidateCsv();
		rules("10||s|declare|str|||||", "20|||set|5||s|BAD|set failed|");
		validate("a");
		assertEquals(WrpValidateCsv.REC_BAD, val.getStat());
		assertTrue(logged("set failed"));
	}

	@Test
	public void zipCommandsUseLoadedZipCodes() throws Exception {
		rules("10|||map|1||combo|||", "20|||map|2||zip|||", "30||m|declare|str|||||",
				"40||combo|zip|||m|BAD|$[outvar]|", "50||zip|zipcity|||m||$[outvar]|");
		validate("NEW YORK|NY|10001,10001");
		assertTrue(logged("ZipCodes not initalized - use setZipCodes()"));

		UtilDb db = new UtilDb();
		try {
			db.conn.setAutoCommit(false);
			db.executeUpdate("DELETE FROM zipcodes");
			WrpZipCodeTest.insertZips(db, "10001", "NY", "NEW YORK", "10001", "NY", "NYC");
			val.setZipCodes(new WrpZipCode(db));
		} finally {
			// WrpZipCode holds its data by now, since the checks below still find it after the
			// rollback and close.
			db.conn.rollback();
			db.close();
		}
		// Case doesn't matter and a zip+4 suffix is accepted; zipcity's message lists every city
		// of the zip.
		validate("New York|ny|10001-1234,10001");
		assertEquals(WrpValidateCsv.REC_GOOD, val.getStat());
		assertTrue(logged("ZipCode 10001 defined in NY for city(s): NEW YORK, NYC"));
		validate("BOSTON|NY|10001,99999");
		assertEquals(WrpValidateCsv.REC_BAD, val.getStat());
		assertTrue(logged("Invalid zip code combination [BOSTON|NY|10001]"));
		assertTrue(logged("ZipCode (99999) not defined."));
		validate("BOSTON|NY,10001");
		assertEquals(WrpValidateCsv.REC_BAD, val.getStat());
		assertTrue(logged("Invalid ZipCode string - use 'city|state|zip'"));
	}

	@Test
	public void headerLineIsCheckedInsteadOfTheRules() {
		rules("10|||always||||BAD||");
		val.setHeaderLine("Name,Zip");
		val.setCsvLine(1);
		assertEquals(WrpValidateCsv.REC_GOOD, val.validate(new WrpCsv("name,ZIP")));
		val.setCsvLine(1);
		assertEquals(WrpValidateCsv.REC_BAD, val.validate(new WrpCsv("name,city")));
		assertTrue(logged("Header field mismatch.  Expected [Zip], found [city]"));
		val.setCsvLine(1);
		assertEquals(WrpValidateCsv.REC_BAD, val.validate(new WrpCsv("name")));
		assertTrue(logged("Wrong number of fields in the header.  Expected [2], found [1]"));
	}

	@Test
	public void compileErrorsStopTheRun() {
		rules("10|||frob||||BAD||", "20||nosuch|minlen|3|||||", "20|||always||||||");
		// An unknown command, an undefined input variable and a duplicate sequence number keep the
		// rules from compiling, so validate returns a negative value.
		assertEquals(-4, validate("a"));
		assertTrue(logged("Unknown command (frob)"));
		assertTrue(logged("Undefined input variable (nosuch)"));
		assertTrue(logged("Duplicate sequence numbers (20)"));

		val = new WrpValidateCsv();
		rules("10||n|declare|int|x||||", "20||s|declare|str|||||", "30||s|replace|ab||s|||",
				"40|||trimall|maybe|||||");
		assertEquals(-3, validate("a"));
		assertTrue(logged("Invalid initial value (x)"));
		assertTrue(logged("Arg2 missing"));
		assertTrue(logged("Literal Arg1 should be type Boolean, not String"));
	}

	@Test
	public void nullArgumentIsAnInternalError() {
		// s has no initial value, so match gets a null argument: validate returns 1, the status is
		// REC_ERROR and the internal-error message comes first.
		rules("10||s|declare|str|||||", "20||s|match|x|||BAD||");
		assertEquals(1, validate("a"));
		assertEquals(WrpValidateCsv.REC_ERROR, val.getStat());
		assertTrue(val.getErrMsgs().get(0).startsWith("Internal error (Null argument passed to command)"));
	}

	@Test
	public void loadsAndCompilesRulesFromTheDatabase() throws Exception {
		UtilDb db = new UtilDb();
		try {
			db.conn.setAutoCommit(false);
			db.executeUpdate("DELETE FROM wrpvalidationrules");
			PreparedStatement ps = db.conn.prepareStatement(
					"INSERT INTO wrpvalidationrules (seq, invar, cmd, arg1, outvar) VALUES (?, ?, ?, ?, ?)");
			Object[][] good = { { 20, null, "write", null, null }, { 10, null, "map", "1", "first" },
					{ 15, "first", "minlen", "2", null } };
			for (Object[] row : good) {
				for (int i = 0; i < row.length; i++) {
					ps.setObject(i + 1, row[i]);
				}
				ps.executeUpdate();
			}
			val.loadRules(db.executeQuery("Call GetWrpValidationRules"));
			assertEquals(3, val.getNumberRules());
			// The seq 10 map rule comes first though it was inserted second.
			assertEquals("map", val.getRules().get(0).getCmd());
			assertEquals(0, val.compileRules());

			ps.setObject(1, 20);
			ps.setObject(2, "nosuch");
			ps.setObject(3, "frob");
			ps.executeUpdate();
			val.loadRules(db.executeQuery("Call GetWrpValidationRules"));
			// compileRules reports the error count as a positive 3, unlike validate's negative
			// code.
			assertEquals(3, val.compileRules());
			assertTrue(logged("Duplicate sequence numbers (20)"));
			assertTrue(logged("Undefined input variable (nosuch)"));
			assertTrue(logged("Unknown command (frob)"));
		} finally {
			db.conn.rollback();
			db.close();
		}
	}
}
