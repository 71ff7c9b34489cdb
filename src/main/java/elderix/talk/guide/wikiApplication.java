package elderix.talk.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;

import com.belmetix.mobile.webview.utilities.VersionBaseHelper;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.c2dm.C2DMessaging;
import com.rgbVcXxa.uRnKKzxG70431.Airpush;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;

import elderix.talk.guide.activity.wiki_ArticleTabs;
import elderix.talk.guide.activity.wiki_MainMenu;
import elderix.talk.guide.adapters.GalleryAdapter;
import elderix.talk.guide.adapters.YouTubeListAdapter;
import elderix.talk.guide.ads.AdBannerManager;
import elderix.talk.guide.ads.AdConfig;
import elderix.talk.guide.billing.WikiBilling;
import elderix.talk.guide.history.History;
import elderix.talk.guide.history.WikiDatabase;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;
import elderix.talk.guide.locale.LocaleInfo;
import elderix.talk.guide.locale.LocaleLanguages;
import elderix.talk.guide.facebook.FacebookHelper;

// Application state, settings and services shared by every screen

public class wikiApplication extends Application implements HttpResultListener
{
	public static wikiApplication instance;
	public static Context context;
	public static Activity currentActivity;
	
	// Device
	public static int sdkLevel;
	public static int sdkVersion;
	public static int apiLevel;
	public static int screenWidth;
	public static int screenHeight;
	public static int displayHeight;		// display height of the last screen created
	public static int screenSize;
	public static boolean tabletLayout;
	public static boolean landscapeLayout;
	public static String language;
	public static int languageId;
	
	// Settings
	public static String analyticsUrl;		// controller, GET commands
	public static String analyticsUrlQuery;	// controller, posted commands
	public static String flurryApiKey = "TALKGUIDE_FLURRY_KEY";
	public static String supportAddress = null;	// support address on large sites
	public static int siteId = 1;
	public static String siteName = "talkguide";
	public static String subscriptionId = "0";
	public static int carrierId;
	public static String channel = "market";
	public static String sessionId;
	public static int appVersion;
	public static int marketAppVersion;
	public static int versionCode;
	public static String instanceId;
	public static int useCount;
	public static int navigationCount;
	public static long firstUseTime;
	public static boolean isLargeSite = false;
	public static boolean isHighSite = false;
	public static boolean aotdEnabled = true;		// push notices shown
	public static boolean notificationsEnabled = false;
	public static boolean pushEnabled = false;
	public static boolean hideVulgar = true;
	public static boolean requestsDisabled = false;	// set, every request is skipped
	public static boolean autocompleteEnabled = true;
	public static boolean debugArticleToast = false;	// debug toasts
	public static boolean debugTickToast = false;		// debug toasts
	public static boolean nightMode = false;
	public static boolean wifiOnly = false;
	public static boolean adsOnDemand = false;
	public static int richTextLevel = 4;
	public static int analyticsValue;
	public static String trackingLabel = "Videos";
	public static String upgradeLabel = "Images";
	
	// Upgrade state: set only by a purchase answer
	public static boolean upgraded = false;
	public static boolean upgradeAttempted = false;
	public static boolean isPro = false;
	public static boolean upgradedUser = false;
	public static boolean upgradedAttUser = false;
	public static boolean hasBlockedApp = false;
	public static boolean adClicked = false;
	public static int upgradeThreshold = 10;
	public static int adMaxCount = 299;		// upgrade price in cents
	public static int adImpressions = 0;
	
	// Session and chat
	public static String pendingCookie = null;	// saved sign-in session
	public static boolean usesFacebookPersona = true;
	public static String chatUserId = null;
	public static String profileMessage = null;
	public static String chatTopic = "";
	
	// Article state
	public static String currentTitle = null;	// the global query
	public static String pendingArticle;
	public static byte pendingStatus;
	public static boolean pendingFlag;
	public static int resultCount;
	public static int pendingRank;
	public static String pendingTag = null;
	public static String pendingAuthor = null;
	public static long pendingTimestamp = 0L;	// server clock offset
	public static double[] lastLocation = null;	// last location: latitude, longitude
	public static boolean initialized = false;
	public static boolean forceRetry = false;
	public static boolean promoShown = false;
	
	// Server message dialog
	public static String dialogMessage;
	public static String dialogAction;	// intent action of the dialog's URL
	public static String dialogUrl;				// the dialog's URL
	
	// Services
	public static WikiDatabase database;
	public static GoogleAnalyticsTracker analyticsTracker;
	public static FacebookHelper sessionHelper;
	public static WikiBilling billing;
	public static NotificationManager notificationManager;
	public static BitmapFactory.Options bitmapOptions;
	public static Airpush airpush;
	
	// Caches
	public static Hashtable<String, GalleryAdapter> galleryCache = new Hashtable<String, GalleryAdapter>();
	public static Hashtable<String, YouTubeListAdapter> videoCache = new Hashtable<String, YouTubeListAdapter>();
	public static Object cachedHistoryAdapter = null;
	public static Vector<AdConfig> listeners = new Vector<AdConfig>();
	public static Vector<AdConfig> adUnits = null;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		
		// loadSettings sets context first, and UserRequestCompleteTask writes preferences through
		// that context. restoreSession must run before pendingCookie or instanceId is read.
		loadSettings(this, true);
		restoreSession(this);
		initServices(this);
		// Registers for push messages only while no registration id is stored, so later starts
		// skip this step.
		if(C2DMessaging.getRegistrationId(this).length() == 0)
			C2DMessaging.register(this, C2DMReceiver.SENDER);
	}
	
	// Read the saved settings; countUse counts one more start of the app
	public static void loadSettings(final Context ctx, final boolean countUse)
	{
		context = ctx;
		sdkLevel = sdkVersion = apiLevel = Build.VERSION.SDK_INT;
		
		final DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		final Configuration config = ctx.getResources().getConfiguration();
		// This keeps only the size bucket. Both the large and xlarge buckets give the tablet
		// layout.
		screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		tabletLayout = (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		landscapeLayout = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
		
		// detectLocale must run before any LocaleInfo country check. The language index below is
		// read from the locale string separately.
		LocaleInfo.detectLocale();
		LocaleInfo.initFormats();
		languageId = LocaleLanguages.getLanguageIndex();
		language = LocaleLanguages.getLanguageCode(languageId);
		
		versionCode = VersionBaseHelper.getInstance(ctx).getAppVersionCode(ctx);
		appVersion = marketAppVersion = versionCode;
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Both URLs share one stored value, with the built-in controller address as the default.
		analyticsUrl = analyticsUrlQuery = prefs.getString("controller_url", "http://controller.talkguide.example/Controller");
		aotdEnabled = prefs.getBoolean("notifications", true);
		upgradedUser = prefs.getBoolean("upgraded_user", false);	// the market's last answer, as PurchaseObserver keeps it
		// The current time is only a default. It is written back below, so the first launch fixes
		// it for every later read.
		firstUseTime = prefs.getLong("first_use_time", System.currentTimeMillis());
		useCount = prefs.getInt("use_count", 0);
		if(countUse)
			useCount++;
		// This is committed on every call, including when countUse is false, so first_use_time is
		// stored after the first load.
		prefs.edit().putLong("first_use_time", firstUseTime).putInt("use_count", useCount).commit();
	}
	
	// Read the saved session
	public static void restoreSession(final Context ctx)
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		pendingCookie = prefs.getString("session", null);
		instanceId = prefs.getString("instance_id", null);
		if(instanceId == null)
		{
			// The id is the current milliseconds in hex, with no prefix or leading zeros. It is
			// stored at once, so the same id survives restarts.
			instanceId = Long.toHexString(System.currentTimeMillis());
			prefs.edit().putString("instance_id", instanceId).commit();
		}
		// The session id is the same value as instanceId, so it also persists across starts.
		sessionId = instanceId;
		chatUserId = prefs.getString("chat_user_id", null);
		profileMessage = prefs.getString("chat_prof_msg", "");
	}
	
	public static void initServices(final Context ctx)
	{
		// These guards keep repeated calls from reopening the database or replacing objects. The
		// tracker and the notification manager are fetched again on each call.
		if(database == null)
			database = new WikiDatabase(ctx).open();
		analyticsTracker = GoogleAnalyticsTracker.getInstance();
		notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		if(bitmapOptions == null)
			bitmapOptions = new BitmapFactory.Options();
		// Chat and image saving call the helper with or without a saved session
		if(sessionHelper == null)
			sessionHelper = new FacebookHelper(ctx);
	}
	
	// Called as each screen resumes
	public final void trackActivity(final Activity activity)
	{
		currentActivity = activity;
		// The first resumed screen creates billing. Later screens only repoint its weak reference,
		// so billing never keeps a finished screen alive.
		if(billing == null)
			billing = new WikiBilling(activity);
		else
			billing.activityRef = new WeakReference<Activity>(activity);	// billing answers on this screen
		// With force false, the ad configuration is fetched only while adUnits is still null, that
		// is, until a reply has been parsed.
		refreshAds(activity, false);
	}
	
	// Upgraded through the market, the carrier or a pro account
	public static boolean isPro()
	{
		return upgradedUser || upgradedAttUser || isPro;
	}
	
	public static String getGlobalQuery()
	{
		return currentTitle;
	}
	
	public static void setGlobalQuery(final Activity activity, final String query)
	{
		currentTitle = query;
	}
	
	// An article starts loading: it becomes the query and the newest history entry
	public static void loadArticle(final Activity activity, final String title)
	{
		if(title == null)
			return;
		setGlobalQuery(activity, title);
		History.markViewed(title);
	}
	
	// Open the article tabs on an entry returned by another screen
	public static void handleEntry(final Activity activity, final String entry)
	{
		if(entry == null)
			return;
		setGlobalQuery(activity, entry);
		activity.startActivity(new Intent(activity, wiki_ArticleTabs.class));
	}
	
	// Cached lists are dropped, so each screen fetches anew as it resumes
	public static void reloadData(final Activity activity)
	{
		galleryCache.clear();
		videoCache.clear();
	}
	
	// Menu items every screen shares
	public static void handleOptionsItem(final Activity activity, final MenuItem item)
	{
		// billing is created in trackActivity, so a screen must have resumed before this menu item
		// can work.
		if(item.getItemId() == ViewIds.menuItemId)
			billing.beginDowngradeFlow(activity);
	}
	
	public static void share(final Activity activity, final String subject, final String text, final String url)
	{
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
		activity.startActivity(Intent.createChooser(intent, subject));
	}
	
	// A status 9 reply: message, intent action and URL, shown in a dialog
	public final void handleServerMessage(final DataInputStream dis) throws IOException
	{
		dialogMessage = dis.readUTF();
		dialogAction = dis.readUTF();
		dialogUrl = dis.readUTF();
		// readUTF gives "" rather than null. An empty URL becomes null here, which makes
		// createDialog use the shutdown button.
		if(dialogUrl.length() == 0)
			dialogUrl = null;
		
		if(currentActivity != null)
		{
			// Removing the dialog first makes showDialog build a new one from the fields just
			// read, instead of reusing the old dialog.
			currentActivity.removeDialog(0);
			currentActivity.showDialog(0);
		}
	}
	
	public static Dialog createDialog(final Activity activity)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The dialog is not cancelable, so it closes only through its buttons.
		builder.setTitle(StringRes.appName)
			.setMessage(dialogMessage)
			.setCancelable(false)
			.setNegativeButton(StringRes.cancel, new CancelClickListener(instance));
		
		// OK opens the URL when there is one; either way the app then shuts down
		if(dialogUrl != null)
			builder.setPositiveButton(StringRes.ok, new OpenUrlClickListener());
		else
			builder.setPositiveButton(StringRes.ok, new ShutdownClickListener());
		
		return builder.create();
	}
	
	public static void shutdown()
	{
		if(currentActivity != null)
			currentActivity.finish();
		// Pending analytics are sent before the process is killed, because nothing after
		// killProcess runs.
		analyticsTracker.dispatch();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	// Fetch the ad configuration: banner units and unlock offers
	public static void initAds(final Activity activity)
	{
		// The reply arrives in onDone on the application instance.
		HttpRequestThread.startRequest(instance, activity, analyticsUrlQuery, "Command=Wiki2_GetAdConfig", true, false, 30000, 0L);
	}
	
	public static void refreshAds(final Activity activity, final boolean force)
	{
		if(force || (adUnits == null))
			initAds(activity);
	}
	
	@Override
	public final void onStatusText(final String statusText)
	{
	}
	
	@Override
	public final void onProgress(final HttpRequestThread hrt, final int percent)
	{
	}
	
	// Ad configuration reply: status, the carrier upgrade state, whether this line may buy the
	// upgrade and its carrier (both as the controller knows the line), the full-screen ads' chances
	// (ChartBoost, RevMob, SmartWall, InMobi), then each AdConfig
	@Override
	public final void onDone(final HttpRequestThread hrt)
	{
		final DataInputStream dis = hrt.getResponseStream();
		// Only status 4 counts as success. Any other status or a missing stream takes the failure
		// path.
		if((hrt.getStatus() != 4) || (dis == null))
		{
			// The start-up request failed: the main menu offers to retry it or to quit
			if(currentActivity instanceof wiki_MainMenu)
				((wiki_MainMenu) currentActivity).onStartupFailed();
			return;
		}
		
		try
		{
			final byte status = dis.readByte();
			// A status 9 reply carries a server message instead of ad data, so the rest of it is
			// not read.
			if(status == 9)
			{
				this.handleServerMessage(dis);
				return;
			}
			
			// These fields must be read in exactly the order the controller writes them. A change
			// on one side shifts every field after it.
			upgradedAttUser = dis.readBoolean();
			adClicked = dis.readBoolean();
			carrierId = dis.readInt();
			AdBannerManager.chartBoostChance = dis.readInt();
			AdBannerManager.revMobChance = dis.readInt();
			AdBannerManager.smartWallChance = dis.readInt();
			AdBannerManager.inMobiChance = dis.readInt();
			final Vector<AdConfig> configs = new Vector<AdConfig>();
			// A count of 0 yields an empty list, which still makes adUnits non-null and so stops
			// later unforced refreshes.
			final int count = dis.readInt();
			for(int i = 0; i < count; i++)
			{
				final AdConfig ac = new AdConfig();
				ac.adKey = dis.readUTF();
				ac.adUrl = dis.readUTF();
				ac.clickUrl = dis.readUTF();
				ac.title = dis.readUTF();
				ac.description = dis.readUTF();
				ac.extraText = dis.readUTF();
				ac.width = dis.readInt();
				ac.height = dis.readInt();
				ac.bannerType = dis.readInt();
				ac.backgroundColor = dis.readInt();
				ac.refreshInterval = dis.readInt();
				ac.flags = dis.readInt();
				configs.add(ac);
			}
			// Both fields share one Vector, so a change made through one shows through the other.
			// They are assigned only after the whole list has parsed, so a failed read leaves the
			// previous lists in place.
			listeners = adUnits = configs;
		}
		catch(IOException e)
		{
			// After a partial reply, upgradedAttUser and the fields read before the failure keep
			// their new values.
			Log.e("fanapp", "wikiApplication.onDone() e=" + e);
		}
	}
}
