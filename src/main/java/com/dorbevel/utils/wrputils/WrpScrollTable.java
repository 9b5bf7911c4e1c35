package com.dorbevel.utils.wrputils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * Class to display a two panel window.
 * 
 * The top panel is a JTable of entries and the bottom panel is a description of the entry.
 * 
 */
public class WrpScrollTable extends JInternalFrame implements TableModelListener, ListSelectionListener, ComponentListener, ActionListener {

	private static final long serialVersionUID = 1L;
	/** parent Frame for position */
	private JFrame win;
	/** Selected Entry */
	JTextArea txtDescription;
	/** top panel for JTable */
	JPanel pnlEntries;
	/** bottom panel for WrpTableModel.getDescription(row) */
	JPanel pnlDesc;
	/** JTable of entries */
	private JTable tblEntries;
	/** base table model for getDescription() */
	private WrpTableModel model;
	/** scroll pane for tblEntries */ 
	JScrollPane scrEntries;
	/** scroll pane for txtDescription */
	JScrollPane scrDesc;

	/**
	 * Constructor to initialize frame
	 * 
	 * @param win
	 *            - used to size the frame
	 */
	public WrpScrollTable(JFrame win) {
		super("Browse Entries", true, true, true, true);
		this.win = win;
		// win must not be null; buildPage sizes from it.
		init();
	}


	/**
	 * Constructor to initialize frame
	 * 
	 * @param win
	 *            - used to size the frame
	 * @param tbl JTable
	 */
	public WrpScrollTable(JFrame win, JTable tbl) {
		super("Browse Entries",
				true, true, true, true);
		this.win = win;
		// This table is replaced as soon as setEntries runs with a model.
		tblEntries = tbl;
		init();
	}

	/**
	 * Constructor to initialize frame
	 * 
	 * @param win
	 *            - used to size the frame
	 * @param model table model
	 */
	public WrpScrollTable(JFrame win, WrpTableModel model) {
		super("Browse Entries",
				true, true, true, true);
		this.win = win;
		this.model = model;
		init();
	}

	public void setModel(WrpTableModel model) {
		this.model = model;
		setEntries();
	}
	/**
	 * Build, pack and show the frame.
	 */
	private void init() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		buildPage();
		buildMenu();
		// With no model yet this does nothing; setModel later builds the table.
		setEntries();
		resizeScroll();
		pack();
		// The frame shows itself on construction.
		show();
	}

	/**
	 * Build the main page. Top panel is for table entries and the bottom panel
	 * for a description of the selected entry.
	 */
	protected void buildPage() {
		// getSize returns a copy, so changing dim leaves the parent unaltered.
		Dimension dim = win.getSize(); // master;

		// top panel is for entry scrolling using JTable
		dim.width -= 20;
		// For an 800 by 600 parent the frame becomes 780 by 300.
		dim.height /= 2;
		setSize(dim);

		// fix panel size since scrolling is involved in the top panel
		dim.height /= 2;
		// The text area then gets 780 by 110 (300/2 - 40).
		dim.height -= 40;

		JPanel pnlPage = new JPanel();
		pnlPage.setBackground(Color.YELLOW);
		pnlPage.setLayout(new BoxLayout(pnlPage, BoxLayout.PAGE_AXIS));

		pnlEntries = new JPanel();
		pnlPage.add(pnlEntries);

		pnlDesc = new JPanel();

		// setup description
		txtDescription = new JTextArea();
		txtDescription.setSize(dim);
		txtDescription.setLineWrap(true);
		txtDescription.setWrapStyleWord(true);
		scrDesc = new JScrollPane(txtDescription);
		scrDesc.scrollRectToVisible(new Rectangle());
		pnlDesc.add(scrDesc);
		pnlPage.add(pnlDesc);

		add(pnlPage);

		addComponentListener(this);

		// Called again by init; each call makes a fresh JTable.
		setEntries();

	}

	protected void buildMenu() {
	}

	/**
	 * set JTable entries
	 */
	protected void setEntries() {
		if(model == null) {
			return;
		}
		// This frame and the table replaced here come off the model first, so repeated calls with
		// one model leave one registration of this frame and of the current table.
		model.removeTableModelListener(this);
		if(tblEntries != null) {
			model.removeTableModelListener(tblEntries);
		}
		model.addTableModelListener(this);
		tblEntries = new JTable(model);
		tblEntries.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Sorting reorders the view, so view rows must be mapped back to model rows.
		tblEntries.setRowSorter(new TableRowSorter<WrpTableModel>(model));
		ListSelectionModel lsm = tblEntries.getSelectionModel();
		lsm.addListSelectionListener(this);
		scrEntries = new JScrollPane(tblEntries);
		// Clears any earlier table before the new scroll pane is added.
		pnlEntries.removeAll( );
		pnlEntries.add(scrEntries);
		setColumnWidth();
		resizeScroll();
	}

	// set column sizes
	private void setColumnWidth() {
	}

	/**
	 * resize scroll pane and text area.
	 * 
	 * Don't process if there is no model or no parent.
	 */
	public void resizeScroll() {
		if(model == null) {
			return;
		}
		Component win = getParent();
		// An internal frame not yet in a container has no parent to size from.
		if(win == null) {
			return;
		}
		Dimension dim = win.getSize();
		dim.width -= 20;
		dim.height /= 2;
		// For a 600-high parent each pane is set to 250 high (300 - 50).
		dim.height -= 50;

		txtDescription.setLineWrap(true);
		scrEntries.setPreferredSize(dim);

		txtDescription.setSize(dim);
		scrDesc.setPreferredSize(dim);

		JScrollBar sb = scrDesc.getVerticalScrollBar();
		// Every resize scrolls the description back to the top.
		sb.setValue(0);
		repaint();
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);		
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
	}

	@Override
	public void tableChanged(TableModelEvent arg0) {
	}

	/**
	 * control the text being shown when the user selects a row
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Waits for the final selection event so the text updates once per change.
		if (e.getValueIsAdjusting()) {
			return;
		}

		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		String txt = "";
		if (!lsm.isSelectionEmpty()) {
			// With several rows selected, only the lowest selected view row is described.
			int sel = lsm.getMinSelectionIndex();
			// The view index must be converted because the row sorter may reorder rows.
			int ndx = tblEntries.convertRowIndexToModel(sel);
			txt = model.getDescription(ndx);
			txtDescription.setText(txt);
			txtDescription.setLineWrap(true);
			JScrollBar sb = scrDesc.getVerticalScrollBar();
			// A negative value is clamped by the scroll bar to its minimum, i.e. the top.
			sb.setValue(-20);
			resizeScroll();
		}
		else {
			// Nothing selected: the description is cleared.
			txtDescription.setText(txt);
		}
		repaint();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		resizeScroll();
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Base table model that also supplies a description of a row.
	 */
	public class WrpTableModel extends DefaultTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * return description of selected data.
		 * @param ndx - the row being viewed.
		 */
		public String getDescription(int ndx) {
			// Subclasses override this; the base model describes every row as empty.
			return "";
		}
	}


}
