/*
 * Reads an XML file with a SAX parser into a map from element name to the text values found under
 * that name. parseFile turns xmlFile into a file: URL and passes it to parseXmlFile, which
 * attaches an XmlMapContentHandler. That inner handler writes straight into the outer fields
 * thisKey, firstElement and map. startElement records the element name; characters stores the
 * first piece of text after it and then clears the name. getValues, getValue and printValues then
 * read what the last parse left in map.
 */
package com.dorbevel.utils.wrputils;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WrpXmlMap
{
  // this is the XML Content Handler
  public class XmlMapContentHandler
    implements ContentHandler
  {
    public void characters(char[] ch, int start, int length)
      throws SAXException
    {
  
      // skip the first element it's the name
      if(firstElement)
      {
        // Only the first characters event of a parse is skipped, and thisKey stays set. For
        // "<cfg>\n<host>a</host>\n<host>b</host>\n</cfg>", the newline after <cfg> is dropped here
        // and host ends up holding [a, b]. The newlines after each </host> find thisKey empty and
        // are ignored.
        firstElement = false;
        return;
      }

      // Because of the trim, whitespace-only text right after a start tag is stored as an empty
      // string rather than skipped. If the parser splits one element's text into several chunks,
      // only the first chunk is kept.
      String s = new String(ch, start, length).trim();
      if(thisKey.length() == 0)
        return;
      Vector<String> vals = map.get(thisKey);
      if(vals == null)
        vals = new Vector<String>();
      vals.add(s);
      map.put(thisKey, vals);
      thisKey = "";
    }
  
    public void endDocument() throws SAXException
    {
    }
  
    public void endElement(String url, String localName, String qualName)
      throws SAXException
    {
    }
  
    public void endPrefixMapping(String prefix) throws SAXException
    {
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
      throws SAXException
    {
    }
  
    public void processingInstruction(String target, String data)
      throws SAXException
    {
    }

    public void setDocumentLocator(Locator locator) 
    {
    }
  
    public void skippedEntity(String name) throws SAXException
    {
    }
  
    public void startDocument() throws SAXException
    {
      // Each parse starts a fresh map, so values from an earlier file are discarded, and skips
      // the root's text again.
      map = new HashMap<String, Vector<String>>();
      firstElement = true;
    }
  
    public void startElement(String uri,
                             String localName,
                             String qualName,
                             Attributes attribs)
      throws SAXException
    {
      // Keys use the qualified name, so a prefixed tag such as a:host and a plain host become
      // different keys.
      thisKey = qualName;
    }

    public void startPrefixMapping(String prefix, String uri)
      throws SAXException
    {
    }
  }

  private String thisKey;

  boolean firstElement = true;


  /**
   * This is a relative name, resolved against the working directory when convertToFileURL builds
   * the URL.
   */
  protected String xmlFile = "wrpmap.xml";
   
  HashMap<String, Vector<String>>map = new HashMap<String, Vector<String>>();

  public WrpXmlMap()
  {
  }

  /**
   * Parsing happens here, so a missing or unreadable file surfaces as an IOException from the
   * constructor.
   */
  public WrpXmlMap(String configFile)
  throws IOException
  {
    setXmlFile(configFile);
    parseFile();
  }

  public void
  parseFile()
    throws IOException
  {
    String fname = convertToFileURL(xmlFile);
    parseXmlFile(fname);
  }

  /**
   * XMLReader.parse(String) takes a URI rather than a path. For example, /opt/app/wrpmap.xml
   * becomes file:/opt/app/wrpmap.xml, and C:\cfg\map.xml on Windows becomes file:/C:/cfg/map.xml.
   */
  private String convertToFileURL(String filename) 
  {
    String path = new File(filename).getAbsolutePath();
    if (File.separatorChar != '/')
      path = path.replace(File.separatorChar, '/');
    if (!path.startsWith("/"))
      path = "/" + path;
    return "file:"+path;
  }

  private HashMap<String, Vector<String>> parseXmlFile(String fname)
    throws IOException
  {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    try
    {
      // do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser saxParser = factory.newSAXParser();
      XMLReader xmlReader = saxParser.getXMLReader();
      xmlReader.setContentHandler(new XmlMapContentHandler());
      // An IOException from reading the file goes to the caller. Errors from parser setup or from
      // the XML itself are printed below and swallowed, leaving map as it was when the failure
      // happened. An unsupported setFeature also reaches the SAXException handler.
      xmlReader.parse(fname);
    }
    catch(ParserConfigurationException e)
    {
      System.err.println("Error with parser configuration while"+
                         " parsing XML Map file");
      System.err.println(e.getMessage());
      e.printStackTrace();
    }
    catch(SAXException e)
    {
      System.err.println("SAX Parser exception while parsing"+
                         " XML Map file");
      System.err.println(e.getMessage());
      e.printStackTrace();
    }
    return map;
  }

  public void
  parseFile(String xmlFile)
    throws IOException
  {
    setXmlFile(xmlFile);
    parseFile();
  }

  public String getXmlFile()
  {
    return xmlFile;
  }

  public void setXmlFile(String xmlFile)
  {
    this.xmlFile = xmlFile;
  }

  /*
     Output a set of key/vector pairs
  */
  public void printValues(PrintStream out)
  {
    // Keys come out in HashMap order, which is unspecified. The key is printed without a newline,
    // so its first value shares the key's line and any further values follow on their own
    // tab-indented lines.
    out.println("Name/Value pairs from XMP Map file ["+xmlFile+"]");
    Set<String> keys = map.keySet();
    Iterator<String> it = keys.iterator();
    while(it.hasNext())
    {
      String key = it.next();
      Vector<String> vals = getValues(key);
      out.print(key+":");
      for(int i=0; i < vals.size(); ++i)
        out.println("\t"+vals.get(i));
    }
  }

  /**
   * Returns the map's own Vector, so a caller that changes it changes the map; null means the name
   * never appeared.
   */
  public Vector<String> getValues(String key)
  {
    if(!map.containsKey(key))
      return null;
    Vector<String> vals = map.get(key);
    return vals;
  }

  public String getValue(String key)
  {
    String ret = null;
    if(map.containsKey(key))
    {
      Vector<String> vals = map.get(key);
      if(vals.size() > 0)
        ret = vals.get(0);
    }
    return ret;
  }

  public static void main(String[] args)
  {
    WrpXmlMap xmlmap = new WrpXmlMap();

    String xmlFile = xmlmap.getXmlFile();

    WrpKeyboard kbd = new WrpKeyboard();
    try
    {
      System.out.println("XML Map file is ["+xmlFile+"]");
      System.out.print("Read from this file? (y or n):");
      // A null read at end of input becomes an empty string and keeps the current file; only an
      // answer starting with n or N prompts for another one.
      String s = Objects.toString(kbd.readLine(), "").toLowerCase();
      if(s.startsWith("n"))
      {
        System.out.print("Enter new XML Map file, or ENTER to use default: ");
        s = kbd.readLine();
        if(s != null && s.length() > 0)
          xmlmap.setXmlFile(s);
      }
      xmlmap.parseFile();
      xmlmap.printValues(System.out);
    }
    catch(IOException exp)
    {
      System.err.println("I/O Exception ["+exp.getMessage()+"]");
      exp.printStackTrace();
    }
  }
}
