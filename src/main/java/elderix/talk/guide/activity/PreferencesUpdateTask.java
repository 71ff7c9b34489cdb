/*
 * Background step that saves chat settings. It builds a display name from the session helper and
 * passes it, the constructor's profile message and the session picture to saveChatSettings.
 */
package elderix.talk.guide.activity;

import elderix.talk.guide.wikiApplication;

// Save setting

final class PreferencesUpdateTask implements Runnable
{
	wiki_Chat_Preferences target;
	final wiki_Chat_Preferences preferences;
	private String profileMessage;
	private String name;
	
	public PreferencesUpdateTask(final wiki_Chat_Preferences preferences, 
								 final String 				 name, 
								 final String 				 profileMessage, 
								 final wiki_Chat_Preferences target)
	{
		this.preferences = preferences;
		this.name = name;
		this.profileMessage = profileMessage;
		this.target = target;
	}
	
	@Override
	public final void run()
	{
		// Prefers the user link and falls back to the user name only when the link is null. This
		// replaces any name given to the constructor. wikiApplication.sessionHelper must be
		// non-null when run executes.
		this.name = wikiApplication.sessionHelper.getUserLink();
		if(this.name == null)
			this.name = wikiApplication.sessionHelper.getUserName();
		
		final String icon = wikiApplication.sessionHelper.getUserPicture();
		this.preferences.saveChatSettings(this.name, this.profileMessage, icon);
	}
}
