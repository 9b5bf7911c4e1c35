/*
 * Acts both as one zip code record (zipcode, state and a list of distinct cities) and as a lookup
 * table of such records loaded from a database. loadZipCodes runs a stored query, folds
 * consecutive rows with the same zipcode into one record and keeps the result in zipList.
 * findZipCode normalizes a zip string and searches that array, and findCities and every is...Valid
 * method go through it. The table methods need an object built with WrpZipCode(WrpDb) or after
 * loadZipCodes; otherwise zipList is null and every lookup reports not found.
 */
package com.dorbevel.utils.wrputils;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Vector;

public class WrpZipCode
{
  /**
   * Sent as-is to db.executeQuery. loadZipCodes reads the columns zipcode, state and city from
   * each returned row.
   */
  private static final String query =
    "Call GetZipCodes";

  private int id;
  private String zipcode;
  private String state;
  private Vector<String>city;

  /**
   * Filled by loadZipCodes. findZipCode needs this array in ascending zipcode string order, which
   * depends on the order in which the query returns its rows.
   */
  private WrpZipCode[] zipList = null;

  public WrpZipCode()
  {
    init();
  }

  public WrpZipCode(String zipcode)
  {
    init();
    this.zipcode = zipcode;
  }

  public WrpZipCode(String zipcode, String state)
  {
    init();
    this.zipcode = zipcode;
    this.state = state;
  }

  public WrpZipCode(String zipcode, String state, String city)
  {
    init();
    this.zipcode = zipcode;
    this.state = state;
    this.city.add(city);
  }

  /**
   * Copies zipcode, state and cities through addCity, so duplicate cities collapse. id and zipList
   * are not copied, and a null argument gives an empty record.
   */
  public WrpZipCode(WrpZipCode zc)
  {
    init();
    if(zc != null)
    {
      zipcode = zc.getZipcode();
      state = zc.getState();
      for(int i=0; i < zc.getNumberCities(); ++i)
        addCity(zc.getCity(i));
    }
  }

  // construstor that reads zip codes from DB
  public WrpZipCode(WrpDb db)
    throws SQLException
  {
    init();
    loadZipCodes(db);
  }

  //
  // compare two WrpZipCode objects
  //
  public int compareTo(WrpZipCode zip)
  {
    int n = zipcode.compareTo(zip.zipcode);
    if(n != 0)
      return n;

    n = state.compareTo(zip.state);
    if(n != 0)
      return n;

    for (int i = 0; i < city.size(); i++)
    {
      String s1 = getCity(i);
      String s2 = zip.getCity(i);

      if(s2 == null)
        return 1;

      n = s1.compareTo(s2);
      if(n != 0)
        return n;
    }

    if(getNumberCities() < zip.getNumberCities())
      return -1;

    return 0;
  }


  public String getCity(int loc)
  {
    if(loc < 0 || loc >= city.size())
      return null;
    return city.get(loc);
  }

  /**
   * This is an exact, case-sensitive match with no uppercasing, unlike isCityValid.
   */
  public boolean hasCity(String city)
  {
    if(city == null)
      return false;

    for (int i = 0; i < getNumberCities(); i++)
    {
      String s = this.city.get(i);
      if (s.equals(city))
        return true;
    }
    return false;
  }

  public int getId()
  {
    return id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public String getZipcode()
  {
    return zipcode;
  }

  public void setZipcode(String zipcode)
  {
    this.zipcode = zipcode;
  }

  public String getState()
  {
    return state;
  }

  public void setState(String state)
  {
    this.state = state;
  }

  /**
   * Skips a city that is already present by exact, case-sensitive match, so "Springfield" and
   * "SPRINGFIELD" are kept as two entries.
   */
  public void addCity(String city)
  {
    for (int i=0; i < this.city.size(); i++)
    {
      String s = this.city.get(i);
      if (s.equals(city))
        return;
    }
    this.city.add(city);
  }

  public int getNumberCities()
  {
    return city.size();
  }

  /**
   * Returns the record's own Vector, not a copy, so additions made through it bypass addCity's
   * duplicate check.
   */
  public Vector<String> getCities()
  {
    return city;
  }

  /**
   * Because init is public, calling it later clears zipcode, state and cities but leaves id and
   * zipList as they were.
   */
  public void init()
  {
    zipcode = null;
    state = null;
    city = new Vector<String>();
  }

  public void loadZipCodes(WrpDb db)
  throws SQLException
  {
    Vector<WrpZipCode>lst = new Vector<WrpZipCode>();

    ResultSet rs = db.executeQuery(query);
    // A row whose zipcode equals the last record's is added to that record as a city, and the
    // record keeps its original state. Rows (01001, MA, X), (01001, MA, Y), (01002, MA, Z) build
    // two records: 01001 with [X, Y] and 01002 with [Z].
    while(rs.next())
    {
      String strZip = rs.getString("zipcode");
      String strState = rs.getString("state");
      String strCity = rs.getString("city");

      WrpZipCode zc = findLoadingZipCode(lst, strZip);
      if(zc == null)
      {
        zc = new WrpZipCode(strZip, strState,  strCity);
        lst.add(zc);
      }
      else
        zc.addCity(strCity);
    }
    // Each call replaces zipList. toArray fills the presized array and returns it.
    int n = lst.size();
    zipList = new WrpZipCode[n];
    zipList = lst.toArray(zipList);
  }

  public WrpZipCode[] getZipList()
  {
    return zipList;
  }

  private WrpZipCode
  findLoadingZipCode(Vector<WrpZipCode>lst, String strZipCode)
  {
    // Looks only at the last record, so a zipcode that shows up again after another zipcode starts
    // a second record instead of joining the first.
    int loc = lst.size() - 1;
    if(loc < 0)
      return null;
    WrpZipCode zc = lst.get(loc);
    String s = zc.getZipcode();
    if(s.equals(strZipCode))
      return zc;
    else
      return null;
  }

  public WrpZipCode findZipCode(String strZip)
  {
    if(zipList == null)
      return null;

    if(strZip == null)
      return null;

    // Pads short codes and cuts long ones to five characters: "501" becomes "00501", "1001"
    // becomes "01001" and "01001-1234" becomes "01001". Anything shorter than three characters
    // fails the length check below. The characters are not checked to be digits.
    if(strZip.length() == 3)
      strZip = "00" + strZip;
    else if(strZip.length() == 4)
      strZip = "0" + strZip;
    else if(strZip.length() > 5)
      strZip = strZip.substring(0, 5);

    if(strZip.length() != 5)
      return null;


    int low = 0;
    int high = zipList.length - 1;
    if(high < 0)
      return null;

    int mid = (high + low) / 2;
    // Narrows [low, high] by string comparison until at most 51 entries remain. low and high move
    // to mid itself, not past it, so the range still holds the target if it is present, and the
    // linear scan below finishes the search. With 1000 entries the first mid is 499.
    while((high - low) > 50)
    {
      String tz = zipList[mid].getZipcode();

      int n = tz.compareTo(strZip);
      if(n == 0)
        return zipList[mid];

      if(n < 0)
        low = mid;
      if(n > 0)
        high = mid;
      mid = (high + low) / 2;
    }

    for(int i = low; i <= high; ++i)
    {
      String tz = zipList[i].getZipcode();
      if(tz.equals(strZip))
        return zipList[i];
    }
    return null;
  }

  /**
   * Returns the found record's own city Vector, or null when the zip is not in the table.
   */
  public Vector<String> findCities(String strZip)
  {
    WrpZipCode tz = findZipCode(strZip);
    if(tz == null)
      return null;
    return tz.getCities();
  }

  public boolean isZipCodeValid(String strZip)
  {
    WrpZipCode zc = findZipCode(strZip);
    if(zc == null)
      return false;
    return true;
  }

  public boolean isZipCodeValid(String strZip, String strState)
  {
    // The state must match the stored one, ignoring case.
    return isStateValid(strZip, strState);
  }

  public boolean isZipCodeValid(String strZip, String strState, String strCity)
  {
    if(strZip == null || strState == null || strCity == null)
      return false;

    WrpZipCode zc = findZipCode(strZip);
    if(zc == null)
      return false;

    // Only the inputs are uppercased here, so the match succeeds only when the stored state and
    // city are uppercase. isStateValid and isCityValid uppercase both sides instead.
    String state = strState.toUpperCase();
    if(!zc.state.equals(state))
      return false;

    String city = strCity.toUpperCase();
    for(int i = 0; i < zc.city.size(); ++i)
    {
      String s = zc.city.get(i);
      if(s.equals(city))
        return true;
    }
    return false;
  }

  public boolean isStateValid(String strZip, String strState)
  {
    WrpZipCode zc = findZipCode(strZip);
    if(zc == null)
      return false;

    String s = strState.toUpperCase();
    String t = zc.state.toUpperCase();
    return t.equals(s);
  }

  public boolean isCityValid(String strZip, String strCity)
  {
    if(strZip == null || strCity == null)
      return false;

    WrpZipCode zc = findZipCode(strZip);
    if(zc == null)
      return false;

    if(zc.city == null)
      return false;

    String city = strCity.toUpperCase();
    for(int i = 0; i < zc.city.size(); ++i)
    {
      String s = zc.city.get(i).toUpperCase();
      if(s.equals(city))
        return true;
    }
    return false;
  }


  public static void main(String[] args)
  {
    UtilDb db = null;
    System.out.println("Connecting to database ...");
    try
    {
      db = new UtilDb();
    }
    catch(java.lang.ClassNotFoundException e)
    {
      System.err.println("Class not found while creating database"+
                         " connection ["+e.getMessage()+"]");
      e.printStackTrace();
    }
    catch(java.lang.IllegalAccessException e)
    {
      System.err.println("Illegal Access Exception while creating database"+
                         " connection ["+e.getMessage()+"]");
      e.printStackTrace();
    }
    catch(InstantiationException e)
    {
      System.err.println("Instantiation Exception while creating database"+
                         " connection ["+e.getMessage()+"]");
      e.printStackTrace();
    }
    catch(SQLException e)
    {
      System.err.println("SQL Exception while creating database"+
                         " connection [ "+e.getMessage()+"]");
      e.printStackTrace();
    }

    // Without a connection there is nothing to load, so the program ends.
    if(db == null)
      return;

    System.out.println("Loading zipcodes ...");
    WrpZipCode zc = null;
    try
    {
      zc = new WrpZipCode(db);
    }
    catch(SQLException e)
    {
      System.err.println("SQL Exception while loading zipcodes ["+
         e.getMessage()+"]");
      e.printStackTrace();
    }
    if(zc == null)
      return;

    WrpKeyboard kb = new WrpKeyboard();
    // Any option other than Z, C or Q simply shows the menu again, and an IOException from the
    // keyboard is printed before the menu returns.
    for(;;)
    {
      try
      {
        System.out.println("Options are:");
        System.out.println("Z Validate zipcode");
        System.out.println("C Validate city/state/zip combinations");
        System.out.println("Q Quit");
        System.out.print("Enter option: ");
        // end of input quits
        String opt = Objects.toString(kb.readLine(), "Q").toUpperCase();

        if(opt.equals("Z"))
        {
          for(;;)
          {
            System.out.print("Enter zipcode, or ENTER to quit: ");
            String strZip = kb.readLine();
            if(strZip == null || strZip.length() == 0)
              break;

            Vector<String> cities = zc.findCities(strZip);

            if(cities == null)
            {
              System.out.println("Zipcode ["+strZip+"] not found");
              continue;
            }

            int n = cities.size();
            System.out.println("Zipcode ["+strZip+"] has "+
                               n+" cities");
            for (int i = 0; i < n; i++)
            {
              String s = cities.get(i);
              System.out.println("\t"+s);
            }
          }
        }

        if(opt.equals("C"))
        {
          for(;;)
          {
            System.out.print("Enter zipcode, or ENTER to quit: ");
            String zip = kb.readLine();
            if(zip == null || zip.length() == 0)
              break;

            System.out.print("Enter State: ");
            String state = Objects.toString(kb.readLine(), "").toUpperCase();

            System.out.print("Enter City: ");
            String city = Objects.toString(kb.readLine(), "").toUpperCase();

            if(zc.isZipCodeValid(zip, state, city))
            {
              System.out.println("Combination is valid");
              continue;
            }
            System.out.println("Combination is not valid");


            // The checks below explain why the combination failed: first whether the zip exists,
            // then whether the state matches ignoring case, and otherwise the city is the
            // mismatch.
            WrpZipCode tz = zc.findZipCode(zip);
            if(tz == null)
            {
              System.out.println("Zipcode ["+zip+"] is not defined");
              continue;
            }

            if(!zc.isZipCodeValid(zip, state))
            {
              String s = tz.state;
              System.out.println("Zipcode ["+zip+"] is is defined " +
                                 "for state ["+s+"], not ["+state+"]");
              continue;
            }

            System.out.println("Zipcode ["+zip+"] in state ["+state+"], " +
                               "but not city ["+city+"]");
            System.out.print("Valid cities are: ");
            // Lists cities in load order; for three cities it prints "Valid cities are: X, Y, and
            // Z."
            for(int i = 0; i < tz.city.size(); ++i)
            {
              if(i > 0)
                System.out.print(", ");
              if(i == (tz.city.size()-1))
                System.out.print("and ");
              System.out.print(tz.city.get(i));
            }
            System.out.println(".");
          }
        }
        if(opt.equals("Q"))
          break;
      }
      catch(IOException e)
      {
        System.err.println("I/O Exception while reading from keyboard ["+
                           e.getMessage()+ "]");
        e.printStackTrace();
      }
    }
  }
}
