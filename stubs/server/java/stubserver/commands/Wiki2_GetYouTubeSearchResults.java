package stubserver.commands;

import java.io.IOException;
import java.util.Map;

import stubserver.Command;
import stubserver.Data;
import stubserver.Reply;
import stubserver.StubServer;

/**
 * Stub server (tests and runs only): Command=Wiki2_GetYouTubeSearchResults answers the videos of
 * the article named q, at most num of them, as wiki_YouTubeVideos.onDone reads them: a count, per
 * video its watch URL, title, author, thumbnail URL, category, description, views, duration in
 * seconds, rating and upload time, then the number of this request. The data set keeps no author,
 * category or rating: those are empty and 0.
 */
public final class Wiki2_GetYouTubeSearchResults implements Command
{
	@Override
	public void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException
	{
		Data.Article a = Data.article(query.get("q"));
		int num = Integer.parseInt(query.get("num"));
		int count = a == null ? 0 : Math.min(num, a.videos.size());
		reply.ok();
		reply.writeInt(count);
		for (int i = 0; i < count; i++)
		{
			Data.Video v = a.videos.get(i);
			reply.utf("http://www.youtube.com/watch?v=" + v.id);
			reply.utf(v.title);
			reply.utf("");
			reply.utf(v.thumbnail);
			reply.utf("");
			reply.utf(v.description);
			reply.writeInt(v.views);
			reply.writeLong(v.duration);
			reply.writeDouble(0);
			reply.writeLong(v.published);
		}
		reply.writeLong(server.requests.size());
	}
}
