/*
 * View whose only control is a single-selection table, created with the part. addAll appends one
 * row for each entry, showing the entry's language icon and list label. Focus goes to the table.
 */
package jallezo.ui.core.views;

import jallezo.ui.core.search.IndexEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

/**
 * The Favourites view: the entries the user has kept.
 */
public class PreferiteView extends ViewPart {

    protected Table m_table;

    /**
     * {@inheritDoc}
     */
    public void createPartControl(Composite parent) {
        this.m_table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION);
    }

    /**
     * {@inheritDoc}
     */
    public void setFocus() {
        this.m_table.setFocus();
    }

    /**
     * Needs the table from createPartControl; rows are only appended, so an entry added twice
     * shows twice.
     */
    public void addAll(IndexEntry[] entries) {
        for (IndexEntry entry : entries) {
            TableItem item = new TableItem(this.m_table, SWT.NONE);
            item.setImage(entry.getLanguage().getImage());
            item.setText(entry.getText());
        }
    }
}
