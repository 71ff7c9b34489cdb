package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stub server (tests and runs only): the small data set that the stub server answers from. Six
 * articles around central Amsterdam and one far away, each with text, images, videos and tweets.
 * Every image URL listed here is a plain solid image, each in its own colour, drawn at first use.
 */
public final class Data
{
	public static final String IMAGE_HOST = "http://images.talkguide.example/";
	/** Fixed times keep answers the same from run to run. */
	public static final long BASE_TIME = 1325376000000L; // 2012-01-01 00:00 UTC

	public static final class Image
	{
		public String url, thumbnail, caption;
	}

	public static final class Video
	{
		public String id, title, description, thumbnail;
		public int duration, views; // seconds, view count
		public long published;
	}

	public static final class Tweet
	{
		public long id, created;
		public String author, avatar, text, link;
	}

	public static final class Article
	{
		public String title, description, text, thumbnail;
		public double latitude, longitude;
		public boolean blocked;
		public Vector<Image> images = new Vector<Image>();
		public Vector<Video> videos = new Vector<Video>();
		public Vector<Tweet> tweets = new Vector<Tweet>();
	}

	public static final Vector<Article> articles = new Vector<Article>();
	/** Every image URL of the data set, in the order their colours are given. */
	public static final Vector<String> imageUrls = new Vector<String>();
	private static final Hashtable<String, BufferedImage> drawn = new Hashtable<String, BufferedImage>();

	static
	{
		add("Aardvark", "Burrowing mammal of Africa", 52.3731, 4.8922, false,
				"The aardvark is a medium-sized, burrowing, nocturnal mammal native to Africa.",
				"It feeds almost only on ants and termites, which it digs out with its strong claws.");
		add("Abacus", "Calculating tool", 52.3600, 4.8852, false,
				"The abacus is a calculating tool used since ancient times.",
				"Beads slide on rods, and each rod stands for one decimal place.");
		add("Albert Einstein", "German-born theoretical physicist", 52.3792, 4.9003, false,
				"Albert Einstein was a theoretical physicist who developed the theory of relativity.",
				"He received the Nobel Prize in Physics in 1921 for his explanation of the photoelectric effect.");
		add("Alpaca", "Domesticated South American camelid", 52.3676, 4.9041, true,
				"The alpaca is a domesticated species of South American camelid.",
				"Alpacas are kept in herds and are bred for their soft fibre.");
		add("Amsterdam", "Capital of the Netherlands", 52.3702, 4.8952, false,
				"Amsterdam is the capital and most populous city of the Netherlands.",
				"Its canals of the seventeenth century form a ring around the old centre.");
		add("Zeppelin", "Type of rigid airship", 47.6505, 9.4800, false,
				"A Zeppelin is a type of rigid airship named after Count Ferdinand von Zeppelin.",
				"The first Zeppelin flew over Lake Constance in 1900.");
		// Dead links, as image searches meet them (404): Zeppelin's first picture, and its second
		// with that picture's thumbnail
		Vector<Image> dead = articles.lastElement().images;
		dead.get(0).url = IMAGE_HOST + "gone/Zeppelin/1.jpg";
		dead.get(1).url = IMAGE_HOST + "gone/Zeppelin/2.jpg";
		dead.get(1).thumbnail = IMAGE_HOST + "gone/thumb/Zeppelin/2.jpg";
	}

	private static void add(String title, String description, double latitude, double longitude,
			boolean blocked, String p1, String p2)
	{
		Article a = new Article();
		int n = articles.size();
		String slug = title.replace(' ', '_');
		a.title = title;
		a.description = description;
		a.text = "<p>" + p1 + "</p>\n<p>" + p2 + "</p>\n";
		a.latitude = latitude;
		a.longitude = longitude;
		a.blocked = blocked;
		a.thumbnail = url(IMAGE_HOST + "thumb/" + slug + ".jpg");
		for (int i = 1; i <= 3; i++)
		{
			Image im = new Image();
			im.url = url(IMAGE_HOST + slug + "/" + i + (i == 3 ? ".png" : ".jpg"));
			im.thumbnail = url(IMAGE_HOST + "thumb/" + slug + "/" + i + ".jpg");
			im.caption = title + ", picture " + i;
			a.images.add(im);
		}
		String[] kinds = { "explained", "documentary" };
		for (int i = 0; i < kinds.length; i++)
		{
			Video v = new Video();
			v.id = "tg" + n + i + slug.toLowerCase();
			v.title = title + " " + kinds[i];
			v.description = "A short " + kinds[i] + " about " + title + ".";
			v.thumbnail = url(IMAGE_HOST + "thumb/video/" + v.id + ".jpg");
			v.duration = 95 + 240 * i + 17 * n;
			v.views = 1200 * (n + 1) + 35000 * i;
			v.published = BASE_TIME - (n * 7 + i * 30) * 86400000L;
			a.videos.add(v);
		}
		String[] authors = { "wikifan", "curious_cat" };
		for (int i = 0; i < authors.length; i++)
		{
			Tweet t = new Tweet();
			t.id = 150000000000000000L + n * 10 + i;
			t.author = authors[i];
			t.avatar = url(IMAGE_HOST + "avatar/" + authors[i] + ".png");
			t.text = (i == 0 ? "Just read about " + title + ". Worth it!" : "Did you know? " + description + ": " + title);
			t.created = BASE_TIME - (n * 3 + i) * 3600000L;
			t.link = "http://twitter.com/" + authors[i] + "/status/" + t.id;
			a.tweets.add(t);
		}
		articles.add(a);
	}

	private static String url(String url)
	{
		if (!imageUrls.contains(url))
			imageUrls.add(url);
		return url;
	}

	/** The article with this title, ignoring case, or null. */
	public static Article article(String title)
	{
		for (Article a : articles)
			if (a.title.equalsIgnoreCase(title))
				return a;
		return null;
	}

	/**
	 * The image at this URL, or null when the data set lists none. Thumbnails are 120 pixels
	 * wide, other images 480; their aspect ratios take turns at 4:3, 1:1 and 3:2.
	 */
	public static synchronized BufferedImage image(String url)
	{
		int i = imageUrls.indexOf(url);
		if (i < 0)
			return null;
		BufferedImage image = drawn.get(url);
		if (image == null)
		{
			int w = url.contains("/thumb/") ? 120 : 480;
			int h = new int[] { 90, 120, 80 }[i % 3] * w / 120;
			image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB(i * 0.618034f, 0.6f, 0.85f);
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					image.setRGB(x, y, rgb);
			drawn.put(url, image);
		}
		return image;
	}
}
