package jallezo.ui.core.views;

import java.util.ResourceBundle;

/**
 * The messages of messages.properties beside this class.
 */
public class Messages {

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("jallezo.ui.core.views.messages");

    public static String getString(String key) {
        return RESOURCE_BUNDLE.getString(key);
    }
}
