package jallezo.ui.core.actions.viewselection;

import jallezo.ui.core.views.utils.HistoryEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The searches made, walked back and forward; one history a name.
 */
public class History {

    private static Map<String, History> s_histories = new HashMap<String, History>();

    protected List<HistoryEntry> m_entries = new ArrayList<HistoryEntry>();

    /** The index of the current entry. */
    protected int m_index = -1;

    public static synchronized History getInstance(String name) {
        History history = s_histories.get(name);
        if (history == null) {
            history = new History();
            s_histories.put(name, history);
        }
        return history;
    }

    /**
     * Makes the entry the current one; the entries ahead of the current one are dropped.
     */
    public void addHistoryEntry(HistoryEntry entry) {
        this.m_entries.subList(this.m_index + 1, this.m_entries.size()).clear();
        this.m_entries.add(entry);
        this.m_index++;
    }

    /**
     * @return the entry before the current one, now current, or null at the first
     */
    public HistoryEntry back() {
        return (this.m_index > 0) ? this.m_entries.get(--this.m_index) : null;
    }

    /**
     * @return the entry after the current one, now current, or null at the last
     */
    public HistoryEntry forward() {
        return (this.m_index < this.m_entries.size() - 1) ? this.m_entries.get(++this.m_index) : null;
    }
}
