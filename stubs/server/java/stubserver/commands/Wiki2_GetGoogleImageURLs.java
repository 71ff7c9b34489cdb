package stubserver.commands;

import java.io.IOException;
import java.util.Map;

import stubserver.Command;
import stubserver.Data;
import stubserver.Reply;
import stubserver.StubServer;

/**
 * Stub server (tests and runs only): Command=Wiki2_GetGoogleImageURLs answers the images of the
 * article named q, at most num of them, as wiki_GoogleImages.onDone reads them: a count, then per
 * image its URL, its thumbnail's URL and its caption. Without q it answers status 9 with an error
 * type and message.
 */
public final class Wiki2_GetGoogleImageURLs implements Command
{
	@Override
	public void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException
	{
		String q = query.get("q");
		if (q == null || q.length() == 0)
		{
			reply.writeByte(9);
			reply.utf("InputParametersError");
			reply.utf("No search text given");
			return;
		}
		Data.Article a = Data.article(q);
		int num = Integer.parseInt(query.get("num"));
		int count = a == null ? 0 : Math.min(num, a.images.size());
		reply.ok();
		reply.writeInt(count);
		for (int i = 0; i < count; i++)
		{
			Data.Image image = a.images.get(i);
			reply.utf(image.url);
			reply.utf(image.thumbnail);
			reply.utf(image.caption);
		}
	}
}
