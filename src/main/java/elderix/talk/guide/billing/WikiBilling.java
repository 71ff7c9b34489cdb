/*
 * Runs the upgrade, downgrade and unlock-offer flows. Unless isLargeSite is set, the constructor
 * builds a PurchaseObserver and a BillingService, registers the observer with BillingNotifier and
 * checks billing support. beginPurchaseFlow picks a carrier-billing dialog, a store purchase or an
 * unlock offer, in that order. Server requests from the dialogs and from showUnlockOffer carry ids
 * 0, 1 or 2, and their replies come back to onDone, which sorts them by id and status. When
 * isLargeSite is set, billingService and purchaseObserver stay null, so the methods that use them
 * check the same flag first.
 */
package elderix.talk.guide.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

import elderix.talk.guide.DrawableIds;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.ads.AdConfig;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;
import elderix.talk.guide.locale.LocaleInfo;

public final class WikiBilling implements HttpResultListener
{
	public static int UPGRADE_TYPE = 1;
	public static int DOWNGRADE_TYPE = 2;
	
	public static long INVALID_ID = -1234;
	/**
	 * Read by canUpgrade, which refuses a store purchase while this is false; this class only sets
	 * its starting value.
	 */
	public boolean purchasing = false;
	
	/**
	 * Held weakly so this object does not keep the activity alive; onDone and restoreDatabase stop
	 * when it has been cleared.
	 */
	public WeakReference<Activity> activityRef;
	/**
	 * The latest request thread started by this class or its dialog listeners; each new request
	 * overwrites it.
	 */
	HttpRequestThread purchaseRequest;
	private PurchaseObserver purchaseObserver;
	private Handler handler;
	BillingService billingService;
	/**
	 * Set by onDone after a failed or server-message upgrade reply. From then on beginPurchaseFlow
	 * skips the carrier dialog and tries the store purchase or an offer instead, and nothing in
	 * this class clears it.
	 */
	private boolean retryPurchase = false;

	public WikiBilling(Activity activity)
	{
		activityRef = new WeakReference<Activity>(activity);
		// When isLargeSite is set, billing setup is skipped and only an analytics event is logged.
		if (!wikiApplication.isLargeSite)
		{      
			handler = new Handler();
			purchaseObserver = new PurchaseObserver(this, activity, handler);
			
			billingService = new BillingService();
			billingService.attach(activity);      
			
			BillingNotifier.setListener(purchaseObserver);
      
			// The support result is only logged here; the actual answer comes later through
			// BillingNotifier.
			boolean result = billingService.isBillingSupported();
			wikiApplication.analyticsTracker.trackEvent("Billing", "wiki_Billing: result = " + result, LocaleInfo.countryCode, wikiApplication.analyticsValue);
		}
		else
		{
			wikiApplication.analyticsTracker.trackEvent("Billing", "wiki_Billing: fan app, so did not initiliaze", LocaleInfo.countryCode, wikiApplication.analyticsValue);
		}    
	}

  /**
   * Returns false for upgraded, pro or blocked users. Otherwise it returns true when at least one
   * AdConfig in wikiApplication.listeners has bannerType 6; an empty list gives false.
   */
  public static boolean canShowOffers()
  {
    boolean bool = false;
    if ((wikiApplication.upgradedUser) || (wikiApplication.upgradedAttUser) || (wikiApplication.isPro) || (wikiApplication.hasBlockedApp)) {
      bool = false;
    }
    else {
      int i = 0;
      for (AdConfig ac : wikiApplication.listeners) {
        if (ac.bannerType == 6)
        {
          i++;
        } 
      }
      if (i != 0) {
        bool = true;
      }
    }
    return bool;
  }

  // Restores transactions unless the activity's preferences record that a restore response was already received.
  static void restoreDatabase(WikiBilling billing)
  {
    Activity act = billing.activityRef.get();
    if (act == null) {
      Log.e("wiki_Billing", "restoreDatabase(): a = null");
    }
    else if (!act.getPreferences(0).getBoolean("onRestoreTransactionsResponse", false)) {
      billing.billingService.restoreTransactions();
    }
  }
  
  /**
   * Returns null unless countryCode is "US". Four telephony strings are checked on their own: the
   * network operator code, the network operator name, the SIM operator code and the SIM operator
   * name. A match in any one of them returns getLine1Number(), even when the others are null.
   */
  public static String getAttLineNumber()
  {
    boolean bool = false;
    if ((LocaleInfo.countryCode == null) || (!LocaleInfo.countryCode.equals("US"))) {
      return null;
    }
    TelephonyManager tm = (TelephonyManager)wikiApplication.instance.getSystemService("phone");
    
    String stringNetwork = tm.getNetworkOperator();
    boolean torf;
    if ((stringNetwork != null) && (stringNetwork.contains("310410")))
      torf = true;
    else {
      torf = bool;
    }
    stringNetwork = tm.getNetworkOperatorName();
    if ((stringNetwork != null) && (stringNetwork.contains("AT&T")))
      torf = true;
    String stringSim = tm.getSimOperator();
    if ((stringSim != null) && (stringSim.contains("310410")))
      torf = true;
    stringSim = tm.getSimOperatorName();
    if ((stringSim != null) && (stringSim.contains("AT&T")))
      torf = true;
    if (torf)
    {
      return tm.getLine1Number();
    }
    return null;
  }
  
  public static boolean canUpgrade()
  {
    // All eight conditions must hold, including a non-null billing object whose purchasing flag is
    // set and isLargeSite being false; so billingService is only used when it exists.
    return (!wikiApplication.upgradedUser) && (!wikiApplication.upgradedAttUser) && (!wikiApplication.isPro) && (wikiApplication.adClicked) && (wikiApplication.carrierId == 137) && (wikiApplication.billing != null) && (wikiApplication.billing.purchasing) && (!wikiApplication.isLargeSite);
  }
  
  public static boolean isAttCustomer()
  {
    // Calls getAttLineNumber each time, so TelephonyManager is queried on every check.
    return (!wikiApplication.upgradedUser) && (!wikiApplication.upgradedAttUser) && (!wikiApplication.isPro) && (wikiApplication.adClicked) && (getAttLineNumber() != null);
  }
  
  @Override
  public final void onStatusText(String text)
  {
  }

  public final void restorePurchases()
  {
	  if (!wikiApplication.isLargeSite) {
	  	billingService.restoreTransactions();
	  }
  }
  public final void beginDowngradeFlow(Activity activity)
  {
    // Only an upgradedAttUser sees the downgrade dialog; its positive button starts request id 1.
    if (!wikiApplication.upgradedAttUser)
    {
      Log.e("wiki_Billing", "wikiBilling.BeginDowngradeFlow(): not going to show downgrade flow because not even upgraded!");
    }
    else
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(StringRes.downgradeMessage).setCancelable(false).setPositiveButton(StringRes.positiveButton, new ConfirmDowngradeClickListener(this, activity)).setNegativeButton(StringRes.negativeButton, new CancelClickListener(this));
      AlertDialog alert = builder.create();
      alert.show();
    }
  }
  
  /**
   * BillingNotifier keeps a single listener, so calling this puts purchaseObserver back after
   * another listener has replaced it.
   */
  public final void registerObserver()
  {
	  if (!wikiApplication.isLargeSite) {
		  BillingNotifier.setListener(purchaseObserver);
	  }
  }

  public final void beginPurchaseFlow(Activity activity)
  {
    if ((wikiApplication.upgradedUser) || (wikiApplication.upgradedAttUser))
    {
      Log.e("wiki_Billing", "wikiBilling.BeingPurchaseFlow(): not going to show purchase flow because already upgraded!");
    }
    else
    {
      // The carrier dialog is offered only while retryPurchase is false. After a failed carrier
      // attempt, the same call falls through to canUpgrade and then canShowOffers.
      if ((isAttCustomer()) && (!retryPurchase))
      {
        String price;
        // adMaxCount is in cents. For example, 1999 gives 19 dollars and 99 cents, so "$19.99";
        // 105 pads cents 5 to "$1.05"; and 99 becomes "99cents".
        if (wikiApplication.adMaxCount >= 100)
        {
          int dollars = wikiApplication.adMaxCount / 100;
          int cents = wikiApplication.adMaxCount % 100;
          price = "$" + dollars + "." + (cents < 10 ? "0" : "") + cents;
        }
        else
        {
          price = Integer.toString(wikiApplication.adMaxCount) + "cents";
        }
        String text = activity.getString(StringRes.upgradeTitle);
        // The title resource holds an "XX" placeholder that is replaced by the formatted price.
        String upgradeTitle = text.replace("XX", price);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(upgradeTitle);
        builder.setMessage(StringRes.upgradeMessage).setCancelable(false).setPositiveButton(StringRes.positiveButton, new ConfirmPurchaseClickListener(this, activity)).setNegativeButton(StringRes.negativeButton, new CancelClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
      }
      else if (canUpgrade())
      {
    	billingService.requestPurchase("upgrade_001");
      }
      else if (canShowOffers())
      {
        showUnlockOffer(activity);
      }
    }
  }
  
  @Override
  public final void onDone(HttpRequestThread rq)
  {
	// If the activity is gone, the reply is discarded without reading the stream.
	Activity act = (Activity)activityRef.get();
	if (act == null) {
		return; 
	}
    DataInputStream dis = rq.getResponseStream();
    int resultCode = rq.getStatus();
    // A missing stream forces resultCode to 2, so the case 4 branches below only read from a
    // non-null stream.
    if (dis == null) {
      resultCode = 2;
    }
    long requestId = rq.getRequestId();
    // Id 0 is the carrier upgrade. Codes 1 to 3 set retryPurchase and run the flow again, which
    // now skips the carrier dialog. For code 4, the first byte is read: status 9 hands the rest of
    // the stream to handleServerMessage and retries, and status 0 clears adUnits and reloads the
    // ads.
    if (requestId == 0)
    {
      switch (resultCode)
      {
      case 1: 
      case 2: 
      case 3: 
        retryPurchase = true;
        beginPurchaseFlow(act);
        break;
      case 4: 
        try
        {
          byte status = dis.readByte();
          switch (status)
          {
          case 9: 
            ((wikiApplication)act.getApplication()).handleServerMessage(dis);
            retryPurchase = true;
            beginPurchaseFlow(act);
            break;
          case 0: 
            Toast.makeText(act, act.getString(StringRes.restoreComplete), 0).show();
            wikiApplication.adUnits = null;
            wikiApplication.refreshAds(act, true);
            wikiApplication.initAds(act);
            break;
          default: 
            Toast.makeText(act, "Failed with status=" + (int) status, 1).show();
          }
          break;
        }
        catch (IOException e)
        {
          Toast.makeText(act, e.toString(), 1).show();
        }
        break;
      }
    }
    else if (requestId == 1) {
      switch (resultCode)
      {
      case 1: 
      case 2: 
      case 3: 
        Toast.makeText(act, act.getString(StringRes.offerPending), 1).show();
        break;
      case 4: 
        try
        {
          byte status = dis.readByte();
          switch (status)
          {
          case 9: 
            ((wikiApplication)act.getApplication()).handleServerMessage(dis);
            break;
          case 0: 
            Toast.makeText(act, act.getString(StringRes.purchaseComplete), 0).show();
            wikiApplication.adUnits = null;
            wikiApplication.refreshAds(act, true);
            wikiApplication.initAds(act);
            break;
          default: 
            Toast.makeText(act, "Failed with status=" + (int) status, 1).show();
          }
          break;
        }
        catch (IOException e)
        {
          Toast.makeText(act, e.toString(), 1).show();
        }
        break;
      }
    }
    else if (requestId == 2) {
      switch (resultCode)
      {
      case 4: 
        try
        {
          dis.readByte();
        }
        catch (IOException ignored) {}
      }
    }
  }

  @Override
  public final void onProgress(HttpRequestThread rq, int length)
  {
  }

  public final void showUnlockOffer(Activity act)
  {
    if (!canShowOffers()) {
      return;
    }
    // Counted once for each offer dialog shown, before the offer is chosen.
    wikiApplication.adImpressions += 1;
    Vector<AdConfig> listeners = wikiApplication.listeners; 
    Vector<AdConfig> offers = new Vector<AdConfig>();

    for (AdConfig ac : listeners)
    {
      if (ac.bannerType == 6)
      {
        offers.add(ac);
      }
    }
    int count = offers.size();
    AdConfig ac;
    if(count == 0)
    {
    	ac = null;
    }
    else
    {
      // The index falls in 0 to count-1. For example, with count 3 and a random value of 0.7, 2.1
      // is truncated to index 2.
      ac = (AdConfig)offers.get((int)(Math.random() * count)); 
    }
    
    AlertDialog.Builder builder = new AlertDialog.Builder(act);
    // The dialog text comes from the chosen AdConfig: clickUrl is the message, description labels
    // the positive button and adUrl labels the negative one.
    builder
      .setMessage(ac.clickUrl)
      .setTitle("Unlock")
      .setIcon(DrawableIds.iconMail)
      .setCancelable(false)
      .setPositiveButton(ac.description, new UnlockOfferClickListener(this, ac, act))
      .setNegativeButton(ac.adUrl, new DeclineOfferClickListener(this, ac));
    AlertDialog alert = builder.create();
    alert.show();
    wikiApplication.analyticsTracker.trackEvent("App", "Unlocking Offer Dialog Show", ac.adKey, ac.backgroundColor);
    // Sends the offer's backgroundColor as the i parameter in a redirect request with id 2, which
    // onDone's third branch handles.
    String s = "Command=Wiki2_OfferRedirect&i=" + ac.backgroundColor + "&t=0&incrementOnly=true";
    purchaseRequest = HttpRequestThread.startRequest(this, act, wikiApplication.analyticsUrlQuery, s, true, false, 20000, 2L);
  }
}
