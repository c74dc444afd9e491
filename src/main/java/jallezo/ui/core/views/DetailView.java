package jallezo.ui.core.views;

import jallezo.ui.core.search.IndexEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * The Detail view: the whole entry selected in the Search view.
 */
public class DetailView extends ViewPart {

    protected Text m_text;

    /**
     * {@inheritDoc}
     */
    public void createPartControl(Composite parent) {
        this.m_text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
    }

    /**
     * {@inheritDoc}
     */
    public void setFocus() {
        this.m_text.setFocus();
    }

    /**
     * Shows the entry: headword, Japanese headword, text and Japanese text.
     */
    public void setEntry(IndexEntry entry, DocumentNavigateable navigateable) {
        this.m_text.setText(entry.getHeadword() + "\n" + entry.getHeadwordJap() + "\n\n" + entry.getFullText()
                + "\n\n" + entry.getFullTextJap());
    }

    /**
     * Prints the entry shown on one page of the printer.
     */
    public void print(PrinterData printerData) {
        Printer printer = new Printer(printerData);
        if (printer.startJob("jalleZo")) {
            printer.startPage();
            GC gc = new GC(printer);
            Point dpi = printer.getDPI();
            gc.drawText(this.m_text.getText(), dpi.x, dpi.y);
            gc.dispose();
            printer.endPage();
            printer.endJob();
        }
        printer.dispose();
    }
}
