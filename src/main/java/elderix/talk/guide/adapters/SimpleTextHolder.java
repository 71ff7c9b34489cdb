/*
 * A plain holder for a single TextView reference.
 */
package elderix.talk.guide.adapters;

import android.widget.TextView;

class SimpleTextHolder
{
	TextView textView;
};
