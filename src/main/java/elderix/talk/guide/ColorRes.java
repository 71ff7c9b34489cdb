/*
 * Holds two color resource IDs as int constants.
 */
package elderix.talk.guide;

public final class ColorRes {
	public static final int color_7f09000e = 2131296270;
	public static final int color_7f090004 = 2131296260;
}
