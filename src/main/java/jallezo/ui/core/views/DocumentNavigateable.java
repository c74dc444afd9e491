package jallezo.ui.core.views;

/**
 * A view whose documents can be walked one by one.
 */
public interface DocumentNavigateable {

    boolean hasNextDocument();

    boolean hasPreviousDocument();

    void nextDocument();

    void previousDocument();
}
