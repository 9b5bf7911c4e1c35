package com.dorbevel.utils.wrputils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Represent and individual row within a WrpResultSetVector.
 *
 */
public class WrpResultSetRow {
	/** the vector this row attaches to. */
	public WrpResultSetVector vec;
	/** number of columns */
	public int ncols;
	/** names for each column */
	public String[] colNames;
	/** result set types for each column */
	public String[] colTypes;
	/** current column values */
	public String[] colValues;
	/**
	 * Create a row based on data from a result set column
	 * 
	 * @param vec - the vector this row is part of.
	 * @throws SQLException
	 */
	public WrpResultSetRow(WrpResultSetVector vec) throws SQLException {
		// colNames and colTypes are the vector's own arrays, shared and not copied.
		this.vec = vec;
		colNames = vec.colNames;
		colTypes = vec.colTypes;
		// Values are read from the result set's current row, so the caller must position the
		// cursor first.
		buildColumns();
	}
	
	/**
	 * Populate column values from the result set
	 * @throws SQLException
	 */
	private void buildColumns( ) throws SQLException {
		// With no column names the row has zero columns and colTypes is never read.
		if(colNames == null) {
			ncols = 0;
		}
		else {
			ncols = colNames.length;
		}
		colValues = new String[ncols];
		ResultSet resultSet = vec.getResultSet();
		for(int i=0; i<ncols; i++) {
			String st = colTypes[i];
			String s;
			// Types are the lower-cased database type names, so matching depends on the driver's
			// naming.
			if(st.equals("int")) {
				// getInt yields 0 for SQL NULL, so a null int column reads as "0".
				int n = resultSet.getInt(i+1);
				colValues[i] = ""+n;
			}
			else if(st.equals("varchar")) {
				s = resultSet.getString(i+1);
				colValues[i] = s;
			}
			else if(st.equals("datetime")) {
				Timestamp ts = resultSet.getTimestamp(i+1);
				// A null timestamp becomes the text "null", not a null value.
				colValues[i] = ""+ts;
			}
			else if(st.equals("float")) {
				float f = resultSet.getFloat(i+1);
				colValues[i] = ""+f;
			}
			else if(st.equals("int unsigned")) {
				// Unsigned values reach 4294967295, past the int range.
				long n = resultSet.getLong(i+1);
				colValues[i] = ""+n;
			}
			else {
				// An unrecognised type leaves that column's value null.
				System.err.println("WrpResultSetRow: invalid column type ["+st+"]");
			}
		}
	}
	
	/**
	 * get the value of the specific column.
	 * 
	 * @param ndx
	 * @return the value requested
	 */
	public String getColString(int ndx) {
		if(colValues == null) {
			return null;
		}
		String ret = null;
		// An out-of-range index returns null instead of throwing.
		if(ndx >= 0 && ndx < colValues.length) {
			ret = colValues[ndx];
		}
		return ret;
	}

	/**
	 * @return the vec
	 */
	public WrpResultSetVector getVec() {
		return vec;
	}

	/**
	 * @param vec the vec to set
	 */
	public void setVec(WrpResultSetVector vec) {
		this.vec = vec;
	}

	/**
	 * @return the ncols
	 */
	public int getNcols() {
		return ncols;
	}

	/**
	 * @param ncols the ncols to set
	 */
	public void setNcols(int ncols) {
		this.ncols = ncols;
	}

	/**
	 * @return the colNames
	 */
	public String[] getColNames() {
		return colNames;
	}

	/**
	 * @param colNames the colNames to set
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
	 * @param colTypes the colTypes to set
	 */
	public void setColTypes(String[] colTypes) {
		this.colTypes = colTypes;
	}

	/**
	 * @return the colValues
	 */
	public String[] getColValues() {
		return colValues;
	}

	/**
	 * @param colValues the colValues to set
	 */
	public void setColValues(String[] colValues) {
		this.colValues = colValues;
	}
}
