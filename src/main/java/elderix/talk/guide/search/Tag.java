package elderix.talk.guide.search;

/**
 * A plain holder for a tag's index, title and url, all set by the constructor.
 */
public final class Tag {

	public int index;
	public String title;
	public String url;

	/** Create a new tag */
	public Tag(int index, String title, String url) {
		this.index = index;
		this.title = title;
		this.url = url;
	}
}
