/*
 * Runs autocomplete for a suggestion adapter. performFiltering, which Android's Filter runs on a
 * worker thread, sends the lowercased text to OpenSearch and collects the result titles.
 * publishResults, on the UI thread, installs that list as adapter.items and tells the adapter to
 * redraw or invalidate.
 */
package elderix.talk.guide.adapters;

import android.widget.Filter;

import java.io.IOException;
import java.util.ArrayList;

import elderix.talk.guide.locale.LocaleInfo;
import elderix.talk.guide.locale.LocaleLanguages;
import elderix.talk.guide.opensearch.OpenSearch;
import elderix.talk.guide.search.SearchResult;
import elderix.talk.guide.wikiApplication;

/**
 * <p>
 * Loads search suggestions for the typed text into the adapter.
 * </p>
 */
final class ChatMessageFilter extends Filter {

    /**
     * The adapter whose items list is both read at the start of filtering and replaced when
     * results are published.
     */
    final SuggestionAdapter adapter;

    ChatMessageFilter(SuggestionAdapter a) {
        super();
        adapter = a;
    }

    @Override
    protected final FilterResults performFiltering(final CharSequence sequence) {
        FilterResults filterResults = new FilterResults();
        // With autocomplete off or a null sequence, values stays null and count stays 0, so
        // publishResults keeps the items and invalidates the data set.
        if (wikiApplication.autocompleteEnabled && sequence != null) {
            // Built apart from the adapter's list, which the UI thread reads; publishResults
            // swaps it in there.
            ArrayList<String> suggestions = adapter.items;
            try {
                String incomplete = sequence.toString().toLowerCase();
                OpenSearch pageRequest = new OpenSearch(incomplete, wikiApplication.languageId);
                int status = pageRequest.search();

                // Only status 0 builds a new list. Any other status, or an IOException from the
                // search, leaves suggestions pointing at the adapter's current items, so the old
                // list is published again.
                if (status == 0) {

                    suggestions = new ArrayList<String>();

                    for (SearchResult entry : pageRequest.getResults()) {
                        // Chinese suggestions are converted in that region
                        if (wikiApplication.languageId == LocaleLanguages.LANGUAGE_CHINESE && LocaleInfo.isChineseRegion()) {
                            suggestions.add(LocaleLanguages.translate(entry.title));
                            continue;
                        }

                        suggestions.add(entry.title);
                    }
                }

            } catch (IOException e) {
            }
            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
        }
        return filterResults;
    }

    @Override
    protected final void publishResults(final CharSequence sequence, final FilterResults results) {
        if (results != null && results.values != null) {
            adapter.items = (ArrayList<String>) results.values;
        }
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
