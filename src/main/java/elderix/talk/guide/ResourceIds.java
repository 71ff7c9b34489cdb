package elderix.talk.guide;

// Resource IDs

public final class ResourceIds 
{
	/**
	 * 2131034113 = 0x7F050001 and 2131034112 = 0x7F050000, so the preferences XML's ID sorts first.
	 */
	public static final int labelStringId = 2131034113;
	public static final int chatPreferencesXml = 2131034112;
}
