/*
 * Names a dictionary language and gets its icon through the shared ImageProvider, so the name
 * Italian loads /icons/Italian.png.
 */
package jallezo.ui.core.search;

import jallezo.ui.core.views.ImageProvider;

import org.eclipse.swt.graphics.Image;

/**
 * A language of the dictionary; its icon is <code>icons/&lt;name&gt;.png</code>.
 */
public class Language {

    protected String m_name;

    public Language(String name) {
        this.m_name = name;
    }

    public String getName() {
        return this.m_name;
    }

    public Image getImage() {
        return ImageProvider.getInstance().getImage(this.m_name + ".png");
    }
}
