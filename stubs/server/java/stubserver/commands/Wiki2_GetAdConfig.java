package stubserver.commands;

import java.io.IOException;
import java.util.Map;

import stubserver.Command;
import stubserver.Reply;
import stubserver.StubServer;

/**
 * Stub server (tests and runs only): Command=Wiki2_GetAdConfig answers whether the line the app
 * sends (pn) has paid the carrier upgrade (state "attUpgraded:" + pn, set only when a paid
 * ATTDirectBill of that line went through), whether the line may buy the upgrade and its carrier id,
 * from the network operator the app sends (tmno: AT&T 310410 is carrier 131, T-Mobile 310260 is 137,
 * where the market sells it; others none), the four full-screen ads' chances in percent (state
 * "adChance" when a test sets it, else 10), then the ad units: one banner and one unlock offer
 * (bannerType 6), as wikiApplication.onDone reads them.
 */
public final class Wiki2_GetAdConfig implements Command
{
	@Override
	public void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException
	{
		reply.ok();
		reply.writeBoolean(Boolean.TRUE.equals(server.state.get("attUpgraded:" + query.get("pn"))));
		int carrier = "310410".equals(query.get("tmno")) ? 131 : "310260".equals(query.get("tmno")) ? 137 : 0;
		reply.writeBoolean(carrier != 0);
		reply.writeInt(carrier);
		for (int i = 0; i < 4; i++)
			reply.writeInt(server.state.containsKey("adChance") ? (Integer) server.state.get("adChance") : 10);
		reply.writeInt(2);
		unit(reply, "banner", "http://ads.talkguide.example/banner.png", "http://ads.talkguide.example/click", "Talk Guide", "", 320, 50, 1, 0xffffff);
		unit(reply, "offer-maps", "No thanks", "http://offers.talkguide.example/maps", "Talk Maps", "Install", 0, 0, 6, 7);
	}

	// adKey, adUrl, clickUrl, title, description, extraText, then the six ints
	private static void unit(Reply reply, String key, String adUrl, String clickUrl, String title, String description,
			int width, int height, int type, int id) throws IOException
	{
		reply.utf(key);
		reply.utf(adUrl);
		reply.utf(clickUrl);
		reply.utf(title);
		reply.utf(description);
		reply.utf("");
		reply.writeInt(width);
		reply.writeInt(height);
		reply.writeInt(type);
		reply.writeInt(id);
		reply.writeInt(30);
		reply.writeInt(0);
	}
}
