// Stand-in for the deprecated on-device translation library, whose model can't be downloaded here; written from the app's calls.
package com.google.firebase.ml.naturallanguage.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Translates English to Persian word by word from a word list shipped beside this class
 * (en-fa.txt: one "english TAB persian" pair a line). Other language pairs have no "model". The
 * tasks returned are already complete; their listeners run on the main thread.
 */
public class FirebaseTranslator {

    private static final String WORD_LIST = "en-fa.txt";
    private static final String[][] SUFFIXES = {
            {"'s", ""}, {"ies", "y"}, {"es", ""}, {"s", ""}, {"ied", "y"}, {"ed", ""}, {"ed", "e"},
            {"ing", ""}, {"ing", "e"}, {"ly", ""}, {"er", ""}, {"est", ""}};

    private static Map<String, String> dictionary;

    private final FirebaseTranslatorOptions options;

    /** Apps get translators from FirebaseNaturalLanguage.getTranslator. */
    public FirebaseTranslator(FirebaseTranslatorOptions options) {
        this.options = options;
    }

    /** Succeeds when the pair is English to Persian and the word list is there; fails otherwise. */
    public Task<Void> downloadModelIfNeeded() {
        // Nothing is downloaded here, unlike the library, which fetches the translation model over
        // the network before it can translate.
        if (!isEnglishToPersian()) {
            return Tasks.forException(new IllegalStateException("No translation model for this language pair"));
        }
        if (words().isEmpty()) {
            return Tasks.forException(new IllegalStateException("The English-Persian word list is missing"));
        }
        return Tasks.forResult(null);
    }

    /**
     * The Persian meaning of each word of {@code text}, separated by spaces. Case does not matter
     * and punctuation around words is ignored; a few English endings (plural s, -ed, -ing, ...)
     * are tried off when the word itself is not listed. Fails when any word has no meaning.
     */
    public Task<String> translate(String text) {
        if (!isEnglishToPersian()) {
            return Tasks.forException(new IllegalStateException("No translation model for this language pair"));
        }
        String whole = lookUp(text == null ? "" : text);
        if (whole != null) {
            return Tasks.forResult(whole);
        }
        StringBuilder out = new StringBuilder();
        for (String token : (text == null ? "" : text).trim().split("\\s+")) {
            String word = clean(token);
            if (word.isEmpty()) {
                continue;
            }
            String meaning = lookUp(word);
            if (meaning == null) {
                // A single unlisted word fails the whole task here, unlike the library, whose
                // model translates any English text.
                return Tasks.forException(new IllegalArgumentException("No Persian meaning for \"" + word + "\""));
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(meaning);
        }
        if (out.length() == 0) {
            return Tasks.forException(new IllegalArgumentException("Nothing to translate"));
        }
        return Tasks.forResult(out.toString());
    }

    private boolean isEnglishToPersian() {
        return options != null
                && options.getSourceLanguage() == FirebaseTranslateLanguage.EN
                && options.getTargetLanguage() == FirebaseTranslateLanguage.FA;
    }

    /** The meaning of a word or phrase as listed, else of its stem after one listed ending. */
    private static String lookUp(String text) {
        String key = clean(text);
        if (key.isEmpty()) {
            return null;
        }
        Map<String, String> words = words();
        String meaning = words.get(key);
        if (meaning != null) {
            return meaning;
        }
        for (String[] suffix : SUFFIXES) {
            if (key.length() > suffix[0].length() + 1 && key.endsWith(suffix[0])) {
                String stem = key.substring(0, key.length() - suffix[0].length()) + suffix[1];
                meaning = words.get(stem);
                if (meaning != null) {
                    return meaning;
                }
            }
        }
        return null;
    }

    /** Lower case, inner runs of spaces made one, and everything but letters and digits cut off both ends. */
    private static String clean(String text) {
        String s = text.toLowerCase(Locale.ROOT).replace('\u2019', '\'').trim().replaceAll("\\s+", " ");
        int start = 0;
        int end = s.length();
        while (start < end && !Character.isLetterOrDigit(s.charAt(start))) {
            start++;
        }
        while (end > start && !Character.isLetterOrDigit(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(start, end);
    }

    private static synchronized Map<String, String> words() {
        if (dictionary == null) {
            dictionary = load();
        }
        return dictionary;
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        InputStream in = FirebaseTranslator.class.getResourceAsStream(WORD_LIST);
        if (in == null) {
            return Collections.emptyMap();
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab <= 0 || line.startsWith("#")) {
                    continue;
                }
                String english = line.substring(0, tab).trim().toLowerCase(Locale.ROOT);
                String persian = line.substring(tab + 1).trim();
                if (!english.isEmpty() && !persian.isEmpty()) {
                    map.put(english, persian);
                }
            }
        } catch (IOException e) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(map);
    }
}
