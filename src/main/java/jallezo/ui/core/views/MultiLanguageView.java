package jallezo.ui.core.views;

import jallezo.ui.core.search.Language;

/**
 * A view that shows the entries of the visible languages only.
 */
public interface MultiLanguageView {

    Language LANGUAGE_1 = new Language("Italian");

    Language LANGUAGE_2 = new Language("Japanese");

    void setVisible(Language language);

    void setInvisible(Language language);
}
