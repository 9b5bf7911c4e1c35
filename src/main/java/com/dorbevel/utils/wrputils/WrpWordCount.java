/*
 * Counts how often each word occurs under a key. The counts are kept as a list of WordCount
 * entries in first-seen order. Text comes in line by line from a reader (parseFile) or directly
 * (parseString). Each field is lowercased, cut down to letters and digits, and passed to
 * updateCount, which either adds one to an existing key/word entry or appends a new one. The
 * index-based getters read the same list. parseFile() needs rdr set first, either by one of its
 * overloads or by the caller.
 */
package com.dorbevel.utils.wrputils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Objects;
import java.util.Vector;

public class WrpWordCount
{
  /**
   * Entries are held in insertion order, and every lookup scans the list from the start, so each
   * update takes time in proportion to the number of distinct words stored.
   */
  protected Vector<WordCount> words;
  protected BufferedReader rdr;
  protected String key;

  public WrpWordCount()
  {
    words = new Vector<WordCount>();
  }

  public WrpWordCount(String key)
  {
    words = new Vector<WordCount>();
    this.key = key;
  }

  public void parseFile(String fname)
  {
    try
    {
      // The reader opened here is stored in rdr and read to the end by parseFile(). Only a missing
      // file is reported here; read errors are reported there.
      rdr = new BufferedReader(new FileReader(new File(fname)));
      parseFile();
    }
    catch(FileNotFoundException e)
    {
      System.err.println("File not found [" + e.getMessage() + "]");
      e.printStackTrace(System.err);
    }
  }

  public void parseFile(BufferedReader rdr)
  {
    this.rdr = rdr;
    parseFile();
  }


  public void parseFile()
  {
    if(rdr == null)
    {
      System.err.println("WrpWordCount: No reader specified");
      return;
    }

    WrpCsv csv = new WrpCsv();
    String delims = " \t";
    csv.setDelims(delims);

    try
    {
      for(;;)
      {
        // readLine returns null at end of input, which ends the loop; blank lines are skipped
        // without being parsed.
        String str = rdr.readLine();
        if(str == null)
          break;
        if(str.length() == 0)
          continue;
        parseString(str);
      }
    }
    catch(IOException e)
    {
      System.err.println("WrpWordCount: I/O Error [" +
                         e.getMessage() +"]");
      e.printStackTrace(System.err);
    }
  }

  public void parseString(String str)
  {
    WrpCsv csv = new WrpCsv();
    String delims = " \t";
    csv.setDelims(delims);
    // nflds is the number of fields WrpCsv found with space and tab as delimiters, and the loop
    // reads exactly that many.
    int nflds = csv.parseString(str);

    for(int i = 0; i < nflds; ++i)
    { 
      String s = csv.getField(i).toLowerCase();
      // Lowercasing first makes "The" and "the" the same word. A field made only of punctuation
      // becomes empty and is not counted.
      String w = lettersOnly(s);
      if(w.length() > 0)
        updateCount(key, w);
    } 
  } 

  /**
   * Keeps, in order, only the characters for which Character.isLetterOrDigit is true; for example
   * "Don't," becomes "dont" and "e-mail" becomes "email".
   */
  public String lettersOnly(String str)
  {
    StringBuffer sbuf = new StringBuffer();
    for(int i=0; i < str.length(); ++i)
    {
      char c = str.charAt(i);
      if(Character.isLetterOrDigit(c))
        sbuf.append(c);
    }
    String ret = sbuf.toString();
    return ret;
  }
  

  /**
   * The key may be null, as the no-argument constructor leaves it; null keys match each other.
   */
  public void updateCount(String key, String word)
  {
    for(int i = 0; i < words.size(); ++i)
    { 
      WordCount wc = words.get(i);
      if(Objects.equals(key, wc.key) && word.equals(wc.word))
      { 
        ++wc.count;
        return;
      }
    }

    // didn't find, add a new entry
    WordCount wc = new WordCount();
    wc.id = 0;
    wc.key = key;
    wc.word = word;
    // count starts at 1 because this call is itself the first occurrence.
    wc.count = 1;
    words.add(wc);
  }

  /**
   * Returns 0 when the pair was never counted, whereas getCount(int) returns -1 for an index
   * outside the list.
   */
  public int getCount(String key, String word)
  {
    for(int i = 0; i < words.size(); ++i)
    {
      WordCount wc = words.get(i);
      if(Objects.equals(key, wc.key) && word.equals(wc.word))
        return wc.count;
    }
    return 0;
  }

  public int getNumberWords()
  {
    return words.size();
  }

  public WordCount getWordCount(int cnt)
  {
    // Valid indexes run from 0 to getNumberWords()-1. Any other index gives null, which getWord,
    // getCount(int) and getKey(int) turn into their own not-found values.
    if(cnt < 0 || cnt >= words.size())
      return null;
    WordCount wc = words.get(cnt);
    return wc;
  }

  public String getWord(int cnt)
  {
    WordCount wc = getWordCount(cnt);
    if(wc == null)
      return null;
    String ret = wc.word;
    return ret;
  }

  public int getCount(int cnt)
  {
    WordCount wc = getWordCount(cnt);
    if(wc == null)
      return -1;
    int ret = wc.count;
    return ret;
  }

  public String getKey()
  {
    return key;
  }

  public String getKey(int cnt)
  {
    WordCount wc = getWordCount(cnt);
    if(wc == null)
      return null;
    String ret = wc.key;
    return ret;
  }

  public void dump()
  {
    dump(System.out);
  }

  public void dump(PrintStream prt)
  {
    int nwords = words.size();
    for(int i=0; i < nwords; ++i)
    {
      String k = getKey(i);
      String word = getWord(i);
      int cnt = getCount(i);
      // Prints one line per entry, such as Key [fruit] Word [apple] count=3; a null key prints as
      // null.
      prt.println("Key"+" ["+k+"]"+
                  " Word ["+word+"] count="+cnt);
    }
  }


  public class WordCount
  {
    public int id;
    public String key;
    public String word;
    public int count;
  }

  public static void main(String[] args)
  {
    WrpKeyboard kb = new WrpKeyboard();

    for(;;)
    {
      try
      {
        System.out.print("Enter key: ");
        String key = kb.readLine();
        if(key == null)
          break;

        // Each key gets a fresh counter, so counts from one round never carry into the next.
        WrpWordCount wc = new WrpWordCount(key);

        for(;;)
        {
          System.out.print("Enter string to index, or ENTER to quit: ");
          // A null read at end of input becomes an empty string and ends the inner loop just like
          // a blank entry.
          String str = Objects.toString(kb.readLine(), "").trim();
          if(str.length() == 0)
            break;
          wc.parseString(str);
        }

        int nwords = wc.getNumberWords();
        System.out.println(""+nwords+" unique words entered.");
        wc.dump(System.out);
      }
      catch(IOException e)
      {
        System.err.println("I/O Exception"+
                           " ["+e.getMessage()+"]");
        e.printStackTrace();
      }
    }
  }

}
