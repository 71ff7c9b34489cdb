package elderix.talk.guide.adapters;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <p>
 * Holds the views of a row with an action button.
 * </p>
 */
class ActionRowHolder {

    ImageView iconView;

    TextView titleText;

    TextView subtitleText;

    TextView footerText;

    LinearLayout actionContainer;

    Button actionButton;

    /**
     * Fields stay null until the adapter fills them from an inflated row.
     */
    ActionRowHolder() {
    }
}
