package stubserver;

import java.io.IOException;
import java.util.Map;

/**
 * Stub server (tests and runs only): one controller command. StubServer answers
 * "Command=Name" with the class stubserver.commands.Name, so each command is a file of its own.
 */
public interface Command
{
	void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException;
}
