package elderix.talk.guide.activity;

import android.app.TabActivity;

// SKELETON (lead): replaced by the main-menu issue.
public class wiki_ArticleTabs extends TabActivity
{
}
