/*
 * Groups the author, date, body and avatar views of one list row.
 */
package elderix.talk.guide.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class TweetRowHolder {
    
    TextView author;
    TextView date;
    TextView body;
    ImageView avatar;
}
