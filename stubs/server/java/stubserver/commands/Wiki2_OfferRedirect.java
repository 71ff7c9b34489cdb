package stubserver.commands;

import java.io.IOException;
import java.util.Map;

import stubserver.Command;
import stubserver.Reply;
import stubserver.StubServer;

/**
 * Stub server (tests and runs only): Command=Wiki2_OfferRedirect counts an unlock offer (i, its
 * id) as shown (incrementOnly=true) or as accepted, in state "offerShown:i" / "offerAccepted:i",
 * and answers 0.
 */
public final class Wiki2_OfferRedirect implements Command
{
	@Override
	public void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException
	{
		String key = ("true".equals(query.get("incrementOnly")) ? "offerShown:" : "offerAccepted:") + query.get("i");
		Integer count = (Integer) server.state.get(key);
		server.state.put(key, count == null ? 1 : count + 1);
		reply.ok();
	}
}
