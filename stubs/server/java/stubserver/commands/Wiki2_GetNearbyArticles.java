package stubserver.commands;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import stubserver.Command;
import stubserver.Data;
import stubserver.Reply;
import stubserver.StubServer;

/**
 * Stub server (tests and runs only): Command=Wiki2_GetNearbyArticles&lat=..&lon=.. answers every
 * article of the data set, nearest first: the count, then per article its title, description,
 * thumbnail URL, the thumbnail's aspect ratio (float), language id (int), selected (boolean),
 * priority (int), timestamp (long) and its great-circle distance in kilometres (double), as
 * SearchResult.readFrom reads them.
 */
public final class Wiki2_GetNearbyArticles implements Command
{
	@Override
	public void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException
	{
		double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
		Vector<Data.Article> sorted = new Vector<Data.Article>(Data.articles);
		sorted.sort((a, b) -> Double.compare(distance(lat, lon, a), distance(lat, lon, b)));
		reply.ok();
		reply.writeInt(sorted.size());
		for (Data.Article a : sorted)
		{
			BufferedImage thumb = Data.image(a.thumbnail);
			reply.utf(a.title);
			reply.utf(a.description);
			reply.utf(a.thumbnail);
			reply.writeFloat((float) thumb.getWidth() / thumb.getHeight());
			reply.writeInt(0);
			reply.writeBoolean(false);
			reply.writeInt(0);
			reply.writeLong(Data.BASE_TIME);
			reply.writeDouble(distance(lat, lon, a));
		}
	}

	// haversine, on a sphere of 6371 km
	private static double distance(double lat, double lon, Data.Article a)
	{
		double dLat = Math.toRadians(a.latitude - lat), dLon = Math.toRadians(a.longitude - lon);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(a.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}
}
