/*
 * Shows a gallery of images for one search query, with a large preview, a caption and controls to
 * open, save or refresh images. onCreate binds the views, sets the static imageCount and reads
 * savedQuery. onResume picks the query, reuses or creates the GalleryAdapter cached under that
 * query in wikiApplication.galleryCache, and starts an HTTP request when the adapter is empty.
 * onDone parses the binary reply into three parallel URL lists, fills the adapter and calls
 * refreshGallery. Gallery clicks and selections go through showImageAt, which writes the static
 * currentPosition that saving, opening and refreshing all read. For non-pro users, positions at or
 * past the upgrade threshold hide the controls panel, which enables the upgrade tap.
 */
package elderix.talk.guide.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Vector;

import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.MenuRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.adapters.GalleryAdapter;
import elderix.talk.guide.adapters.GalleryItem;
import elderix.talk.guide.ads.AdBannerManager;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;
import elderix.talk.guide.locale.LocaleInfo;

public class wiki_GoogleImages
	extends _wiki_BonfireActivity
	implements View.OnClickListener
		, AdapterView.OnItemClickListener
		, AdapterView.OnItemSelectedListener
		, HttpResultListener
{
	/**
	 * Static, so the position is shared by every instance of this screen. onResume resets it to 0
	 * when it creates a new adapter, or reuses a cached one that has no item at that position.
	 */
	static int				currentPosition		= 0;
	/**
	 * Caption under the preview; showImageAt fills it from the item's state.
	 */
	TextView				captionText			= null;
	RelativeLayout			rootLayout			= null;
	Button					saveButton			= null;
	TextView				searchHintText		= null;
	/**
	 * Adapter for the current query. It can come from wikiApplication.galleryCache, so it may be
	 * shared with earlier instances of this screen.
	 */
	elderix.talk.guide.adapters.GalleryAdapter			imageAdapter		= null;
	/**
	 * The last request is kept so onResume does not start a second one while that request's status
	 * is 0.
	 */
	HttpRequestThread  		imageRequest		= null;
 	ImageView				previewImage		= null;
	Gallery					gallery				= null;
	/**
	 * Key into galleryCache, the q parameter of the image request, and the label for save
	 * analytics.
	 */
	public String currentQuery = null;
	// Query restored from the saved state or the intent extras
	public String savedQuery = null;
	TextView				statusText			= null;
	LinearLayout			controlsPanel		= null;
	/**
	 * Number of images requested from the server. It is static, so a value lowered in onCreate
	 * stays lowered for later instances.
	 */
	static int				imageCount			= 100;
	LinearLayout			upgradeLayout		= null;

//=============================================================================
// onCreate(Bundle]) -
//=============================================================================
/**
 * onCreate() - Called when the activity is first created.
 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.google_images);
		rootLayout 		= (RelativeLayout)findViewById(ViewIds.images_root);
		statusText		= (TextView)findViewById(ViewIds.status_text);
		saveButton 		= (Button)findViewById(ViewIds.save_button);
		gallery			= (Gallery)findViewById(ViewIds.gallery);	
		controlsPanel 	= (LinearLayout)findViewById(ViewIds.controls_panel);
		previewImage	= (ImageView)findViewById(ViewIds.preview_image);
		captionText		= (TextView)findViewById(ViewIds.caption_text);
		upgradeLayout	= (LinearLayout)findViewById(ViewIds.upgrade_layout);
		searchHintText	= (TextView)findViewById(ViewIds.search_hint_text);
		saveButton.setOnClickListener(this);
		saveButton.setVisibility(View.INVISIBLE);
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
		upgradeLayout.setOnClickListener(this);
        // Any screen size class at or below SCREENLAYOUT_SIZE_XLARGE asks for 50 images instead of
        // the default 100.
        if(wikiApplication.screenSize <= Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
        	imageCount = 50;
        }
        // The hint text holds an "XX" placeholder that is replaced by the count; with imageCount
        // 50 it reads "50".
        searchHintText.setText(getString(StringRes.image_count_hint).replace("XX", Integer.toString(imageCount)));

		// restore services/controls
        if (savedInstanceState != null)
        {
        	// Restore our query
        	savedQuery = savedInstanceState.getString("hardCodedData");
        }
		// If we were shutdown, startup "fresh"
        else
        {
        	// On a fresh start the query comes from the launching intent's extras under the same
        	// key. If there are no extras, savedQuery stays null.
        	Bundle extras = getIntent().getExtras();
        	if (extras != null)
        	{        		
        		// Save our query
        		savedQuery = extras.getString("hardCodedData");
        	}
        }
		// We start this in onResume()
	}
//=============================================================================
// onCreateOptionsMenu() -
//=============================================================================
/**
 * onCreateOptionsMenu()
 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.images_menu, menu);
        return true;
	}
//=============================================================================
// onItemClick(AdapterView<?>,View, int, long) -
//=============================================================================
/**
 *onItemClick()
 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Taps and selection changes both go through showImageAt, so the preview follows either
		// one.
		showImageAt(position);
	}
//=============================================================================
// onItemSelected(AdapterView<?>, View, int, long) -
//=============================================================================
/**
 * onItemSelected()
 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		showImageAt(position);
	}
//=============================================================================
// onNothingSelected(AdapterView<?>) -
//=============================================================================
/**
 * onNothingSelected()
 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{;}
//=============================================================================
// onSaveInstanceState(Bundle) -
//=============================================================================
/**
 * onSaveInstanceState()
  */
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);	
		// Stores savedQuery under the key that onCreate reads back.
		outState.putString("hardCodedData", savedQuery);
	}
//=============================================================================
// onOptionsItemSelected() -
//=============================================================================
/**
 * onOptionsItemSelected()
 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Options are "disabled" until we load all the images
		if (item.getItemId() == ViewIds.save_image)
		{
			// Saving needs loaded items. With no items, the menu item is handed straight to the
			// superclass.
			if ((imageAdapter != null) && (imageAdapter.items.size() != 0))
			{
				// Only pro users save. Everyone else is sent into the purchase flow below.
				if(wikiApplication.isPro())
				{
					// Save the current bitmap through the MediaStore
					if ((imageAdapter != null) && (imageAdapter.items.size() != 0))
					{
						// Uses the shared currentPosition that showImageAt last set, not a
						// position passed in.
						GalleryItem i = imageAdapter.items.get(currentPosition);
						if (null != i)
						{
							try
							{
								// Writes the item's thumbnail bitmap, not a full-size image, into
								// the MediaStore with no title or description.
								MediaStore.Images.Media.insertImage(getContentResolver(), i.thumbnail, null, null);
								// Asks the media scanner to scan external storage so the saved
								// image shows up in gallery apps (only the system may send
								// ACTION_MEDIA_MOUNTED).
								sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
										Uri.parse("file://" + Environment.getExternalStorageDirectory())));
								// Success toast and analytics fire only if insertImage did not
								// throw.
								Toast.makeText(this, getString(StringRes.image_saved), Toast.LENGTH_SHORT).show();
								wikiApplication.analyticsTracker.trackEvent("wiki_GoogleImages", "wiki_GoogleImages - Save image", currentQuery, 0);
							}
							catch (Exception e)
							{
								// Any failure, including from insertImage or the broadcast, is
								// shown raw to the user and logged.
								Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
								Log.e("fanapp", e.toString());
								wikiApplication.analyticsTracker.trackEvent("Error", "wiki_GoogleImages - Save image", e.toString(), 0);
							}
						}
					}
				}
				else
				{
					// A non-pro user who tries to save sees an upgrade message, and the purchase
					// flow starts.
					Toast.makeText(this, getString(StringRes.upgrade_to_save_image), Toast.LENGTH_LONG).show();
					wikiApplication.analyticsTracker.trackEvent("Billing", "Clicked Save Image to start billing flow", LocaleInfo.countryCode, wikiApplication.languageId);
					wikiApplication.billing.beginPurchaseFlow(this);
				}
			}
			else
				return super.onOptionsItemSelected(item);
		}
		else if (item.getItemId() == ViewIds.refresh_images)
		{
			// We clear all, then refetch
			imageAdapter.items.clear();
			// Clearing the items makes onResume see an empty adapter, which starts a new image
			// request for the same query.
			onResume();
		}
		else
			wikiApplication.handleOptionsItem(this, item);
         
        // Every branch, including handled ones, still returns the superclass result.
        return super.onOptionsItemSelected(item);
	}
//=============================================================================
// onActivityResult([int, int, Intent]) -
//=============================================================================
/**
 * onActivityResult()
 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		if (intent != null)
		{
			intent.getExtras();
		}
	}
//=============================================================================
// onResume() -
//=============================================================================
/**
 * onResume()
 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// wiki_GoogleImages should never be called with no global query
		if (wikiApplication.getGlobalQuery() == null)
		{
			// Without a global query there is nothing to search, so the screen closes itself.
			Log.e("fanapp", getLocalClassName() +
					".onResume() - getGlobalQuery()==null so calling finish().");
			finish();
			return;
		}
		else if (wikiApplication.isLargeSite == false)
		{
			// Large sites keep the title from elsewhere. Other sites show the query as the title.
			setTitle(wikiApplication.getGlobalQuery());
		}

		if (wikiApplication.isLargeSite)
		{
			// On large sites the query comes from the intent or saved state. Otherwise it is the
			// app-wide global query.
			currentQuery = savedQuery;
		}
		else
		{
			currentQuery = wikiApplication.getGlobalQuery();
		}
		
		// Check cache for previously made images
		GalleryAdapter ga = wikiApplication.galleryCache.get(currentQuery);
		// Not found, create new
		if (ga == null)
		{
			imageAdapter = new GalleryAdapter(this);
			gallery.setAdapter(imageAdapter);
			// The new, still empty adapter is cached at once, so a later resume for this query
			// finds it even before images arrive.
			wikiApplication.galleryCache.put(currentQuery, imageAdapter);	
			
			// invalidate our current position
			currentPosition = 0;
		}
		// exists in cache, set it
		else
		{
			imageAdapter = ga;
			gallery.setAdapter(imageAdapter);
			// The cached adapter may still be bound to an earlier instance, so it is reattached to
			// this one.
			imageAdapter.setActivity(this);
			// the position may come from another query with more images
			if (currentPosition >= imageAdapter.items.size())
				currentPosition = 0;
		}
		
		// An empty adapter means nothing is loaded yet, or a refresh cleared it. Clear the preview
		// and request the URL list.
		if (imageAdapter.items.size() == 0)
		{
			// Initialize
			previewImage.setImageBitmap(null);
			captionText.setText("");
			saveButton.setVisibility(View.INVISIBLE);
			// Not executing, so start it
			if ((imageRequest == null) || (imageRequest.getStatus() != 0))
			{
				// The query is form-encoded, so "New York" becomes "q=New+York". Large sites add
				// usecache=1. onDone and onProgress handle the replies.
				imageRequest = HttpRequestThread.startRequest(this, this, wikiApplication.analyticsUrlQuery, 
						"Command=Wiki2_GetGoogleImageURLs&num=" + imageCount
						+ "&q=" + URLEncoder.encode(currentQuery)
						+ (wikiApplication.isLargeSite ? "&usecache=1" : ""), true, false, 45000, 1);
			}
			wikiApplication.analyticsTracker.dispatch();
		}
		else
		{
			// Items already exist, so the last position is redisplayed without a request.
			refreshGallery();
		}
		// Purchases are restored only when no ad impressions have been counted and wifiOnly is
		// set.
		if(wikiApplication.adImpressions == 0 && wikiApplication.wifiOnly)
		{
			wikiApplication.billing.restorePurchases();
		}
	}
//=============================================================================
// showImageAt(int) -
//=============================================================================
/**
 * showImageAt()
 */
	private void showImageAt(int pos)
	{
		// All the updating of the preview image and corresponding caption
		currentPosition = pos;	// Set global
		// currentPosition is updated above even when there are no items, so a later load starts at
		// this position.
		if ((imageAdapter != null) && (imageAdapter.items.size() != 0))
		{
			// make save button visible if it's hidden
			if (saveButton.getVisibility() == View.INVISIBLE)
				saveButton.setVisibility(View.VISIBLE);
			// For non-pro users, positions at or past upgradeThreshold hide the controls and leave
			// the previous preview in place. The hidden panel is what lets onClick start the
			// upgrade flow.
			if (!wikiApplication.isPro() && (pos >= wikiApplication.upgradeThreshold))
			{
				// Hide controls
				if (controlsPanel.getVisibility() == View.VISIBLE)
					controlsPanel.setVisibility(View.INVISIBLE);
			}
			else
			{
				// pos and currentPosition are equal here, so gi and g are the same item.
				GalleryItem gi = imageAdapter.items.get(pos);
				if (null != gi)
					previewImage.setImageBitmap(gi.thumbnail);
	     		final GalleryItem g = imageAdapter.items.get(currentPosition);
	    		// The caption depends only on the item's state value: 2 and 5 show the item
	    		// caption, 6 shows a fixed string, and anything else clears it.
	    		if ((g.state == 2) ||
	    				(g.state == 5))
	    		{
	    			// These kinds show their subtitle as the caption
	    			captionText.setText(g.caption);
	    		}
	    		else if (g.state == 6)
	    		{
	    			captionText.setText(StringRes.google_brand_caption);
	    		}
	    		else
	    			captionText.setText("");
	    		
				// Assure controls are visible
				if (controlsPanel.getVisibility() == View.INVISIBLE)
					controlsPanel.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// With no items loaded, the caption and save button are cleared.
			captionText.setText("");
			saveButton.setVisibility(View.INVISIBLE);
		}
	}
//=============================================================================
// getThemeId() -
//=============================================================================
/**
 * getThemeId()
 */
	@Override
	final public int getThemeId()
	{
		// Identifies this screen's type to the base activity.
		return AdBannerManager.googleImagesType;
	}
//=============================================================================
// getPageTitle() -
//=============================================================================    
/**
 * getPageTitle()
 */
	@Override
	final String getPageTitle()
	{
		// Large sites use a fixed "images" title. Other sites use the search query.
		return wikiApplication.isLargeSite ? getString(StringRes.images_title) : 
			wikiApplication.getGlobalQuery();
	}  
//=============================================================================
// refreshGallery() -
//=============================================================================
/**
 * refreshGallery()
 */
	final public void refreshGallery()
	{
		// Moves the gallery to the remembered position, then repaints the preview and caption for
		// it.
		gallery.setSelection(currentPosition);
		showImageAt(currentPosition);
		if (imageAdapter != null)
		{
			// Update our status text
			String s = getString(StringRes.image_count_status).replace("XX", 
					LocaleInfo.numberFormat.format(imageAdapter.items.size()));
			// The "XX" placeholder becomes the item count, formatted by LocaleInfo.numberFormat.
			statusText.setText(s);
		}
	}
//=============================================================================
// onDone(HttpRequestThread) -
//=============================================================================
/**
 * onDone()
 */
	@Override
	public final void onDone(HttpRequestThread r)
	{
		// A missing stream forces status 2. Only status 4 is parsed below, so a null stream is
		// always ignored.
		DataInputStream dis = r.getResponseStream();
		int status = r.getStatus();
		// Safety catch
		if (dis == null)
			status = 2;
		
		// Only request id 1, the image-URL request, is handled. Replies from other requests are
		// dropped.
		final long id = r.getRequestId();
		// Load all the images...
		if (id == 1) 
		{
			switch (status)
			{
				case 4:
					// Sanity check
					if (imageAdapter == null)
						return;
					//Status:  (byte)
					//- 0   -- Success
					//- 9   -- InputParametersError
					//
					//If Status = Success:
					//
					//• Num:	(int) 
					//• Per image:
					//         •URL1  	(UTF)
					//         •URL2	(UTF)
					//         •SourceURL	(UTF)
					//
					//If Status = InputParametersError
					//
					//•ErrorType: (UTF)
					//•ErrorMsg: (UTF)

					try
					{
						// The first byte is the server's own result code, separate from the
						// transport status checked above.
						byte status2 = dis.readByte();
						switch (status2)
						{
							case 0:		/*Success*/
								// OUT PARAMETERS: <- Num: (int) <- Images*
								int c = dis.readInt();
								// For each image the reply holds three UTF strings in a fixed
								// order. With c = 2, six strings are read: URL1, URL2, SourceURL,
								// then the same for the second image.
								if (c > 0)
								{
				                    Vector<String> imageURL1 = new Vector<String>(c);
				                    Vector<String> imageURL2 = new Vector<String>(c);
				                    Vector<String> imageURL3 = new Vector<String>(c);
				                    for (int x = 0; x < c ; x++) 
				                    {
				                        imageURL1.add(dis.readUTF());
				                        imageURL2.add(dis.readUTF());
										imageURL3.add(dis.readUTF());
									}
									// The three vectors are parallel: index x in each belongs to
									// image x.
									imageAdapter.setItems(imageURL1, imageURL2, imageURL3);				
									refreshGallery();
								}
								else
								{
									// A count of zero or less loads nothing and leaves the adapter
									// empty.
									Toast.makeText(this, "No images found", 
											Toast.LENGTH_LONG).show();
								}
								break;
							case 9:		/*InputParametersError*/
								//<- ErrorType: (UTF)
								//<- ErrorMsg: (UTF)
								String errorType	= dis.readUTF();
								// The error type and message are read in that order and shown
								// together.
								String errorMsg		= dis.readUTF();
								Toast.makeText(this, errorType + ": " + errorMsg, 
										Toast.LENGTH_LONG).show();

								break;
							default:
								// Any other result code is reported with its numeric value.
								Toast.makeText(this, "Unknown error " + status2, 
										Toast.LENGTH_LONG).show();
								break;
						}
					}

					catch (IOException ie)
					{
						// A reply cut short, for example one that ends partway through a readUTF,
						// lands here and is shown as a toast.
						Toast.makeText(this, ie.toString(), 
								Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
	}
//=============================================================================
// onClick(View) -
//=============================================================================
/**
 * onClick()
 */
	@Override
	public void onClick(View v)
	{
		// The save button opens the current item through sessionHelper with its image and
		// thumbnail URLs. It does not write to the MediaStore; the menu item does that.
		if (v == saveButton)
		{
			wikiApplication.sessionHelper.openImage(this, currentQuery, 
					imageAdapter.items.get(currentPosition).imageUrl,
					imageAdapter.items.get(currentPosition).thumbnailUrl);
		}
		// The upgrade area responds only while showImageAt has hidden the controls panel, that is,
		// when a non-pro user is at or past the threshold.
		if(v == upgradeLayout)
		{
			// Only do this if the button is shown
			if (controlsPanel.getVisibility() == View.INVISIBLE)
			{
				wikiApplication.analyticsTracker.trackEvent("Billing", "Started upgrade flow in Images tab", wikiApplication.upgradeLabel, wikiApplication.languageId);
				wikiApplication.billing.beginPurchaseFlow(this);
			}
		}
	}
//=============================================================================
// onProgress(HttpRequestThread, int) -
//=============================================================================
/**
 * onProgress()
 */
	@Override
	final public void onProgress(HttpRequestThread r, int percent)
	{
		// Only progress for request id 1 drives the window's progress bar.
		final long id = r.getRequestId();
		if (id == 1)
		{
			// Activity.setProgress expects 0 to 10000, so percent is scaled by 100; 50 gives 5000,
			// half the bar.
			setProgress(100*percent);
		}
	}
//=============================================================================
// onStatusText(String) -
//=============================================================================
/**
 * onStatusText()
 */
	@Override
	final public void onStatusText(String s)
	{
		// Shows status messages reported through the HttpResultListener callback.
		statusText.setText(s);
	}
//=============================================================================
// getIconViews() -
//=============================================================================
/**
 * getIconViews()
 */
	@Override
	final View[] getIconViews()
	{
		// The save button is the only icon view this screen gives the base activity.
		return new View[] { saveButton };
	}
//=============================================================================
// hasBackButton() -
//=============================================================================    
/**
 * hasBackButton()
 */
	@Override
	final boolean hasBackButton()
	{
		// Fixed flags the base activity reads: this screen has a back button and a header.
		return true;
	}  
//=============================================================================
// shouldShowHeader() -
//=============================================================================    
/**
 * shouldShowHeader()
 */
	@Override
	final boolean shouldShowHeader()
	{
		// The header is always shown.
		return true;
	}  
}
