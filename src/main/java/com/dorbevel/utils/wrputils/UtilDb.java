/*
 * Supplies fixed database connection settings to the WrpDb constructor, so each new UtilDb uses
 * whatever values these static fields hold at construction time.
 */
package com.dorbevel.utils.wrputils;

import java.sql.SQLException;

public class UtilDb extends WrpDb {
    /**
     * These fields are public and not final, so assigning new values before construction changes
     * the settings later instances pass on.
     */
    public static String strDatabase = new String("dp");
    public static String strHost =     new String("127.0.0.1");
    public static String strUser =     new String("dp");
    public static String strPassword = new String("[password]");
    public static String strDriver =   WrpDb.MYSQL;

    public UtilDb() throws ClassNotFoundException,
    					InstantiationException,
    				 	IllegalAccessException,
    				 	SQLException {
    	super(strDatabase, strHost, strUser, strPassword, strDriver);
    }
}
