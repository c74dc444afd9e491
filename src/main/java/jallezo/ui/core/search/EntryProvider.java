package jallezo.ui.core.search;

import java.util.List;

/**
 * The entries that a search found.
 */
public class EntryProvider {

    protected List<IndexEntry> m_entries;

    protected boolean m_fuzzyResult;

    public EntryProvider(List<IndexEntry> entries, boolean fuzzyResult) {
        this.m_entries = entries;
        this.m_fuzzyResult = fuzzyResult;
    }

    public int getSize() {
        return this.m_entries.size();
    }

    public IndexEntry get(int index) {
        return this.m_entries.get(index);
    }

    /**
     * @return true when nothing matched exactly and the entries match the values wrapped in <code>*</code>
     */
    public boolean isFuzzyResult() {
        return this.m_fuzzyResult;
    }
}
