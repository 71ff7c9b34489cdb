/*
 * One search hit, with its title, description, image data and sort keys, filled by OpenSearch or
 * by readFrom. Its natural order is by priority, highest first, and the two shared static
 * comparators give timestamp and distance orders. findByTitleHash scans a vector in order for the
 * first entry whose titleHash matches.
 */
package elderix.talk.guide.search;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

public final class SearchResult
  implements Comparable
{
  public static Comparator<SearchResult> DESCENDING_BY_TIMESTAMP = new DescendingTimestampComparator();
  public static Comparator<SearchResult> ASCENDING_BY_DISTANCE = new AscendingDistanceComparator();
  public String title = "";
  public String description = "";
  public String imageUrl = "";
  public float aspectRatio;
  public Bitmap thumbnail = null;
  public int languageId;
  public boolean imageFailed = false;
  public boolean imageRequested = false;
  public boolean selected;
  /**
   * Stays at -98 until readFrom computes it; OpenSearch's handlers do not set it.
   */
  public long titleHash = -98L;
  public int priority;
  public long timestamp;
  public double distance;
  
  /**
   * Returns null for a null vector or when no entry matches; with duplicate hashes, the first
   * match wins.
   */
  public static SearchResult findByTitleHash(Vector<SearchResult> paramVector, long paramLong)
  {
    if (paramVector != null)
    {
      Iterator localIterator = paramVector.iterator();
      while (localIterator.hasNext())
      {
        SearchResult localSearchResult = (SearchResult)localIterator.next();
        if (localSearchResult.titleHash == paramLong)
          return localSearchResult;
      }
    }
    return null;
  }

  @Override
  public final int compareTo(Object paramObject)
  {
    SearchResult localSearchResult = (SearchResult)paramObject;
    // The comparison is inverted, so priority 5 sorts before priority 2 because compareTo returns
    // -1 for it.
    if (this.priority < localSearchResult.priority)
      return 1;
    if (this.priority > localSearchResult.priority)
      return -1;
    return 0;
  }

  /**
   * Fields are read in a fixed order that the stream's writer must share; thumbnail, imageFailed
   * and imageRequested are not read and keep their values.
   */
  public final void readFrom(DataInputStream paramDataInputStream)
    throws IOException
  {
    this.title = paramDataInputStream.readUTF();
    this.description = paramDataInputStream.readUTF();
    this.imageUrl = paramDataInputStream.readUTF();
    this.aspectRatio = paramDataInputStream.readFloat();
    this.languageId = paramDataInputStream.readInt();
    this.selected = paramDataInputStream.readBoolean();
    this.priority = paramDataInputStream.readInt();
    this.timestamp = paramDataInputStream.readLong();
    this.distance = paramDataInputStream.readDouble();
    // The hash is not stored in the stream; it is recomputed from the title just read, so it
    // always matches that title.
    this.titleHash = elderix.talk.guide.util.AppUtils.stringHash(this.title);
  }
}
