package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stub server (tests and runs only): the body of one answer, written the way the app's onDone
 * methods read it with DataInputStream (writeByte, writeInt, writeUTF ...).
 */
public final class Reply extends DataOutputStream
{
	public int code = 200;
	public String type = "application/octet-stream";

	Reply()
	{
		super(new ByteArrayOutputStream());
	}

	/** Status byte 0: success, the command's fields follow. */
	public void ok() throws IOException
	{
		writeByte(0);
	}

	/**
	 * Status byte 9: a server message, read by wikiApplication.handleServerMessage: the text, then
	 * no intent action and no URL.
	 */
	public void message(String message) throws IOException
	{
		writeByte(9);
		utf(message);
		utf("");
		utf("");
	}

	/** writeUTF that writes null as an empty string. */
	public void utf(String s) throws IOException
	{
		writeUTF(s == null ? "" : s);
	}

	/** The whole body is an image, "jpg" or "png". */
	public void image(BufferedImage image, String format) throws IOException
	{
		type = format.equals("png") ? "image/png" : "image/jpeg";
		ImageIO.write(image, format.equals("png") ? "png" : "jpg", this);
	}

	public void text(String body, String contentType) throws IOException
	{
		type = contentType;
		write(body.getBytes("UTF-8"));
	}

	byte[] bytes()
	{
		return ((ByteArrayOutputStream) out).toByteArray();
	}
}
