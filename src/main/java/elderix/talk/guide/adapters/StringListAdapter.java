/*
 * Backs a ListActivity's list with a Vector of strings, showing each one in a text row whose title
 * and action button are both tagged with that string. Rows are reused through a TextHolder stored
 * as the row view's tag. The adapter is also a scroll listener: it keeps a scrolling flag and,
 * when scrolling stops, records the first visible position and its pixel offset by asking the
 * activity. The activity is held weakly. release drops the activity and the inflater, and
 * attachActivity sets them again, so attachActivity must run before the list needs new rows,
 * because getView inflates with the inflater.
 */
package elderix.talk.guide.adapters;

import android.app.ListActivity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.util.AppUtils;
import elderix.talk.guide.wikiApplication;

public final class StringListAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
	/**
	 * Filled by saveScrollPosition with the list's first visible position. firstVisibleOffset gets
	 * that row's top in pixels, or 0 when the list has no children.
	 */
	public int firstVisiblePosition;
	public int firstVisibleOffset;
	public Vector<String> items = new Vector<String>();
	public boolean busy = false;
	/**
	 * True while a fling or touch scroll is in progress and false once the list goes idle. Only
	 * onScrollStateChanged sets it.
	 */
	public boolean scrolling = false;
	private LayoutInflater inflater;
	/**
	 * Weak, so the adapter does not keep the activity alive. It becomes null after release, and
	 * every use checks for that.
	 */
	private WeakReference<ListActivity> activityRef;
	/**
	 * There is only one row layout, so every position reports type 0, matching getViewTypeCount.
	 */
	private static int viewType = 0;

	// ************************************************************************************************
	public StringListAdapter(ListActivity activity)
	{
		super();
		activityRef = new WeakReference<ListActivity>(activity);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public final int getCount()
	{
		int count = (items == null) ? 0 : items.size();
		return count;
	}

	@Override
	public final Object getItem(int position)
	{
		// A position at or past the end gives null instead of throwing.
		Object item = (items == null) ? null : (position < items.size() ? items.get(position) : null);
		return item;
	}

	@Override
	public final long getItemId(int position)
	{
		// The id is a hash of the string, so two equal strings share an id. Missing positions get
		// -98.
		long id = (items == null) ? -98 : ((position < items.size()) ? AppUtils.stringHash(items.get(position)) : -98);
		return id;
	}

	@Override
	public final int getItemViewType(int arg0)
	{
		return viewType;
	}

	@Override
	public final int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if (items != null)
		{
			TextHolder holder;
			Object tag = (convertView == null) ? null : convertView.getTag();
        	// A recycled view is reused only if its tag is exactly a TextHolder. Anything else
        	// gets a freshly inflated row.
        	if ((tag == null) || (tag.getClass() != TextHolder.class))
        	{
        		convertView = inflater.inflate(LayoutRes.layoutTextRow, null);
        		holder = new TextHolder();
        		holder.titleView = (TextView)convertView.findViewById(ViewIds.rowText); 
        		holder.actionButton = (Button)convertView.findViewById(ViewIds.textRowButton); 
				convertView.setTag(holder);
        	}
        	else
        	{
        		holder = (TextHolder)convertView.getTag();
        	}

			// If the position is past the end, the view is returned without being rebound.
			if (items.size() > position)
        	{
				String item = items.get(position);
				holder.titleView.setText(item);
				// Tagging the title with its string lets the item be read back from the view
				// itself.
				holder.titleView.setTag(item);
				// On Cupcake and earlier, the action button is taken out of the row and the title
				// cannot be clicked or focused, so only the row gets clicks. The getParent check
				// matters because a recycled row has already lost its button.
				if (wikiApplication.sdkLevel <= Build.VERSION_CODES.CUPCAKE)
				{
					ViewGroup vg = (ViewGroup)holder.actionButton.getParent();
					if (vg != null) 
					{
						vg.removeView(holder.actionButton);
					}
					holder.titleView.setClickable(false);
					holder.titleView.setFocusable(false);
				}
				else
				{
					holder.actionButton.setTag(item);
				}
			}
		}
		return convertView;
	}

	public final void saveScrollPosition()
	{
		if (activityRef != null)
		{
			ListActivity activity = activityRef.get();
			if (activity != null)
			{
				firstVisiblePosition = activity.getListView().getFirstVisiblePosition();
				View anItem = activity.getListView().getChildAt(0);
				// The first child's top is zero or negative; a row scrolled 12 pixels past the top
				// of the list gives -12.
				firstVisibleOffset = (anItem == null) ? 0 : anItem.getTop();
			}
		}
	}

	/**
	 * Drops the activity and inflater. Scroll saving then does nothing until attachActivity is
	 * called.
	 */
	public final void release()
	{
		activityRef = null;
		inflater = null;
	}
	public final void attachActivity(ListActivity activity)
	{
		activityRef = new WeakReference<ListActivity>(activity);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		// Only changes of scroll state matter here.
		;
	}
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) 
	{
        switch (scrollState) 
        {
      		case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
				scrolling = true;
				break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
				scrolling = false;
				// The position is recorded only once motion has stopped, not on every scroll step.
				saveScrollPosition();
	            break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
            	scrolling = true;
            	break;
        }
	}
}
