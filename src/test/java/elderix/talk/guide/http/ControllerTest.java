/*
 * Exercises HttpRequestThread and OpenSearch against the stub server and against small local
 * servers swapped in through the http.proxyPort property. A Listener records each request's
 * progress, status and body, and whether onDone ran on the main looper. Tests that move the proxy
 * call Host.start afterwards, which points it back at the stub server. The last test checks the
 * query encryption directly against the JDK's AES.
 */
package elderix.talk.guide.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import elderix.talk.guide.Host;
import elderix.talk.guide.locale.LocaleLanguages;
import elderix.talk.guide.opensearch.OpenSearch;
import elderix.talk.guide.util.AppUtils;
import elderix.talk.guide.util.Base64Codec;
import elderix.talk.guide.wikiApplication;
import stubserver.Data;
import stubserver.StubServer;

// The controller protocol and the servers' answers, through HttpRequestThread and OpenSearch
@RunWith(RobolectricTestRunner.class)
public class ControllerTest
{
	StubServer server;

	// Records what a request delivers, and on which thread
	static final class Listener implements HttpResultListener
	{
		final Vector<Integer> progress = new Vector<Integer>();
		byte[] body;
		/**
		 * Stays -1 until onDone runs, so the assertions on it also show that onDone was reached.
		 */
		int status = -1;
		boolean onMainThread;

		@Override
		public void onStatusText(final String statusText)
		{
		}

		@Override
		public void onProgress(final HttpRequestThread r, final int percent)
		{
			progress.add(percent);
		}

		@Override
		public void onDone(final HttpRequestThread hrt)
		{
			status = hrt.getStatus();
			body = hrt.getResponseData();
			// True when the callback ran on the main looper's thread rather than on the request
			// thread.
			onMainThread = (Looper.myLooper() == Looper.getMainLooper());
		}
	}

	@Before
	public void setUp() throws Exception
	{
		server = Host.start();
	}

	@Test
	public void thumbnailGetAndEncryptedPostArriveOnTheMainLooper()
	{
		final String image = Data.articles.get(0).thumbnail;
		final Listener thumb = new Listener();
		// The fifth argument is false here and true for the post below; with true, the request
		// reaches the stub server at /CP, which decrypts its body into the query checked at the
		// end.
		HttpRequestThread.startRequest(thumb, null, wikiApplication.analyticsUrl,
				"Command=ScaleImage&maxw=60&maxh=60&if=jpg&imgurl=" + AppUtils.urlEncode(image), false, false, 30000, 1L);
		final Listener post = new Listener();
		HttpRequestThread.startRequest(post, null, wikiApplication.analyticsUrlQuery, "Command=Wiki2_GetAdConfig", true, false, 30000, 2L);
		Host.settle();

		assertEquals(4, thumb.status);
		assertTrue(thumb.onMainThread);
		assertEquals(Integer.valueOf(100), thumb.progress.lastElement());
		// The stub's Aardvark thumbnail is 120 by 90 pixels, so a width of 60 shows the answer was
		// scaled to the 60 by 60 limit.
		final Bitmap bitmap = BitmapFactory.decodeByteArray(thumb.body, 0, thumb.body.length);
		assertEquals(60, bitmap.getWidth());

		assertEquals(4, post.status);
		// The first byte of a stub command's answer is Reply's status byte, which is 0 for ok().
		assertEquals(0, post.body[0]);
		final StubServer.Request sent = Host.last("Wiki2_GetAdConfig");
		assertEquals("/CP", sent.path);
		assertEquals("Wiki2_GetAdConfig", sent.query.get("Command"));
		assertEquals("en", sent.query.get("l"));
	}

	@Test
	public void requestToAClosedPortFails() throws Exception
	{
		// Binding port 0 picks a free port, and closing it at once leaves a port that nothing
		// listens on.
		final ServerSocket socket = new ServerSocket(0);
		final int closed = socket.getLocalPort();
		socket.close();
		System.setProperty("http.proxyPort", Integer.toString(closed));
		final Listener listener = new Listener();
		HttpRequestThread.startRequest(listener, null, wikiApplication.analyticsUrl, "Command=ScaleImage", false, false, 30000, 3L);
		Host.settle();
		Host.start();

		assertEquals(2, listener.status);
		assertEquals(null, listener.body);
	}

	@Test
	public void requestThatFailsAfterItsTimeoutReportsOnce() throws Exception
	{
		final ServerSocket socket = new ServerSocket(0);
		System.setProperty("http.proxyPort", Integer.toString(socket.getLocalPort()));
		final Listener listener = new Listener();
		final HttpRequestThread hrt = HttpRequestThread.startRequest(listener, null, wikiApplication.analyticsUrl, "Command=ScaleImage", false, false, 1000, 4L);
		// The connection is accepted but never answered, so only the 1000 ms timeout can end the
		// wait.
		final Socket accepted = socket.accept();
		// The request line has come, so the thread waits for the reply
		new BufferedReader(new InputStreamReader(accepted.getInputStream())).readLine();
		// Advancing the main looper by one second reaches the timeout while the thread is still
		// blocked, and the listener gets status 3.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(3, listener.status);
		// Closing both sockets makes the blocked read fail; the status is still 3 after join and
		// settle, so the late failure was not reported again.
		socket.close();
		accepted.close();
		hrt.join();
		Host.settle();
		Host.start();

		assertEquals(3, listener.status);
	}

	// A server in the stub server's place that gives every request this body; chunked, it tells
	// the body's length in bonfire-content-length
	private static HttpServer replyWith(final String body, final boolean chunked) throws Exception
	{
		final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			if(chunked)
				exchange.getResponseHeaders().set("bonfire-content-length", Integer.toString(body.length()));
			// With HttpServer a length of 0 sends a chunked body; the extra header then carries
			// the length in chars, which matches the byte count for the ASCII bodies used here.
			exchange.sendResponseHeaders(200, chunked ? 0 : body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		http.start();
		System.setProperty("http.proxyPort", Integer.toString(http.getAddress().getPort()));
		return http;
	}

	@Test
	public void bodyOfTheAnnouncedLengthIsReadWhole() throws Exception
	{
		final HttpServer http = replyWith("hello", true);
		final Listener listener = new Listener();
		// join(10000) bounds the wait, so a stuck thread fails the test instead of blocking it.
		HttpRequestThread.startRequest(listener, null, wikiApplication.analyticsUrl, "Command=ScaleImage", false, false, 30000, 5L).join(10000);
		Host.settle();
		http.stop(0);
		Host.start();

		assertEquals(4, listener.status);
		assertEquals("hello", new String(listener.body));
	}

	@Test
	public void openSearchFailsOnA404AndLogsAShortReplyThatIsNoXml() throws Exception
	{
		// The stub server answers opensearch only for en.wikipedia.org, so the French query gets a
		// 404 and search() returns 1. The English query then reaches replyWith's plain reply,
		// returns 0 and leaves no results.
		assertEquals(1, new OpenSearch("al", LocaleLanguages.LANGUAGE_FRENCH).search());
		final HttpServer http = replyWith("busy", false);
		final OpenSearch search = new OpenSearch("al", LocaleLanguages.LANGUAGE_ENGLISH);
		assertEquals(0, search.search());
		http.stop(0);
		Host.start();
		assertEquals(0, search.getResults().size());
	}

	@Test
	public void encryptedQueriesAreAesWithTheControllersKey() throws Exception
	{
		final Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("TalkGuide-CP-key".getBytes(), "AES"));
		// The first query is exactly one 16-byte block, so PKCS5 adds a whole padding block and
		// both sides give 32 bytes; the second query, at 25 bytes, also pads to 32.
		for(String query : new String[] { "exactly16bytes!!", "Command=Wiki2_GetAdConfig" })
			assertArrayEquals(aes.doFinal(query.getBytes()), Base64Codec.decode(AppUtils.encryptString(query)));
	}
}
