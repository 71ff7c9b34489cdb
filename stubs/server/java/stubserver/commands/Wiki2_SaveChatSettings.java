package stubserver.commands;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import stubserver.Command;
import stubserver.Reply;
import stubserver.StubServer;

/**
 * Stub server (tests and runs only): Command=Wiki2_SaveChatSettings keeps the profile message
 * pmsg and the picture URL upic under the name the chat shows, udis or else uid, for the install
 * si that sent them, and answers 0. A name that another install keeps is refused with a status-9
 * message.
 */
public final class Wiki2_SaveChatSettings implements Command
{
	/** Name to { si, profile message, picture URL }, kept in server.state. */
	@SuppressWarnings("unchecked")
	static Hashtable<String, String[]> users(StubServer server)
	{
		if (!server.state.containsKey("chatUsers"))
			server.state.put("chatUsers", new Hashtable<String, String[]>());
		return (Hashtable<String, String[]>) server.state.get("chatUsers");
	}

	@Override
	public void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException
	{
		String name = query.get("udis");
		if (name == null || name.length() == 0)
			name = query.get("uid");
		String si = String.valueOf(query.get("si"));
		String[] user = users(server).get(name);
		if (user != null && !user[0].equals(si))
		{
			reply.message("The chat name " + name + " is taken. Please choose another.");
			return;
		}
		users(server).put(name, new String[] { si, value(query, "pmsg"), value(query, "upic") });
		reply.ok();
	}

	private static String value(Map<String, String> query, String name)
	{
		return query.containsKey(name) ? query.get(name) : "";
	}
}
