package jallezo.ui.core.actions;

import jallezo.ui.core.actions.navigateable.NextDocumentAction;
import jallezo.ui.core.actions.navigateable.PreviousDocumentAction;
import jallezo.ui.core.actions.viewselection.History;
import jallezo.ui.core.views.DetailView;
import jallezo.ui.core.views.DocumentNavigateable;
import jallezo.ui.core.views.ISearchView;
import jallezo.ui.core.views.utils.HistoryEntry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Sets a view's handlers of the window's global actions.
 */
public final class ActionUtil {

    private ActionUtil() {
    }

    /**
     * File &gt; Print: prints the entry of the Detail view on the printer chosen in the print dialog.
     */
    public static void registerGlobalPrintAction(final IViewPart view) {
        setGlobalActionHandler(view, ActionFactory.PRINT, new Action() {
            public void run() {
                PrinterData printerData = new PrintDialog(view.getSite().getShell()).open();
                if (printerData != null) {
                    ((DetailView) view.getSite().getPage().findView("jalleZo.ui.views.detail")).print(printerData);
                }
            }
        });
    }

    /**
     * Navigate &gt; Forward: the next search of the search history.
     */
    public static void registerNextAction(IViewPart view) {
        registerHistoryAction(view, ActionFactory.FORWARD, true);
    }

    /**
     * Navigate &gt; Back: the previous search of the search history.
     */
    public static void registerPreviousAction(IViewPart view) {
        registerHistoryAction(view, ActionFactory.BACK, false);
    }

    private static void registerHistoryAction(final IViewPart view, ActionFactory actionFactory, final boolean forward) {
        setGlobalActionHandler(view, actionFactory, new Action() {
            public void run() {
                History history = History.getInstance("SearchHistory");
                HistoryEntry entry = forward ? history.forward() : history.back();
                if (entry != null) {
                    ((ISearchView) view).setHistoryEntry(entry);
                }
            }
        });
    }

    /**
     * Navigate &gt; Next: the next document of the view.
     */
    public static NextDocumentAction registerNextDocumentAction(IViewPart view) {
        NextDocumentAction action = new NextDocumentAction((DocumentNavigateable) view);
        setGlobalActionHandler(view, ActionFactory.NEXT, action);
        return action;
    }

    /**
     * Navigate &gt; Previous: the previous document of the view.
     */
    public static PreviousDocumentAction registerPreviousDocumentAction(IViewPart view) {
        PreviousDocumentAction action = new PreviousDocumentAction((DocumentNavigateable) view);
        setGlobalActionHandler(view, ActionFactory.PREVIOUS, action);
        return action;
    }

    private static void setGlobalActionHandler(IViewPart view, ActionFactory actionFactory, IAction action) {
        IActionBars actionBars = view.getViewSite().getActionBars();
        actionBars.setGlobalActionHandler(actionFactory.getId(), action);
        actionBars.updateActionBars();
    }
}
