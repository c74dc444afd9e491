/*
 * Creates the SWT display and runs the workbench on it until the workbench closes, then disposes
 * the display and reports a normal exit. An anonymous workbench advisor names the perspective of
 * the first window and builds a window advisor for each window. The window advisor sets the title
 * and status line before the window opens, gives focus back to the active part afterwards, and
 * hands menu building to MenuAdvisor. MenuAdvisor creates each menu's actions from workbench
 * action factories and registers them.
 */
package jalleZo.ui;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The application that runs the jalleZo workbench: one window with the File, Edit and Navigate menus, the status line
 * and the jalleZo perspective.
 */
public class Application implements IApplication {

    /**
     * {@inheritDoc}
     */
    public Object start(IApplicationContext context) {
        // The display must exist before the workbench is created, and the window advisor below
        // reuses it for the deferred focus call.
        final Display display = PlatformUI.createDisplay();
        try {
            // Blocks until the workbench closes; its return code is not used, so start reports
            // EXIT_OK whenever this returns normally.
            PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {

                public String getInitialWindowPerspectiveId() {
                    // The id of the perspective the first window opens with.
                    return "jalleZo.ui.perspective";
                }

                public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
                    return new WorkbenchWindowAdvisor(configurer) {

                        // Runs before the window's controls are created, so only configurer
                        // settings such as these take effect here.
                        public void preWindowOpen() {
                            this.getWindowConfigurer().setTitle("jalleZo");
                            this.getWindowConfigurer().setShowStatusLine(true);
                        }

                        public void postWindowOpen() {
                            // the part was focused while the window was laid out, which lost its default button
                            final IWorkbenchPage page = this.getWindowConfigurer().getWindow().getActivePage();
                            // Deferred to the display's event queue so that the focus call runs
                            // after the pending layout of the window has finished.
                            display.asyncExec(new Runnable() {
                                public void run() {
                                    page.getActivePart().setFocus();
                                }
                            });
                        }

                        public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
                            return new MenuAdvisor(actionBarConfigurer);
                        }
                    };
                }
            });
            // Reached only after the workbench has closed.
            return IApplication.EXIT_OK;
        } finally {
            // The finally block releases the display even when the workbench fails while it is
            // starting or running.
            display.dispose();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void stop() {
        // Closing the workbench makes createAndRunWorkbench in start return, which then disposes
        // the display.
        PlatformUI.getWorkbench().close();
    }

    /**
     * The menus File, Edit and Navigate, filled with the workbench's retargetable actions.
     */
    protected static class MenuAdvisor extends ActionBarAdvisor {

        public MenuAdvisor(IActionBarConfigurer configurer) {
            super(configurer);
        }

        /**
         * {@inheritDoc}
         */
        protected void fillMenuBar(IMenuManager menuBar) {
            // Menus appear in the bar in the order they are added, and actions within each menu in
            // the order of their factories.
            menuBar.add(this.createMenu("&File", ActionFactory.PRINT, ActionFactory.QUIT));
            menuBar.add(this.createMenu("&Edit", ActionFactory.CUT, ActionFactory.COPY, ActionFactory.PASTE,
                    ActionFactory.SELECT_ALL));
            menuBar.add(this.createMenu("&Navigate", ActionFactory.BACK, ActionFactory.FORWARD,
                    ActionFactory.PREVIOUS, ActionFactory.NEXT));
        }

        /**
         * Creates one action for each factory for this window, in the order given; with no
         * factories the menu is empty.
         */
        private MenuManager createMenu(String text, ActionFactory... factories) {
            IWorkbenchWindow window = this.getActionBarConfigurer().getWindowConfigurer().getWindow();
            MenuManager menu = new MenuManager(text);
            for (ActionFactory factory : factories) {
                IAction action = factory.create(window);
                // Registering hands the action to the advisor, which keeps track of it and
                // disposes it together with the action bars.
                this.register(action);
                menu.add(action);
            }
            return menu;
        }
    }
}
