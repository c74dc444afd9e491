/*
 * Tests the Search view in the running workbench and also serves as WorkbenchRunner's bridge, so
 * getAsBoolean, accept and close are called by the runner rather than by JUnit. The tests type
 * into the view's text fields and fire Selection events on buttons found by their tooltip. They
 * read the outcome back from the result table, the status label, the Detail text and the global
 * action handlers. setUp runs before each test and clears the view. All tests share one workbench,
 * so a test that toggles a language leaves it as it found it.
 */
package jalleZo.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import jalleZo.ui.WorkbenchRunner;
import jallezo.ui.core.views.DetailView;
import jallezo.ui.core.views.Messages;
import jallezo.ui.core.views.MultiLanguageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The jobs of the Search view, done in the started program. The class is also the runner's bridge to the workbench.
 */
@RunWith(WorkbenchRunner.class)
public class SearchViewTest implements BooleanSupplier, Consumer<Runnable>, AutoCloseable {

    private IWorkbenchPage m_page;

    private SearchView m_view;

    private Shell m_shell;

    @Override
    public boolean getAsBoolean() {
        // A one-element array, because the lambda cannot assign a local; syncExec has written it
        // before the return.
        boolean[] active = new boolean[1];
        // Checked first so that polling before the workbench exists simply answers false.
        if (PlatformUI.isWorkbenchRunning()) {
            this.accept(() -> active[0] = PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null);
        }
        return active[0];
    }

    @Override
    public void accept(Runnable runnable) {
        // Blocks until the runnable has run; called from the UI thread itself, SWT runs it at
        // once.
        PlatformUI.getWorkbench().getDisplay().syncExec(runnable);
    }

    @Override
    public void close() {
        this.accept(() -> PlatformUI.getWorkbench().close());
    }

    @Before
    public void setUp() {
        this.m_page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        this.m_view = (SearchView) this.m_page.findView("jalleZo.ui.views.search");
        // Pressing Clear leaves each test with empty fields and an empty list.
        this.m_page.activate(this.m_view);
        this.m_shell = this.m_view.getViewSite().getShell();
        this.press("SearchView.clear.tooltip");
    }

    @Test
    public void startShowsTheThreeViewsAndMenus() {
        for (String id : new String[] { "search", "detail", "preferite" }) {
            assertTrue(id, this.m_page.isPartVisible(this.m_page.findView("jalleZo.ui.views." + id)));
        }
        List<String> menus = new ArrayList<String>();
        for (MenuItem item : this.m_shell.getMenuBar().getItems()) {
            menus.add(item.getText());
        }
        assertEquals(Arrays.asList("&File", "&Edit", "&Navigate"), menus);
    }

    @Test
    public void searchListsTheMatchesWithTheirLanguage() {
        // Matching is case-insensitive, so GAT* becomes the pattern gat.* over whole headwords and
        // finds the two Italian entries; each row reads headword, dash, Japanese headword.
        this.search("GAT*", "", "", "");
        assertEquals(Arrays.asList("gatto - 猫", "gattino - 子猫"), this.results());
        assertEquals(MultiLanguageView.LANGUAGE_1.getImage(), this.m_view.m_resultTable.getItem(0).getImage());
        assertEquals("Found 2 entries.", this.status());
        // The search button is the shell's default, so Enter in a field runs the search.
        assertEquals(this.m_view.m_searchButton, this.m_shell.getDefaultButton());
        this.search("", "猫", "", "家畜");
        this.press("SearchView.search.tooltip");
        assertEquals("猫 家畜", this.m_view.m_headwordsJap.getText() + " " + this.m_view.m_fullTextJap.getText());
    }

    @Test
    public void statusLineTellsFuzzyNoneAndEmptySearch() {
        // No headword is exactly att, so the search is retried as *att*. That quotes to
        // \Q\E.*\Qatt\E.*\Q\E, matches gatto and gattino, and is marked fuzzy.
        this.search("att", "", "", "");
        assertEquals(Arrays.asList("gatto - 猫", "gattino - 子猫"), this.results());
        assertEquals("No exact match; found 2 similar entries.", this.status());
        this.search("xyz", "", "", "");
        assertEquals(0, this.m_view.m_resultTable.getItemCount());
        assertEquals("No entries found.", this.status());
        this.search("gatto", "", "", "");
        // An empty query raises SearchException; its key's message is shown while the previous
        // results stay listed.
        this.search("", "", "", "");
        assertEquals(Messages.getString("SearchException.emptyQuery"), this.status());
        assertEquals(Arrays.asList("gatto - 猫"), this.results());
    }

    @Test
    public void clearEmptiesTheFieldsAndTheList() {
        this.search("gat*", "猫", "felino", "家畜");
        this.press("SearchView.clear.tooltip");
        assertEquals("", this.m_view.m_headwords.getText() + this.m_view.m_headwordsJap.getText()
                + this.m_view.m_fullText.getText() + this.m_view.m_fullTextJap.getText());
        assertEquals(0, this.m_view.m_resultTable.getItemCount());
    }

    @Test
    public void selectingAResultShowsTheWholeEntry() {
        this.search("", "猫", "", "");
        // setSelection sends no event, so Selection is fired by hand to make the view react.
        this.m_view.m_resultTable.setSelection(2);
        this.m_view.m_resultTable.notifyListeners(SWT.Selection, new Event());
        // The Detail view's layout: headword, Japanese headword, blank line, text, blank line,
        // Japanese text.
        assertEquals("neko\n猫\n\nGatto, piccolo felino domestico.\n\nネコ科の小さな家畜。", this.detail().getText());
        assertEquals("3 / 3", this.m_view.m_itemCountLabel.getText());
    }

    @Test
    public void nextAndPreviousWalkTheResultsToTheirEnds() {
        this.search("", "猫", "", "");
        IAction next = this.handler(ActionFactory.NEXT);
        IAction previous = this.handler(ActionFactory.PREVIOUS);
        assertEquals("1 / 3", this.m_view.m_itemCountLabel.getText());
        assertFalse(previous.isEnabled() || this.m_view.m_previousDocumentButton.isEnabled());
        // The toolbar button and the global Next handler each move one row: 1, then 2, then 3.
        this.press("IndexView.next.tooltip");
        next.run();
        assertEquals("3 / 3", this.m_view.m_itemCountLabel.getText());
        assertTrue(this.detail().getText().startsWith("neko"));
        assertFalse(next.isEnabled() || this.m_view.m_nextDocumentButton.isEnabled());
        // Walks back 3 to 2 to 1, after which only Next is enabled.
        previous.run();
        this.press("IndexView.previous.tooltip");
        assertEquals("1 / 3", this.m_view.m_itemCountLabel.getText());
        assertTrue(next.isEnabled() && !previous.isEnabled());
    }

    @Test
    public void languageTogglesHideAndShowEntries() {
        // FULL_TEXT matches any single word of the text, split on non-letters and non-digits.
        this.search("", "", "gatto", "");
        assertEquals(Arrays.asList("gattino - 子猫", "neko - 猫"), this.results());
        // Hiding language1 (Italian) leaves neko; hiding language2 and showing language1 leaves
        // gattino. The four toggles end with both languages visible again.
        this.toggle("language1");
        assertEquals(Arrays.asList("neko - 猫"), this.results());
        this.toggle("language2");
        this.toggle("language1");
        assertEquals(Arrays.asList("gattino - 子猫"), this.results());
        this.toggle("language2");
        assertEquals(Arrays.asList("gattino - 子猫", "neko - 猫"), this.results());
    }

    @Test
    public void backAndForwardRestoreEarlierSearches() {
        IAction back = this.handler(ActionFactory.BACK);
        IAction forward = this.handler(ActionFactory.FORWARD);
        // The toggle records its own history entry, so the history holds gat* with both languages,
        // gat* with Italian hidden, then felino with Italian hidden.
        this.search("gat*", "", "", "");
        this.toggle("language1");
        this.search("", "", "felino", "");
        // gat* matches only Italian entries, and Italian is hidden in this entry, so the list is
        // empty.
        back.runWithEvent(new Event());
        assertEquals("gat*", this.m_view.m_headwords.getText());
        assertEquals(0, this.m_view.m_resultTable.getItemCount());
        back.runWithEvent(new Event());
        assertEquals(Arrays.asList("gatto - 猫", "gattino - 子猫"), this.results());
        assertTrue(this.languageAction("language1").isChecked());
        forward.runWithEvent(new Event());
        assertFalse(this.languageAction("language1").isChecked());
        forward.runWithEvent(new Event());
        assertEquals(Arrays.asList("neko - 猫"), this.results());
        back.runWithEvent(new Event());
        // A new search after going back drops the entries ahead, so the next forward finds nothing
        // and the fields keep mare.
        this.search("mare", "", "", "");
        forward.runWithEvent(new Event());
        assertEquals("mare", this.m_view.m_headwords.getText());
        // Makes Italian visible again after the history left it hidden.
        this.toggle("language1");
    }

    @Test
    public void starAddsTheResultsToTheFavourites() {
        // The first Table in the window other than the result list is taken as the Favourites
        // list.
        Table favourites = find(this.m_shell, Table.class, table -> table != this.m_view.m_resultTable);
        this.search("gat*", "", "", "");
        this.press("SearchView.preferite.tooltip");
        this.search("mare", "", "", "");
        this.press("SearchView.preferite.tooltip");
        // The star adds all current results: two from gat* plus mare, which comes last.
        assertEquals(3, favourites.getItemCount());
        assertEquals("mare - 海", favourites.getItem(2).getText());
    }

    @Test
    public void printWritesTheDetailEntryToAFile() throws Exception {
        this.search("mare", "", "", "");
        // The first installed printer, redirected to a file; any old file is deleted so the size
        // check below only sees this job.
        PrinterData printerData = Printer.getPrinterList()[0];
        printerData.printToFile = true;
        printerData.fileName = new File("target/entry.pdf").getAbsolutePath();
        new File(printerData.fileName).delete();
        ((DetailView) this.m_page.findView("jalleZo.ui.views.detail")).print(printerData);
        // Dispatches UI events and waits up to 100 times 50 ms until the file is non-empty.
        for (int i = 0; (i < 100) && (new File(printerData.fileName).length() == 0); i++) {
            this.flush();
            Thread.sleep(50);
        }
        assertTrue(new File(printerData.fileName).length() > 0);
    }

    @Test
    public void editCutsAndPastesBetweenFields() {
        this.m_view.m_headwords.setText("gatto");
        this.m_view.m_headwords.setFocus();
        // Flushing lets the focus change reach the text action handler before Cut runs.
        this.flush();
        this.m_view.m_headwords.selectAll();
        this.handler(ActionFactory.CUT).runWithEvent(new Event());
        this.m_view.m_fullText.setFocus();
        this.flush();
        this.handler(ActionFactory.PASTE).runWithEvent(new Event());
        assertEquals("", this.m_view.m_headwords.getText());
        assertEquals("gatto", this.m_view.m_fullText.getText());
    }

    private void search(String headword, String headwordJap, String fullText, String fullTextJap) {
        this.m_view.m_headwords.setText(headword);
        this.m_view.m_headwordsJap.setText(headwordJap);
        this.m_view.m_fullText.setText(fullText);
        this.m_view.m_fullTextJap.setText(fullTextJap);
        this.press("SearchView.search.tooltip");
    }

    private void press(String tooltipKey) {
        // Buttons are found by their localized tooltip and clicked by firing Selection.
        find(this.m_shell, Button.class, button -> Messages.getString(tooltipKey).equals(button.getToolTipText()))
                .notifyListeners(SWT.Selection, new Event());
    }

    /**
     * @return what the menu item of the window's action runs while the Search view is active
     */
    private IAction handler(ActionFactory actionFactory) {
        return this.m_view.getViewSite().getActionBars().getGlobalActionHandler(actionFactory.getId());
    }

    /**
     * Returns null when no toolbar action's id ends with idEnd.
     */
    private IAction languageAction(String idEnd) {
        for (IContributionItem item : this.m_view.getViewSite().getActionBars().getToolBarManager().getItems()) {
            if ((item instanceof ActionContributionItem)
                    && ((ActionContributionItem) item).getAction().getId().endsWith(idEnd)) {
                return ((ActionContributionItem) item).getAction();
            }
        }
        return null;
    }

    /**
     * Clicks a language toggle of the view's toolbar.
     */
    private void toggle(String idEnd) {
        IAction action = this.languageAction(idEnd);
        // The check state is flipped first, because LanguageActionDelegate.run reads isChecked to
        // decide between showing and hiding.
        action.setChecked(!action.isChecked());
        action.runWithEvent(new Event());
    }

    private List<String> results() {
        List<String> results = new ArrayList<String>();
        for (int i = 0; i < this.m_view.m_resultTable.getItemCount(); i++) {
            results.add(this.m_view.m_resultTable.getItem(i).getText());
        }
        return results;
    }

    private String status() {
        // The first CLabel with text is taken as the status line.
        return find(this.m_shell, CLabel.class, label -> label.getText() != null && !label.getText().isEmpty())
                .getText();
    }

    private Text detail() {
        // The Detail view's text is the only one created READ_ONLY in the code shown; the first
        // such Text is returned.
        return find(this.m_shell, Text.class, text -> (text.getStyle() & SWT.READ_ONLY) != 0);
    }

    private void flush() {
        // readAndDispatch returns false once the event queue is empty.
        while (this.m_shell.getDisplay().readAndDispatch()) {
        }
    }

    /**
     * A depth-first search starting with the control itself; returns the first match or null.
     */
    private static <T> T find(Control control, Class<T> type, Predicate<T> predicate) {
        if (type.isInstance(control) && predicate.test(type.cast(control))) {
            return type.cast(control);
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                T found = find(child, type, predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
