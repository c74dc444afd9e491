package jallezo.ui.core.search;

import java.util.HashMap;
import java.util.Map;

/**
 * A search query: the value of each query option, by the option's name.
 */
public class Query {

    /** The whole headword, with <code>*</code> for any run of characters. */
    public static final String HEADWORD_ADVANCED = "HEADWORD_ADVANCED";

    /** Any word of the text. */
    public static final String FULL_TEXT = "FULL_TEXT";

    /** The whole Japanese headword. */
    public static final String HEADWORD_ADVANCED_JAP = "HEADWORD_ADVANCED_JAP";

    /** The whole Japanese text. */
    public static final String FULL_TEXT_JAP = "FULL_TEXT_JAP";

    protected Map<String, String> m_options = new HashMap<String, String>();

    public void putQueryOption(String option, String value) {
        this.m_options.put(option, value);
    }

    public String getQueryOption(String option) {
        return this.m_options.get(option);
    }
}
