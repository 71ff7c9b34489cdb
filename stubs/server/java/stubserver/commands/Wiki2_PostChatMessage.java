package stubserver.commands;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import stubserver.Command;
import stubserver.Reply;
import stubserver.StubServer;

/**
 * Stub server (tests and runs only): Command=Wiki2_PostChatMessage adds the message msg of the
 * poster uid to the topic top, then answers the topic's messages as Wiki2_GetChatMessages does.
 */
public final class Wiki2_PostChatMessage implements Command
{
	@Override
	public void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException
	{
		Vector<Wiki2_GetChatMessages.Message> list = Wiki2_GetChatMessages.messages(server, query.get("top"));
		Wiki2_GetChatMessages.Message m = new Wiki2_GetChatMessages.Message();
		m.id = list.size() + 1;
		m.time = System.currentTimeMillis();
		m.name = query.get("uid");
		m.text = query.get("msg");
		list.add(m);
		new Wiki2_GetChatMessages().answer(server, query, reply);
	}
}
