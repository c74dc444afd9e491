/*
 * Runs dictionary searches through the factory's shared instance and checks which headwords come
 * back, in the order the provider returns them. Each query sets all four options: headword and
 * full text, each in a Latin and a Japanese form. It checks that null languages or a null query
 * give an empty provider, and that a query with no usable option throws. It also checks that a
 * query with no hits is retried with wildcards and flagged as fuzzy.
 */
package jallezo.ui.core.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jallezo.ui.core.views.MultiLanguageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The search rules of the dictionary.
 */
public class EntryProviderFactoryTest {

    /**
     * Both languages, so a search covers every entry unless a test narrows it.
     */
    private static final Language[] BOTH = { MultiLanguageView.LANGUAGE_1, MultiLanguageView.LANGUAGE_2 };

    @Test
    public void nullQueryOrLanguagesGiveNothingAndEmptyOptionsFail() throws SearchException {
        // A null argument gives an empty result rather than an exception, even when the query has
        // a usable option.
        assertEquals(0, search(null, null).getSize());
        assertEquals(0, search(BOTH, null).getSize());
        assertEquals(0, search(null, query("gatto", "", "", "")).getSize());
        try {
            // No option is non-empty, so the search throws with the emptyQuery key instead of
            // returning nothing.
            search(BOTH, query("", "", null, ""));
            fail();
        } catch (SearchException ex) {
            assertEquals("SearchException.emptyQuery", ex.getKey());
        }
    }

    @Test
    public void everyNonEmptyOptionMatchesItsField() throws SearchException {
        // The upper-case pattern still matches lower-case headwords, so headword matching ignores
        // case.
        assertEquals(Arrays.asList("gatto", "gattino"), headwords(BOTH, query("GAT*", "", "", "")));
        assertEquals(Arrays.asList("gatto", "neko"), headwords(BOTH, query("", "猫", "", "")));
        assertEquals(Arrays.asList("gatto", "neko"), headwords(BOTH, query("", "", "Felino", "")));
        assertEquals(Arrays.asList("cane", "neko"), headwords(BOTH, query("", "", "", "*な*家畜*")));
        // Two options together narrow the result to entries that match both.
        assertEquals(Arrays.asList("gatto"), headwords(BOTH, query("g*", "", "felino", "")));
        // With only the second language searched, the full-text hit comes from the neko entry
        // alone.
        assertEquals(Arrays.asList("neko"), headwords(new Language[] { MultiLanguageView.LANGUAGE_2 },
                query("", "", "gatto", "")));
    }

    @Test
    public void nothingMatchingIsTriedAgainWithWildcards() throws SearchException {
        // The bare "fel" has no exact hit, so the retry with wildcards finds two entries and marks
        // the result fuzzy.
        EntryProvider provider = search(BOTH, query("", "", "fel", ""));
        assertTrue(provider.isFuzzyResult());
        assertEquals(2, provider.getSize());
        assertFalse(search(BOTH, query("gatto", "", "", "")).isFuzzyResult());
        // Even the wildcard retry finds nothing here, so the result is empty.
        assertEquals(0, search(BOTH, query("xyz", "", "", "")).getSize());
    }

    /**
     * Unused options are set to empty strings, which the search skips, rather than left unset.
     */
    private static Query query(String headword, String headwordJap, String fullText, String fullTextJap) {
        Query query = new Query();
        query.putQueryOption(Query.HEADWORD_ADVANCED, headword);
        query.putQueryOption(Query.HEADWORD_ADVANCED_JAP, headwordJap);
        query.putQueryOption(Query.FULL_TEXT, fullText);
        query.putQueryOption(Query.FULL_TEXT_JAP, fullTextJap);
        return query;
    }

    private static EntryProvider search(Language[] languages, Query query) throws SearchException {
        return EntryProviderFactory.getInstance().getSearchEntryProvider(languages, query);
    }

    /**
     * Keeps the provider's order, so each comparison in the tests also checks that order.
     */
    private static List<String> headwords(Language[] languages, Query query) throws SearchException {
        EntryProvider provider = search(languages, query);
        List<String> headwords = new ArrayList<String>();
        for (int i = 0; i < provider.getSize(); i++) {
            headwords.add(provider.get(i).getHeadword());
        }
        return headwords;
    }
}
