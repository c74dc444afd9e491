package jallezo.ui.core.views;

import jallezo.ui.core.search.Query;
import jallezo.ui.core.views.utils.HistoryEntry;

/**
 * A view that searches the dictionary.
 */
public interface ISearchView {

    /**
     * Restores a search of the history: its query, its languages and its results.
     */
    void setHistoryEntry(HistoryEntry entry);

    /**
     * Sets the view's query; selectFirst tells whether the first result gets selected.
     */
    void setQuery(Query query, boolean selectFirst);
}
