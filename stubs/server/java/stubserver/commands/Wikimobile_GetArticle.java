package stubserver.commands;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import stubserver.Command;
import stubserver.Data;
import stubserver.Reply;
import stubserver.StubServer;

/**
 * Stub server (tests and runs only): Command=Wikimobile_GetArticle&ti=<title> answers the HTML page
 * that the article WebView shows. Its <title> carries the eight fields ArticleWebViewClient reads,
 * joined by "|||": the name (underscores for spaces), status 0, the search-results flag, the result
 * count, the rank, blocked (1 for an article of the data set marked blocked, unless the client asks
 * for vulgar ones with vulgar=1), 0, and the page code (the name on the wiki). A title that no
 * article has gives the search results: flag true, the count and a link to each article whose title
 * holds the text. Without ti the answer is a random article that is not blocked. webPage answers
 * the wiki's own page of an article (http://<lang>.wikipedia.org/wiki/<Name>).
 */
public final class Wikimobile_GetArticle implements Command
{
	private static final Random random = new Random();

	@Override
	public void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException
	{
		String ti = query.get("ti");
		Data.Article a = ti != null ? Data.article(ti) : null;
		if (ti == null)
		{
			Vector<Data.Article> open = new Vector<Data.Article>();
			for (Data.Article o : Data.articles)
				if (!o.blocked)
					open.add(o);
			a = open.get(random.nextInt(open.size()));
		}
		if (a == null)
		{
			StringBuilder links = new StringBuilder();
			int count = 0;
			for (Data.Article m : Data.articles)
				if (m.title.toLowerCase().contains(ti.toLowerCase()))
				{
					count++;
					links.append("<li><a href=\"?Command=Wikimobile_GetArticle&amp;ti=").append(URLEncoder.encode(m.title, "UTF-8"))
						.append("\">").append(m.title).append("</a></li>\n");
				}
			String name = StubServer.escape(ti.replace(' ', '_'));
			reply.text(page(name + "|||0|||true|||" + count + "|||0|||0|||0|||" + name,
					"<h1>" + StubServer.escape(ti) + "</h1>\n<ul>\n" + links + "</ul>\n"), "text/html; charset=utf-8");
			return;
		}
		String name = a.title.replace(' ', '_');
		int blocked = a.blocked && !"1".equals(query.get("vulgar")) ? 1 : 0;
		reply.text(page(name + "|||0|||false|||1|||" + (Data.articles.indexOf(a) + 1) + "|||" + blocked + "|||0|||" + name,
				"<h1>" + a.title + "</h1>\n" + a.text), "text/html; charset=utf-8");
	}

	/** The wiki's page of the article named in the path after /wiki/, titled with its title. */
	public static void webPage(String name, Reply reply) throws IOException
	{
		Data.Article a = Data.article(URLDecoder.decode(name, "UTF-8").replace('_', ' '));
		if (a == null)
			reply.code = 404;
		else
			reply.text(page(a.title, "<h1>" + a.title + "</h1>\n" + a.text), "text/html; charset=utf-8");
	}

	private static String page(String title, String body)
	{
		return "<html><head><title>" + title + "</title></head><body>\n" + body + "</body></html>\n";
	}
}
