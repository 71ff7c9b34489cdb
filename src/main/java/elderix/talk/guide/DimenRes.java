/*
 * Holds six dimension resource IDs as compile-time int constants; their order here carries no
 * meaning.
 */
package elderix.talk.guide;

public final class DimenRes {
	public static final int dimen_7f0b0004 = 2131427332;
	public static final int dimen_7f0b0001 = 2131427329;
	public static final int dimen_7f0b0000 = 2131427328;
	public static final int dimen_7f0b0005 = 2131427333;
	public static final int dimen_7f0b0002 = 2131427330;
	public static final int dimen_7f0b0003 = 2131427331;
}
