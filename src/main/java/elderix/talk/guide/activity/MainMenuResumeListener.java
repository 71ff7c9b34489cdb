/*
 * On a dialog click, this clears the menu's dialogShown flag, cancels the dialog and then calls
 * the menu's onResume again.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

final class MainMenuResumeListener implements android.content.DialogInterface.OnClickListener {
	final wiki_MainMenu menu;
	
	MainMenuResumeListener(wiki_MainMenu wiki_MainMenu) {
		this.menu = wiki_MainMenu;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
        menu.dialogShown = false;
        dialog.cancel();
        menu.onResume();
    }
}
