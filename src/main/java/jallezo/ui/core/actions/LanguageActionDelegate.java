package jallezo.ui.core.actions;

import jallezo.ui.core.search.Language;
import jallezo.ui.core.views.MultiLanguageView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * The language toggles of a view's toolbar: the action whose id ends in <code>language1</code> shows or hides
 * {@link MultiLanguageView#LANGUAGE_1}, any other {@link MultiLanguageView#LANGUAGE_2}.
 */
public class LanguageActionDelegate implements IViewActionDelegate {

    protected MultiLanguageView m_view;

    /**
     * {@inheritDoc}
     */
    public void init(IViewPart view) {
        this.m_view = (MultiLanguageView) view;
    }

    /**
     * {@inheritDoc}
     */
    public void run(IAction action) {
        if (action.isChecked()) {
            this.m_view.setVisible(getLanguage(action));
        } else {
            this.m_view.setInvisible(getLanguage(action));
        }
    }

    private static Language getLanguage(IAction action) {
        return action.getId().endsWith("language1") ? MultiLanguageView.LANGUAGE_1 : MultiLanguageView.LANGUAGE_2;
    }

    /**
     * {@inheritDoc}
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }
}
