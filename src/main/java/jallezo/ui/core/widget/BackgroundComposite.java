/*
 * Composite that repaints its whole client area on every paint event with a top-to-bottom gradient
 * from the start colour to the end colour.
 */
package jallezo.ui.core.widget;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A composite painted with a vertical gradient from one colour to another.
 */
public class BackgroundComposite extends Composite {

    public BackgroundComposite(Composite parent, int style, final Color start, final Color end) {
        super(parent, style);
        this.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                Rectangle area = BackgroundComposite.this.getClientArea();
                e.gc.setForeground(start);
                e.gc.setBackground(end);
                // With vertical set to true, the fill runs from the foreground colour at the top
                // to the background colour at the bottom; the caller keeps ownership of both
                // colours.
                e.gc.fillGradientRectangle(0, 0, area.width, area.height, true);
            }
        });
    }
}
