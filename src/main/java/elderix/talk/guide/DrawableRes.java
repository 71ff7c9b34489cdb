/*
 * Holds the launcher icon's drawable resource ID as an int constant.
 */
package elderix.talk.guide;

public final class DrawableRes {
	public static final int launcherIcon = 2130968577;
}
