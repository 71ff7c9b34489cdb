/*
 * Holds one media item's metadata and a cached thumbnail bitmap. Items are found by key and filled
 * in place from a binary stream. findByKey scans a vector in order, and readFrom overwrites the
 * fields that come from the stream.
 */
package elderix.talk.guide.search;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public final class Media
  implements Serializable
{
  public long key;
  public Bitmap thumbnail = null;
  public String text;
  public String profileMessage;
  public String filename;
  public String pictureUrl;
  public String mime;
  public int size;
  public String userName;
  public String etag;
  public boolean imageFailed = false;
  public int count;
  public boolean imageRequested;
  public long postedTime;

  /**
   * Returns null for a null vector or when no key matches; with duplicate keys, the first match in
   * vector order is returned.
   */
  public static Media findByKey(Vector<Media> paramVector, long paramLong)
  {
    if (paramVector != null)
    {
      Iterator<Media> localIterator = paramVector.iterator();
      while (localIterator.hasNext())
      {
        Media localMedia = localIterator.next();
        if (localMedia.key == paramLong)
          return localMedia;
      }
    }
    return null;
  }

  /**
   * Fields are read in a fixed stream order; thumbnail, imageFailed and imageRequested are not
   * read and keep their current values.
   */
  public final void readFrom(DataInputStream paramDataInputStream)
    throws IOException
  {
    this.key = paramDataInputStream.readLong();
    // readUTF expects the two-byte length prefix that DataOutputStream.writeUTF writes. A
    // truncated stream throws EOFException partway through, leaving the fields read before it
    // already overwritten.
    this.text = paramDataInputStream.readUTF();
    this.profileMessage = paramDataInputStream.readUTF();
    this.filename = paramDataInputStream.readUTF();
    this.pictureUrl = paramDataInputStream.readUTF();
    this.mime = paramDataInputStream.readUTF();
    this.size = paramDataInputStream.readInt();
    this.userName = paramDataInputStream.readUTF();
    this.etag = paramDataInputStream.readUTF();
    this.count = paramDataInputStream.readInt();
    this.postedTime = paramDataInputStream.readLong();
  }
}
