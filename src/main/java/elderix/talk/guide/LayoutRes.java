/*
 * Maps layout resource IDs to int constants. Each layout_ constant holds a raw ID, and a readable
 * alias placed right after it is declared as that constant instead of repeating the number, so
 * changing one raw value moves its alias with it. Fifteen aliases exist; six raw constants have
 * none.
 */
package elderix.talk.guide;

public final class LayoutRes {
	/**
	 * Raw constants with no alias, such as this one, are reachable only by their raw name.
	 */
	public static final int layout_7f030015 = 2130903061;
	public static final int layout_7f030006 = 2130903046;
	/**
	 * An alias shares its raw constant's value, so either name resolves to the same layout.
	 */
	public static final int google_images = layout_7f030006;
	public static final int layout_7f030014 = 2130903060;
	public static final int layout_7f030011 = 2130903057;
	public static final int videoRow = layout_7f030011;
	public static final int layout_7f030003 = 2130903043;
	public static final int chatPreferences = layout_7f030003;
	public static final int layout_7f03000c = 2130903052;
	public static final int tabIndicator = layout_7f03000c;
	public static final int layout_7f030000 = 2130903040;
	public static final int aboutLayout = layout_7f030000;
	public static final int layout_7f03000a = 2130903050;
	public static final int listLayout = layout_7f03000a;
	public static final int layout_7f030008 = 2130903048;
	public static final int layoutActionRow = layout_7f030008;
	public static final int layout_7f030009 = 2130903049;
	public static final int layoutTextRow = layout_7f030009;
	public static final int layout_7f030013 = 2130903059;
	public static final int mainMenuLayout = layout_7f030013;
	public static final int layout_7f030007 = 2130903047;
	public static final int imageRowLayout = layout_7f030007;
	public static final int layout_7f030019 = 2130903065;
	public static final int layout_7f030004 = 2130903044;
	public static final int chatProfilePopup = layout_7f030004;
	public static final int layout_7f030005 = 2130903045;
	public static final int chatRow = layout_7f030005;
	public static final int layout_7f03001a = 2130903066;
	public static final int layout_7f030017 = 2130903063;
	public static final int layout_7f03000d = 2130903053;
	public static final int tweetRow = layout_7f03000d;
	public static final int layout_7f03000b = 2130903051;
	public static final int moreRowLayout = layout_7f03000b;
	public static final int layout_7f030012 = 2130903058;
	public static final int webPage = layout_7f030012;
	public static final int layout_7f030016 = 2130903062;
}
