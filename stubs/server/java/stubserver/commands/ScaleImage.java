package stubserver.commands;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

import stubserver.Command;
import stubserver.Data;
import stubserver.Reply;
import stubserver.StubServer;

/**
 * Stub server (tests and runs only): Command=ScaleImage scales the data set's image at imgurl to
 * fit maxw by maxh, keeping its aspect ratio, and answers it as JPEG (if=jpg).
 */
public final class ScaleImage implements Command
{
	@Override
	public void answer(StubServer server, Map<String, String> query, Reply reply) throws IOException
	{
		BufferedImage image = Data.image(query.get("imgurl"));
		if (image == null)
		{
			reply.code = 404;
			return;
		}
		int maxw = Integer.parseInt(query.get("maxw"));
		int maxh = Integer.parseInt(query.get("maxh"));
		double scale = Math.min((double) maxw / image.getWidth(), (double) maxh / image.getHeight());
		int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
		BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		reply.image(scaled, "jpg");
	}
}
