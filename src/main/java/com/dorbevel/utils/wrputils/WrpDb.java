package com.dorbevel.utils.wrputils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Connects to the database
 *
 */
public class WrpDb {
	
	// Explicit serialVersionUID declaration
	static final long serialVersionUID = 1;	
    
    // Connection attributes
    public String strDatabase = new String( "db" ); // Database name
    public String strHost = new String( "localhost" );
    public String strUser = new String( "sa" );
    public String strPassword = new String( "" );
    
    /**
     * Built once from the field initializers, so it matches the defaults until buildConnectString
     * or setConnectString replaces it.
     */
    public String strConnect = new String( "jdbc:mysql://" + strHost + ":3306/"
            + strDatabase + "?user=" + strUser + "&password=" + strPassword );
    
	/** connection */
	public Connection conn = null;
    public Statement stmt = null;

	/** Quotation character */
	public Character SqlQuote = '\'';
	public static Character SQLQUOTE_SINGLE = '\'';
	public static Character SQLQUOTE_DOUBLE = '\"';
	public static final String MYSQL = "com.mysql.jdbc.Driver";
	public static final String POSTGRES = "org.postgresql.Driver";
    /**
     * buildConnectString compares this value to the two driver names exactly, so any other driver
     * leaves strConnect unchanged.
     */
    public String strDriver = MYSQL;

	/**
	 * Constructor
	 * @throws ClassNotFoundException 
	 * @throws SQLException 
	 */
	public WrpDb() throws ClassNotFoundException, IllegalAccessException, InstantiationException, SQLException {
		// Connects with the default field values and the MySQL URL built at field initialization.
		openConnection();
	}
	public WrpDb( String dbName, String hostName, String userName, String userPassword ) throws ClassNotFoundException, IllegalAccessException, InstantiationException, SQLException {
		strDatabase = dbName;
		strHost = hostName;
		strUser = userName;
		strPassword = userPassword;
		buildConnectString();
		openConnection();
	}
	/**
	 * The driver is stored before buildConnectString because the driver chooses the URL form.
	 */
	public WrpDb( String dbName, String hostName, String userName, String userPassword, String strDriver ) throws ClassNotFoundException, IllegalAccessException, InstantiationException, SQLException {
		strDatabase = dbName;
		strHost = hostName;
		strUser = userName;
		strPassword = userPassword;
		this.strDriver = strDriver;
		buildConnectString();
		openConnection();
	}
	/**
	 * Uses the given URL as is, with no host, user or password fields applied to it.
	 */
	public WrpDb( String strConnect, String strDriver ) throws ClassNotFoundException, IllegalAccessException, InstantiationException, SQLException {
		this.strConnect = strConnect;
		this.strDriver = strDriver;
		openConnection();
	}
    /**
     * With false, nothing is opened and stmt stays null, so executeQuery returns null and
     * executeUpdate returns -1 until openConnection is called.
     */
    public WrpDb( Boolean open ) throws ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            SQLException {
        if ( open ) {
            openConnection();
        }
    }

    /**
     * Each setter rebuilds strConnect at once, but an open connection keeps the URL it was opened
     * with.
     */
    public void setDbName( String dbName ) {
		this.strDatabase = dbName;
		buildConnectString();
	}
	public void setHostName( String hostName ) {
		this.strHost = hostName;
		buildConnectString();
	}
	public void setUserName( String userName ) {
		this.strUser = userName;
		buildConnectString();
	}
	public void setPassword( String password ) {
		this.strPassword = password;
		buildConnectString();
	}

    /**
     * The MySQL form names port 3306 explicitly, while the PostgreSQL form leaves the port to the
     * driver default. User and password are percent-encoded, as URL query values.
     */
    public void buildConnectString() {
		String user = URLEncoder.encode( strUser, StandardCharsets.UTF_8 ).replace( "+", "%20" );
		String password = URLEncoder.encode( strPassword, StandardCharsets.UTF_8 ).replace( "+", "%20" );
		if ( this.strDriver.equals( MYSQL ) ) {
			this.strConnect = new String( "jdbc:mysql://" + strHost + ":3306/"
					+ strDatabase + "?user=" + user + "&password=" + password );
		} else if ( this.strDriver.equals( POSTGRES ) ) {
			this.strConnect = new String( "jdbc:postgresql://" + strHost + "/"
					+ strDatabase + "?user=" + user + "&password=" + password );
		}
	}

    /**
	 * You may call this instead of buildConnectString if desired
	 * @param str	The string to use
	 */
	public void setConnectString( String str ) {
		// A later setter call rebuilds the string from the fields and drops this value.
		this.strConnect = str;
	}

    public String getConnectString() {
		return strConnect;
	}

    public void openConnection() throws ClassNotFoundException, IllegalAccessException, InstantiationException, SQLException {
		// Loads the driver class before DriverManager is asked for a connection.
		Class.forName( strDriver ).newInstance();
        conn = DriverManager.getConnection( strConnect );
        // One shared scrollable, updatable statement serves every query, so running a new query
        // closes the ResultSet from the last one.
        stmt = conn.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE );
	}
	public void closeConnection() throws SQLException {
		// The statement is closed before its connection, and both fields are nulled so that a
		// repeated close does nothing.
		if ( stmt != null ) {
			stmt.close();
			stmt = null;
		}
		if ( conn != null ) {
			conn.close();
			conn = null;
		}
	}
	public void close() {
		try {
			closeConnection();
		} catch ( SQLException e ) {
			System.err.println( "SQL Exception while closing the database [" + e.getMessage() + "]" );
		}
	}
	/**
	 * Returns null rather than throwing when no connection has been opened.
	 */
	public ResultSet executeQuery( String query ) throws SQLException{
		if ( stmt == null ) return null;
		ResultSet rs = stmt.executeQuery( query );
		return rs;
	}
	public boolean getMoreResults() throws SQLException {
		if ( stmt == null ) return false;
		return stmt.getMoreResults();
	}
	/**
	 * current takes the Statement constants that say what happens to the open ResultSet.
	 */
	public boolean getMoreResults( int current ) throws SQLException {
		if ( stmt == null ) return false;
		return stmt.getMoreResults( current );
	}
	public ResultSet getResultSet() throws SQLException {
		if ( stmt == null ) return null;
		return stmt.getResultSet();
	}
	public int executeUpdate( String query ) throws SQLException{
		if ( stmt == null ) return -1;
		int ret = stmt.executeUpdate( query );
		return ret;
	}
	/**
	 * Reads forward from the cursor's current position to the end, so rows already passed are not
	 * included.
	 */
	public Vector<String> getColumn( ResultSet rs, String colName ) throws SQLException{
		if ( rs == null ) return null;
		Vector<String> ret = new Vector<String>();
		while( rs.next() ){
			String s = rs.getString( colName );
			ret.add( s );
		}
		return ret;
	}

	/** Make a string safe for SQL processing, by replacing each
	 *   quote character with the other kind of quote
	 * @param s		The string to process
	 * @return		The string with all quotes replaced
	 */
	public String sqlSafe( String s ) {
		String ret = "";
		if ( s == null || s.length() == 0 ) return ret;

		StringBuffer sb = new StringBuffer();
		for( int i=0; i<s.length(); i++ ) {
			char c = s.charAt(i);
			if ( Character.compare( c, this.SqlQuote ) == 0 ){
				if ( this.SqlQuote == SQLQUOTE_SINGLE ) {
					c = SQLQUOTE_DOUBLE;
				} else {
					c = SQLQUOTE_SINGLE;
				}
			} // if quotes needed
			sb.append( c );
		} // for each character
		ret = sb.toString();
		return ret;
	}
	/** Create an SQL string from a date
	 * @param d		The date to process
	 * @return		The SQL value
	 */
	public String SqlDate( Date d ) {
		String ret = null;
		if ( d == null ) return null;
		// A SQL date and time literal, e.g. '2024-01-02 03:04:05'
		ret = "'" + new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( d ) + "'";

		return ret;
	}

	/**
	 * @return the SqlQuote
	 */
	public Character getSqlQuote() {
		return SqlQuote;
	}

	/**
	 * @param sqlQuote the SqlQuote to set
	 */
	public void setSqlQuote(Character sqlQuote) {
		SqlQuote = sqlQuote;
	}

}
