/*
 * Looks up emoji suggestions for a typed prefix in a Room emoji database picked by the user's
 * language setting, and offers the lookup as an RxJava Observable. getEmoItem runs the query
 * synchronously. getEmojiSuggestObservable wraps it so the query runs only on subscription.
 */
package com.veldaro.object;

import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelkeyboard.MainKeyboard;
import com.veldaro.room.AppDatabase;
import com.veldaro.room.emoji.EmoItem;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class SuggestionObservation {

    /**
     * Held weakly so this object does not keep the keyboard alive; get() can return null once the
     * keyboard is gone.
     */
    WeakReference<MainKeyboard> context;

    Disposable disposable;

    public SuggestionObservation(MainKeyboard context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * Only "en_us" selects the English database, and any other language value selects the other
     * one. "_" and "%" are SQL LIKE wildcards, so each is prefixed with "!" and the escaping query
     * is used; for example, "a_b" is searched as "a!_b%". A maxCount of 0 becomes 30. The map
     * holds "Feature" mapped to wordLength and "Word" mapped to the emoji strings.
     */
    private HashMap getEmoItem(String word, int wordLength, int maxCount) {

        AppDatabase appDatabase;

        if (AppPreferences.defaultPreferences().getString("SettingUserSelectedLanguage").equals("en_us")){

            appDatabase = AppDatabase.getEmoEnDatabase(context.get().getApplicationContext());

        } else {

            appDatabase = AppDatabase.getEmoThDatabase(context.get().getApplicationContext());
        }

        boolean isUnderscoreEscape = false;
        String updatedWord = word;

        if (updatedWord.contains("_")) {
            isUnderscoreEscape = true;
            updatedWord = updatedWord.replace("_", "!_");
        }

        if (updatedWord.contains("%")) {
            isUnderscoreEscape = true;
            updatedWord = updatedWord.replace("%", "!%");
        }

        String searchWord = updatedWord+"%";

        List<EmoItem> emojiItemList = new ArrayList<>(0);

        if (maxCount == 0){
            maxCount = 30;
        }

        if (isUnderscoreEscape){
            emojiItemList = appDatabase.emoTagDao().getEmojiItemByTagWithEscape(searchWord, maxCount);
        } else {
            emojiItemList = appDatabase.emoTagDao().getEmojiItemByTag(searchWord, maxCount);
        }

        List<String> emojiCharList = new ArrayList<>(0);

        for (EmoItem emoItem:emojiItemList) {
            emojiCharList.add(emoItem.getWord());
        }

        HashMap dictionary = new HashMap();
        dictionary.put("Feature", wordLength);
        List<String> finalList = new ArrayList<>(emojiCharList);
        dictionary.put("Word", finalList);

        return dictionary;
    }

    public Observable<List<HashMap>> getEmojiSuggestObservable(String word, int wordLength, int maxCount) {

        // fromCallable delays the database work until subscription and runs it on the subscribing
        // scheduler; each subscription runs the query again.
        return Observable.fromCallable(new Callable<List<HashMap>>() {
            @Override
            public List<HashMap> call() throws Exception {
                List<HashMap> item = new ArrayList<>();
                item.add(getEmoItem(word, wordLength, maxCount));

                return item;
            }
        });
    }

}
