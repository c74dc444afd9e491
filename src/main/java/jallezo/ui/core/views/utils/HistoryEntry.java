package jallezo.ui.core.views.utils;

import jallezo.ui.core.search.Language;
import jallezo.ui.core.search.Query;

/**
 * A search of the history: its query and its visible languages.
 */
public class HistoryEntry {

    protected Query m_query;

    protected Language[] m_languages;

    public HistoryEntry(Query query, Language[] languages) {
        this.m_query = query;
        this.m_languages = languages;
    }

    public Query getQuery() {
        return this.m_query;
    }

    public Language[] getLanguages() {
        return this.m_languages;
    }
}
