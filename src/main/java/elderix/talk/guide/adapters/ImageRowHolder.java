package elderix.talk.guide.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * <p>
 * Holds the views of a row with an image and three texts.
 * </p>
 */
class ImageRowHolder {

    TextView timeText;

    TextView messageText;

    TextView nameText;

    /**
     * Every field is null until filled from the row's views.
     */
    ImageView imageView;

}
