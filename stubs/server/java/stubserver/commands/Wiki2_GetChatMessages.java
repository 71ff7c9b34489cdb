package stubserver.commands;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import stubserver.Command;
import stubserver.Reply;
import stubserver.StubServer;

/**
 * Stub server (tests and runs only): Command=Wiki2_GetChatMessages answers the messages posted
 * about the topic top, newest first, as search.Media reads each: the id, the text, the poster's
 * profile message, "", the poster's picture URL, "", 0, the poster's name, "", 0 and the time
 * posted. The profile is the one the poster last saved (Wiki2_SaveChatSettings).
 */
public final class Wiki2_GetChatMessages implements Command
{
	static final class Message
	{
		long id, time;
		String name, text;
	}

	/** The topic's messages in the order they were posted, kept in server.state. */
	@SuppressWarnings("unchecked")
	static Vector<Message> messages(StubServer server, String topic)
	{
		String key = "chat:" + topic;
		if (!server.state.containsKey(key))
			server.state.put(key, new Vector<Message>());
		return (Vector<Message>) server.state.get(key);
	}

	@Override
	public void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException
	{
		Vector<Message> list = messages(server, query.get("top"));
		Hashtable<String, String[]> users = Wiki2_SaveChatSettings.users(server);
		reply.ok();
		reply.writeInt(list.size());
		for (int i = list.size() - 1; i >= 0; i--)
		{
			Message m = list.get(i);
			String[] user = users.get(m.name);
			reply.writeLong(m.id);
			reply.utf(m.text);
			reply.utf(user == null ? "" : user[1]);
			reply.utf("");
			reply.utf(user == null ? "" : user[2]);
			reply.utf("");
			reply.writeInt(0);
			reply.utf(m.name);
			reply.utf("");
			reply.writeInt(0);
			reply.writeLong(m.time);
		}
	}
}
