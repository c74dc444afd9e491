package jallezo.ui.core.search;

import jallezo.ui.core.views.MultiLanguageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Searches the dictionary data file <code>dictionary.txt</code> beside this class: UTF-8, one entry a line,
 * tab-separated: language, headword, Japanese headword, text, Japanese text.
 */
public class EntryProviderFactory {

    private static final String[] OPTIONS = { Query.HEADWORD_ADVANCED, Query.HEADWORD_ADVANCED_JAP, Query.FULL_TEXT,
            Query.FULL_TEXT_JAP };

    private static EntryProviderFactory s_instance;

    protected List<IndexEntry> m_entries = new ArrayList<IndexEntry>();

    protected EntryProviderFactory() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                EntryProviderFactory.class.getResourceAsStream("dictionary.txt"), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                Language language = fields[0].equals(MultiLanguageView.LANGUAGE_1.getName())
                        ? MultiLanguageView.LANGUAGE_1 : MultiLanguageView.LANGUAGE_2;
                this.m_entries.add(new IndexEntry(language, fields[1], fields[2], fields[3], fields[4]));
            }
        } finally {
            reader.close();
        }
    }

    public static synchronized EntryProviderFactory getInstance() {
        if (s_instance == null) {
            try {
                s_instance = new EntryProviderFactory();
            } catch (IOException ex) {
                throw new IllegalStateException("The dictionary cannot be read", ex);
            }
        }
        return s_instance;
    }

    /**
     * Finds the entries of the given languages that match every non-empty option of the query; when none does, the
     * entries that match the values wrapped in <code>*</code>, as a fuzzy result.
     *
     * @return an empty result when the languages or the query are null
     * @throws SearchException when every option of the query is empty
     */
    public EntryProvider getSearchEntryProvider(Language[] languages, Query query) throws SearchException {
        if ((languages == null) || (query == null)) {
            return new EntryProvider(new ArrayList<IndexEntry>(), false);
        }
        String[] values = new String[OPTIONS.length];
        boolean empty = true;
        for (int i = 0; i < OPTIONS.length; i++) {
            values[i] = query.getQueryOption(OPTIONS[i]);
            empty &= (values[i] == null) || (values[i].length() == 0);
        }
        if (empty) {
            throw new SearchException("SearchException.emptyQuery");
        }
        List<IndexEntry> result = this.search(Arrays.asList(languages), values, "");
        if (!result.isEmpty()) {
            return new EntryProvider(result, false);
        }
        result = this.search(Arrays.asList(languages), values, "*");
        return new EntryProvider(result, !result.isEmpty());
    }

    private List<IndexEntry> search(List<Language> languages, String[] values, String wildcard) {
        List<IndexEntry> result = new ArrayList<IndexEntry>();
        for (IndexEntry entry : this.m_entries) {
            if (languages.contains(entry.getLanguage()) && matches(values[0], wildcard, entry.getHeadword())
                    && matches(values[1], wildcard, entry.getHeadwordJap())
                    && matches(values[2], wildcard, entry.getFullText().split("[^\\p{L}\\p{N}]+"))
                    && matches(values[3], wildcard, entry.getFullTextJap())) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * @return true when the value is empty or, wrapped in the wildcard, matches one of the texts as a whole
     */
    private static boolean matches(String value, String wildcard, String... texts) {
        if ((value == null) || (value.length() == 0)) {
            return true;
        }
        Pattern pattern = Pattern.compile(Pattern.quote(wildcard + value + wildcard).replace("*", "\\E.*\\Q"),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        for (String text : texts) {
            if (pattern.matcher(text).matches()) {
                return true;
            }
        }
        return false;
    }
}
