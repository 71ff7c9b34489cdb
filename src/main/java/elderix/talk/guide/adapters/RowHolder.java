package elderix.talk.guide.adapters;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List row cache, holds the child views of a row so they need not be looked up again.
 */
class RowHolder 
{
	/**
	 * The adapter fills these package-private fields, and any it does not set stay null.
	 */
	TextView labelView;
	TextView titleView;
	TextView subtitleView;
	TextView viewsView;
	TextView durationView;
	TextView sizeView;
	ImageView thumbView;
	Button actionButton;
	LinearLayout container;
}
