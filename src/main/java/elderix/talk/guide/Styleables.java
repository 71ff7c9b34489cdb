/*
 * Holds four int arrays of attribute IDs: one built from android.R.attr.galleryItemBackground,
 * three from literal IDs.
 */
package elderix.talk.guide;

/**
 * Styleable attributes used in XML
 */
public final class Styleables {
	/**
	 * Arrays like these go to obtainStyledAttributes, where result indices follow array order.
	 */
	public static final int[] androidAttrs = new int[] {
		android.R.attr.galleryItemBackground
	};

	public static final int[] customAttrsA = new int[] {
		2130771968,
		2130771969,
		2130771970
	};

	public static final int[] androidAttrsB = new int[] {
		16842900
	};

	public static final int[] customAttrsB = new int[] {
		2130771971,
		2130771972,
		2130771973,
		2130771974,
		2130771975
	};
}
