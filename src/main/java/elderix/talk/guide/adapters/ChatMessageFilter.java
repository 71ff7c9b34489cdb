package elderix.talk.guide.adapters;

import android.widget.Filter;

import java.io.IOException;

import elderix.talk.guide.moripcyi.LocaleInfo;
import elderix.talk.guide.moripcyi.LocaleLanguages;
import elderix.talk.guide.opensearch.OpenSearch;
import elderix.talk.guide.search.SearchResult;
import elderix.talk.guide.wikiApplication;

/**
 * <p>
 * Loads search suggestions for the typed text into the adapter.
 * </p>
 */
final class ChatMessageFilter extends Filter {

    final SuggestionAdapter adapter;

    ChatMessageFilter(SuggestionAdapter a) {
        super();
        adapter = a;
    }

    @Override
    protected final FilterResults performFiltering(final CharSequence sequence) {
        FilterResults filterResults = new FilterResults();
        if (wikiApplication.autocompleteEnabled && sequence != null) {
            try {
                // The typed text is lowercased before it is sent to the search.
                String incomplete = sequence.toString().toLowerCase();
                OpenSearch pageRequest = new OpenSearch(incomplete, wikiApplication.languageId);
                int status = pageRequest.search();

                // Only a zero status replaces the suggestions. Any other status or an IOException
                // keeps the previous list.
                if (status == 0) {

                    adapter.items.clear();

                    for (SearchResult entry : pageRequest.getResults()) {
                        // suggestions for language 10 are converted in that region
                        if (wikiApplication.languageId == 10 && LocaleInfo.isChineseRegion()) {
                            adapter.items.add(LocaleLanguages.translate(entry.title));
                            continue;
                        }

                        adapter.items.add(entry.title);
                    }
                }

            } catch (IOException e) {
            }
            // With autocomplete off or a null sequence, count stays 0 and publishResults
            // invalidates the adapter.
            filterResults.values = adapter.items;
            filterResults.count = adapter.items.size();
        }
        return filterResults;
    }

    @Override
    protected final void publishResults(final CharSequence sequence, final FilterResults results) {
        // Zero results invalidate the adapter rather than just refreshing it.
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
