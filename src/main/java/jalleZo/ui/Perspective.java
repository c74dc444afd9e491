package jalleZo.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The jalleZo perspective: the Search, Detail and Favourites views side by side, no editor area.
 */
public class Perspective implements IPerspectiveFactory {

    /**
     * {@inheritDoc}
     */
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
        layout.addView("jalleZo.ui.views.search", IPageLayout.LEFT, 0.4f, layout.getEditorArea());
        layout.addView("jalleZo.ui.views.preferite", IPageLayout.RIGHT, 0.6f, layout.getEditorArea());
        layout.addView("jalleZo.ui.views.detail", IPageLayout.LEFT, 0.5f, layout.getEditorArea());
    }
}
