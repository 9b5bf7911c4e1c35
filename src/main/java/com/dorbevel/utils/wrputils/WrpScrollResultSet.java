package com.dorbevel.utils.wrputils;

import javax.swing.JFrame;

/**
 * ScrollTable driver for sql ResultSets.
 * 
 */
public class WrpScrollResultSet extends WrpScrollTable {

	private static final long serialVersionUID = 1L;
	public WrpResultSetVector vec;
	
	/** JTable body */
	public class WrpScrollResultModel extends WrpScrollTable.WrpTableModel {

		private static final long serialVersionUID = 1L;
		private WrpResultSetVector vec;
		private int ncols;
		private String[] colNames;
		private String[] colTypes;
		private int[] colScroll;
		
		public WrpScrollResultModel(WrpResultSetVector v) {
			super();
			setVector(v);
		}
		
		/**
		 * set the result set vector to be used as the data source
		 */
		public void setVector(WrpResultSetVector v) {
			vec = v;
			if(vec != null) {
				colNames = vec.getColNames();
				colTypes = vec.getColTypes();
				ncols = colNames.length;
				// The scroll list is built from the full column count; ncols then becomes the
				// number of shown columns.
				buildColScroll(vec.colScroll);
				ncols = colScroll.length;
			}
		}
		
		/**
		 * Build the real column array.
		 * <p>
		 * If cols == null then all columns are scrolled.
		 */
		public void buildColScroll(int[] cols) {
			if(cols == null) {
				// Identity mapping: with 4 columns colScroll is {0,1,2,3}.
				colScroll = new int[ncols];
				for(int i=0; i< ncols; i++) {
					colScroll[i] = i;
				}
			}
			else {
				// A given list is kept as is; each entry indexes colNames, so its values must be
				// below the column count.
				colScroll = cols;
			}
		}
		
		@Override
		public String getDescription(int nrow) {
			if(vec == null || vec.rows == null) {
				return "";
			}
			if(nrow < 0 || nrow >= vec.rows.size()) {
				// Out-of-range rows give null here, while a missing vector gives an empty string.
				return null;
			}
			WrpResultSetRow row = vec.getRow(nrow);
			StringBuffer sbuf = new StringBuffer();
			// The description lists every column in original order, ignoring colScroll.
			for(int i=0; i<colNames.length; i++)
			sbuf.append(colNames[i]+" = "+row.getColString(i)+" ["+colTypes[i]+"]"+"\n");
			String ret = sbuf.toString();
			return ret;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		@Override
		public int getRowCount() {
			if(vec == null || vec.rows== null) {
				return 0;
			}
			return vec.rows.size();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		@Override
		public int getColumnCount() {
			return colScroll.length;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		@Override
		public String getValueAt(int row, int col) {
			if(row < 0 || row >= getRowCount()) {
				return "";
			}
			if(col < 0 || col >= getColumnCount()) {
				return "";
			}
			WrpResultSetRow r = vec.getRow(row);
			// Table columns map through colScroll to the row's real column index.
			int ndx = colScroll[col];
			String ret = r.getColString(ndx);
			// Null values are shown as empty cells.
			if(ret == null) {
				ret = "";
			}
			return ret;
		}

		/**
		 * @param col
		 * @return column name of column
		 */
		@Override
		public String getColumnName(int col) {
			if(col<0 || col >= colScroll.length) {
				return "[unknown]";
			}
			else {
				return colNames[colScroll[col]];
			}
			
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.table.DefaultTableModel#getColumnClass(int)
		 */
		@Override
		public Class<?> getColumnClass(int col) {
			// all columns same type, treat as strings
			return String.class;
		}
	}
	
	public WrpScrollResultSet(JFrame win) {
		super(win);
	}

	public WrpScrollResultSet(JFrame win, WrpResultSetVector v) {
		super(win);
		setVector(v);
	}

	public void setVector(WrpResultSetVector v) {
		vec = v;
		// A new model replaces the table, since setModel rebuilds the JTable.
		WrpScrollResultModel model = new WrpScrollResultModel(vec);
		setModel(model);
	}

}
