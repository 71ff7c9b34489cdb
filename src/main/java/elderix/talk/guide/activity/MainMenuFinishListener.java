/*
 * Closes the main menu activity when any dialog button is clicked, without cancelling the dialog
 * here.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

final class MainMenuFinishListener implements android.content.DialogInterface.OnClickListener {
	final wiki_MainMenu menu;
	
	MainMenuFinishListener(wiki_MainMenu wiki_MainMenu) {
		this.menu = wiki_MainMenu;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
        menu.finish();
    }
}
