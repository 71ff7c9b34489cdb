/*
 * Checks that a layout and a string resolve through the app's own id classes and that the resolved
 * ids point at the expected views and text.
 */
package elderix.talk.guide;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The resources aapt packs keep the ids that the code's id classes name
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest
{
	@Test
	public void layoutAndStringResolveByTheirGivenIds()
	{
		final wikiApplication app = (wikiApplication) RuntimeEnvironment.getApplication();
		// The row is inflated with no parent, just to check that the id resolves to a TextView.
		final View row = LayoutInflater.from(app).inflate(LayoutRes.layout_7f030008, null);
		assertTrue(row.findViewById(ViewIds.rowText) instanceof TextView);
		assertTrue(app.getString(StringRes.appName).length() > 0);
	}
}
