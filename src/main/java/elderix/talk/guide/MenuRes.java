package elderix.talk.guide;

/**
 * Menu resource ids, based at 0x7f0d0000, which is 2131558400; each entry adds its offset.
 */
public final class MenuRes {
	public static final int history_menu = 2131558400;
	public static final int optionsMenu = 2131558401;
	public static final int images_menu = 2131558402;
	public static final int chat_menu = 2131558404;
}
