/*
 * Drawable resource IDs kept as int constants for lookup by Android drawable APIs. Some readable
 * names, such as iconMail or iconCart, are aliases that take their value from a hex-named
 * constant. An alias and its source therefore always hold the same number and select the same
 * drawable. All fields are static final ints with constant initialisers, so the compiler copies
 * their values into the code that uses them. Any change here takes effect only after those classes
 * are recompiled.
 */
package elderix.talk.guide;

// Drawable resource IDs

public final class DrawableIds 
{
	public static final int drawable7f0200ac = 2130837676;
	public static final int drawable7f0200ae = 2130837678;
	public static final int drawable7f02000d = 2130837517;
	/**
	 * Alias only: it is assigned from drawable7f02000d, so changing that constant changes iconMail
	 * too, and the two can never point at different drawables.
	 */
	public static final int iconMail = drawable7f02000d;
	public static final int drawable7f020012 = 2130837522;
	public static final int iconWarning = drawable7f020012;
	public static final int drawable7f02008d = 2130837645;
	public static final int drawable7f020011 = 2130837521;
	public static final int iconTweets = drawable7f020011;
	public static final int drawable7f02003e = 2130837566;
	public static final int drawable7f02003f = 2130837567;
	public static final int drawable7f02003c = 2130837564;
	public static final int drawable7f02004c = 2130837580;
	public static final int drawable7f02004b = 2130837579;
	public static final int drawable7f020018 = 2130837528;
	/**
	 * Same alias rule: lockedImage always equals drawable7f020018, so code using either name shows
	 * the same image.
	 */
	public static final int lockedImage = drawable7f020018;
	public static final int drawable7f02003d = 2130837565;
	public static final int drawable7f02001a = 2130837530;
	public static final int drawable7f02007b = 2130837627;
	public static final int drawable7f020080 = 2130837632;
	public static final int drawable7f02000e = 2130837518;
	public static final int iconPlaceholder = drawable7f02000e;
	public static final int drawable7f02005f = 2130837599;
	public static final int drawable7f02000f = 2130837519;
	public static final int iconSearch = drawable7f02000f;
	public static final int drawable7f02008e = 2130837646;
	public static final int drawable7f020004 = 2130837508;
	public static final int iconImage = drawable7f020004;
	public static final int drawable7f02008f = 2130837647;
	public static final int drawable7f020000 = 2130837504;
	public static final int iconCart = drawable7f020000;
	public static final int drawable7f02003a = 2130837562;
	public static final int drawable7f020006 = 2130837510;
	/**
	 * iconLoading copies drawable7f020006 at compile time; edit the source constant rather than
	 * this line to move both names together.
	 */
	public static final int iconLoading = drawable7f020006;
	public static final int drawable7f020086 = 2130837638;
	public static final int drawable7f02008a = 2130837642;
	public static final int drawable7f02008c = 2130837644;
	public static final int drawable7f020001 = 2130837505;
	public static final int iconCloud = drawable7f020001;

	public static final int drawable7f02008b = 2130837643;
	public static final int drawable7f02007e = 2130837630;
	public static final int drawable7f020081 = 2130837633;
	public static final int drawable7f02007f = 2130837631;
	public static final int drawable7f02007a = 2130837626;

	public static final int drawable7f02007d = 2130837629;
	public static final int drawable7f020019 = 2130837529;

	public static final int drawable7f0200a8 = 2130837672;
	public static final int drawable7f02003b = 2130837563;

	public static final int drawable7f0200a4 = 2130837668;

	/**
	 * Unlike the icons above, this is a direct literal with no hex-named twin. Both base
	 * activities pass it to setIcon on the menu item they re-add in onPrepareOptionsMenu.
	 */
	public static final int menuIcon = 2130837568;	// Menu more icon

	public static final int drawable7f020002 = 2130837506;
	public static final int iconFavorite = drawable7f020002;
	public static final int drawable7f02004a = 2130837578;
}
