package com.dorbevel.utils.wrputils;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

/**
 * JFrame to process zipcode table.
 * The primary input to this frame is a file containing zipcode data obtained
 * from USPS.
 * <P>Most of the steps here are executed from the menu.  The steps are:
 * <P>Step 1).  Select menu item "Open Input USPS File" and navigate to the
 * file containing the USPS data.
 * <P>Step 2).  Select menu item "Open Output/Input CSV File" and navigate to an
 * existing file, or create a new file, where output data will be sent.
 * <P>Step 3).  Select menu item "Convert Zipcode Information" to convert the 
 * USPS information to CSV, written to the output file.
 * <P>Steps 1 and 2 are performed only once.  File names are retained.  If
 * you are using a new USPS text file, however, select step 1) each time.
 */
public class WrpBuildZipCodes extends JFrame implements ActionListener, ComponentListener {

	static final long serialVersionUID = 1L;

	/*
	 * Operation non-static data
	 */
	protected JFileChooser fc = new JFileChooser();
	protected File fileIn;
	protected File fileCsv;
	protected BufferedReader rdr;
	protected PrintStream prt;
    private JDesktopPane desktop = new JDesktopPane();
    private JPanel logPane = null;
    private JList logList = null;
    private DefaultListModel logModel = null;
    private JScrollPane logScroll = null;
    private ConvertWorker worker = null;
    
    /*
     * Constants used to detect and read the USPS zipcode text file.
     * Each record begins with a single character.  The only one acted
     * upon by this program is D for detail.
     */
    protected static final String USPS_DETAIL = "D";
    /**
     * These are zero-based substring bounds with an exclusive end, so this range gives the five
     * chars at positions 1 to 5.
     */
    protected static final int USPS_ZIP_START = 1;
    protected static final int USPS_ZIP_END = 6;
    protected static final int USPS_CITYNAME_START = 13;
    protected static final int USPS_CITYNAME_END = 41;
    /**
     * The abbreviation starts where the city name ends, since each substring end is exclusive.
     */
    protected static final int USPS_CITYABBR_START = 41;
    protected static final int USPS_CITYABBR_END = 54;
    protected static final int USPS_STATE_START = 99;
    protected static final int USPS_STATE_END = 101;
    /**
     * A record is read as exactly this many chars, with no line terminator, so the field offsets
     * below only hold if every record has this fixed width.
     */
    protected static final int USPS_RECORD_SIZE = 129;
    
    /**
     * Runs on a worker thread. Log text should come back through publish and be shown by process
     * on the event thread.
     */
    private class ConvertWorker extends SwingWorker<Void,String> {
    	/**
    	 * Scan input file to build zipcode/city combinations to export.
    	 * The USPS input file is stacked with city/zipcodes.  We want
    	 * city/zipcode combinations, so we stack zipcodes in an array,
    	 * and then read them out to an output file when the list
    	 * changes.  Writes log messages as the process runs.
    	 */
    	public ConvertWorker() { }
    	
    	public void convertZipCodes() {
    		
    		if (fileIn == null) {
    			publish("Input text file not specified");
    			return;
    		}
    		
    		if (fileCsv == null) {
    			publish("Output CSV file not specified");
    			return;
    		}
    		
    	    /*
    	     * First read input file zip code records, and write
    	     * them to output file, checking for repeats.
    	     */
    		WrpZipCode zrec, zcurr;

    		// A failed open leaves the reader unset, so isOpen tells whether the file opened.
    		ZipFileReader zrdr = new ZipFileReader(fileIn);
    		
    		if (zrdr.isOpen()) {
    			
    			try {
    				// Opening the PrintStream truncates an existing CSV file, so the previous
    				// output is lost before any input is read.
    				prt = new PrintStream(fileCsv);
    			} catch (FileNotFoundException e) {
    				publish("Can't open output file [" + fileCsv + "], msg=[" + e.getMessage() + "]");
    				return;
    			}
    			
    			// Read the input file, build the output file
    			
    			String cZip = "";
    			// Records for one zip code must be adjacent in the input. A zip that shows up
    			// again after another zip is written out a second time.
    			zcurr = null;
    			int num = 0;
    			
    			try {
    				while (true) {
    					zrec = zrdr.readLine();
    					// At end of input the last zip code still held in zcurr is written out
    					// here, and its cities are counted with the others. A read error or a
    					// partial record also ends the scan, and is logged.
    					if (zrec == null) {
    						writeZipCode(zcurr, prt);
    						if (zcurr != null)
    							num += zcurr.getNumberCities();
    						String err = zrdr.getErrorMessage();
    						if (err != null)
    							publish(err);
    						zrdr.close();
    						prt.close();
    						break;
    					}

    					String strZip = zrec.getZipcode();
    					if (!strZip.equals(cZip)) {
    						if (zcurr != null) {
    							writeZipCode(zcurr, prt);
    							// num counts output lines (zip and city pairs), not distinct zip
    							// codes.
    							num += zcurr.getNumberCities();
    						}
    						
    						zcurr = zrec;
    						cZip = strZip;
    					}
    					else
    						addCities(zcurr, zrec);
    				}

    			} catch (IOException e) {
    				publish("I/O Exception while reading input file [" + e.getMessage() + "]");
    			}
    			
    			publish(num + " entries written.");
    			
    		} else
    			publish("Can't open input USPS text file [" + fileIn.getPath() + "]");
    		
    	}
    	
    	@Override
    	protected Void doInBackground() {
    		convertZipCodes();
    		return null;
    	}
    	
    	@Override
    	protected void process(List<String> chunks) {
    		// process may get several messages batched together; each is logged in turn.
    		for (String msg : chunks) {
    			addLog(msg);
    		}
    	}
        
        /**
         * Add a list of cities from zip to czip.
         * Cities are added to the list of cities in czip, checking to 
         * insure they are not duplicates. 
         * @param czip
         * @param zip
         */
        protected void addCities(WrpZipCode czip, WrpZipCode zip) {
        	
        	// Each city is checked against czip before being added, so a city name repeated across
        	// input records is written only once per zip code.
        	for (int i = 0; i < zip.getNumberCities(); ++i) {
        		String city = zip.getCity(i);
        		if (!czip.hasCity(city))
        			czip.addCity(city);
        	}
        	
        }
        
        /**
         * Write a single zipcode information to CSV output file.
         * Cities are written on lines that start with zipcode and state.
         * The calling program takes zipcode information from the USPS
         * file, adds cities, and passes the zipcode information here.
         * @param zip
         */
        protected void writeZipCode(WrpZipCode zip, PrintStream prt) {
        	
        	// zcurr is null when the input holds no detail records at all, so nothing is written.
        	if (zip == null)
        		return;
        	
        	String strZip = zip.getZipcode();
        	String strState = zip.getState();
        	
        	for (int i = 0; i < zip.getNumberCities(); ++i) {
        		String strCity = zip.getCity(i);
        		// The city is not quoted, so a comma inside a city name would produce an extra CSV
        		// column.
        		String s = strZip + "," + strState + "," + strCity;
        		prt.println(s);
        		publish("ZipCode [" + s + "]");
        	}
        	
    		
        	return;
        }
        
    }

    /**
     * Build a frame to process zipcodes.
     * The initialization and construction of this frame is broken down
     * into functions.
     */
    public WrpBuildZipCodes() {
        super();
        
        init();
        buildMenu();
        buildPage();
        
    }
    
    /**
     * Carry out non-visual and data initialization for Frame object.
     */
    public void init() {
    	
    	// The desktop pane must be the content pane before buildLog adds the log panel to the
    	// frame.
    	setContentPane( desktop );
    	
    	// Log list and pane and related data objects
    	
        logPane = new JPanel();
        logModel = new DefaultListModel<String>();
        logList = new JList<String>( logModel );
        logScroll = new JScrollPane( logList );
        logScroll.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );

    }
    
    /**
     * Build the menu.
     */
    public void buildMenu() {
        JMenuBar menuBar = new JMenuBar();

        JMenu menu = new JMenu("File");
        menu.setMnemonic( KeyEvent.VK_F );
        String s = "Process USPS ZipCode information";
        menu.setToolTipText( s );
        menu.getAccessibleContext().setAccessibleDescription( s );
        menuBar.add( menu );
        
        JMenuItem menuItem = new JMenuItem( "Open Input USPS File", KeyEvent.VK_I );
        s = "Select file from USPS containing zipcode information";
        menuItem.setToolTipText( s );
        menuItem.getAccessibleContext().setAccessibleDescription( s );
        menuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_I, InputEvent.ALT_MASK ));
        menuItem.setActionCommand( "input" );
        menuItem.addActionListener( this );
        menu.add( menuItem );
        
        menuItem = new JMenuItem( "Open Output/Input CSV File", KeyEvent.VK_V );
        s = "Select input CSV file for Convert, or output CSV file for updating the database";
        menuItem.setToolTipText( s );
        menuItem.getAccessibleContext().setAccessibleDescription( s );
        menuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_V, InputEvent.ALT_MASK ));
        menuItem.setActionCommand( "csv" );
        menuItem.addActionListener( this );
        menu.add( menuItem );
        
        menuItem = new JMenuItem( "Convert Zipcode Information", KeyEvent.VK_C );
        s = "Convert zipcode information from input text file to output CSV";
        menuItem.setToolTipText( s );
        menuItem.getAccessibleContext().setAccessibleDescription( s );
        menuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_C, InputEvent.ALT_MASK ));
        menuItem.setActionCommand( "convert" );
        menuItem.addActionListener( this );
        menu.add( menuItem );
        
        menu.addSeparator();
        
         menuItem = new JMenuItem( "Clear Log", KeyEvent.VK_E );
        s = "Clear log messages";
        menuItem.setToolTipText( s );
        menuItem.getAccessibleContext().setAccessibleDescription( s );
        menuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_E, InputEvent.ALT_MASK ));
        menuItem.setActionCommand( "clear" );
        menuItem.addActionListener( this );
        menu.add( menuItem );
        
        menuItem = new JMenuItem( "Exit", KeyEvent.VK_X );
        s = "Exit Program";
        menuItem.setToolTipText( s );
        menuItem.getAccessibleContext().setAccessibleDescription( s );
        menuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.ALT_MASK ));
        menuItem.setActionCommand( "exit" );
        menuItem.addActionListener( this );
        menu.add( menuItem );

        // The menu bar is attached to the desktop pane's root pane, which is the frame's own root
        // pane once the desktop is the content pane.
        desktop.getRootPane().setJMenuBar(menuBar);
    }
    
    /**
     * Build the page and visual elements.
     * Carries out framework items for this frame.
     */
    public void buildPage() {
        	
    	/*
    	 * Parent frame data
    	 */
        setTitle( "Process USPS ZipCode database" );
        // buildLog reads this size, so the size must be set before buildLog is called.
        setSize( 600, 400 );
        setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

        /*
         * Log panel.
         */
        buildLog();
        
        addComponentListener( this );

        repaint();
    }
    
    /**
     * Build the log panel.
     * The log JPanel fills the parent pane, logPane.
     */
    public void buildLog() {
        // buildPage sets the frame size before this runs, so the log panel comes out as 590 by 330
        // for the 600 by 400 frame.
        Dimension wdim = this.getSize();
        Dimension sdim = new Dimension( wdim );
        sdim.height -= 70;
        sdim.width -= 10;  // Icon border width
		logPane.add( logScroll );

        logPane.setSize( sdim );
        logScroll.setPreferredSize( sdim );
    	add( logPane );
    	logPane.setLocation( 0, 0 );
    	addLog( "Log created" );
        logPane.setVisible( true );    	
    }
    
    public void addLog( String msg ) {
        logModel.addElement( msg );
        int loc = logModel.size() - 1;
        // The scroll call is skipped when only one entry exists, because index 0 is visible
        // anyway.
        if ( loc > 0 )
        	logList.ensureIndexIsVisible(loc);
    }
    
    /**
     * Resize the log scroll pane to fit the frame.
     */
    public void resizeScroll() {
        Dimension wdim = this.getSize();
        Dimension sdim = logPane.getSize();
        sdim.width = wdim.width - 10;   // Border for icons
        sdim.height = wdim.height - 70;
        logPane.setSize( sdim );
        logScroll.setPreferredSize( sdim );
    	logPane.setLocation( 0, 0 );
    }
    
	public void actionPerformed(ActionEvent e) {
		// Commands are lower-cased before matching, so the action command strings set in buildMenu
		// must be lower case.
		String cmd = e.getActionCommand().toLowerCase();
        
		if ( cmd.equals( "input" ) )
			fileIn = getFile( "USPS Text" );
		else if ( cmd.equals( "csv" ) )
			fileCsv = getFile( "CSV" );
		else if ( cmd.equals( "convert" ) )
			convertZipCodes();
		else if ( cmd.equals( "clear" ) ) {
			logModel.removeAllElements();
			// The new list shares the same model and replaces the old one in the scroll pane.
			logList = new JList<String>( logModel );
			logScroll.setViewportView( logList );
		} else if ( cmd.equals( "exit" ) )
			exitWindow();
		else
			System.err.println( "Invalid action command [" + cmd + "]" );	
	}
	
	/**
	 * Get a file, either input or output, from JFileChooser.
	 * @param desc Description of file: "Input file" or "Output file"
	 * @return File found, or null if the dialog was not approved
	 */
	public File getFile( String desc ) {
		File file = null;
        /*
         * Get filespec for input file
         */
        fc.setDialogTitle( "Open " + desc + " file" );
        int ret = fc.showOpenDialog( this );
        if ( ret == JFileChooser.APPROVE_OPTION ) {
        	file = fc.getSelectedFile();
        	addLog( desc + " file is " + file.getPath() );
        } else
        	addLog( "User canceled opening " + desc + "file" );
        
        return file;
	}
	
	/**
	 * Each call starts a new worker, unless a conversion is still running: two workers would write
	 * to the same output file.
	 */
	public void convertZipCodes() {
		if ( (worker != null) && !worker.isDone() ) {
			addLog( "Conversion is already running" );
			return;
		}
    	worker = this.new ConvertWorker();
    	worker.execute();
	}
	
	public void exitWindow() {
		System.exit( 0 );
	}
	
	/**
	 * Rudimentary class to read a USPS text record and produce a zip code
	 */
	class ZipFileReader {
		
		protected FileReader rdr = null;
		public String errMsg = null;
		
		public ZipFileReader() { }

		public ZipFileReader(String fname) {
			
			try {
				
				rdr = new FileReader(fname);
				
			} catch (FileNotFoundException e) {
				errMsg = "ZipReader: File not found exception [" +
						fname + "]";
				System.err.println(errMsg);
			}
			
		}

		public ZipFileReader(File file) {
			
			try {
				
				rdr = new FileReader(file);
				
			} catch (FileNotFoundException e) {
				errMsg = "ZipReader: File not found exception [" +
						file.getPath() + "]";
				System.err.println(errMsg);
			}
			
		}

		public boolean openFile(String fname) {
			boolean ret = false;
			
			try {
				rdr = new FileReader(fname);
				ret = true;
			} catch (FileNotFoundException e) {
				errMsg = "Input file [" + fname + "] was not found";
			}

			return ret;
		}
		
		public boolean isOpen() {
			if (rdr != null)
				return true;
			else
				return false;
		}
		
		/**
		 * Returns null both at end of file and on error; errMsg tells the two apart.
		 */
		public WrpZipCode readLine() {
			
			WrpZipCode ret = null;
			if (rdr != null)
				ret = nextFileZip(rdr);
			
			return ret;
		}

		/**
		 * Read a line from the USPS zipcode text file.
		 * Records that are not detail records are skipped.
		 * @param rdr File to read
		 * @return ZipCode from input file, or null at end of file or on error
		 */
		public WrpZipCode nextFileZip(FileReader rdr) {

			WrpZipCode ret = null;
			if (rdr == null)
				return ret;

			// read may return fewer chars than asked for even in the middle of a file, so it is
			// repeated until the record is full; only end of file leaves a partial record.
			char[] zrec = new char[USPS_RECORD_SIZE];
			String str = null;

			// First read the next Detail record
			do {
				int n;
				
				try {
					
					n = rdr.read(zrec);
					int m = 0;
					while ((n > 0) && (n < USPS_RECORD_SIZE) && (m >= 0)) {
						m = rdr.read(zrec, n, USPS_RECORD_SIZE - n);
						if (m > 0)
							n += m;
					}
					
				} catch (IOException e) {
					errMsg = "ZipReader.nextFileZip: I/O Error while reading zipcode " +
							"file [" + e.getMessage() + "]";
					System.err.println(errMsg);
					return null;
				}

				if (n != USPS_RECORD_SIZE) {
					
					if (n > 0)
						errMsg = "Partial record read - " + n + " instead of " + USPS_RECORD_SIZE;
					
					return null;
				}
			} while (zrec[0] != USPS_DETAIL.charAt(0));

			str = new String(zrec);

			// Now build zipcode from information in this record
			String strZip = str.substring(USPS_ZIP_START, USPS_ZIP_END);
			String state = str.substring(USPS_STATE_START, USPS_STATE_END);
			// The city name and abbreviation are trimmed, but the zip and state are kept exactly
			// as they appear in the record.
			String city = str.substring(USPS_CITYNAME_START, USPS_CITYNAME_END).trim();
			String abbr = str.substring(USPS_CITYABBR_START, USPS_CITYABBR_END).trim();
			ret = new WrpZipCode(strZip, state, city);
			
			// A blank abbreviation is not added as a second city.
			if (abbr.length() > 0)
				ret.addCity(abbr);

			return ret;
		}
		
		/**
		 * Return the current error message and clear it.
		 * @return current error message
		 */
		public String getErrorMessage() {
			String ret = errMsg;
			errMsg = null;
			
			return ret;
		}
		
		public void close() throws IOException {
			// Throws NullPointerException if the file never opened or was already closed.
			rdr.close();
			rdr = null;
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) { }

	@Override
	public void componentMoved(ComponentEvent e) { }

	@Override
	public void componentResized(ComponentEvent e) {
		resizeScroll();
	}

	@Override
	public void componentShown(ComponentEvent e) { }

    public static void main( String[] args ) {
    	
        EventQueue.invokeLater( new Runnable() {
        	public void run() {
                new WrpBuildZipCodes().setVisible(true);
            }
        } );
    }
}
