/*
 * A base SAX handler that tracks the open element as a dotted path of names from the root. It
 * calls onElementStart with that path and the attributes when an element opens. It calls
 * onElementText with the path and the trimmed text gathered since the last element end when the
 * element closes.
 */
package elderix.talk.guide.opensearch;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlElementHandler extends DefaultHandler {
  /**
   * Nesting is limited to 16 levels, the size of this array.
   */
  protected String[] path = new String[16];
  protected int depth = -1;
  private StringBuffer text = new StringBuffer();

  public void onElementText(String path, String text) {}
  public void onElementStart(String path, Attributes attributes) {}

  @Override
  public void characters(char[] chars, int start, int length) {
    text.append(chars, start, length);
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attrs) {
    // choose tag name
    String tag = localName;
    // The qualified name is used when it is non-empty; otherwise the local name is used.
    if (qName.length() > 0)
      tag = qName;
    depth++;
    path[depth] = tag;
    // create path string
    String thepath = "";
    for (int i=0; i<=depth; i++) {
      if (i != 0) thepath += ".";
      thepath += path[i];
    }
    onElementStart(thepath, attrs);
  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    // create path string
    String thepath = "";
    for (int i=0; i<=depth; i++) {
      if (i != 0) thepath += ".";
      thepath += path[i];
    }
    String cachedText = text.toString();
    // The buffer is cleared only here, at each element end.
    text.delete(0, text.length());
    onElementText(thepath, cachedText.trim());
    depth--;
  }
}
