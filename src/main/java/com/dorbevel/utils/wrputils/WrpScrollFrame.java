package com.dorbevel.utils.wrputils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Frame to scroll selected data.
 * <p>
 * Scrolling Vector of string is self contained. No external listeners or
 * presets are required.
 * 
 */
public class WrpScrollFrame extends JFrame implements ActionListener,
		ComponentListener {

	static final long serialVersionUID = 1L;

	/** The data to be scrolled */
	protected Vector<String> scrollData = null;
	
	/** the actual scrollpane */
	protected JScrollPane scroll = null;
	/** JList built from scrollData */
	protected JList lst = null;

	/**
	 * Default constructor. Default scrollData and Default page building
	 */
	public WrpScrollFrame() {
		buildPage( );
		resizeScroll( );
		// The frame is shown before the close operation is set and before any data from the other
		// constructors arrives.
		setVisible(true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	public WrpScrollFrame(Vector<String> vec) {
		this();
		// The list was already built over an empty vector; this swaps in vec and refreshes the
		// list.
		setScrollData(vec);
	}

	/**
	 * Default frame with title.
	 * @param vec - Vector of Strings to be scrolled.
	 * @param title - frame title.
	 */
	public WrpScrollFrame(Vector<String> vec, String title) {
		this(vec);
		setTitle(title);
	}


	/**
	 * Build the list and its scroll pane.
	 */
	protected void buildPage() {
		if (scrollData == null) {
			scrollData = new Vector<String>();
		}
		lst = new JList<String>(scrollData);
		scroll = new JScrollPane(lst);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		add(scroll);
	}

	/**
	 * Set scroll data
	 * 
	 * @param vec
	 *            - vector to be scrolled
	 */
	public void setScrollData(Vector<String> vec) {
		scrollData = vec;
		lst.setListData(scrollData);
		resizeScroll();
	}
	
	/**
	 * Append vec to existing scroll data.
	 * @param vec
	 */
	public void appendScrollData(Vector<String> vec) {
		// The incoming elements are added to the current vector itself, which may be the caller's
		// own vector.
		scrollData.addAll(vec);
		lst.setListData(scrollData);
		resizeScroll();
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	/**
	 * give the frame a default size if it has none yet
	 */
	protected void resizeScroll() {
		Dimension dim = getSize();
		// A zero width means the frame was never sized; only then is 300 by 500 applied, so user
		// resizing is kept.
		if(dim.width == 0) {
			dim.width = 300;
			dim.height = 500;
			setSize(dim);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentHidden(ComponentEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentMoved(ComponentEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		resizeScroll();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentShown(ComponentEvent e) {
	}
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				new WrpScrollFrame();
			}

		});
	}

}
