package stubserver.commands;

import java.io.IOException;
import java.util.Map;

import stubserver.Command;
import stubserver.Data;
import stubserver.Reply;
import stubserver.StubServer;

/**
 * Stub server (tests and runs only): Command=Wiki2_GetTweets answers the tweets about the article
 * named q, as wiki_TwitterTweets.onDone reads them: a count, then per tweet its id, author, avatar
 * URL, text, link and creation time.
 */
public final class Wiki2_GetTweets implements Command
{
	@Override
	public void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException
	{
		Data.Article a = Data.article(query.get("q"));
		int count = a == null ? 0 : a.tweets.size();
		reply.ok();
		reply.writeInt(count);
		for (int i = 0; i < count; i++)
		{
			Data.Tweet t = a.tweets.get(i);
			reply.writeLong(t.id);
			reply.utf(t.author);
			reply.utf(t.avatar);
			reply.utf(t.text);
			reply.utf(t.link);
			reply.writeLong(t.created);
		}
	}
}
