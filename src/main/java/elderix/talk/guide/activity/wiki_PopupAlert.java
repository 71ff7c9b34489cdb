package elderix.talk.guide.activity;

import android.app.Activity;

// SKELETON (lead): replaced by the history/about/push issue.
public class wiki_PopupAlert extends Activity
{
	String alertUrl;
	String trackLabel;
	int trackValue;
}
