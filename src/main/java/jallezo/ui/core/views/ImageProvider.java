/*
 * Keeps one shared cache that loads an image from the classpath folder /icons/ the first time its
 * name is asked for. Later requests for the same name get the same Image back. The named getters
 * are shortcuts for fixed file names.
 */
package jallezo.ui.core.views;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The icons of the bundle's icons folder, each loaded once.
 */
public class ImageProvider {

    private static ImageProvider s_instance;

    protected Map<String, Image> m_images = new HashMap<String, Image>();

    public static synchronized ImageProvider getInstance() {
        if (s_instance == null) {
            s_instance = new ImageProvider();
        }
        return s_instance;
    }

    public Image getImage(String name) {
        Image image = this.m_images.get(name);
        if (image == null) {
            // Uses the current thread's display, so the first request for a name must come from
            // the UI thread; callers share the cached image and must not dispose it.
            image = new Image(Display.getCurrent(), ImageProvider.class.getResourceAsStream("/icons/" + name));
            this.m_images.put(name, image);
        }
        return image;
    }

    public Image getPreferiteSmallImage() {
        return this.getImage("preferite.png");
    }

    public Image getUpImage() {
        return this.getImage("up.png");
    }

    public Image getDownImage() {
        return this.getImage("down.png");
    }
}
