package elderix.talk.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: surefire runs it only when it is named, with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dquery=Al
 * It opens the app from its LAUNCHER intent with the stub server as its servers, types -Dquery
 * into the search box when given, prints the visible texts and the suggestions, and saves a
 * screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Host.start();
		// The screen comes from the manifest's LAUNCHER entry, not from a fixed class, so a change
		// to the launcher shows up here.
		final Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final Activity menu = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		// Waits for the start-up requests to the stub server before the screen is read.
		Host.settle();
		
		final AutoCompleteTextView box = (AutoCompleteTextView) menu.findViewById(ViewIds.searchBox);
		// With no -Dquery nothing is typed, and the suggestion count printed is the adapter's
		// initial one.
		final String query = System.getProperty("query", "");
		if(query.length() > 0)
			type(box, query);
		
		System.out.println("Screen: " + menu.getClass().getSimpleName() + " \"" + menu.getTitle() + "\"");
		print(menu.getWindow().getDecorView());
		final ListAdapter suggestions = box.getAdapter();
		System.out.println("Suggestions for \"" + query + "\": " + suggestions.getCount());
		for(int i = 0; i < suggestions.getCount(); i++)
			System.out.println("  " + suggestions.getItem(i));
		
		final View decor = menu.getWindow().getDecorView();
		// The class's NATIVE graphics mode is what lets draw put real pixels into this bitmap. Its
		// size is the laid-out window's after setup().
		final Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		try(FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			// PNG is lossless, so the quality of 100 has no effect on the output.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png (" + shot.getWidth() + "x" + shot.getHeight() + ")");
	}
	
	/** Types the text as a user does, and waits until the type-ahead filter has answered. */
	public static void type(final AutoCompleteTextView box, final String text) throws InterruptedException
	{
		box.requestFocus();
		box.setText(text);
		// Polls for up to 5 seconds, idling the main looper each round so the filter's results get
		// published. A query with no matches always waits the full 5 seconds and returns with an
		// empty adapter.
		final long end = System.currentTimeMillis() + 5000;
		while((box.getAdapter().getCount() == 0) && (System.currentTimeMillis() < end))
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	private static void print(final View view)
	{
		// A hidden view is skipped together with its children, so only what is on screen is
		// printed.
		if(!view.isShown())
			return;
		if(view instanceof TextView)
		{
			final TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "(hint) " + text.getHint()));
		}
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
