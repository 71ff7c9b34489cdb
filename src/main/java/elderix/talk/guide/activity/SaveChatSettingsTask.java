/*
 * Saves the user's chat settings to the server when run. If the target chat screen exists, is not
 * paused and has its adapter, it resolves the user id and builds a URL-encoded command query from
 * shared application state. It then starts an HTTP request and stores its handle in the chat's
 * pendingRequest.
 */
package elderix.talk.guide.activity;

import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.util.AppUtils;
import elderix.talk.guide.wikiApplication;

final class SaveChatSettingsTask implements Runnable {
	final wiki_Chat chat;
	final long delay;
	wiki_Chat targetChat;

	public SaveChatSettingsTask(wiki_Chat wiki_Chat, wiki_Chat targetChat) {
		this.chat = wiki_Chat;
		this.delay = 1L;
		this.targetChat = targetChat;
	}
	
	@Override
	public final void run() {
		// A null, paused or adapter-less target makes the whole run a no-op.
		if ( targetChat != null && !targetChat.paused && targetChat.chatAdapter != null ) {
			wikiApplication.chatUserId = wikiApplication.sessionHelper.getUserId();
			// When getUserId gives null, the session's default user id is used instead.
			if ( wikiApplication.chatUserId == null ) wikiApplication.chatUserId = wikiApplication.sessionHelper.getDefaultUserId();
			String profilePic = wikiApplication.sessionHelper.getUserPicture();
			// The trimmed user id is sent as both uid and udis; upic is left out without a picture, as
			// after a sign-out. All values are URL-encoded.
			final String query = "Command=Wiki2_SaveChatSettings&sid=" + wikiApplication.siteId + "&sn=" + wikiApplication.subscriptionId + "&l=" + wikiApplication.languageId + "&top=" + AppUtils.urlEncode(chat.topic) + "&uid=" + AppUtils.urlEncode(wikiApplication.chatUserId.trim()) + "&pmsg=" + AppUtils.urlEncode(wikiApplication.profileMessage.trim()) + (profilePic != null ? "&upic=" + AppUtils.urlEncode(profilePic.trim()) : "") + "&udis=" + AppUtils.urlEncode(wikiApplication.chatUserId.trim()) + "&fb=1";
			// The request goes to analyticsUrlQuery with this query, and targetChat is passed as
			// both of the first two arguments.
			chat.pendingRequest = HttpRequestThread.startRequest(targetChat, targetChat, wikiApplication.analyticsUrlQuery, query, true, false, 60000, 4L);
		}
	}

}
