/*
 * Runs dictionary searches inside an Eclipse workbench view. Four input fields (headwords, full
 * text and their Japanese counterparts) are combined into a Query, and setQuery passes it to
 * updateLanguages. That method asks EntryProviderFactory for a provider that covers the visible
 * languages, reports the hit count on the status line, rebuilds the virtual result table and
 * records a history entry. Table rows are read lazily from m_provider by index, and selecting a
 * row sends its entry to the detail view. init must run before createPartControl, which in turn
 * calls createActions before building the inputs, because both steps depend on state set up
 * earlier.
 */
package jalleZo.ui.views;

import jallezo.ui.core.actions.ActionUtil;
import jallezo.ui.core.actions.TextActionHandler;
import jallezo.ui.core.actions.navigateable.NextDocumentAction;
import jallezo.ui.core.actions.navigateable.PreviousDocumentAction;
import jallezo.ui.core.actions.viewselection.History;
import jallezo.ui.core.search.EntryProvider;
import jallezo.ui.core.search.EntryProviderFactory;
import jallezo.ui.core.search.IndexEntry;
import jallezo.ui.core.search.Language;
import jallezo.ui.core.search.Query;
import jallezo.ui.core.search.SearchException;
import jallezo.ui.core.views.DetailView;
import jallezo.ui.core.views.DocumentNavigateable;
import jallezo.ui.core.views.ISearchView;
import jallezo.ui.core.views.ImageProvider;
import jallezo.ui.core.views.Messages;
import jallezo.ui.core.views.MultiLanguageView;
import jallezo.ui.core.views.PreferiteView;
import jallezo.ui.core.views.utils.HistoryEntry;
import jallezo.ui.core.widget.BackgroundComposite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.themes.IThemeManager;

/**
 * The SearchView. Part of the multi language enabled Dictionary Application.
 */
public class SearchView extends ViewPart implements MultiLanguageView, DocumentNavigateable, ISearchView {

    protected static final String LABEL_SEPARATOR = ", ";

    /**
     * Languages whose entries the provider is asked for. It is passed as an array to the factory
     * and copied into each history entry, and setHistoryEntry replaces the whole list.
     * updateLanguages reads its size and first element to set the two toggle actions.
     */
    protected List<Language> m_visibleLanguages = new ArrayList<Language>();

    protected Text m_headwords;

    protected Text m_fullText;

    /**
     * Japanese headword input; its text is wrapped in '*' before it is put into the query.
     */
    protected Text m_headwordsJap;

    protected Text m_fullTextJap;
    
    protected Button m_searchButton;

    /**
     * Virtual table whose row index equals the index into m_provider. updateLanguages disposes it
     * and builds a new one whenever the provider is replaced.
     */
    protected Table m_resultTable;

    /**
     * Last query applied. A null value comes from the clear button and asks the factory for a
     * provider with no query.
     */
    protected Query m_query;

    /**
     * Current source of result entries. The table, the item count label, the preferite button and
     * the navigation logic all read it. If a new search fails, the previous provider is put back.
     */
    protected EntryProvider m_provider;

    /**
     * Stored by init and used to reach the page (for sibling views), the action bars and the
     * shell.
     */
    protected IViewSite m_viewSite;

    /**
     * Toolbar action found by id suffix in initActions; it is looked up lazily through
     * getLanguage1Action.
     */
    protected IAction m_language1Action;

    protected IAction m_language2Action;

    /**
     * Shows the selected row's position against the total, for example "3 / 40".
     */
    protected Label m_itemCountLabel;

    /**
     * Container whose children updateLanguages disposes before it creates a new result table.
     */
    protected Composite m_resultArea;

    /**
     * The only table column; its width follows the table's client-area width.
     */
    protected TableColumn m_resultColumn;

    /**
     * Detail view, looked up by id once and then cached by getDetailView.
     */
    protected DetailView m_detailView;

    protected Text m_activeInputField;

    protected FormToolkit m_toolkit;

    /**
     * Created in setFocus and null before that; updateDocumentNavigationEnablement does nothing
     * while either navigation action is null.
     */
    protected NextDocumentAction m_nextDocumentAction;

    protected PreviousDocumentAction m_previousDocumentAction;

    protected Button m_previousDocumentButton;

    protected Button m_nextDocumentButton;

    /**
     * Created in createActions; each of the four input fields is registered with it in
     * createInputArea.
     */
    protected TextActionHandler m_textActionHandler;

    /**
     * Preferite view, cached by getPreferiteView after its first lookup.
     */
    protected PreferiteView m_PreferiteView;
    
    /**
     * The constructor.
     */
    public SearchView() {
        try {
            // Gets an initial provider with no languages and no query, so the table can be sized
            // before any search runs. A SearchException is caught and ignored, which leaves
            // m_provider unset.
            this.m_provider = EntryProviderFactory.getInstance().getSearchEntryProvider(null, null);
        } catch (SearchException ex) {
        }
        // Both languages start visible, which updateLanguages shows as both toggle actions
        // checked.
        this.m_visibleLanguages.add(MultiLanguageView.LANGUAGE_1);
        this.m_visibleLanguages.add(MultiLanguageView.LANGUAGE_2);
    }

    /**
     * {@inheritDoc}
     */
    public void createPartControl(Composite parentComposite) {
        this.m_viewSite.getPage().findView("jalleZo.ui.views.history");
        // Must run before createInputArea, which registers each text field with the
        // m_textActionHandler created here.
        createActions();

        IThemeManager themeManager = this.getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();
        // Colours come from the current theme's colour registry under fixed keys and are shared by
        // all sections below.
        Color backgroundStart = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_BACKGROUND_START");
        Color backgroundEnd = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_BACKGROUND_END");
        Color componentColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTBACKGROUND");
        Color contentColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTCOLOR");

        // FillLayout makes the gradient background fill the whole view.
        parentComposite.setLayout(new FillLayout());

        BackgroundComposite background = new BackgroundComposite(parentComposite, SWT.NONE, backgroundStart,
                backgroundEnd);
        background.setLayout(new GridLayout(1, true));

        // create the top composite with the form toolkit
        this.m_toolkit = new FormToolkit(parentComposite.getDisplay());
        // The background and border are set on the toolkit before any widget is created with it,
        // so every form widget it creates gets them.
        this.m_toolkit.setBackground(componentColor);
        this.m_toolkit.setBorderStyle(SWT.BORDER);
        Form parent = this.m_toolkit.createForm(background);
        parent.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        GridLayout layout = new GridLayout(1, true);
        // Moves the default vertical margin to the top only: marginTop takes the value of
        // marginHeight, then marginHeight is set to zero. With SWT's default of 5, that gives 5
        // pixels on top and 0 at the bottom.
        layout.marginTop = layout.marginHeight;
        layout.marginHeight = 0;
        parent.getBody().setLayout(layout);

        // create the input area
        this.createHeadline(parent.getBody(), Messages.getString("SearchView.inputSection.label"));

        Composite inputArea = this.m_toolkit.createComposite(parent.getBody());
        inputArea.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
        this.createInputArea(componentColor, contentColor, inputArea);

        // create the result area
        this.createHeadline(parent.getBody(), Messages.getString("SearchView.resultSection.label"));

        // Kept in a field because updateLanguages rebuilds the table inside this composite.
        this.m_resultArea = this.m_toolkit.createComposite(parent.getBody());
        this.m_resultArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        this.createResultTable(componentColor, contentColor, this.m_resultArea);

        // create the item count area
        Composite itemCountArea = new Composite(parent.getBody(), SWT.NONE);
        itemCountArea.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
        this.createItemCountArea(componentColor, contentColor, itemCountArea);
        // Nothing is selected yet, so the label starts as "- / n", where n is the provider size.
        this.updateItemCountLabelText();
    }

    /**
     * Adds a full-width strip in the headline colours with a bold label showing the given text.
     */
    private void createHeadline(Composite parent, String text) {
        IThemeManager themeManager = this.getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();
        Color headlineBackgroundColor = themeManager.getCurrentTheme().getColorRegistry().get(
                "jalleZo.ui.HEADLINE_BACKGROUND_COLOR");
        Color headlineColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.HEADLINE_COLOR");

        Composite headline = this.m_toolkit.createComposite(parent);
        headline.setBackground(headlineBackgroundColor);
        headline.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
        GridLayout layout = new GridLayout(1, true);
        layout.marginHeight = 4;
        headline.setLayout(layout);

        Label headlineText = new Label(headline, SWT.NONE);
        headlineText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        headlineText.setText(text);
        headlineText.setBackground(headlineBackgroundColor);
        headlineText.setForeground(headlineColor);

        // Derives a bold font from the label's current font by OR-ing SWT.BOLD into the style of
        // its first FontData.
        FontData fd = headlineText.getFont().getFontData()[0];
        fd.setStyle(fd.getStyle() | SWT.BOLD);
        Font font = new Font(headlineText.getDisplay(), fd);
        headlineText.setFont(font);
    }

    /**
     * Lays out a three-column grid: a label in the first column and a text field spanning the
     * other two, followed by a button bar that spans all three.
     */
    private void createInputArea(Color componentColor, Color contentColor, Composite parent) {
        IThemeManager themeManager = this.getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();
        final Color activeInputColor = themeManager.getCurrentTheme().getColorRegistry().get(
                "jalleZo.ui.ACTIVE_INPUT_BACKGROUND");

        GridLayout layout = new GridLayout(3, false);
        // Same margin shift as in createPartControl, but this time the default vertical margin
        // goes to the bottom and the top margin is zero.
        layout.marginBottom = layout.marginHeight;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 1;
        parent.setLayout(layout);
        parent.setBackground(componentColor);

        // One GridData instance is shared by all four text fields, so they all fill horizontally
        // and span two columns.
        GridData textGridData = new GridData(GridData.FILL_HORIZONTAL);
        textGridData.horizontalSpan = 2;

        GridData smallTextGridData = new GridData(GridData.FILL_HORIZONTAL);
        smallTextGridData.horizontalSpan = 1;

        // One listener is shared by all four fields. On focus it records the field as active and
        // paints it in the active colour; on losing focus it restores the content colour.
        FocusListener focusListener = new FocusListener() {

            public void focusGained(FocusEvent e) {
                SearchView.this.m_activeInputField = (Text) e.getSource();
                ((Text) e.getSource()).setBackground(activeInputColor);
            }

            public void focusLost(FocusEvent e) {
                ((Text) e.getSource()).setBackground(contentColor);
            }
        };
        Label label = null;
        // create input fields
        label = this.m_toolkit.createLabel(parent, Messages.getString("SearchView.headwords"));
        label.setToolTipText(Messages.getString("SearchView.headwords.tooltip"));
        GridData data = new GridData();
        // Keeps the label from shrinking below an estimate of its text width (see getMinWidth).
        data.minimumWidth = this.getMinWidth(label);
        label.setLayoutData(data);
        this.m_headwords = this.m_toolkit.createText(parent, "");
        this.m_headwords.setLayoutData(textGridData);
        this.m_headwords.addFocusListener(focusListener);
        this.m_textActionHandler.addText(this.m_headwords);

        label = this.m_toolkit.createLabel(parent, Messages.getString("SearchView.headwordsJap"));
        label.setToolTipText(Messages.getString("SearchView.headwordsJap.tooltip"));
        data = new GridData();
        data.minimumWidth = this.getMinWidth(label);
        label.setLayoutData(data);
        this.m_headwordsJap = this.m_toolkit.createText(parent, "");
        this.m_headwordsJap.setLayoutData(textGridData);
        this.m_headwordsJap.addFocusListener(focusListener);
        this.m_textActionHandler.addText(this.m_headwordsJap);

        label = this.m_toolkit.createLabel(parent, Messages.getString("SearchView.fullText"));
        label.setToolTipText(Messages.getString("SearchView.fullText.tooltip"));
        data = new GridData();
        data.minimumWidth = this.getMinWidth(label);
        label.setLayoutData(data);            
        this.m_fullText = this.m_toolkit.createText(parent, "");
        this.m_fullText.setLayoutData(textGridData);
        this.m_fullText.addFocusListener(focusListener);
        this.m_textActionHandler.addText(this.m_fullText);
       
        label = this.m_toolkit.createLabel(parent, Messages.getString("SearchView.fullTextJap"));
        label.setToolTipText(Messages.getString("SearchView.fullTextJap.tooltip"));
        data = new GridData();
        data.minimumWidth = this.getMinWidth(label);
        label.setLayoutData(data);
        this.m_fullTextJap = this.m_toolkit.createText(parent, "");
        this.m_fullTextJap.setLayoutData(textGridData);
        this.m_fullTextJap.addFocusListener(focusListener);
        this.m_textActionHandler.addText(this.m_fullTextJap);

        Composite buttonbar = this.m_toolkit.createComposite(parent);
        // The button bar spans all three grid columns; its left part grabs the extra width, which
        // pushes the search buttons to the right edge.
        buttonbar.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 3, 1));
        layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        buttonbar.setLayout(layout);

        Composite operationsButtonbar = this.m_toolkit.createComposite(buttonbar);
        operationsButtonbar.setLayoutData(new GridData(SWT.LEFT, GridData.FILL, true, false));
        operationsButtonbar.setLayout(new RowLayout());

        Composite searchbuttonbar = this.m_toolkit.createComposite(buttonbar);
        searchbuttonbar.setLayoutData(new GridData(SWT.RIGHT, GridData.FILL, false, false));
        searchbuttonbar.setLayout(new RowLayout());
        
        // add the preferite button
        Button preferiteButton = new Button(searchbuttonbar, SWT.PUSH);
        preferiteButton.setImage(ImageProvider.getInstance().getPreferiteSmallImage());
        preferiteButton.setToolTipText(Messages.getString("SearchView.preferite.tooltip"));
        preferiteButton.setBackground(componentColor);
        
        // Copies every entry of the current provider, in index order, into an array and adds them
        // all to the preferite view. With no results, an empty array is passed.
        preferiteButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                int size = m_provider.getSize();
                IndexEntry [] entries = new IndexEntry[size];
                for (int i = 0; i < size; i++) {
                    entries[i] = m_provider.get(i);
                }
                getPreferiteView().addAll(entries);
            }
        });
        
        this.m_searchButton = new Button(searchbuttonbar, SWT.PUSH);
        this.m_searchButton.setText(Messages.getString("SearchView.search"));
        this.m_searchButton.setToolTipText(Messages.getString("SearchView.search.tooltip"));
        this.m_searchButton.setBackground(componentColor);

        this.m_searchButton.addSelectionListener(new SelectionListener() {
            public boolean isNotEmpty(String str) {
                if (str == null || str.length() == 0) return false;
                return true;
            }
            
            // Builds the query from the four fields. The headword and full-text fields are passed
            // unchanged, while the Japanese fields are wrapped in '*' only when they are
            // non-empty, so "abc" becomes "*abc*" and "" stays "". setInputValues strips these
            // wildcards again when a query is shown.
            public void widgetSelected(SelectionEvent e) {
                String headwordJapValue = "";
                String fullTextJapValue   = "";

                Query query = new Query();
                query.putQueryOption("HEADWORD_ADVANCED", m_headwords.getText());
                query.putQueryOption("FULL_TEXT", m_fullText.getText());

                headwordJapValue = m_headwordsJap.getText();
                if (isNotEmpty(headwordJapValue)) {
                	headwordJapValue = "*" + headwordJapValue + "*";
                }
                query.putQueryOption("HEADWORD_ADVANCED_JAP", headwordJapValue);

                fullTextJapValue = m_fullTextJap.getText();
                if (isNotEmpty(fullTextJapValue)) {
                	fullTextJapValue = "*" + fullTextJapValue + "*";
                }
                query.putQueryOption("FULL_TEXT_JAP", fullTextJapValue);

                // With selectFirst true, this reruns the search and selects the first result.
                SearchView.this.setQuery(query);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        Button clearButton = new Button(searchbuttonbar, SWT.PUSH);
        clearButton.setText(Messages.getString("SearchView.clear"));
        clearButton.setToolTipText(Messages.getString("SearchView.clear.tooltip"));
        clearButton.setBackground(componentColor);

        clearButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // A null query clears all four fields and runs the provider lookup with no query.
                SearchView.this.setQuery(null);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }

    /**
     * Estimates the label's pixel width as the average character width times the number of
     * characters. For example, 10 characters at 7 pixels gives 70.
     */
    private int getMinWidth(Label label) {
        int result = 0;
        GC gc = new GC(label);
        gc.setFont(label.getFont());
        FontMetrics fm = gc.getFontMetrics();
        result = (fm.getAverageCharWidth() * label.getText().length());
        // The GC holds a native graphics resource, so it is disposed before the method returns.
        gc.dispose();
        return result;
    }

    private void createItemCountArea(Color componentColor, Color contentColor, Composite parent) {
        // Four columns: navigation caption, item count label (which takes the spare width), then
        // the up and down buttons. The separator above them spans all four.
        GridLayout layout = new GridLayout(4, false);
        layout.marginBottom = layout.marginHeight;
        layout.marginHeight = 0;

        parent.setLayout(layout);
        parent.setBackground(componentColor);

        // create separator
        Label label = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        label.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 4, 1));
        label.setBackground(componentColor);

        // create navigation label
        label = new Label(parent, SWT.NONE);
        label.setBackground(componentColor);
        label.setText(Messages.getString("IndexView.navigation"));
        label.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false));

        this.m_itemCountLabel = new Label(parent, SWT.NONE);
        this.m_itemCountLabel.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
        this.m_itemCountLabel.setBackground(componentColor);

        this.m_previousDocumentButton = new Button(parent, SWT.PUSH);
        this.m_previousDocumentButton.setImage(ImageProvider.getInstance().getUpImage());
        this.m_previousDocumentButton.setLayoutData(new GridData(GridData.FILL, SWT.TOP, false, false));
        this.m_previousDocumentButton.setToolTipText(Messages.getString("IndexView.previous.tooltip"));
        this.m_previousDocumentButton.setBackground(componentColor);
        this.m_previousDocumentButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // Does the same as the registered previous-document action: it moves the selection
                // one row up.
                SearchView.this.previousDocument();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        this.m_nextDocumentButton = new Button(parent, SWT.PUSH);
        this.m_nextDocumentButton.setImage(ImageProvider.getInstance().getDownImage());
        this.m_nextDocumentButton.setLayoutData(new GridData(GridData.FILL, SWT.TOP, false, false));
        this.m_nextDocumentButton.setToolTipText(Messages.getString("IndexView.next.tooltip"));
        this.m_nextDocumentButton.setBackground(componentColor);
        this.m_nextDocumentButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                SearchView.this.nextDocument();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }

    /**
     * Overload used when updateLanguages rebuilds the table; it reads the theme colours again
     * because only the parent composite is available there.
     */
    private void createResultTable(Composite parent) {
        IThemeManager themeManager = this.getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();
        Color componentColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTBACKGROUND");
        Color contentColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTCOLOR");
        this.createResultTable(componentColor, contentColor, parent);

    }

    private void createResultTable(Color componentColor, Color contentColor, Composite parent) {
        IThemeManager themeManager = this.getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();
        int listFontSize = themeManager.getCurrentTheme().getInt("jalleZo.ui.VIEW_LIST_FONTSIZE");

        GridLayout layout = new GridLayout(1, true);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        parent.setLayout(layout);

        // SWT.VIRTUAL means rows are not filled when they are created; each row is filled by the
        // SetData listener below when it is first needed.
        this.m_resultTable = this.m_toolkit.createTable(parent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
        this.m_resultTable.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        this.m_resultTable.setBackground(contentColor);
        this.m_resultTable.setHeaderVisible(false);

        // set the list font size from the theme
        FontData[] fd = this.m_resultTable.getFont().getFontData();

        // Keeps the face name and style of the table's default font and takes only the point size
        // from the theme.
        FontData fd1 = new FontData(fd[0].getName(), listFontSize, fd[0].getStyle());
        this.m_resultTable.setFont(new Font(Display.getCurrent(), fd1));

        this.m_resultColumn = new TableColumn(this.m_resultTable, SWT.LEFT);
        // The single column is as wide as the table's client area; the resize listener keeps it
        // that way.
        this.m_resultColumn.setWidth(this.getResultWidth());

        this.m_resultTable.addControlListener(new ControlListener() {
            public void controlMoved(ControlEvent e) {
            }

            public void controlResized(ControlEvent e) {
                SearchView.this.m_resultColumn.setWidth(SearchView.this.getResultWidth());
            }
        });

        // For each virtual row that SWT asks to fill, the row's index is used directly as the
        // index into m_provider, which supplies the entry's text and its language's image. This
        // only works while the item count equals the provider size.
        this.m_resultTable.addListener(SWT.SetData, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;
                int tableIndex = SearchView.this.m_resultTable.indexOf(item);
                item.setImage(0, SearchView.this.m_provider.get(tableIndex).getLanguage().getImage());
                item.setText(0, SearchView.this.m_provider.get(tableIndex).getText());
            }
        });
        this.m_resultTable.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                Table source = (Table) e.getSource();
                TableItem[] selection = source.getSelection();
                if (selection != null && selection.length > 0) {
                    // Maps the selected row back to the provider entry at the same index and
                    // passes it on. A selection event with nothing selected does nothing.
                    IndexEntry entry = SearchView.this.m_provider.get(source.indexOf(selection[0]));
                    SearchView.this.fireIndexSelectionChangedEvent(entry);
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // Set after the listeners are attached, so SWT can request rows as it needs them.
        this.m_resultTable.setItemCount(this.m_provider.getSize());
    }

    private int getResultWidth() {
        return this.m_resultTable.getClientArea().width;
    }

    private void updateItemCountLabelText() {
        // Shows a one-based position, or "-" when nothing is selected. The third row out of 40
        // gives "3 / 40"; no selection gives "- / 40".
        String text = (this.m_resultTable.getSelectionIndex() < 0) ? "-" : ((this.m_resultTable.getSelectionIndex() + 1)
                + "");

        text += " / " + this.m_provider.getSize();

        this.m_itemCountLabel.setText(text);
    }

    private void fireIndexSelectionChangedEvent(IndexEntry newSelection) {
        // Updates the count label, then shows the entry in the detail view with this view as its
        // source, then recomputes whether next and previous navigation is possible.
        this.updateItemCountLabelText();
        this.getDetailView().setEntry(newSelection, this);
        this.updateDocumentNavigationEnablement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(IViewSite site) throws PartInitException {
        super.init(site);
        // The site is stored here because createPartControl and the view lookups run later.
        this.m_viewSite = site;
        site.getPage().addPartListener(new IPartListener() {

            public void partActivated(IWorkbenchPart part) {
            }

            public void partBroughtToTop(IWorkbenchPart part) {
            }

            public void partClosed(IWorkbenchPart part) {
            }

            // Whenever any SearchView part is deactivated, the error message that a failed search
            // may have left on the status line is cleared.
            public void partDeactivated(IWorkbenchPart part) {
                if (part instanceof SearchView) {
                    IStatusLineManager statusLineManager = SearchView.this.getViewSite().getActionBars()
                            .getStatusLineManager();
                    statusLineManager.setErrorMessage(null);
                }
            }

            public void partOpened(IWorkbenchPart part) {
            }
        });
    }

    private void initActions() {
        // Scans this view's toolbar for action items whose id ends in "language1" or "language2"
        // and keeps them. Other items are ignored. If nothing matches, the fields stay null and
        // the getters will scan again on their next call.
        IContributionItem[] items = this.m_viewSite.getActionBars().getToolBarManager().getItems();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof ActionContributionItem) {
                ActionContributionItem aci = (ActionContributionItem) items[i];
                IAction action = aci.getAction();
                if (action.getId().endsWith("language1")) {
                    this.m_language1Action = action;
                } else if (action.getId().endsWith("language2")) {
                    this.m_language2Action = action;
                }

            }

        }
    }

    private DetailView getDetailView() {
        if (this.m_detailView == null) {
            // IWorkbenchPage.findView returns null when the view is not open; in that case the
            // cache stays null and the lookup is repeated next time.
            this.m_detailView = (DetailView) this.m_viewSite.getPage().findView("jalleZo.ui.views.detail");
        }
        return this.m_detailView;
    }

    private PreferiteView getPreferiteView() {
        if (this.m_PreferiteView == null) {
            this.m_PreferiteView = (PreferiteView) this.m_viewSite.getPage().findView("jalleZo.ui.views.preferite");
        }
        return this.m_PreferiteView;
    }
    
    private void createActions() {
        // Registers the print, next and previous actions for this view with ActionUtil, then
        // creates the text action handler on this view's action bars.
        ActionUtil.registerGlobalPrintAction(this);
        ActionUtil.registerNextAction(this);
        ActionUtil.registerPreviousAction(this);
        this.m_textActionHandler = new TextActionHandler(this.getViewSite().getActionBars());

    }

    /**
     * {@inheritDoc}
     */
    public void setFocus() {
        // Puts focus on the headword field and makes the search button the shell's default button,
        // so pressing Enter starts a search.
        this.m_headwords.setFocus();
        this.m_viewSite.getShell().setDefaultButton(this.m_searchButton);

        // The document navigation actions are registered again each time the view gains focus, and
        // their enabled state is then synchronised.
        this.m_nextDocumentAction = ActionUtil.registerNextDocumentAction(this);
        this.m_previousDocumentAction = ActionUtil.registerPreviousDocumentAction(this);
        this.updateDocumentNavigationEnablement();
    }

    /**
     * {@inheritDoc}
     */
    public void setVisible(Language language) {
        // Adds the language only when it is absent, so the list never holds duplicates, and then
        // reruns the search.
        if (!this.m_visibleLanguages.contains(language)) {
            this.m_visibleLanguages.add(language);
            System.out.println("Language " + language.getName() + " now visible in IndexView");
            this.updateLanguages();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setInvisible(Language language) {
        // List.remove returns true only when the language was present, so removing an invisible
        // language does nothing.
        if (this.m_visibleLanguages.remove(language)) {
            System.out.println("Language " + language.getName() + " now invisible in IndexView");
            this.updateLanguages();
        }
    }

    /**
     * Changes made by the user are recorded in the search history.
     */
    private void updateLanguages() {
        this.updateLanguages(false);

    }

    private void updateLanguages(boolean isFromHistory) {
        // Stores a snapshot of the current query and visible languages before searching. This is
        // skipped when a history entry is being replayed, so replaying does not add new entries.
        if (!isFromHistory) {
            History.getInstance("SearchHistory").addHistoryEntry(
                    new HistoryEntry(this.m_query, this.m_visibleLanguages
                            .toArray(new Language[this.m_visibleLanguages.size()])));
        }
        // Kept so that a failed search restores the previous results instead of leaving the
        // provider without a value.
        EntryProvider previousProvider = this.m_provider;
        IStatusLineManager statusLineManager = this.getViewSite().getActionBars().getStatusLineManager();
        try {
            statusLineManager.setErrorMessage(null);
            this.m_provider = EntryProviderFactory.getInstance().getSearchEntryProvider(
                    this.m_visibleLanguages.toArray(new Language[this.m_visibleLanguages.size()]), this.m_query);
        } catch (SearchException ex) {
            this.m_provider = previousProvider;
            // The exception carries a message key, which is resolved and shown as the status line
            // error.
            statusLineManager.setErrorMessage(Messages.getString(ex.getKey()));
        }
        // Chooses one of three status messages: no hits, fuzzy hits or exact hits. For example, 12
        // exact hits gives entrysFound1, then " 12 ", then entrysFound2.
        if (this.m_provider.getSize() == 0) {
            statusLineManager.setMessage(Messages.getString("SearchView.noEntrysFound"));
        } else if (this.m_provider.isFuzzyResult()) {
            statusLineManager.setMessage(Messages.getString("SearchView.fuzzyFound1") + " " + this.m_provider.getSize()
                    + " " + Messages.getString("SearchView.fuzzyFound2"));
        } else {
            statusLineManager.setMessage(Messages.getString("SearchView.entrysFound1") + " " + this.m_provider.getSize()
                    + " " + Messages.getString("SearchView.entrysFound2"));
        }

        // The table is null until createPartControl has run. Otherwise every child of the result
        // area is disposed and a new table is built against the new provider, laid out and
        // redrawn.
        if (this.m_resultTable != null) {
            Control[] children = this.m_resultArea.getChildren();
            for (int i = 0; i < children.length; i++) {
                children[i].dispose();
            }
            this.createResultTable(this.m_resultArea);
            this.m_resultArea.layout(true);
            this.m_resultArea.redraw();
            this.updateItemCountLabelText();
        }
        // The toggle actions mirror the visible list: both are checked for two languages, and only
        // the matching one for one language. Any other size leaves the check states as they are.
        if (this.m_visibleLanguages.size() == 2) {
            this.getLanguage1Action().setChecked(true);
            this.getLanguage2Action().setChecked(true);
        } else if (this.m_visibleLanguages.size() == 1) {
            if (this.m_visibleLanguages.get(0).equals(MultiLanguageView.LANGUAGE_1)) {
                this.getLanguage1Action().setChecked(true);
                this.getLanguage2Action().setChecked(false);
            } else if (this.m_visibleLanguages.get(0).equals(MultiLanguageView.LANGUAGE_2)) {
                this.getLanguage1Action().setChecked(false);
                this.getLanguage2Action().setChecked(true);
            }
        }
        this.m_resultTable.setFocus();
        this.updateDocumentNavigationEnablement();
    }

    public boolean hasNextDocument() {
        // An empty table has no next row. With no selection, the answer is true because
        // nextDocument then selects the first row. At the last index the answer is false; for
        // example, with 5 rows and index 4 selected there is no next row.
        if (this.m_resultTable.getItemCount() <= 0) {
            return false;
        }
        TableItem[] selection = this.m_resultTable.getSelection();
        TableItem currentSelection = ((selection == null) || (selection.length == 0)) ? null : selection[0];
        if (currentSelection == null) {
            return true;
        }
        if (this.m_resultTable.indexOf(currentSelection) >= (this.m_resultTable.getItemCount() - 1)) {
            return false;
        }

        return true;

    }

    public boolean hasPreviousDocument() {
        // Mirrors hasNextDocument. With no selection, the answer is true because previousDocument
        // also selects the first row; on the first row it is false.
        if (this.m_resultTable.getItemCount() <= 0) {
            return false;
        }
        TableItem[] selection = this.m_resultTable.getSelection();
        TableItem currentSelection = ((selection == null) || (selection.length == 0)) ? null : selection[0];
        if (currentSelection == null) {
            return true;
        }
        if (this.m_resultTable.indexOf(currentSelection) <= 0) {
            return false;
        }

        return true;

    }

    public void nextDocument() {
        TableItem[] selection = this.m_resultTable.getSelection();
        TableItem currentSelection = ((selection == null) || (selection.length == 0)) ? null : selection[0];
        // Moves to the first row when nothing is selected and otherwise one row down. On the last
        // row it returns without changing the selection or firing any event.
        this.m_resultTable.setFocus();
        if (currentSelection == null) {
            this.m_resultTable.setSelection(0);
        } else {
            if (this.m_resultTable.indexOf(currentSelection) == (this.m_resultTable.getItemCount() - 1)) {
                return;
            }
            this.m_resultTable.setSelection(this.m_resultTable.indexOf(currentSelection) + 1);
        }

        // Setting the selection from code does not fire SWT selection events, so the table's
        // selection listener is run by hand. It updates the detail view, the count label and the
        // navigation state.
        this.m_resultTable.notifyListeners(SWT.Selection, new Event());
    }

    public void previousDocument() {
        TableItem[] selection = this.m_resultTable.getSelection();
        TableItem currentSelection = ((selection == null) || (selection.length == 0)) ? null : selection[0];
        this.m_resultTable.setFocus();
        // With no selection, this also selects the first row. On the first row it returns without
        // firing anything; otherwise it moves one row up.
        if (currentSelection == null) {
            this.m_resultTable.setSelection(0);
        } else {
            if (this.m_resultTable.indexOf(currentSelection) <= 0) {
                return;
            }

            this.m_resultTable.setSelection(this.m_resultTable.indexOf(currentSelection) - 1);
        }

        this.m_resultTable.notifyListeners(SWT.Selection, new Event());

    }

    /**
     * {@inheritDoc}
     */
    public void setHistoryEntry(HistoryEntry entry) {
        // Restores the stored query into the fields and replaces the visible languages with a new
        // list copied from the entry. It then reruns the search with isFromHistory true, so no new
        // history entry is recorded.
        this.m_query = entry.getQuery();
        this.setInputValues(this.m_query);
        this.m_visibleLanguages = new ArrayList<Language>();
        this.m_visibleLanguages.addAll(Arrays.asList(entry.getLanguages()));
        this.updateLanguages(true);
    }

    private void setInputValues(Query query) {
        // A null query clears all four fields.
        if (query == null) {
            this.m_fullText.setText("");
            this.m_headwords.setText("");
            this.m_headwordsJap.setText("");
            this.m_fullTextJap.setText("");
        } else {
            String value = query.getQueryOption("FULL_TEXT");
            // Options missing from the query are shown as empty fields.
            this.m_fullText.setText((value == null) ? "" : value);

            value = query.getQueryOption("HEADWORD_ADVANCED");
            this.m_headwords.setText((value == null) ? "" : value);
            
            // the Japanese values carry the wildcards that the search button wraps them in
            value = query.getQueryOption("HEADWORD_ADVANCED_JAP");
            // Removes the first and last character, which are the wildcards added by the search
            // button: "*abc*" becomes "abc". A missing or empty value becomes "".
            this.m_headwordsJap.setText((value == null || value.length() == 0) ? "" : value.substring(1, value.length() - 1));

            value = query.getQueryOption("FULL_TEXT_JAP");
            this.m_fullTextJap.setText((value == null || value.length() == 0) ? "" : value.substring(1, value.length() - 1));
        }
    }

    private IAction getLanguage1Action() {
        // Filled lazily from the toolbar the first time it is needed.
        if (this.m_language1Action == null) {
            this.initActions();
        }
        return this.m_language1Action;
    }

    private IAction getLanguage2Action() {
        if (this.m_language2Action == null) {
            this.initActions();
        }
        return this.m_language2Action;
    }

    public void setQuery(Query query) {
        // Defaults to selecting the first result after the search.
        setQuery(query, true);
    }
    /**
     * {@inheritDoc}
     */
    public void setQuery(Query query, boolean selectFirst) {
        // Order matters: store the query, copy its values into the fields, then run the search, so
        // queries set from outside appear in the inputs.
        this.m_query = query;

        this.setInputValues(query);
        this.updateLanguages();
        if (selectFirst) {
            // Selects row 0 and fires the selection listener so the detail view shows the first
            // result. If the table is empty, nothing is selected and the listener finds no
            // selection, so the detail view is left unchanged.
            this.m_resultTable.select(0);

            Event event = new Event();
            event.item = this.m_resultTable;
            event.widget = this.m_resultTable;

            this.m_resultTable.notifyListeners(SWT.Selection, event);
        }

    }

    private void updateDocumentNavigationEnablement() {
        // Does nothing until setFocus has registered both navigation actions.
        if ((this.m_nextDocumentAction == null) || (this.m_previousDocumentAction == null)) {
            return;
        }
        // The XOR is true only when the action's current enabled state differs from the computed
        // one. In that case the action and its matching button are updated together, so the button
        // always follows the action.
        if (this.m_nextDocumentAction.isEnabled() ^ this.hasNextDocument()) {
            this.m_nextDocumentAction.setEnabled(this.hasNextDocument());
            this.m_nextDocumentButton.setEnabled(this.hasNextDocument());
        }
        if (this.m_previousDocumentAction.isEnabled() ^ this.hasPreviousDocument()) {
            this.m_previousDocumentAction.setEnabled(this.hasPreviousDocument());
            this.m_previousDocumentButton.setEnabled(this.hasPreviousDocument());
        }
    }

    @Override
    public void dispose() {
        // Only delegates to ViewPart; the view adds no cleanup of its own.
        super.dispose();
    }
}
