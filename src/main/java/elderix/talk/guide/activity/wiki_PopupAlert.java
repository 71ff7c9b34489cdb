package elderix.talk.guide.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import elderix.talk.guide.StringRes;

/**
 * An alert over whatever is on screen: its message asks whether to open its URL. The starting
 * intent carries the message, the URL ("hardCodedData") and the tracking label and value.
 */
public class wiki_PopupAlert extends Activity
{
	String alertUrl;
	String trackLabel;
	int trackValue;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		alertUrl = extras.getString("hardCodedData");
		trackLabel = extras.getString("GA_event_label");
		trackValue = extras.getInt("GA_event_value");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(StringRes.appName)
			.setMessage(extras.getString("message"))
			.setCancelable(false)
			.setPositiveButton(StringRes.yes, new PopupAlertYesListener(this))
			.setNegativeButton(StringRes.no, new PopupAlertNoListener(this));
		builder.create().show();
	}
	
	// The viewer that Yes opened has answered, so the alert closes as it does on No
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		finish();
	}
}
