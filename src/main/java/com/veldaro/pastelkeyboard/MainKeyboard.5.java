package com.veldaro.pastelkeyboard;

import android.content.ClipboardManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.widget.FrameLayout;
import com.veldaro.customview.BuddyBarItem;
import com.veldaro.customview.EmojiKeyboard;
import com.veldaro.customview.SuggestionBarView;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.services.ObservingService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Input method service that keeps the typed word in mComposing and builds suggestion groups as
 * maps with an int "Feature" and a "Word" string list. Feature ids are -1 for the quoted typed
 * word, then 0 uppercase, 1 subject, 2 autocorrect, 3 symbol, 4 emoji and 5 suggest.
 */
public class MainKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener,
        SpellCheckerSession.SpellCheckerSessionListener, LayoutKeyboardView.KeyboardListener, EmojiKeyboard.EmojiKeyboardListener,
        BuddyBarItem.BuddyBarItemListener, MiniAppManager.MiniAppListener, SuggestionBarView.SuggestionBarListener, ClipboardManager.OnPrimaryClipChangedListener, PreviewEmoji.previewEmojiListener {

    private AutoCorrectAsyncTask mAutoCorrectAsyncTask;


    private StringBuilder mComposing = new StringBuilder();
    private boolean dotShortcut;
    private boolean putShortcut = false;
    private boolean lockShortcut = false;
    private boolean readyToShortcut = false;

    private boolean mPredictionOn;
    private boolean mIsAutoCorrectEnabled;

    private boolean emojiSuggestion;
    private ArrayList<HashMap> preSuggestionsHashMap;
    private ArrayList<HashMap> suggestionsHashMapList;
    private boolean autoSuggestion;

    private LayoutKeyboardView mInputView;
    private LayoutKeyboard mQwertyKeyboard;
    private LayoutKeyboard mQwertyShiftKeyboard;
    private LayoutKeyboard mSymbolsKeyboard;
    private LayoutKeyboard mSymbolsShiftedKeyboard;
    private EmojiKeyboard mEmojiKeyboard;
    private FrameLayout mViewBar;
    private FrameLayout mViewKeyboard;

    private SuggestionBarView mSuggestBarView;
    private boolean suggestContactEnabled;
    private boolean lockAutoSuggestion;

    private boolean mCapsLock;

    private SpellCheckerSession mSpellChecker;

    private Observable mergeObservable;

    private KeyboardThemeColor mCurrentActiveTheme;
    private String currentSelectedKeyboardLanguage;
    private List<String> mSuggestions;
    private boolean upperCaseSuggestion;
    private List<HashMap> autoCorrectHashMap;
    private boolean enableSuggestDomain = false;
    private boolean suggestDomain = false;
    List<String> suggestList;

    /**
     * arrFeatureId needs at least two entries: index 0 tags the correction group and index 1 the
     * completion group. The result always holds these two maps, in that order.
     */
    public List<HashMap> getDictAutoCorrectSuggestion(String input, int arrFeatureId[]) {

        List<HashMap> hashMapAutoCorrection = new ArrayList<>();
        Map map = AutoCorrectHelper.getArrayAutoCorrection(input,upperCaseSuggestion);
        HashMap correctionTempHashMap = new HashMap<>();
        HashMap completionTempHashMap = new HashMap<>();

        ArrayList<String> correctionTempWord = new ArrayList<>();
        correctionTempWord = (ArrayList<String>) map.get("auto_correct");
        correctionTempHashMap.put("Feature", arrFeatureId[0]);
        correctionTempHashMap.put("Word", correctionTempWord);

        ArrayList<String> completionTempWord = new ArrayList<>();
        completionTempWord = (ArrayList<String>) map.get("auto_complete");

        completionTempHashMap.put("Feature", arrFeatureId[1]);
        completionTempHashMap.put("Word", completionTempWord);

        hashMapAutoCorrection.add(correctionTempHashMap);
        hashMapAutoCorrection.add(completionTempHashMap);

        return hashMapAutoCorrection;
    }


    /**
     * Returns a single map tagged with featureId, holding the subject words that match the current
     * name.
     */
    public List<HashMap> getSubjectAutoCorrectSuggestion(String getCurrentSubjectName, int featureId) {
        List getSubjectTemp = new ArrayList();
        List<HashMap> addSubjectHashMap = new ArrayList<>();
        HashMap getSubjectHashMap = new HashMap<>(); //create new hashmap for store

        getSubjectTemp = AutoCorrectHelper.getAutoCorrectSubject(autoCorrectHashMap, getCurrentSubjectName,upperCaseSuggestion);
        //Set data to hashmap
        getSubjectHashMap.put("Feature", featureId);
        getSubjectHashMap.put("Word", getSubjectTemp);
        addSubjectHashMap.add(getSubjectHashMap);
        return addSubjectHashMap;

    }

    private void getDBAutoCorrect() {
        // An unfinished query is cancelled so its results cannot arrive after a newer one.
        if (mAutoCorrectAsyncTask != null && mAutoCorrectAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mAutoCorrectAsyncTask.cancel(true);
        }
        // Thai text is trimmed to its last 10 composing characters before the query
        if (isThaiKeyboard() && mComposing.length() >= 10){
            commitSomeTextInComposingText(0, mComposing.length()-10);
        }
        // For other languages no query is started once the composing text reaches 10 characters.
        if (isThaiKeyboard() || mComposing.length() < 10) {
            mAutoCorrectAsyncTask = new AutoCorrectAsyncTask(mComposing.toString());
            mAutoCorrectAsyncTask.execute(mComposing.toString());
        }

    }


    private void updateSuggestions() {
        try {
            if (null != mComposing && !mComposing.toString().equals("")
                    && (mIsAutoCorrectEnabled || emojiSuggestion || suggestContactEnabled)) {
                HashMap autoCorrectHashMap;
                //add EditWord for first item.
                autoCorrectHashMap = new HashMap();
                // Neither suggestList nor suggestionsHashMapList is cleared here, so entries are
                // appended to whatever they already hold. For example, composing helo adds the
                // entry "helo" with its quotes.
                suggestList.add(String.format("\"%s\"", mComposing.toString()));
                autoCorrectHashMap.put("Feature", -1);
                autoCorrectHashMap.put("Word", suggestList);
                suggestionsHashMapList.add(autoCorrectHashMap);
            }
            // The remaining groups share a budget of 19 words.
            suggestionsHashMapList.addAll(setListSuggestLength(preSuggestionsHashMap, 19));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects at least six maps whose positions 0..5 match Feature ids 0..5, because results are
     * written back by index; fewer than six throws, and updateSuggestions catches it. The maps and
     * word lists are the caller's own objects, so every trim here also changes
     * preSuggestionsHashMap.
     */
    private ArrayList<HashMap> setListSuggestLength(List<HashMap> list, int length) {
        ArrayList<HashMap> tempPreSuggestionsHashMap = new ArrayList<>();
        ArrayList<String> suggestUpperCase = new ArrayList<>();
        ArrayList<String> suggestAutoCorrect = new ArrayList<>();
        ArrayList<String> suggestAutoCorrectSubject = new ArrayList<>();
        ArrayList<String> suggestSymbol = new ArrayList<>();
        ArrayList<String> suggestSuggest = new ArrayList<>();
        ArrayList<String> suggestEmoji = new ArrayList<>();
        tempPreSuggestionsHashMap.addAll(list);

        for (HashMap hashMapList : tempPreSuggestionsHashMap) {
            if (!hashMapList.isEmpty()) {
                if ((int) hashMapList.get("Feature") == 0) {
                    suggestUpperCase = (ArrayList<String>) hashMapList.get("Word");
                } else if ((int) hashMapList.get("Feature") == 1) {
                    // Feature 1 lists are merged with addAll, while every other Feature keeps only
                    // the last map seen.
                    suggestAutoCorrectSubject.addAll((ArrayList<String>) hashMapList.get("Word"));
                } else if ((int) hashMapList.get("Feature") == 2) {
                    suggestAutoCorrect = (ArrayList<String>) hashMapList.get("Word");
                } else if ((int) hashMapList.get("Feature") == 3) {
                    suggestSymbol = (ArrayList<String>) hashMapList.get("Word");
                } else if ((int) hashMapList.get("Feature") == 4) {
                    suggestEmoji = (ArrayList<String>) hashMapList.get("Word");
                } else if ((int) hashMapList.get("Feature") == 5) {
                    suggestSuggest = (ArrayList<String>) hashMapList.get("Word");
                }

            }
        }

        //Put suggestUpperCase list
        if (!suggestUpperCase.isEmpty()) {
            suggestUpperCase.remove(mComposing.toString());
            if (suggestUpperCase.size() <= length) {
                length -= suggestUpperCase.size();
            }else{
                suggestUpperCase.subList(length, suggestUpperCase.size()).clear();
                length = 0;
            }
        }
        // length is what is left of the budget for emoji at the end, for example a budget of 19
        // with 4 uppercase words leaves 15 emoji.
        tempPreSuggestionsHashMap.get(0).put("Word", suggestUpperCase);

        //Put suggestAutoCorrectSubject list
        if (!suggestAutoCorrectSubject.isEmpty()) {
            suggestAutoCorrectSubject.remove(mComposing.toString());
            int count = 1;
            if (!suggestAutoCorrect.isEmpty()) {
                count++;
                // The typed word is added so that removeAll drops it from the autocorrect list
                // too, along with any word already shown as a subject.
                suggestAutoCorrectSubject.add(mComposing.toString());
                suggestAutoCorrect.removeAll(suggestAutoCorrectSubject);
                if (suggestAutoCorrectSubject.size() > 3) {
                    suggestAutoCorrectSubject.subList(3, suggestAutoCorrectSubject.size()).clear();
                    length -= 3;
                }
            }
            if (!suggestSymbol.isEmpty()) {
                // When two or more groups are non-empty, each is cut to 2 words; when only the
                // subject group remains, it may keep 5.
                if (count >= 2) {
                    if (suggestAutoCorrectSubject.size() > 2) {
                        suggestAutoCorrectSubject.subList(2, suggestAutoCorrectSubject.size()).clear();
                    }
                    if (suggestAutoCorrect.size() > 2) {
                        suggestAutoCorrect.subList(2, suggestAutoCorrect.size()).clear();
                    }
                }else{
                    if (suggestAutoCorrectSubject.size() > 5) {
                        suggestAutoCorrectSubject.subList(5, suggestAutoCorrectSubject.size()).clear();
                    }
                }
                count++;
            }
            if (!suggestSuggest.isEmpty()) {
                if (count >= 2) {
                    if (suggestAutoCorrectSubject.size() > 2) {
                        suggestAutoCorrectSubject.subList(2, suggestAutoCorrectSubject.size()).clear();
                    }
                    if (suggestAutoCorrect.size() > 2) {
                        suggestAutoCorrect.subList(2, suggestAutoCorrect.size()).clear();
                    }
                    if (suggestSymbol.size() > 2) {
                        suggestSymbol.subList(2, suggestSymbol.size()).clear();
                    }
                }else{
                    if (suggestAutoCorrectSubject.size() > 5) {
                        suggestAutoCorrectSubject.subList(5, suggestAutoCorrectSubject.size()).clear();
                    }
                }
            }
        }else if(suggestAutoCorrectSubject.isEmpty() && !suggestAutoCorrect.isEmpty()){
            suggestAutoCorrect.remove(mComposing.toString());
            int count = 1;
            if (!suggestSymbol.isEmpty()) {
                count++;
                if (suggestAutoCorrect.size() > 5) {
                    suggestAutoCorrect.subList(5, suggestAutoCorrect.size()).clear();
                }
            }
            if (!suggestSuggest.isEmpty()) {
                if (count >= 2) {
                    if (suggestAutoCorrect.size() > 5) {
                        suggestAutoCorrect.subList(5, suggestAutoCorrect.size()).clear();
                    }
                    if (suggestSymbol.size() > 2) {
                        suggestSymbol.subList(2, suggestSymbol.size()).clear();
                    }
                }else{
                    if (suggestAutoCorrect.size() > 5) {
                        suggestAutoCorrect.subList(5, suggestAutoCorrect.size()).clear();
                    }
                }

            }
        }else if(suggestAutoCorrectSubject.isEmpty() && suggestAutoCorrect.isEmpty() && !suggestSymbol.isEmpty() && !suggestSuggest.isEmpty()){
            if (suggestSymbol.size() > 5) {
                suggestSymbol.subList(5, suggestSymbol.size()).clear();
            }
        }
        tempPreSuggestionsHashMap.get(1).put("Word", suggestAutoCorrectSubject);
        tempPreSuggestionsHashMap.get(2).put("Word", suggestAutoCorrect);
        tempPreSuggestionsHashMap.get(3).put("Word", suggestSymbol);
        tempPreSuggestionsHashMap.get(5).put("Word", suggestSuggest);

        if (length < suggestEmoji.size()) {
            suggestEmoji.subList(length, suggestEmoji.size()).clear();
        }
        tempPreSuggestionsHashMap.get(4).put("Word", suggestEmoji);

        return tempPreSuggestionsHashMap;
    }

    private void setSuggestions(List<HashMap> suggestions, boolean completions, boolean typedWordValid) {
        if (mViewBar != null && mComposing != null && mComposing.length() > 0) {
            SuggestionBarView tempView = (SuggestionBarView) mViewBar.findViewById(Integer.valueOf(1156));
            // remove old suggestion
            if (mSuggestions == null) {
                mSuggestions = new ArrayList<>();
            }
            mSuggestions.clear();
            if (suggestions != null && suggestions.size() >= 1) {
                for (HashMap sugHashMap : suggestions) {
                    List<String> sugList = (List<String>) sugHashMap.get("Word");
                    // The whole bar is capped at 21 words (19 + 2). The group that crosses the cap
                    // is cut to fit and later groups are dropped, for example 18 words plus a
                    // group of 5 keeps 3 of them. The cut also shortens the list stored in the
                    // map.
                    if (mSuggestions.size() + sugList.size() > 19 + 2) {
                        sugList.subList(19 + 2 - mSuggestions.size(), sugList.size()).clear();
                        mSuggestions.addAll(sugList);
                        break;
                    }
                    mSuggestions.addAll(sugList);
                } // end for update word suggestions

                if (mIsAutoCorrectEnabled || emojiSuggestion || suggestContactEnabled) {
                    if (tempView == null) {
                        // The bar is only added when there is more than one entry, since the first
                        // entry is the quoted typed word itself.
                        if (mSuggestions.size() > 1) {
                            addSuggestBar();
                        }
                    } else {
                        closeSuggestBar(false);
                        if (mSuggestions.size() > 1) {
                            addSuggestBar();
                        }
                    }
                    setCandidatesViewShown(true);
                } else if (!autoSuggestion) {
                    closeSuggestBar(false);
                }
            }
            if (mSuggestBarView != null) {
                mSuggestBarView.setSuggestions(mSuggestions, completions, typedWordValid);
            }
            return;
        }
        // An empty or absent composing text clears the suggestions and closes the bar.
        mSuggestions = null;
        if (mSuggestBarView != null) {
            mSuggestBarView.setSuggestions(null, completions, typedWordValid);
        }
        closeSuggestBar(false);

    }


    //LISTENER FOR DICTONARY SPELL CHECKER
    @Override
    public void onGetSuggestions(SuggestionsInfo[] suggestionsInfos) {

        //get info of suggestion (dictonary)
        final StringBuilder sb = new StringBuilder();
        // Only logs the results, and the suggestion bar is not updated from here.
        for (int i = 0; i < suggestionsInfos.length; ++i) {
            final SuggestionsInfo info = suggestionsInfos[i];
            final int len = info.getSuggestionsCount();
            sb.append('\n');

            for (int j = 0; j < len; ++j) {
                sb.append("," + info.getSuggestionAt(j));
            }
            sb.append(" (" + len + ")");
        }
        Log.d("SoftKeyboard", "SUGGESTIONS: " + sb.toString());
    }


    //dumpSuggestionsInfoInternal
    private void dumpSuggestionsInfoInternal(
            final List<String> sb, final SuggestionsInfo si, final int offset, final int length) {
        // Returned suggestions are contained in SuggestionsInfo
        final int len = si.getSuggestionsCount();
        Set<String> suggestionList = new HashSet<>();
        for (int j = 0; j < len; ++j) {
            String sugg = si.getSuggestionAt(j);
            if (!sugg.isEmpty()) {
                // Empty suggestions are skipped, which keeps substring(0, 1) in range. The Set
                // removes duplicates after the case change, so its order is not the order the
                // spell checker gave.
                suggestionList.add(upperCaseSuggestion? sugg.substring(0, 1).toUpperCase().concat(sugg.substring(1)):sugg.toLowerCase());
            }
        }
        sb.addAll(suggestionList);
    }

    //get sentece info from dictonary
    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] sentenceSuggestionsInfos) {
        try {
            Log.d("SoftKeyboard", "onGetSentenceSuggestions");
            ArrayList<String> sb = new ArrayList<>();
            for (int i = 0; i < sentenceSuggestionsInfos.length; ++i) {
                final SentenceSuggestionsInfo ssi = sentenceSuggestionsInfos[i];

                for (int j = 0; j < ssi.getSuggestionsCount(); ++j) {
                    dumpSuggestionsInfoInternal(
                            sb, ssi.getSuggestionsInfoAt(j), ssi.getOffsetAt(j), ssi.getLengthAt(j));
                }
            }
            Log.d("SoftKeyboard", "SUGGESTIONS: " + sb.toString());
            HashMap hashMap = new HashMap();
            // Spell checker results go into Feature 1, the same bucket as subject words.
            hashMap.put("Feature", 1);
            hashMap.put("Word", sb);
            updateObservableSuggestion(hashMap);
            if (mergeObservable != null) {
                mergeObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(getSuggestObserver());
            }


        } catch (Exception e) {
            // The merged observable is still subscribed on failure so the bar refreshes with
            // whatever arrived.
            if (mergeObservable != null) {
                mergeObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(getSuggestObserver());
            }
            e.printStackTrace();

        }


    }


    private void handleOnFinishedQueryAutoCorrect() {

        final java.util.Observer queryAutoCorrectCompleted = new java.util.Observer() {
            @Override
            public void update(java.util.Observable o, Object arg) {
                if (arg != null) {
                    Map<String, Object> map = (Map) arg;
                    List tempAutoCorrect = (List) map.get("auto_correct");
                    // A non-zero commit_index commits the composing text before that index and
                    // keeps the rest composing.
                    int commitIndex = (int) map.get("commit_index");
                    if (commitIndex != 0) {
                        commitSomeTextInComposingText(0, commitIndex);
                    }
                }
            }
        };
        ObservingService.defaultService().addObserver("query_auto_correct_completed", queryAutoCorrectCompleted);

    }


    private void getSpellCheckerResult(String text) {
        if (mSpellChecker != null && text.length() > 0) {
            Log.d("SoftKeyboard", "REQUESTING: " + mComposing.toString());
            // 20 is the most suggestions asked for each word.
            mSpellChecker.getSentenceSuggestions(new TextInfo[]{new TextInfo(text)}, 20);
        }
    }


    private void handleBackspace() {
        final int length = mComposing.length();
        // A dot placed by the shortcut is deleted first, and lockShortcut is set after the delete.
        if (dotShortcut && getCurrentInputConnection().getTextBeforeCursor(1, 0).equals(".") && putShortcut) {
            // undo the dot inserted by the shortcut
            lockShortcut = true;
            keyDownUp(KeyEvent.KEYCODE_DEL);
            putShortcut = false;
        } else if (length > 1) {
            mComposing.delete(length - 1, length);
            String outputText = getOutputText(mComposing.toString());
            getCurrentInputConnection().setComposingText(outputText, 1);
            // In domain suggestion mode the candidates are left unchanged while deleting.
            if (!suggestDomain) {
                updateCandidates();
            }
            lockShortcut = false;
            readyToShortcut = false;
        } else if (length > 0) {
            mComposing.setLength(0);
            // Committing an empty string ends the composing region once its last character is
            // removed.
            getCurrentInputConnection().commitText("", 0);
            updateCandidates();
            lockShortcut = false;
            readyToShortcut = false;
            lockAutoSuggestion = false;
            suggestDomain = false;
        } else {
            try {
                // With no composing text, auto suggestion stays unlocked only when the character
                // two back from the cursor is a space. Near the start of the field subSequence can
                // throw, and the catch then resets both locks.
                if (getCurrentInputConnection().getTextBeforeCursor(2, 0).subSequence(0, 1).equals(" ")) {
                    lockAutoSuggestion = false;
                } else {
                    lockShortcut = false;
                    lockAutoSuggestion = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                lockShortcut = false;
                lockAutoSuggestion = false;
            }
            keyDownUp(KeyEvent.KEYCODE_DEL);
            readyToShortcut = false;
        }
        updateShiftKeyState(getCurrentInputEditorInfo());
    }


    private void handleButtonSymbol() {
        if (mInputView == null) {
            return;
        }
        Keyboard currentKeyboard = mInputView.getKeyboard();
        // Only the two symbol pages toggle, and any other layout stays as it is. Composing text is
        // committed either way.
        if (currentKeyboard == mSymbolsKeyboard) {
            setLayoutKeyboard(mSymbolsShiftedKeyboard);
        } else if (currentKeyboard == mSymbolsShiftedKeyboard) {
            setLayoutKeyboard(mSymbolsKeyboard);
        }
        commitTyped(getCurrentInputConnection());
    }


    private void handleButtonEmoji() {
        // A new emoji keyboard is built on every press, sized to the current keyboard height and
        // stacked on top of it.
        mEmojiKeyboard = new EmojiKeyboard(this, mCurrentActiveTheme, mViewKeyboard.getHeight());
        mEmojiKeyboard.setClickable(true);
        mEmojiKeyboard.setEmojiKeyboardListener(this);
        mViewKeyboard.addView(mEmojiKeyboard);
        commitTyped(getCurrentInputConnection());
    }


    private void handleShift() {
        if (mInputView == null) {
            return;
        }
        Keyboard currentKeyboard = mInputView.getKeyboard();
        // en_us uses a single QWERTY layout with a shifted state and caps lock, while other
        // languages switch to a separate shift layout. Under en_us, the shift layout being active
        // changes nothing.
        if (currentSelectedKeyboardLanguage.equals("en_us")) {
            if (mQwertyKeyboard == currentKeyboard) {
                checkToggleCapsLock();
                mInputView.setShifted(mCapsLock || !mInputView.isShifted());
            } else if (currentKeyboard == mSymbolsKeyboard) {
                mSymbolsKeyboard.setShifted(true);
                setLayoutKeyboard(mSymbolsShiftedKeyboard);
                mSymbolsShiftedKeyboard.setShifted(true);
            } else if (currentKeyboard == mSymbolsShiftedKeyboard) {
                mSymbolsShiftedKeyboard.setShifted(false);
                setLayoutKeyboard(mSymbolsKeyboard);
                mSymbolsKeyboard.setShifted(false);
            }
        } else if (currentKeyboard == mQwertyKeyboard) {
            mInputView.setShifted(true);
            mQwertyKeyboard.setShifted(true);
            setLayoutKeyboard(mQwertyShiftKeyboard);
            mQwertyShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == mQwertyShiftKeyboard) {
            mInputView.setShifted(false);
            mQwertyKeyboard.setShifted(false);
            setLayoutKeyboard(mQwertyKeyboard);
            mQwertyShiftKeyboard.setShifted(false);
        } else if (currentKeyboard == mSymbolsKeyboard) {
            mInputView.setShifted(true);
            mSymbolsKeyboard.setShifted(true);
            setLayoutKeyboard(mSymbolsShiftedKeyboard);
            mSymbolsShiftedKeyboard.setShifted(true);
        } else if (currentKeyboard == mSymbolsShiftedKeyboard) {
            mInputView.setShifted(false);
            mSymbolsShiftedKeyboard.setShifted(false);
            setLayoutKeyboard(mSymbolsKeyboard);
            mSymbolsKeyboard.setShifted(false);
        }
    }


    private void handleDot(int primaryCode) {
        if (dotShortcut) {
            lockShortcut = false;
            putShortcut = false;
        }
        if (enableSuggestDomain) {
            mComposing.append((char) primaryCode);
            String outputText = getOutputText(mComposing.toString());
            getCurrentInputConnection().setComposingText(outputText, 1);
            // When domain mode was already on, the text before the new dot is passed to
            // commitSomeTextInComposingText, so only the dot stays composing.
            if (suggestDomain && mComposing.length() > 0) {
                commitSomeTextInComposingText(0, mComposing.length() - 1);
            }
            suggestDomain = true;
            updateCandidates();
        } else if (mPredictionOn && emojiSuggestion) {
            // With emoji prediction the dot stays in the composing text so suggestions can match
            // it.
            mComposing.append((char) primaryCode);
            String outputText = getOutputText(mComposing.toString());
            getCurrentInputConnection().setComposingText(outputText, 1);
            updateCandidates();
        } else {
            // Otherwise the composing text is committed first so the dot follows it, then it is
            // sent as a key event.
            if (mComposing.length() > 0) {
                commitTyped(getCurrentInputConnection());
            }
            sendKey(primaryCode);
            updateShiftKeyState(getCurrentInputEditorInfo());
        }
    }


}
