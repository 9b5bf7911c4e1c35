/*
 * Checks WrpCsv parsing, field access and export on quoted, empty and trailing fields, other
 * delimiters, fields set past the end and a field limit.
 */
package com.dorbevel.utils.wrputils;

import static org.junit.Assert.*;

import org.junit.Test;

public class WrpCsvTest {

	@Test
	public void parsesQuotedEmptyAndTrailingFields() {
		WrpCsv csv = new WrpCsv();
		// The trailing comma yields a fifth, empty field, and a doubled quote inside quotes
		// becomes a single quote.
		assertEquals(5, csv.parseString("a,\"b,c\",,\"say \"\"hi\"\"\","));
		assertEquals("a", csv.getField(0));
		assertEquals("b,c", csv.getField(1));
		assertEquals("", csv.getField(2));
		assertEquals("say \"hi\"", csv.getField(3));
		assertEquals("", csv.getField(4));
		assertNull(csv.getField(5));

		// export(false) quotes only the field holding a comma; export(true) quotes every field;
		// neither doubles inner quotes.
		assertEquals("a,\"b,c\",,say \"hi\",", csv.export(false));
		assertEquals("\"a\",\"b,c\",\"\",\"say \"hi\"\",\"\"", csv.export(true));
		assertEquals(csv.export(true), csv.toString());
	}

	@Test
	public void otherDelimiters() {
		WrpCsv csv = new WrpCsv("a|b;c d", "|;");
		assertEquals(3, csv.getNumFields());
		assertEquals("c d", csv.getField(2));
	}

	@Test
	public void setFieldPastTheEndLeavesNullsBetween() {
		WrpCsv csv = new WrpCsv("a,b");
		assertEquals("b", csv.setField(1, "B"));
		assertNull(csv.setField(3, "d"));
		assertEquals(4, csv.getNumFields());
		assertNull(csv.getField(2));
		// Null fields export as nothing, while empty strings export as "".
		assertEquals("\"a\",\"B\",,\"d\"", csv.toString());
		assertEquals("\"a\",\"B\",,\"d\"", csv.export(true));
		assertEquals("a,B,,d", csv.export());

		csv.parseString("a,b,c,d,e");
		// Re-parsing a shorter line drops fields 2 and 3 from the earlier parse, so they read as
		// null.
		csv.parseString("x,y");
		csv.setField(4, "z");
		assertNull(csv.getField(2));
		assertNull(csv.getField(3));
		assertEquals("x,y,,,z", csv.export());
		assertEquals("\"x\",\"y\",,,\"z\"", csv.export(true));
	}

	@Test
	public void remainingTextGoesIntoLastField() {
		WrpCsv csv = new WrpCsv();
		csv.setMaxFields(3);
		// With at most three fields, the rest of the line, comma included, goes into the last one.
		assertEquals(3, csv.parseString("a,b,c,d"));
		assertEquals("\"a\",\"b\",\"c,d\"", csv.toString());
	}
}
