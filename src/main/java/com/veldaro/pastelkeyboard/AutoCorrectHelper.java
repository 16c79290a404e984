/*
 * Looks up word suggestions in a word database for the text being typed. The constructor fills the
 * static DataBaseHelper and keyboard flag, so an instance must be built before any static lookup
 * runs. getArrayAutoCorrection first queries with the whole input; any hits become the
 * auto-complete list. When there are none, it retries on shorter prefixes to build the
 * auto-correct list. On a Thai keyboard with still nothing found, it searches suffixes of the
 * input instead. Results come back as a raw map keyed "auto_correct", "auto_complete" and
 * "commit_index". getAutoCorrectSubject separately picks a suggestion list out of a
 * caller-supplied keyword table.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.util.Log;

import com.veldaro.helper.DataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoCorrectHelper {

    private static DataBaseHelper mDatabaseHelper;
    /**
     * Word-length modes handed to DataBaseHelper queries; this class itself passes only "1" and
     * "3".
     */
    public final static String WORD_LENGTH_EQUAL_WORD = "1";
    public final static String WORD_LENGTH_LESS_THAN_WORD = "2";
    public final static String WORD_LENGTH_MORE_THAN_WORD = "3";
    public final static String WORD_LENGTH_LESS_THAN_WORD_AND_ORDER_DESC = "4";
    /**
     * Static, so the latest constructed instance decides whether the Thai suffix fallback runs.
     */
    private static boolean mIsThaiKeyboard;

    public AutoCorrectHelper(Context con, String dbName, boolean isThaiKeyboard) {
        mDatabaseHelper = new DataBaseHelper(con, dbName, isThaiKeyboard);
        mIsThaiKeyboard = isThaiKeyboard;
    }

    /**
     * Returns null only when the database is missing; otherwise it always returns a map with
     * "auto_complete" and, on the non-Thai or found path, "auto_correct" and "commit_index".
     */
    public static Map getArrayAutoCorrection(String textInput, boolean check3charsUp) {
        List<String> autoCorrect = new ArrayList<>();
        List<String> autoComplete = new ArrayList<>();

        boolean checkExist = mDatabaseHelper.isDatabaseExists();
        if (checkExist != true) {
            return null;
        }

        ArrayList<String> searchResultList = new ArrayList<String>();

        String TAG = "TAG";
        Log.d(TAG, "getArrayAutoCorrection: Input" + "");
        String trimText = trimWord(textInput);
        int characterCount = trimText.length();
        if (!trimText.equals("")) {
            String maxResult = "20";
            String wordLength = WORD_LENGTH_MORE_THAN_WORD;
            ArrayList<String> result = mDatabaseHelper.getAutoCorrectionItemByText(check3charsUp, trimText, true, maxResult, wordLength, characterCount);
            // The prefix fallback runs only when the whole-input query found nothing and the input
            // has at least two characters. A single character with no hits falls to the else
            // branch and adds an empty result.
            if (result.size() == 0 && characterCount > 1) {

                // For "hello" (5 chars) i = 4, so j takes 4, 3 and 2, then stops at j = 1. The
                // prefixes are "hell", "hel" and "he"; each is paired with the last character "o"
                // as comparator and the second-last "l" as the special argument, neither of which
                // changes with j.
                final int i = characterCount - 1;
                for (int j = i; j >= 0; j--) {
                    if ((i - j) >= 3) {
                        break;
                    }
                    String firstCharacters = trimText.substring(0, j);
                    String firstCharactersComparator = trimText.substring(i);
                    String firstCharactersSpecial = trimText.substring(characterCount - 2, i);

                    result = mDatabaseHelper.getAutoCorrectionItemByText(check3charsUp, firstCharacters, true, maxResult, WORD_LENGTH_EQUAL_WORD, characterCount, firstCharactersComparator, firstCharactersSpecial);

                    if (result.size() > 0) {
                        for (String item : result) {
                            // Prepending each hit leaves these in reverse of the order the
                            // database returned them.
                            autoCorrect.add(0, item);
                        }
                        break;
                    } else if (autoCorrect.size() == 0) {
                        // Second try for the same prefix in the MORE_THAN_WORD mode, used when the
                        // EQUAL_WORD query came back empty.
                        result = mDatabaseHelper.getAutoCorrectionItemByText(check3charsUp, firstCharacters, true, maxResult, WORD_LENGTH_MORE_THAN_WORD, characterCount);

                        if (result.size() > 0) {
                            for (String item : result) {
                                // Candidates as long as the typed text go to the front, and longer
                                // or shorter ones are appended after them.
                                if (item.length() == characterCount) {
                                    autoCorrect.add(0, item);
                                } else {
                                    autoCorrect.add(item);
                                }
                            }
                            break;
                        }
                    }

                }
            } else {
                autoComplete.addAll(result);
            }
        }
        Map innerMap = new HashMap();

        // Reached on a Thai keyboard when both lists are empty, including when the trimmed input
        // is empty. The suffix search then supplies auto_correct and commit_index, and
        // auto_complete is added as the empty list.
        if (autoCorrect.size() == 0 && autoComplete.size() == 0 && mIsThaiKeyboard) {
            innerMap = getNewSuggestionWordForNotFoundAutoCorrectWord(trimText);
            innerMap.put("auto_complete", autoComplete);
        } else {
            innerMap.put("auto_correct", autoCorrect);
            innerMap.put("auto_complete", autoComplete);
            // Index 0 means the suggestions replace the whole typed text.
            innerMap.put("commit_index", 0);
        }

        return innerMap;
    }

    /**
     * Tries suffixes from longest to shortest, each trimmed, and keeps the first one that returns
     * results and is longer than one character. commit_index records how many leading characters
     * were dropped. For "abcd" with hits only for "cd", i = 2 gives commit_index 2. With no match
     * the list stays empty and the index stays 0.
     */
    private static Map getNewSuggestionWordForNotFoundAutoCorrectWord(String textInput) {
        int commitIdx = 0;
        ArrayList<String> autoCorrect = new ArrayList<String>();
        ArrayList<String> result = new ArrayList<String>();
        String trimText;
        String wordLength = WORD_LENGTH_MORE_THAN_WORD;
        if (!textInput.equals("")) {
            // Drop leading characters one by one until a suffix has suggestions
            for (int i = 0; i <= textInput.length() - 1; i++) {
                trimText = trimWord(textInput.substring(i));
                // The length argument here is the suffix length minus one, unlike the first
                // lookup, which passes the full trimmed length.
                result = mDatabaseHelper.getAutoCorrectionItemByText(false, trimText, true, "20", wordLength, trimText.length() - 1);
                if (result.size() > 0 && trimText.length() > 1) {
                    autoCorrect.addAll(result);
                    commitIdx = i;
                    break;
                }
            }
        }
        Map map = new HashMap();
        map.put("auto_correct", autoCorrect);
        map.put("commit_index", commitIdx);

        return map;
    }

    private static String trimWord(String word) {
        return word.trim();
    }

    /**
     * Each entry must hold a String "keyword" and a List<String> "suggest_word". The scan does not
     * stop at a match, so the last case-insensitive match wins; with no match an empty new list is
     * returned. Without capitalisation the matched list object itself is returned. With it, a new
     * list is built with each word's first character upper-cased, so "tea" becomes "Tea".
     */
    public static List<String> getAutoCorrectSubject(List<HashMap> allSubject, String suggentWordInput, boolean upperCaseCharacter) {

        List<String> suggestWordList = new ArrayList<String>();

        for (HashMap map : allSubject) {
            if (((String) map.get("keyword")).equalsIgnoreCase(suggentWordInput)) {
                suggestWordList = (List<String>) map.get("suggest_word");
                if (upperCaseCharacter) {
                    List<String> tempList = new ArrayList<String>();
                    for (int i = 0; i < suggestWordList.size(); i++) {
                        tempList.add(suggestWordList.get(i).substring(0, 1).toUpperCase().concat(suggestWordList.get(i).substring(1)));
                    }
                    suggestWordList = tempList;
                }
            }
        }
        return suggestWordList;
    }
}
