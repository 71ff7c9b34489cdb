package elderix.talk.guide.search;

import android.graphics.Bitmap;

/**
 * Plain data holder whose "*" and negative values are the starting contents until the fields are
 * filled in.
 */
public final class ResultDetails
{
  public String name = "*";
  public String text = "*";
  public String url = "*";
  public String author = "*";
  public String source = "*";
  public String category = "*";
  public int rank = -99;
  public long timestamp = -99L;
  public double distance = -99.99D;
  public Bitmap image = null;
  public boolean hasImage = false;
  public boolean flagged = false;
  public long lastSeen = -98L;
  public long created;
  public String subtitle = null;
  public int duration;
}
