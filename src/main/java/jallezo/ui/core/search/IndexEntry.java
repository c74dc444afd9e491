/*
 * Holds one dictionary entry's language and its four texts as passed to the constructor, with a
 * getter for each and a combined label for lists.
 */
package jallezo.ui.core.search;

/**
 * An entry of the dictionary.
 */
public class IndexEntry {

    protected Language m_language;

    protected String m_headword;

    protected String m_headwordJap;

    protected String m_fullText;

    protected String m_fullTextJap;

    public IndexEntry(Language language, String headword, String headwordJap, String fullText, String fullTextJap) {
        this.m_language = language;
        this.m_headword = headword;
        this.m_headwordJap = headwordJap;
        this.m_fullText = fullText;
        this.m_fullTextJap = fullTextJap;
    }

    public Language getLanguage() {
        return this.m_language;
    }

    /**
     * @return the label of the entry in a list
     */
    public String getText() {
        // Joins the two headwords with " - ", so "casa" and "ie" give "casa - ie"; a null part
        // appears as the word null.
        return this.m_headword + " - " + this.m_headwordJap;
    }

    public String getHeadword() {
        return this.m_headword;
    }

    public String getHeadwordJap() {
        return this.m_headwordJap;
    }

    public String getFullText() {
        return this.m_fullText;
    }

    public String getFullTextJap() {
        return this.m_fullTextJap;
    }
}
