package stubserver.commands;

import java.io.IOException;
import java.util.Map;

import stubserver.Command;
import stubserver.Reply;
import stubserver.StubServer;

/**
 * Stub server (tests and runs only): Command=ATTDirectBill bills the carrier upgrade to the line
 * the app sends (pn) (a=1) or cancels it (a=2). The line has not paid: an upgrade answers a server
 * message (status 9) unless a test's own call set state "attPaid:" + pn; a paid one answers 0 and
 * marks that line upgraded (state "attUpgraded:" + pn, which Wiki2_GetAdConfig reports). A cancel
 * answers 0 and clears it.
 */
public final class ATTDirectBill implements Command
{
	@Override
	public void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException
	{
		String line = query.get("pn");
		if ("2".equals(query.get("a")))
			server.state.remove("attUpgraded:" + line);
		else if (Boolean.TRUE.equals(server.state.get("attPaid:" + line)))
			server.state.put("attUpgraded:" + line, Boolean.TRUE);
		else
		{
			reply.message("Your carrier did not approve the charge of " + query.get("price") + " cents.");
			return;
		}
		reply.ok();
	}
}
