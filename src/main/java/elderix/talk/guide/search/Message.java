/*
 * Holds one message, with text fields that default to "*". It can bold occurrences of a search
 * phrase inside a Spannable of the message's text.
 */
package elderix.talk.guide.search;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;

public final class Message
{
  public long id;
  public String name = "*";
  public String text = "*";
  public String url = "*";
  public String author = "*";
  public String avatarUrl = "*";
  public String category = "*";
  public Bitmap avatar = null;
  public boolean imageFailed = false;
  public boolean imageRequested = false;
  public long lastUpdated = -98L;
  public long createdAt;

  /**
   * Only the first case-insensitive match is bolded. The offsets come from the message text, so
   * the Spannable must hold that text at the same positions.
   */
  private static void applyBoldSpan(Spannable paramSpannable, Message paramMessage, String paramString)
  {
    int i = paramMessage.text.toLowerCase().indexOf(paramString.toLowerCase());
    if (i != -1)
      paramSpannable.setSpan(new StyleSpan(Typeface.BOLD), i, i + paramString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  public static void highlight(Spannable paramSpannable, Message paramMessage, String paramString)
  {
    // Commas are removed, the whole phrase is bolded, and then each space-separated word of 4 or
    // more characters is bolded. For example, "red, fast cars" bolds "red fast cars", then "fast"
    // and "cars", and skips "red".
    String str = paramString.replace(",", "");
    applyBoldSpan(paramSpannable, paramMessage, str);
    String[] arrayOfString = str.split(" ");
    int i = arrayOfString.length;
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return;
      String word = arrayOfString[j];
      if (word.length() >= 4)
        applyBoldSpan(paramSpannable, paramMessage, word);
    }
  }
}
