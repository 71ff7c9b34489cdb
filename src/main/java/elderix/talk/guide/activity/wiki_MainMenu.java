package elderix.talk.guide.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.Vector;

import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.adapters.SuggestionAdapter;
import elderix.talk.guide.history.History;

// Launcher: the search box with its suggestions, and the entries to the other screens. The
// entries' buttons call their handlers through android:onClick in the layout.

public class wiki_MainMenu extends _wiki_BonfireActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener
{
	boolean dialogShown = false;
	AutoCompleteTextView searchBox;
	
	@Override
	public int getThemeId()
	{
		return 0;
	}
	
	@Override
	View[] getIconViews()
	{
		return null;
	}
	
	@Override
	boolean hasBackButton()
	{
		return false;
	}
	
	@Override
	String getPageTitle()
	{
		return this.getString(StringRes.appName);
	}
	
	@Override
	boolean shouldShowHeader()
	{
		return true;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutRes.mainMenuLayout);
		this.searchBox = (AutoCompleteTextView) this.findViewById(ViewIds.searchBox);
		this.searchBox.setAdapter(new SuggestionAdapter(this, android.R.layout.simple_dropdown_item_1line));
		this.searchBox.setOnEditorActionListener(this);
		this.searchBox.setOnItemClickListener(this);
		
		// Opened from a push notice: track it, and open the article it names
		final Bundle extras = this.getIntent().getExtras();
		if((savedInstanceState == null) && (extras != null))
		{
			if(extras.getString("GA_event_label") != null)
				wikiApplication.analyticsTracker.trackEvent("wiki_MainMenu", "wiki_MainMenu - Notification", extras.getString("GA_event_label"), 0);
			this.openArticle(extras.getString("RealTitle"));
		}
	}
	
	@Override
	protected Dialog onCreateDialog(final int id)
	{
		if(id != 1)
			return super.onCreateDialog(id);
		
		// Retry resumes, so the start-up request is sent again; quit closes the app
		return new AlertDialog.Builder(this)
			.setMessage(StringRes.startupFailedText)
			.setCancelable(false)
			.setPositiveButton(StringRes.retryButton, new MainMenuResumeListener(this))
			.setNegativeButton(StringRes.quitLabel, new MainMenuFinishListener(this))
			.create();
	}
	
	// The start-up request failed
	public final void onStartupFailed()
	{
		if(!this.dialogShown)
		{
			this.dialogShown = true;
			this.showDialog(1);
		}
	}
	
	// An empty query opens nothing
	final void openArticle(final String query)
	{
		if((query != null) && (query.trim().length() > 0))
			wikiApplication.handleEntry(this, query.trim());
	}
	
	// Search key, or the enter key once
	@Override
	public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event)
	{
		if((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN))
			this.openArticle(view.getText().toString());
		return true;
	}
	
	// A suggestion chosen: the box holds it now
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		this.openArticle(this.searchBox.getText().toString());
	}
	
	public void historyClickHandler(final View view)
	{
		this.startActivity(new Intent(this, wiki_History.class));
	}
	
	public void nearMeClickHandler(final View view)
	{
		this.startActivity(new Intent(this, wiki_NearMe.class));
	}
	
	// Chat about the current query, else about the last article read
	public void chatClickHandler(final View view)
	{
		final Vector<String> history = History.getAll();
		if((wikiApplication.getGlobalQuery() == null) && (history != null))
			wikiApplication.setGlobalQuery(this, history.firstElement());
		this.startActivity(new Intent(this, wiki_Chat.class).putExtra("hardCodedData", wikiApplication.getGlobalQuery()));
	}
	
	// The article view asks the controller for a random article under this label
	public void randomClickHandler(final View view)
	{
		this.openArticle(this.getString(StringRes.randomLabel));
	}
	
	public void aboutClickHandler(final View view)
	{
		this.startActivity(new Intent(this, wiki_About.class));
	}
}
