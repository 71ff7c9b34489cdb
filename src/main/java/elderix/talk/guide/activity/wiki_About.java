/*
 * Builds the About screen by inflating the about layout, finding its text and image views, and
 * filling the body text from a string resource. In that text a version placeholder and an app-name
 * placeholder are replaced, and on large sites a support address is too. The image fields are
 * handed to the base activity through getIconViews, and the screen has a back button and no
 * header.
 */
package elderix.talk.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.ads.AdBannerManager;
import elderix.talk.guide.wikiApplication;

/**
 * Shows information about the application.
 */
public class wiki_About extends _wiki_BonfireActivity {
	
	TextView bodyText;
	ImageView headerImage;
	ImageView bannerImage;
	ImageView sideImage;
	ImageView iconImage;
	ImageView logoImage;
	ImageView footerImage;
	ImageView badgeImage;
	
	@Override
	final boolean hasBackButton() {
		return true;
	}

	@Override
	final boolean shouldShowHeader() {
		return false;
	}
	
	@Override
	public final int getThemeId() {
		return AdBannerManager.adWhirlChance;
	}

	@Override
	final String getPageTitle() {
		// Large sites show the app name, and others show the default title.
		return wikiApplication.isLargeSite ? this.getString(StringRes.appName) : this.getString(StringRes.defaultTitle);
	}

	@Override
	final View[] getIconViews() {
		return new View[] { headerImage, bannerImage, sideImage, iconImage, badgeImage, logoImage, footerImage };
	}

	/**
	 * Render the Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutRes.aboutLayout);
		bodyText = (TextView) findViewById(ViewIds.bodyText);
		headerImage = (ImageView) findViewById(ViewIds.headerImage);
		bannerImage = (ImageView) findViewById(ViewIds.bannerImage);
		sideImage = (ImageView) findViewById(ViewIds.sideImage);
		iconImage = (ImageView) findViewById(ViewIds.iconImage);
		logoImage = (ImageView) findViewById(ViewIds.logoImage);
		footerImage = (ImageView) findViewById(ViewIds.footerImage);
		
		// Set version dynamically
		int bigVersion = wikiApplication.versionCode / 100;
		// The version code splits into hundreds and remainder: 1234 gives "12.34", and 305 gives 3
		// and 5, padded to "3.05".
		int littleVersion = wikiApplication.versionCode % 100;
		String versionStr = bigVersion + "." + (littleVersion < 10 ? "0" : "") + littleVersion;
		// X.XX and xyxyxy are placeholders in the about text, and replace swaps every occurrence
		// of each.
		String bodyTextData = this.getString(StringRes.aboutText).replace("X.XX", versionStr).replace("xyxyxy", this.getString(StringRes.appName));
		// The support address is replaced only on large sites that have supportAddress set.
		if ( wikiApplication.isLargeSite && wikiApplication.supportAddress != null )
			bodyTextData = bodyTextData.replace("support@vendor.example", wikiApplication.supportAddress);
		bodyText.setText(bodyTextData);
	}
}
