/*
 * Presents an ArrayAdapter whose count and items come from its own items list instead of the base
 * class storage, and hands filtering to a ChatMessageFilter built around this adapter.
 */
package elderix.talk.guide.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public final class SuggestionAdapter extends ArrayAdapter implements Filterable {
   ArrayList<String> items = new ArrayList<String>();
    
    public SuggestionAdapter(Context context, int textViewResourceId){
        
        super(context, textViewResourceId);
    }
    
    @Override
    public int getCount(){
        
        return items.size();
    }
    
    @Override
    public Object getItem(int index){
        
        // An index at or past the end of items yields an empty string instead of throwing.
        return (index < items.size()) ? items.get(index) : "";
    }
    
    @Override
    public Filter getFilter(){
        
        return new ChatMessageFilter(this);
    }
}
