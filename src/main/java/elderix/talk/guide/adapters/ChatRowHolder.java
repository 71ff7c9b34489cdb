package elderix.talk.guide.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * <p>
 * Holds the views of a chat message row.
 * </p>
 */
class ChatRowHolder {

    TextView timeText;

    TextView messageText;

    TextView nameText;

    ImageView avatar;

    /**
     * Set to the row's adapter position on every getView.
     */
    int position;
}
