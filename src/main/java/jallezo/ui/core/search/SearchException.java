package jallezo.ui.core.search;

/**
 * A search that cannot be run; its key names the message in messages.properties.
 */
public class SearchException extends Exception {

    private static final long serialVersionUID = 1L;

    public SearchException(String key) {
        super(key);
    }

    public String getKey() {
        return this.getMessage();
    }
}
