/*
 * Runs a MediaWiki opensearch query against the Wikipedia of one language and turns the XML reply
 * into SearchResult objects. search() builds the URL and reads the whole reply into memory. It
 * then feeds the reply to a SAX parser with this object as its content handler. XmlElementHandler
 * turns SAX events into dotted element paths and calls onElementStart and onElementText. These two
 * methods build one SearchResult per Item and add it to mResults when the Item closes. getResults
 * returns that same vector, which is filled only once search() has run.
 */
package elderix.talk.guide.opensearch;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import elderix.talk.guide.locale.LocaleLanguages;
import elderix.talk.guide.search.SearchResult;

public final class OpenSearch extends XmlElementHandler {
  private String mQuery;
  private int mLanguageId;
  private int mLimit;
  private Vector<SearchResult> mResults = new Vector<SearchResult>();
  private SearchResult currentItem = null;

  /** Creates handler ready for doing a web-search. Call search() to do it. */
  public OpenSearch(String query, int wikipediaLanguageId) {
    mQuery = query;
    mLanguageId = wikipediaLanguageId;
    // The limit is fixed at 10. It is sent as the API's hit limit and also sizes the download
    // buffer.
    mLimit = 10;
  }

  /**
   * Performs the requested web search. Uses network.
   * @return 0 on success, >0 on errors
   */
  public final int search() throws IOException {
    String apiurl = "http://" + LocaleLanguages.getLanguageCode(mLanguageId) + ".wikipedia.org/w/api.php?action=opensearch";
    // The query is URL-encoded as UTF-8; for example, "New York" becomes "New+York".
    apiurl += "&search=" + URLEncoder.encode(mQuery, "utf-8");
    apiurl += "&limit=" + mLimit; // max number of hits to return
    apiurl += "&format=xml";
    URL url = new URL(apiurl);
    HttpURLConnection con = (HttpURLConnection)url.openConnection();
    con.setInstanceFollowRedirects(true);
    con.setRequestMethod("GET");
    con.connect();
    int rc = con.getResponseCode();
    // Any status other than 200 returns 1 before the body is read, and mResults keeps its earlier
    // contents.
    if (rc != 200) {
      Log.e("fanapp", "ERROR in OpenSearchWikiSearchXMLHandler: Got rc=" + rc + " when connecting to " + apiurl);
      con.disconnect();
      return 1;
    }

    // The initial capacity of 10*1200 = 12000 bytes is only a sizing hint, because the stream
    // grows past it as needed.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(mLimit*1200);

    // Read the reply into 'buffer', which grows as needed
    DataInputStream in = new DataInputStream(con.getInputStream());
    // The reply is read one byte at a time until read() returns -1 at the end of the stream.
    int b = in.read();
    while (b != -1) {
      buffer.write(b);
      b = in.read();
    }
    in.close();
    con.disconnect();

    // Copy into data array (we do this so 'xmlResult' gets final size)
    byte[] bytes = buffer.toByteArray();
    // The reply is decoded only after every byte is collected, so multi-byte UTF-8 characters are
    // never split.
    String xmlResult = new String(bytes, "utf-8");

    if (xmlResult.length() == 0) {
      Log.e("fanapp", "ERROR in OpenSearchWikiSearchXMLHandler: Got 0-length xmlResult when connecting to " + apiurl);
      return 1;
    }
    // Results are cleared only once a non-empty reply has arrived; the earlier error returns leave
    // the previous results in place.
    mResults.clear();
    // Text before "<?xml" is dropped. When loc is 0 or -1, the string is left unchanged.
    int loc = xmlResult.indexOf("<?xml");
    if (loc > 0)
      xmlResult = xmlResult.substring(loc);
      // The parse runs whatever the indexOf check found, because the if above guards only the
      // substring line.
      try {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        // the reply comes from the network: never load external entities
        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xr.setContentHandler(this);
        xr.parse(new InputSource(new StringReader(xmlResult)));
      } catch (Throwable t) {
        // A parse failure is logged with the first and last 10 characters of the reply. Items
        // added before the failure stay in mResults, and search() still returns 0.
        Log.e("fanapp", "ERROR in OpenSearchWikiSearchXMLHandler.Parse(): " + t.toString() + ". xmlstart=" + xmlResult.substring(0,Math.min(10, xmlResult.length())) + ". xmlend=" + xmlResult.substring(Math.max(0, xmlResult.length()-10)));
      }
      return 0;
  }

  /** The found results. Call this after search(). */
  public final Vector<SearchResult> getResults() { return mResults; }

  /** Tag ends, with its trimmed text */
  @Override
  public final void onElementText(String path, String text) {
    try {
      // Matching is by path suffix, so a path such as "SearchSuggestion.Section.Item.Text" fills
      // the title of the current item.
      if (path.endsWith("Item.Text")) { // <Section>.<Item>.<Text>
        currentItem.title = text;
      } else if (path.endsWith("Item.Description")) { // <Section>.<Item>.<Description>
        currentItem.description = text;
      } else if (path.endsWith("Section.Item")) {
        // A closing Item element commits the item being built, and the next Item start creates a
        // fresh one.
        mResults.add(currentItem);
        currentItem = null;
      }
    } catch (Exception e) {
      // if not just whitepace, complain
      if ((text != null) && (text.length() > 0))
        Log.e("fanapp", "ERROR in OpenSearchWikiSearchXMLHandler: parsing exception while handling &lt;" + path + "&gt; of item " + currentItem.title + ". Got: " + text);
    }
  }

  /** Tag begins */
  @Override
  public final void onElementStart(String path, Attributes attributes) {
    try {
      if (path.endsWith("Section.Item")) {
        currentItem = new SearchResult();
        currentItem.languageId = mLanguageId;
      } else if (path.endsWith("Item.Image")) {
        currentItem.imageUrl = attributes.getValue("source");
        // If width or height is missing or not a number, parseInt throws and the catch below logs
        // it; imageUrl has already been set by then.
        int width = Integer.parseInt(attributes.getValue("width"));
        int height = Integer.parseInt(attributes.getValue("height"));
        // The ratio is width over height, so 120x80 gives 1.5. A height of 0 leaves aspectRatio at
        // its earlier value.
        if (height != 0) currentItem.aspectRatio = (float)width / (float)height;
      }
    } catch (Exception e) {
      String error = "ERROR in OpenSearchWikiSearchXMLHandler: parsing exception while handling &lt;" + path + "&gt;";
      if (null != currentItem) error += ". mCurrentItem = " + currentItem.title;
      Log.e("fanapp", error);
    }
  }
}
