/*
 * Walks a named history back and forward and checks that each step returns null past either end.
 * It also checks that adding an entry while stepped back makes that entry the newest, so nothing
 * remains ahead of it.
 */
package jallezo.ui.core.actions.viewselection;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import jallezo.ui.core.views.utils.HistoryEntry;

import org.junit.Test;

/**
 * The walk through a history.
 */
public class HistoryTest {

    @Test
    public void walkStopsAtBothEndsAndANewEntryDropsThoseAhead() {
        History history = History.getInstance("HistoryTest");
        HistoryEntry[] entries = new HistoryEntry[4];
        for (int i = 0; i < 3; i++) {
            entries[i] = new HistoryEntry(null, null);
            history.addHistoryEntry(entries[i]);
        }
        // Three adds leave the position on the newest entry, so there is nothing ahead.
        assertNull(history.forward());
        assertSame(entries[1], history.back());
        assertSame(entries[0], history.back());
        // The oldest entry has been reached, and the position stays there.
        assertNull(history.back());
        assertSame(entries[1], history.forward());
        entries[3] = new HistoryEntry(null, null);
        // Added while on entries[1], so entries[2] is no longer reachable by going forward.
        history.addHistoryEntry(entries[3]);
        assertNull(history.forward());
        assertSame(entries[1], history.back());
    }
}
