/*
 * Caches a text row's title view and action button, stored as the row view's tag.
 */
package elderix.talk.guide.adapters;

import android.widget.Button;
import android.widget.TextView;

class TextHolder
{
	TextView titleView;
	Button actionButton;
};
