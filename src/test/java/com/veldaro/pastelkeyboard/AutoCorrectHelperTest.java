/*
 * Checks dictionary suggestions by building an AutoCorrectHelper for one bundled dictionary and
 * then calling its static getArrayAutoCorrection on a composing word. The result is a map holding
 * an auto_complete list and an auto_correct list. The tests check corrections for misspelt words,
 * capitalised corrections, and completions for word prefixes in English and Thai.
 */
package com.veldaro.pastelkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The keyboard's dictionary suggestions, asked the way MainKeyboard asks them: an AutoCorrectHelper
 * for the language's bundled dictionary, then getArrayAutoCorrection on the composing word.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoCorrectHelperTest {

    private Map suggest(String dictionaryName, boolean isThai, String composing, boolean upperCase) {
        Context context = RuntimeEnvironment.getApplication();
        // The instance is never kept; it is built only so that the static lookup on the next line
        // is asked against the dictionary named here, so it must come first.
        new AutoCorrectHelper(context, dictionaryName, isThai);
        return AutoCorrectHelper.getArrayAutoCorrection(composing, upperCase);
    }

    @Test
    public void misspeltWordGetsCorrections() {
        Context context = RuntimeEnvironment.getApplication();
        Map result = suggest(context.getString(R.string.eng_dict_database_name), false, "hellp", false);
        // A full misspelt word gets no completions, only corrections.
        assertTrue(((List) result.get("auto_complete")).isEmpty());
        assertTrue(((List) result.get("auto_correct")).contains("hello"));

        // a capital first letter gives capitalised corrections
        result = suggest(context.getString(R.string.eng_dict_database_name), false, "Happu", true);
        assertTrue(((List) result.get("auto_correct")).contains("Happy"));
    }

    @Test
    public void startOfAWordGetsCompletions() {
        Context context = RuntimeEnvironment.getApplication();
        // A prefix gets completions, among them both help and hello, and no corrections.
        Map result = suggest(context.getString(R.string.eng_dict_database_name), false, "hel", false);
        List completions = (List) result.get("auto_complete");
        assertTrue(completions.contains("help"));
        assertTrue(completions.contains("hello"));
        assertTrue(((List) result.get("auto_correct")).isEmpty());

        // The Thai dictionary is asked with isThai set, and its first completion must be the
        // expected whole word for this prefix.
        result = suggest(context.getString(R.string.thai_dict_database_name), true, "สวั", false);
        assertEquals("สวัสดี", ((List) result.get("auto_complete")).get(0));
    }
}
