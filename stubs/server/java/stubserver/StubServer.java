package stubserver;

import com.belmetix.mobile.webview.cpi.PflexCPIManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import elderix.talk.guide.util.AppUtils;

/**
 * Stub server (tests and runs only): stands in, on loopback, for every server the app talks to.
 * start() makes it the JVM's HTTP proxy, so each URL in the code stays as written and lands here:
 * the controller (GET .../Controller, POST .../CP with the encrypted query), each
 * command answered by the class stubserver.commands.<Command>; the English Wikipedia's opensearch
 * (the data set has no other language) and article pages; the image URLs of the data set (Data);
 * the CPI stats server. It records every request it gets.
 */
public final class StubServer implements HttpHandler
{
	/** One request as the server got it; the query of a POST to /CP is the decrypted one. */
	public static final class Request
	{
		public String host, path;
		public Hashtable<String, String> query;
		public Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	}

	private static StubServer instance;

	public final int port;
	public final Vector<Request> requests = new Vector<Request>();
	public final Vector<Request> statsHits = new Vector<Request>();
	/** Mutable state of the commands (chat messages per topic ...); reset() clears it. */
	public final Hashtable<String, Object> state = new Hashtable<String, Object>();

	/** Starts the server once, and points the JVM's HTTP proxy at it, with no host left out. */
	public static synchronized StubServer start() throws IOException
	{
		if (instance == null)
			instance = new StubServer();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", Integer.toString(instance.port));
		System.setProperty("http.nonProxyHosts", "");
		return instance;
	}

	private StubServer() throws IOException
	{
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this);
		http.start();
		port = http.getAddress().getPort();
	}

	/** Forgets the recorded requests and the commands' state. */
	public void reset()
	{
		requests.clear();
		statsHits.clear();
		state.clear();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Reply reply = new Reply();
		try
		{
			// proxy-form requests carry the absolute URL, origin-form ones a Host header
			URI uri = exchange.getRequestURI();
			String authority = uri.getRawAuthority() != null ? uri.getRawAuthority() : exchange.getRequestHeaders().getFirst("Host");
			Request r = new Request();
			r.host = authority.replaceFirst(":[0-9]*$", "");
			r.path = uri.getRawPath();
			String query = uri.getRawQuery();
			if (r.path.endsWith("/CP"))
				query = AppUtils.decryptString(new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"));
			r.query = parse(query);
			for (String name : exchange.getRequestHeaders().keySet())
				r.headers.put(name, exchange.getRequestHeaders().getFirst(name));
			requests.add(r);
			answer(r, "http://" + authority + r.path, reply);
		}
		catch (ClassNotFoundException e)
		{
			reply.code = 404;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			reply.code = 500;
		}
		byte[] body = reply.bytes();
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private void answer(Request r, String url, Reply reply) throws Exception
	{
		BufferedImage image = Data.image(url);
		if (r.path.endsWith("/Controller") || r.path.endsWith("/CP"))
			((Command) Class.forName("stubserver.commands." + r.query.get("Command")).getDeclaredConstructor().newInstance()).answer(this, r.query, reply);
		else if (r.host.equals("en.wikipedia.org") && r.path.equals("/w/api.php") && "opensearch".equals(r.query.get("action")))
			openSearch(r, reply);
		else if (r.host.endsWith(".wikipedia.org") && r.path.startsWith("/wiki/"))
			stubserver.commands.Wikimobile_GetArticle.webPage(r.path.substring(6), reply);
		else if (isStats(url))
			statsHits.add(r);
		else if (image != null)
			reply.image(image, url.endsWith(".png") ? "png" : "jpg");
		else
			reply.code = 404;
	}

	/** Articles whose title starts with the search text, ignoring case, at most limit of them. */
	private void openSearch(Request r, Reply reply) throws IOException
	{
		// This stub matches only the data set's titles, and only on en.wikipedia.org; answer sends
		// every other host's opensearch to 404. Wikipedia itself searches all its articles on each
		// language's host.
		String search = r.query.containsKey("search") ? r.query.get("search") : "";
		int limit = r.query.containsKey("limit") ? Integer.parseInt(r.query.get("limit")) : 10;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<SearchSuggestion xmlns=\"http://opensearch.org/searchsuggest2\" version=\"2.0\">\n");
		xml.append("<Query xml:space=\"preserve\">").append(escape(search)).append("</Query>\n<Section>\n");
		for (Data.Article a : Data.articles)
		{
			if (limit <= 0 || !a.title.toLowerCase().startsWith(search.toLowerCase()))
				continue;
			limit--;
			BufferedImage thumb = Data.image(a.thumbnail);
			xml.append("<Item><Text xml:space=\"preserve\">").append(escape(a.title)).append("</Text>");
			xml.append("<Url xml:space=\"preserve\">http://").append(r.host).append("/wiki/").append(a.title.replace(' ', '_')).append("</Url>");
			xml.append("<Description xml:space=\"preserve\">").append(escape(a.description)).append("</Description>");
			xml.append("<Image source=\"").append(a.thumbnail).append("\" width=\"").append(thumb.getWidth()).append("\" height=\"").append(thumb.getHeight()).append("\"/></Item>\n");
		}
		reply.text(xml.append("</Section>\n</SearchSuggestion>\n").toString(), "text/xml; charset=utf-8");
	}

	private static boolean isStats(String url)
	{
		String[] bases = { PflexCPIManager.DevelopmentCPIStatsUrlString, PflexCPIManager.BuildtestCPIStatsUrlString,
				PflexCPIManager.StagingCPIStatsUrlString, PflexCPIManager.PreproductionCPIStatsUrlString,
				PflexCPIManager.ProductionCPIStatsUrlString };
		for (String base : bases)
			if (url.startsWith(base + "/"))
				return true;
		return false;
	}

	private static Hashtable<String, String> parse(String query) throws IOException
	{
		Hashtable<String, String> map = new Hashtable<String, String>();
		if (query != null)
			for (String pair : query.split("&"))
			{
				int eq = pair.indexOf('=');
				if (pair.length() > 0)
					map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return map;
	}

	public static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
