package com.dorbevel.utils.wrputils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * <p>
 * Mirror a jdbc ResultSet into a vector of rows and columns. Find column names
 * as wll as column types.
 * 
 * 
 */
public class WrpResultSetVector {
	/** current jdbc result set. */
	public ResultSet resultSet;
	/** names of the columns */
	public String[] colNames;
	/** column type names */
	public String[] colTypes;
	/** column scroll list. null to show all in order */
	public int[] colScroll;
	/** mirror of rows from the ResultSet */
	public Vector<WrpResultSetRow> rows;

	/**
	 * Create a data object to facilitate data passing an editing.
	 * 
	 * @param rs which represents the resultset from the database.
	 * @throws SQLException
	 */
	public WrpResultSetVector(ResultSet rs) throws SQLException {
		resultSet = rs;
		buildColNames();
		// A null scroll list means every column is shown in its own order.
		setColScroll(null);
		// Names and types must be built first, since each row copies them as it is created.
		buildRows();
	}

	/**
	 * get the column names and types from the database
	 * 
	 * @throws SQLException
	 */
	private void buildColNames() throws SQLException {
		Vector<String> cnames = new Vector<String>();
		Vector<String> ctypes = new Vector<String>();
		// populate the column names and types
		ResultSetMetaData md = resultSet.getMetaData();
		// Metadata columns are 1-based; the arrays filled here are 0-based.
		int ncols = md.getColumnCount();
		for (int i = 1; i <= ncols; i++) {
			String s = md.getColumnName(i);
			cnames.add(s);
			// Lower-casing makes type names match the literals WrpResultSetRow tests for.
			String stype = md.getColumnTypeName(i).toLowerCase();
			ctypes.add(stype);
		}
		colNames = new String[ncols];
		cnames.toArray(colNames);
		colTypes = new String[ncols];
		ctypes.toArray(colTypes);
	}

	/**
	 * populate a Vector of WrpResultSetRow objects
	 * 
	 * @throws SQLException
	 */
	private void buildRows() throws SQLException {
		rows = new Vector<WrpResultSetRow>();
		// an empty result set has no rows to mirror
		if (!resultSet.first()) {
			return;
		}
		do {
			// Each row reads the cursor's current position, so rows are created in result-set
			// order.
			WrpResultSetRow row = new WrpResultSetRow(this);
			rows.add(row);
		} while (resultSet.next());
	}

	/**
	 * get the specific row from rows
	 * 
	 * @param ndx
	 * @return WrpResultSetRow or null if ndx is out of range.
	 */
	public WrpResultSetRow getRow(int ndx) {
		WrpResultSetRow row = null;
		// Out-of-range indexes give null.
		if (ndx >= 0 && ndx < rows.size()) {
			row = rows.get(ndx);
		}
		return row;
	}

	/**
	 * @return the resultSet
	 */
	public ResultSet getResultSet() {
		return resultSet;
	}

	/**
	 * @param resultSet
	 *            the resultSet to set
	 */
	public void setResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	/**
	 * @return the colNames
	 */
	public String[] getColNames() {
		return colNames;
	}

	/**
	 * @param colNames
	 *            the colNames to set
	 */
	public void setColNames(String[] colNames) {
		this.colNames = colNames;
	}

	/**
	 * @return the colTypes
	 */
	public String[] getColTypes() {
		return colTypes;
	}

	/**
	 * @param colTypes
	 *            the colTypes to set
	 */
	public void setColTypes(String[] colTypes) {
		this.colTypes = colTypes;
	}

	/**
	 * @return the colScroll
	 */
	public int[] getColScroll() {
		return colScroll;
	}

	/**
	 * @param colScroll the colScroll to set
	 */
	public void setColScroll(int[] colScroll) {
		this.colScroll = colScroll;
	}

	/**
	 * @return the rows
	 */
	public Vector<WrpResultSetRow> getRows() {
		return rows;
	}

	/**
	 * @param rows
	 *            the rows to set
	 */
	public void setRows(Vector<WrpResultSetRow> rows) {
		this.rows = rows;
	}

}
