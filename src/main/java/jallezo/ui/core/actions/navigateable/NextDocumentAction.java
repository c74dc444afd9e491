/*
 * Action that, when run, tells the DocumentNavigateable it was built with to move to its next
 * document; it does not check hasNextDocument itself.
 */
package jallezo.ui.core.actions.navigateable;

import jallezo.ui.core.views.DocumentNavigateable;

import org.eclipse.jface.action.Action;

/**
 * Shows the next document of a view.
 */
public class NextDocumentAction extends Action {

    protected DocumentNavigateable m_navigateable;

    public NextDocumentAction(DocumentNavigateable navigateable) {
        this.m_navigateable = navigateable;
    }

    /**
     * {@inheritDoc}
     */
    public void run() {
        this.m_navigateable.nextDocument();
    }
}
