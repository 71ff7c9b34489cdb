/*
 * Opens the about screen and checks its body text and its title.
 */
package elderix.talk.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elderix.talk.guide.Host;

// The about page names the app and its version from the manifest's versionCode 305
@RunWith(RobolectricTestRunner.class)
public class AboutTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.start();
	}

	@Test
	public void showsNameAndVersion()
	{
		wiki_About about = Robolectric.buildActivity(wiki_About.class).setup().get();
		// A versionCode of 305 is shown as "3.05", and a newline follows the version before the
		// rest of the body.
		assertTrue(about.bodyText.getText().toString().startsWith("Talk Guide, version 3.05\n"));
		assertEquals("About", about.getTitle().toString());
	}
}
