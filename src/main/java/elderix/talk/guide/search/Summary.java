package elderix.talk.guide.search;

import android.graphics.Bitmap;

/**
 * A plain holder for a summary entry and its icon. Text fields default to "*", expires defaults to
 * -98, and visible and archived default to false.
 */
public final class Summary
{
  public String title = "*";
  public String description = "*";
  public String link = "*";
  public String imageUrl = "*";
  public String category = "*";
  public String keywords = "*";
  public String publisher = "*";
  public String slug = "*";
  public long updated;
  public Bitmap icon = null;
  public boolean visible = false;
  public boolean archived = false;
  public long expires = -98L;
}
