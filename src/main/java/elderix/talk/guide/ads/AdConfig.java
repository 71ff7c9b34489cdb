package elderix.talk.guide.ads;

/**
 * AdConfig is a container for the data required to display a banner ad.
 */
public final class AdConfig
{
	/**
	 * Plain mutable holder. Unset fields keep Java's null and zero defaults.
	 */
	public String adKey;
	public String adUrl;
	public String clickUrl;
	public String title;
	public String description;
	public String extraText;
	public int width;
	public int height;
	public int bannerType;	
	public int backgroundColor;
	public int refreshInterval;
	public int flags;
}
