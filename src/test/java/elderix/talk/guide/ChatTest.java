/*
 * Tests chat, chat preferences, the profile popup and sign-in against the stub server that Host
 * starts. Other readers are simulated by sending the app's own commands straight to the server
 * through say and control. The screens are then built with Robolectric and read through helpers
 * that lay out the list, find its header input, compare bitmaps with bundled icons and press
 * dialog buttons. Host.last returns the most recent request of a command, or null, so tests can
 * assert both what was sent and what was not.
 */
package elderix.talk.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.social.android.Session;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import elderix.talk.guide.activity.wiki_Chat;
import elderix.talk.guide.activity.wiki_Chat_Preferences;
import elderix.talk.guide.activity.wiki_Chat_ProfilePopup;
import stubserver.StubServer;

// Chat, chat preferences, profile popup and the session, against the stub server
@RunWith(RobolectricTestRunner.class)
public class ChatTest
{
	/**
	 * The test expects this URL to yield a real picture, while missing.png yields a fallback icon.
	 */
	static final String AVATAR = "http://images.talkguide.example/avatar/wikifan.png";

	@Before
	public void setUp() throws IOException
	{
		Host.start();
		wikiApplication.usesFacebookPersona = true;
	}

	// Another reader, on another phone, saves a profile and says something about the topic
	static void say(String name, String picture, String topic, String text) throws IOException
	{
		// The si value phone-<name> makes each simulated reader a separate device, and the profile
		// message reads Reading <topic>, which the profile popup later shows in quotes.
		control("Command=Wiki2_SaveChatSettings&si=phone-" + name + "&uid=" + enc(name) + "&pmsg=" + enc("Reading " + topic) + "&upic=" + enc(picture));
		control("Command=Wiki2_PostChatMessage&top=" + enc(topic) + "&uid=" + enc(name) + "&msg=" + enc(text));
	}

	static void control(String query) throws IOException
	{
		// Each command goes to analyticsUrl with the query appended; reading the whole body waits
		// until the server has answered.
		HttpURLConnection c = (HttpURLConnection) new URL(wikiApplication.analyticsUrl + "?" + query).openConnection();
		c.getInputStream().readAllBytes();
		c.disconnect();
	}

	static String enc(String s) throws IOException
	{
		// For example, Reading Aardvark becomes Reading+Aardvark and a newline becomes %0A.
		return URLEncoder.encode(s, "UTF-8");
	}

	// The chat as the article tabs start it
	static wiki_Chat openChat(String topic)
	{
		// Sets the global query and the hardCodedData extra to the topic, then settles so work the
		// screen starts is done before it is returned.
		wikiApplication.setGlobalQuery(null, topic);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), wiki_Chat.class).putExtra("hardCodedData", topic);
		wiki_Chat chat = Robolectric.buildActivity(wiki_Chat.class, intent).setup().get();
		Host.settle();
		return chat;
	}

	// The i-th message row, below the typing row
	static View row(wiki_Chat chat, int i)
	{
		ListView list = chat.getListView();
		// An explicit 480 by 4000 layout makes the list create its row views; 4000 is tall enough
		// for the few rows these tests post.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Position 0 is the typing header, so message i is child i+1.
		return list.getChildAt(i + 1);
	}

	static EditText input(wiki_Chat chat)
	{
		// The typing row is the list's first header view.
		return (EditText) shadowOf(chat.getListView()).getHeaderViews().get(0);
	}

	static Bitmap avatar(View row)
	{
		return ((BitmapDrawable) ((ImageView) row.findViewById(ViewIds.avatar)).getDrawable()).getBitmap();
	}

	static boolean isIcon(Bitmap bitmap, int icon)
	{
		// Compares pixels with the decoded icon resource, so a fallback is recognised whatever
		// drawable object holds it.
		return bitmap.sameAs(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), icon));
	}

	static void click(int button)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Idles the main looper so work the button click posts has run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- Chat

	@Test
	public void chatListsTheTopicsMessagesWithNameTextTimeAndAvatarOrFallback() throws IOException
	{
		say("wikifan", AVATAR, "Aardvark", "Aardvarks eat termites");
		say("curious_cat", "http://images.talkguide.example/avatar/missing.png", "Aardvark", "Do they?");
		say("zeppelin_fan", AVATAR, "Zeppelin", "Elsewhere");
		wiki_Chat chat = openChat("Aardvark");
		// Laying out the rows starts their avatar fetches, which the settle that follows
		// completes.
		row(chat, 0);	// the rows drawn fetch their avatars
		Host.settle();

		// Minus one for the header: the two Aardvark messages show and the Zeppelin one does not.
		assertEquals(2, chat.getListView().getAdapter().getCount() - 1);
		// The newest message comes first.
		View newest = row(chat, 0), older = row(chat, 1);
		assertEquals("curious_cat", Host.text(newest, ViewIds.nameText));
		assertEquals("Do they?", Host.text(newest, ViewIds.messageText));
		// For example, 3s ago.
		assertTrue(Host.text(newest, ViewIds.timeText).matches("\\d+s ago"));
		// The missing picture falls back to the favorite icon.
		assertTrue(isIcon(avatar(newest), DrawableIds.iconFavorite));
		assertEquals("wikifan", Host.text(older, ViewIds.nameText));
		assertEquals("Aardvarks eat termites", Host.text(older, ViewIds.messageText));
		assertFalse(isIcon(avatar(older), DrawableIds.iconFavorite) || isIcon(avatar(older), DrawableIds.iconLoading));
		// The real avatar shows, neither fallback nor loading icon, and its bitmap is 480 pixels
		// wide.
		assertEquals(480, avatar(older).getWidth());
	}

	@Test
	public void chatPostsUnderTheChatNameAndRefreshes() throws IOException
	{
		wikiApplication.chatUserId = "Reader";
		wiki_Chat chat = openChat("Abacus");
		EditText input = input(chat);
		assertTrue(input.isShown());
		input.setText("Beads on rods");
		chat.findViewById(ViewIds.actionButtonId).performClick();
		Host.settle();

		// The post carries chatUserId as uid; afterwards the input is cleared and the user's own
		// message is at the top.
		assertEquals("Reader", Host.last("Wiki2_PostChatMessage").query.get("uid"));
		assertEquals("", input.getText().toString());
		assertEquals("Reader", Host.text(row(chat, 0), ViewIds.nameText));
		assertEquals("Beads on rods", Host.text(row(chat, 0), ViewIds.messageText));

		say("wikifan", AVATAR, "Abacus", "Ten beads a rod");
		// Refresh picks up a message another reader posted after the screen opened.
		shadowOf(chat).clickMenuItem(ViewIds.refresh);
		Host.settle();
		assertEquals("Ten beads a rod", Host.text(row(chat, 0), ViewIds.messageText));
	}

	@Test
	public void chatWithoutAChatNameSendsTheUserToThePreferencesFirst()
	{
		wiki_Chat chat = openChat("Abacus");
		input(chat).setText("Hello");
		chat.findViewById(ViewIds.actionButtonId).performClick();
		// Positive opens the preferences asking for a new chat name, and no message may have been
		// posted.
		click(DialogInterface.BUTTON_POSITIVE);
		Intent prefs = shadowOf(chat).getNextStartedActivityForResult().intent;

		assertNull(Host.last("Wiki2_PostChatMessage"));
		assertEquals(wiki_Chat_Preferences.class.getName(), prefs.getComponent().getClassName());
		assertTrue(prefs.getBooleanExtra("createUserName", false));
		// The preferences open on a chat name of the user's own
		Robolectric.buildActivity(wiki_Chat_Preferences.class, prefs).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Chat name", shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle());

		chat.findViewById(ViewIds.actionButtonId).performClick();
		// Neutral also opens the preferences, but without asking for a new name.
		click(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(shadowOf(chat).getNextStartedActivityForResult().intent.getBooleanExtra("createUserName", true));
	}

	// ---- Chat preferences

	static wiki_Chat_Preferences openPreferences(boolean persona, String userId, String message)
	{
		// commit writes synchronously, so the activity built next reads these values.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("use_facebook_persona", persona).putString("chat_user_id", userId).putString("chat_prof_msg", message).commit();
		return Robolectric.buildActivity(wiki_Chat_Preferences.class).setup().get();
	}

	static void save(Activity prefs)
	{
		// Settling waits for the save request, if one is sent, and its answer.
		prefs.findViewById(ViewIds.saveButton).performClick();
		Host.settle();
	}

	@Test
	public void preferencesSaveTheChatNameAndCloseOnAnswerZero()
	{
		wiki_Chat_Preferences prefs = openPreferences(false, "Reader", "Likes maps\nand trains");
		save(prefs);

		StubServer.Request r = Host.last("Wiki2_SaveChatSettings");
		assertEquals("Reader", r.query.get("uid"));
		// The newline in the profile message is sent and stored unchanged.
		assertEquals("Likes maps\nand trains", r.query.get("pmsg"));
		// A successful save finishes the screen with RESULT_OK and copies both values to the
		// application's static fields.
		assertTrue(prefs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(prefs).getResultCode());
		assertEquals("Reader", wikiApplication.chatUserId);
		assertEquals("Likes maps\nand trains", wikiApplication.profileMessage);
	}

	@Test
	public void preferencesShowEachValidationErrorAndSendNothing()
	{
		// Each case is a user id, a profile message and the label used as the assertion message:
		// four lines are too many, a newline in the id is refused, and a 23-character id is too
		// long.
		String[][] cases = { { "Reader", "1\n2\n3\n4", "tooManyLines" }, { "Read\ner", "", "newlineInUserId" },
				{ "ReaderWithAVeryLongName", "", "userIdTooLong" } };
		int[] errors = { StringRes.tooManyLines, StringRes.newlineInUserId, StringRes.userIdTooLong };
		for (int i = 0; i < cases.length; i++)
		{
			wiki_Chat_Preferences prefs = openPreferences(false, cases[i][0], cases[i][1]);
			save(prefs);
			assertEquals(cases[i][2], prefs.getString(errors[i]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertFalse(prefs.isFinishing());
		}
		// None of the invalid cases may reach the server.
		assertNull(Host.last("Wiki2_SaveChatSettings"));
	}

	@Test
	public void preferencesShowTheServersMessageOnAnswerNine() throws IOException
	{
		// Reader is saved first from another simulated phone, so this device's save of the same
		// name gets the server's refusal text.
		say("Reader", AVATAR, "Abacus", "Mine");
		wiki_Chat_Preferences prefs = openPreferences(false, "Reader", "");
		save(prefs);

		assertEquals("The chat name Reader is taken. Please choose another.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(prefs.isFinishing());
		// A refused name leaves chatUserId unset.
		assertNull(wikiApplication.chatUserId);
	}

	// ---- Profile popup and ignore list

	static wiki_Chat_ProfilePopup openProfile(wiki_Chat chat, int i)
	{
		View row = row(chat, i);
		// Position i+1 skips the header again; the click starts the popup for a result, and that
		// intent builds the popup.
		chat.getListView().performItemClick(row, i + 1, 0);
		Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
		wiki_Chat_ProfilePopup popup = Robolectric.buildActivity(wiki_Chat_ProfilePopup.class, intent).setup().get();
		Host.settle();
		return popup;
	}

	static Bitmap picture(wiki_Chat_ProfilePopup popup)
	{
		LayerDrawable layers = (LayerDrawable) ((ImageView) popup.findViewById(ViewIds.profileImage)).getDrawable();
		// The picture is layer 0 of the profile image's layered drawable.
		return ((BitmapDrawable) layers.getDrawable(0)).getBitmap();
	}

	@Test
	public void tappedRowOpensTheProfileWithNameStatusAndPictureOrFallback() throws IOException
	{
		say("wikifan", AVATAR, "Alpaca", "Soft fibre");
		say("curious_cat", "http://images.talkguide.example/avatar/missing.png", "Alpaca", "Really?");
		wiki_Chat chat = openChat("Alpaca");

		// Row 1 is wikifan, the older message; row 0 is curious_cat, whose missing picture shows
		// the cloud icon.
		wiki_Chat_ProfilePopup popup = openProfile(chat, 1);
		assertEquals("wikifan", Host.text(popup.getWindow().getDecorView(), ViewIds.usernameView));
		assertEquals("\"Reading Alpaca\"", Host.text(popup.getWindow().getDecorView(), ViewIds.profileMessageView));
		assertEquals(480, picture(popup).getWidth());

		assertTrue(isIcon(picture(openProfile(chat, 0)), DrawableIds.iconCloud));
	}

	@Test
	public void ignoreToggleIsShownInTheChatListBothWays() throws IOException
	{
		say("wikifan", AVATAR, "Amsterdam", "Canals!");
		wiki_Chat chat = openChat("Amsterdam");
		// Two passes: the first confirm ignores the reader and the row shows <ignored>; the second
		// confirm undoes it and the name returns.
		for (String shown : new String[] { "<ignored>", "wikifan" })
		{
			wiki_Chat_ProfilePopup popup = openProfile(chat, 0);
			popup.findViewById(ViewIds.contactButton).performClick();
			click(DialogInterface.BUTTON_POSITIVE);
			assertTrue(popup.isFinishing());
			// Robolectric does not deliver activity results by itself, so the popup's result code
			// and intent are handed to the chat here.
			shadowOf(chat).receiveResult(shadowOf(chat).peekNextStartedActivity(), shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
			assertEquals(shown, Host.text(row(chat, 0), ViewIds.nameText));
		}
	}

	// ---- Session

	static final String PERSONA = "{\"id\":\"1001\",\"name\":\"Ann Example\",\"username\":\"ann.example\",\"picture\":\"" + AVATAR + "\"}";

	static void completeLogin() throws Exception
	{
		// The main looper is idled before the pending login is completed with the persona JSON,
		// which supplies id, display name, username and picture, and twice after.
		shadowOf(Looper.getMainLooper()).idle();
		Session.pendingLogin.completeLogin(new JSONObject(PERSONA));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sessionRunsTheWaitingTaskAfterALoginAndSignOutClearsTheUser() throws Exception
	{
		wiki_Chat_Preferences prefs = openPreferences(true, null, null);
		save(prefs);
		// In persona mode the save waits for a login, so nothing has been sent yet.
		assertNull(Host.last("Wiki2_SaveChatSettings"));
		// A push while the login waits leaves the session helper that waits for it
		PushTest.push("0|||Aardvark|||Burrowing mammal|||http://images.talkguide.example/a.jpg|||1.5");
		completeLogin();
		Host.settle();

		StubServer.Request r = Host.last("Wiki2_SaveChatSettings");
		// The uid is the persona's username and udis its display name, while chatUserId takes the
		// display name.
		assertEquals("ann.example", r.query.get("uid"));
		assertEquals("Ann Example", r.query.get("udis"));
		assertEquals(AVATAR, r.query.get("upic"));
		assertTrue(prefs.isFinishing());
		assertEquals("Ann Example", wikiApplication.chatUserId);

		wiki_Chat chat = openChat("Zeppelin");
		shadowOf(chat).clickMenuItem(ViewIds.chat_settings);
		// Neutral in the chat settings dialog signs out.
		click(DialogInterface.BUTTON_NEUTRAL);
		Host.settle();

		assertNull(wikiApplication.sessionHelper.getSession());
		assertNull(wikiApplication.sessionHelper.getUserName());
		// After sign-out the session and user name are cleared, the chat name falls back to
		// instanceId, and the settings saved again carry no picture.
		assertEquals(wikiApplication.instanceId, wikiApplication.chatUserId);
		r = Host.last("Wiki2_SaveChatSettings");
		assertEquals(wikiApplication.instanceId, r.query.get("uid"));
		assertNull(r.query.get("upic"));
	}
}
