/*
 * A plain holder for one result's details and a cached image. Strings start as "*" and numeric
 * fields start as -99, -99.99 or -98 until they are filled in.
 */
package elderix.talk.guide.search;

import android.graphics.Bitmap;

public final class ResultDetails
{
  public String description = "*";
  public String title = "*";
  public String url = "*";
  public String author = "*";
  public String thumbnailUrl = "*";
  public String category = "*";
  public int rank = -99;
  public long viewCount = -99L;
  public double rating = -99.99D;
  public Bitmap image = null;
  public boolean imageFailed = false;
  public boolean imageRequested = false;
  public long cacheKey = -98L;
  public long publishedTime;
  public String videoId = null;
  public int duration;
}
