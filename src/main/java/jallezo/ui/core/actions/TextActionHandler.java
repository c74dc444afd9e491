package jallezo.ui.core.actions;

import org.eclipse.ui.IActionBars;

/**
 * Cut, Copy, Paste, Delete and Select All of the window acting on the text fields added to it.
 */
public class TextActionHandler extends org.eclipse.ui.actions.TextActionHandler {

    public TextActionHandler(IActionBars actionBars) {
        super(actionBars);
    }
}
