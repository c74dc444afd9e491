/*
 * Action that, when run, tells the DocumentNavigateable it was built with to move to its previous
 * document; it does not check hasPreviousDocument itself.
 */
package jallezo.ui.core.actions.navigateable;

import jallezo.ui.core.views.DocumentNavigateable;

import org.eclipse.jface.action.Action;

/**
 * Shows the previous document of a view.
 */
public class PreviousDocumentAction extends Action {

    protected DocumentNavigateable m_navigateable;

    public PreviousDocumentAction(DocumentNavigateable navigateable) {
        this.m_navigateable = navigateable;
    }

    /**
     * {@inheritDoc}
     */
    public void run() {
        this.m_navigateable.previousDocument();
    }
}
