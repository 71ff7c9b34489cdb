/*
 * Binds a vector of Media chat entries to list rows and loads their thumbnails lazily. getView
 * fills a ChatRowHolder per row, picks an avatar bitmap from the entry's thumbnail, imageFailed
 * and pictureUrl state, and may start an HTTP request whose id is the entry's key. onDone finds
 * the entry by that key, decodes the bytes or marks the entry failed, then calls
 * notifyDataSetChanged so getView redraws. onScrollStateChanged keeps mIsScrolling, which
 * throttles fetches, and on idle records the scroll position and clears the failure flags of
 * visible rows so they are retried. Each entry's imageRequested flag is what holds back duplicate
 * requests across these paths.
 */
package elderix.talk.guide.adapters;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import elderix.talk.guide.history.IgnoreItem;
import elderix.talk.guide.DrawableIds;
import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;
import elderix.talk.guide.locale.LocaleLanguages;
import elderix.talk.guide.search.Media;
import elderix.talk.guide.util.AppUtils;
import elderix.talk.guide.wikiApplication;

/**
 * <p>
 * Lists chat messages with their thumbnails. Thumbnails that are not loaded
 * yet are requested over HTTP while the list is not scrolling.
 * </p>
 */
public final class ChatMessageListAdapter extends BaseAdapter implements View.OnClickListener,
        AbsListView.OnScrollListener, HttpResultListener {

    private LayoutInflater inflater;

    /**
     * Held weakly so the adapter does not keep the activity alive; getView uses it for resources
     * and strings, and the idle scroll handler checks it for null.
     */
    private WeakReference<ListActivity> mActivityRef;

    public boolean fetchEnabled = false;

    public int mPendingCount = 0;

    /**
     * Always 0, the only type, matching getViewTypeCount returning 1.
     */
    private static int viewType = 0;

    public boolean loadingFlag = false;

    /**
     * True during a fling or touch scroll and false once idle; while true, getView starts a fetch
     * only when the clock check passes.
     */
    private boolean mIsScrolling = false;

    public boolean hasMore = false;

    /**
     * Row order of the list; each entry's key doubles as the HTTP request id, and onDone changes
     * entries in place.
     */
    public Vector<Media> messages = new Vector<Media>();

    /**
     * Written only when scrolling goes idle, together with firstVisibleOffset, the first child's
     * top in pixels.
     */
    public int firstVisiblePosition;

    public int firstVisibleOffset;

    public ChatMessageListAdapter(ListActivity activity) {
        mActivityRef = new WeakReference<ListActivity>(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        // A null list counts as zero rows.
        return (this.messages == null ? 0 : this.messages.size());
    }

    @Override
    public final Object getItem(final int position) {
        return (this.messages != null && position < this.messages.size() ? this.messages
                .get(position) : null);
    }

    @Override
    public final long getItemId(final int position) {
        // An out-of-range position yields -98 instead of an entry key.
        return (this.messages != null && position < this.messages.size() ? this.messages.get(position).key : -98);
    }

    @Override
    public final int getItemViewType(final int position) {
        return viewType;
    }

    @Override
    public final View getView(final int position, final View v, final ViewGroup viewGroup) {

        ChatRowHolder tag;
        View row = v;
        ListActivity act = mActivityRef.get();

        if (this.messages != null) {
            // A recycled view is reused only if its tag is a ChatRowHolder; anything else, or no
            // view at all, inflates a fresh chat row and caches its child views in a new holder.
            if (v == null || v.getTag() == null || v.getTag().getClass() != ChatRowHolder.class) {
                row = this.inflater.inflate(LayoutRes.chatRow, null);
                tag = new ChatRowHolder();
                tag.avatar = (ImageView) row.findViewById(ViewIds.avatar);
                tag.messageText = (TextView) row.findViewById(ViewIds.messageText);
                tag.timeText = (TextView) row.findViewById(ViewIds.timeText);
                tag.nameText = (TextView) row.findViewById(ViewIds.nameText);
                row.setTag(tag);

            } else
                tag = (ChatRowHolder) v.getTag();

            // A position at or past the list's end leaves the row as it was, including any
            // recycled contents.
            if (this.messages.size() > position) {
                Media entry = this.messages.get(position);

                // set the text

                String smsg = entry.text;

                // BufferType.SPANNABLE makes getText return a Spannable, which the cast on the
                // next line relies on; the span then colors the whole text opaque black.
                tag.messageText.setText(smsg, TextView.BufferType.SPANNABLE);
                Spannable spannable = (Spannable) tag.messageText.getText();
                spannable.setSpan(new ForegroundColorSpan(0xFF000000), 0, smsg.length(), 0);

                tag.messageText.setTypeface(Typeface.DEFAULT_BOLD);
                tag.position = position;
                // set the timestamp
                long longtime = System.currentTimeMillis() - entry.postedTime
                        - wikiApplication.pendingTimestamp;
                // Elapsed time is now minus postedTime minus the global pendingTimestamp, plus one
                // second. For example, now 100000, posted 40000 and pending 0 gives 61000 ms,
                // which is formatted in English.
                longtime += 1000;
                String sTimestamp = AppUtils.formatDuration(longtime, LocaleLanguages.LANGUAGE_ENGLISH);
                String pendingMessage = act.getString(StringRes.elapsedTimeTemplate);
                if (tag.timeText != null) {

                    // The template's XX marker is replaced with the formatted duration; a template
                    // without XX is shown unchanged.
                    pendingMessage = pendingMessage.replace("XX", sTimestamp);
                    tag.timeText.setText(pendingMessage, TextView.BufferType.SPANNABLE);

                    tag.timeText.setTypeface(Typeface.DEFAULT_BOLD);
                    spannable = (Spannable) tag.timeText.getText();
                    // The span covers the full substituted message in opaque red.
                    spannable.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, pendingMessage
                            .length(), 0);
                }
                // blank out ignored names
                if (IgnoreItem.getIgnoreItem(entry.userName) != null) {
                    // Any user found in the ignore list shows a fixed placeholder instead of the
                    // name.
                    tag.nameText.setText("<ignored>");
                } else {
                    tag.nameText.setText(entry.userName);
                }

                // set the image

                boolean tryFetch = false;
                Bitmap bitmap = null;
                // Order matters here. A loaded thumbnail wins. A failed fetch (imageFailed) shows the
                // favorite icon and does not retry. A thumb URL shows the loading icon and may
                // fetch.
                if (entry.thumbnail != null) {
                    bitmap = entry.thumbnail;
                } else if (entry.imageFailed) {

                    bitmap = BitmapFactory.decodeResource(act.getResources(),
                            DrawableIds.iconFavorite);

                } else if (entry.pictureUrl != null && entry.pictureUrl.length() > 0
                        && entry.pictureUrl.contains("http://")) {// have a
                                                                   // thumb url
                                                                   // but not
                                                                   // loaded
                                                                   // yet

                    // while scrolling, only fetch when the clock is on a
                    // multiple of 10 msec
                    long msec = System.currentTimeMillis();
                    if (msec % 10 == 0)
                        tryFetch = true;

                    bitmap = BitmapFactory.decodeResource(act.getResources(), DrawableIds.iconLoading);

                    // fetch the thumbnail
                    if ((!mIsScrolling || tryFetch) && !wikiApplication.tabletLayout
                            && !entry.imageRequested) {
                        // Setting imageRequested before the request stops every later getView for this
                        // entry from starting a duplicate. Only the idle scroll state clears it,
                        // and only for imageFailed entries.
                        entry.imageRequested = true; // no further request until reset
                        // The entry's key is passed as the request id, which onDone reads back
                        // with getRequestId to find the entry. No fetch is started in tablet
                        // layout.
                        HttpRequestThread.startRequest(
                                this, act, entry.pictureUrl, "", false, true, 30000, entry.key);
                    }
                } else {
                    // just show the default picture
                    bitmap = BitmapFactory.decodeResource(act.getResources(), DrawableIds.iconCloud);
                }

                tag.avatar.setImageBitmap(bitmap);

                // Both views are tagged with the row position as an Integer.
                tag.messageText.setTag(new Integer(position));
                tag.avatar.setTag(new Integer(position));
            }
        }

        return row;
    }

    @Override
    public final void onClick(final View view) {
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final void onDone(final HttpRequestThread request) {

        // The id is the entry key passed to startRequest. findByKey returns null when no entry in
        // messages has that key, which each branch checks.
        long id = request.getRequestId();
        Media updateMsg = Media.findByKey(messages, id);
        int status = request.getStatus();
        byte[] result = request.getResponseData();
        // no response is handled as a failure
        if (request.getResponseStream() == null)
            status = 2;

        // Statuses 1 to 3 are failures and 4 carries data; any other status changes nothing but
        // still triggers the redraw at the end.
        switch (status) {
            case 1:
            case 2:
            case 3:
                // A failure marks the entry imageFailed only if it has no thumbnail yet, so a loaded
                // image is kept.
                if (updateMsg != null && updateMsg.thumbnail == null)
                    updateMsg.imageFailed = true;
                break;
            case 4:
                int len = request.getContentLength();
                if (updateMsg != null) {
                    // A thumbnail already present is kept and the new bytes are dropped.
                    if (updateMsg.thumbnail != null) {
                        Log.e("fanapp", "ChatMsgListAdapter.onHTTPRequestDone: for Chat Msg id "
                                + id + ": mProfilePicBitmap was not null! Ignoring data.");
                    } else if (result == null) {
                        updateMsg.thumbnail = null;
                        updateMsg.imageFailed = true;

                        Log.w("fanapp", "ChatMsgListAdapter.onHTTPRequestDone: msg id "
                                + updateMsg.key + " of size " + len + " had null imageData.");

                    } else if (len > 80000 || len < 5) {
                        updateMsg.thumbnail = null;
                        updateMsg.imageFailed = true;

                        Log.w("fanapp", "ChatMsgListAdapter.onHTTPRequestDone: msg id "
                                + updateMsg.key + " of size " + len + " is odd. Ignoring.");

                    } else {
                        // Throwable is caught so an OutOfMemoryError while decoding only marks the
                        // entry imageFailed.
                        try {
                            // Decodes the first len bytes with the shared bitmapOptions.
                            updateMsg.thumbnail = BitmapFactory.decodeByteArray(result, 0, len,
                                    wikiApplication.bitmapOptions);
                        } catch (Throwable thr) {
                            updateMsg.thumbnail = null;
                            updateMsg.imageFailed = true;
                            Log.e("fanapp", "Image " + id + " threw " + thr);
                        }
                        // decodeByteArray returns null for undecodable data without throwing, so
                        // this check also marks that case failed.
                        if (updateMsg.thumbnail == null)
                            updateMsg.imageFailed = true;
                    }
                } else if (updateMsg == null) {
                    Log.e("fanapp", "onHTTPRequestDone() for msg  was null!");
                }
                break;
        }

        // Redraw so getView shows the new thumbnail, or the favorite icon for failures.
        if (this.messages != null)
            notifyDataSetChanged();

    }

    /**
     * This should be called in response to ListView.onScrollListener, inside
     * onScrollStateChanged
     * 
     * @param listView the ListView that is scrolling
     * @param scrollState the way it is scrolling (either
     *            OnScrollListener.SCROLL_STATE_FLING,
     *            OnScrollListener.SCROLL_STATE_IDLE, or
     *            OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
     */
    @Override
    public final void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Fling and touch scroll both count as scrolling; only idle clears it.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                mIsScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                // Going idle saves the first visible position and its pixel offset. Then it clears
                // imageFailed and imageRequested on visible rows so the next getView retries their fetches.
                mIsScrolling = false;
                if (mActivityRef != null) {
                    ListActivity act = mActivityRef.get();
                    if (act != null) {
                        firstVisiblePosition = act.getListView().getFirstVisiblePosition();
                        View v = act.getListView().getChildAt(0);
                        // getTop of the first child is its pixel offset within the list and can be
                        // negative when the child is partly scrolled off; with no children the
                        // offset is 0.
                        this.firstVisibleOffset = (v == null) ? 0 : v.getTop();
                    }

                }
                // let visible entries whose image failed fetch their thumbnails again
                int min = listView.getFirstVisiblePosition();
                int max = listView.getLastVisiblePosition();
                // The range includes the last visible position; positions at or past
                // messages.size() are skipped.
                for (int i = min; i <= max; i = i + 1) {
                    if (i < this.messages.size()) {

                        Media entry = this.messages.get(i);
                        // Only failed entries are reset. An entry that is requested but not failed
                        // keeps imageRequested set, so no second request starts for it.
                        if (entry != null && entry.imageFailed) {
                            entry.imageFailed = false;
                            entry.imageRequested = false;

                        }
                    }
                }
                // With mIsScrolling now false, this redraw lets getView start fetches for the
                // reset entries without the clock check.
                notifyDataSetChanged();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mIsScrolling = true;
                break;
        }

    }

    /**
     * The remaining callbacks of the scroll and HTTP listener interfaces do nothing.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public final void onStatusText(String text) {
    }

    @Override
    public final void onProgress(HttpRequestThread httpConn, int n) {
    }
}
