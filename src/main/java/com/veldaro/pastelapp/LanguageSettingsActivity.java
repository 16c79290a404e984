/*
 * Shows and edits the keyboard's selected-language list, which AppPreferences stores under
 * "SettingSelectedLanguagesList" as a list of maps with code, title, subtitle and dict keys. On
 * create, the stored list is seeded from a string-array resource if absent. The RecyclerView then
 * gets one flat list: a selected-section header and its languages, a footer, and, when any remain,
 * an other-section header with the available languages not yet selected. The adapter's add and
 * remove callbacks first rewrite the stored list, then patch the shared in-memory lists and notify
 * the adapter of the exact positions changed; a swap only rewrites the stored order. The options
 * menu toggles the adapter between mode 0 and mode 1.
 */
package com.veldaro.pastelapp;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.adapter.LanguageSettingsDataAdapter;
import com.veldaro.component.OnStartDragListener;
import com.veldaro.component.SwipeToDeleteCallback;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.LanguageSettingDetailItem;
import com.veldaro.pastelkeyboard.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Passes itself to the adapter as both click listener and drag listener, so adapter rows call back
 * into the add, remove, swap and drag methods here.
 */
public class LanguageSettingsActivity extends AppCompatActivity implements LanguageSettingsDataAdapter.onItemClickedListener, OnStartDragListener {


    private RecyclerView languageSettingRecyclerView;
    private Switch enableSwipeSpaceBarSwitch;

    /**
     * Flat list shown by the adapter; it holds the very same item objects as selectedLanguage and
     * otherLanguage, so removing an item by object from each list keeps all three in step.
     */
    private List<LanguageSettingDetailItem> dataList;
    private LanguageSettingsDataAdapter adapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Index 0 is always the section header, so the number of selected languages is size() - 1.
     */
    private List<LanguageSettingDetailItem> selectedLanguage;
    /**
     * Index 0 is always the "Other Languages" header; a size of 1 means no unselected languages
     * are left.
     */
    private List<LanguageSettingDetailItem> otherLanguage;
    /**
     * Gson type for the stored list, set in setupDefaultSelectedLanguage and reused by every
     * write.
     */
    private Type languageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.text_language_setting));

        bindView();

        // Must run before setRecyclerView: it seeds the stored list that createSection reads, and
        // sets languageType, which later writes use.
        setupDefaultSelectedLanguage();
        setRecyclerView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu resource file.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_language_edit, menu);

        // Mode 0 shows only menu item 0 and mode 1 shows only item 1; this runs again after each
        // invalidateOptionsMenu call.
        if (menu != null && menu.size() > 0) {

            if (adapter.getCurrentMode() == 0) {
                menu.getItem(0).setVisible(true);
                menu.getItem(1).setVisible(false);
            } else {
                menu.getItem(0).setVisible(false);
                menu.getItem(1).setVisible(true);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Done returns the adapter to mode 0 and edit switches it to mode 1;
            // invalidateOptionsMenu rebuilds the menu so the visible item flips.
            case R.id.menu_done:
                adapter.setCurrentMode(0);
                invalidateOptionsMenu();
                return true;
            case R.id.menu_edit:
                adapter.setCurrentMode(1);
                invalidateOptionsMenu();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindView() {

        languageSettingRecyclerView = findViewById(R.id.layout_language_settings);


    }

    /**
     * Writes nothing when a stored list already exists, so user choices survive restarts; only a
     * first run gets the resource defaults.
     */
    private void setupDefaultSelectedLanguage() {

        AppPreferences appPreferences = AppPreferences.defaultPreferences();
        languageType = new TypeToken<ArrayList<HashMap>>() {
        }.getType();
        ArrayList<HashMap> selectedLanguagesList = (ArrayList<HashMap>) appPreferences.getObject("SettingSelectedLanguagesList", languageType);

        if (selectedLanguagesList == null) {

            String[] defaultSelectedLanguage = getResources().getStringArray(R.array.default_keyboard_language);

            selectedLanguagesList = new ArrayList<>();
            for (int i = 0; i < defaultSelectedLanguage.length; i++) {

                // Each resource entry has the form code|title|subtitle|dict, so
                // "xx|Title|Sub|file" yields temp[0]="xx" through temp[3]="file"; quoting is
                // needed because a bare "|" is regex alternation and would split between every
                // character.
                String[] temp = defaultSelectedLanguage[i].split(Pattern.quote("|"));

                HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("code", temp[0]);
                dataMap.put("title", temp[1]);
                dataMap.put("subtitle", temp[2]);
                dataMap.put("dict", temp[3]);
                selectedLanguagesList.add(dataMap);

            }

            // Saving the defaults here lets later reads in createSection and the callbacks find a
            // list instead of falling back to empty.
            appPreferences.setObject("SettingSelectedLanguagesList", selectedLanguagesList, languageType);

        }
    }

    private void setRecyclerView() {

        languageSettingRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        languageSettingRecyclerView.setLayoutManager(layoutManager);


        // The adapter is attached before its data is set; setLanguagesList below supplies the
        // rows.
        adapter = new LanguageSettingsDataAdapter(this, this);
        languageSettingRecyclerView.setAdapter(adapter);

        dataList = createSection();

        adapter.setLanguagesList(dataList);

        // The same adapter is passed for both callback parameters, letting swipes and drags reach
        // it.
        ItemTouchHelper.Callback callback = new SwipeToDeleteCallback(adapter, adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(languageSettingRecyclerView);
    }

    /**
     * With 2 selected and 3 unselected languages, the result is: 0 selected header, 1-2 selected
     * languages, 3 footer, 4 other header, 5-7 other languages. Both section fields are replaced,
     * so any earlier references to them go stale.
     */
    public List<LanguageSettingDetailItem> createSection() {

        List<LanguageSettingDetailItem> sectionItemList = new ArrayList<LanguageSettingDetailItem>();

        selectedLanguage = getSelectedLanguageList();
        otherLanguage = getOtherLanguageList();

        sectionItemList.addAll(selectedLanguage);
        sectionItemList.add(getFooter());

        // otherLanguage always holds its section header; only show it when it has languages
        if (otherLanguage.size() > 1)
            sectionItemList.addAll(otherLanguage);

        return sectionItemList;
    }

    /**
     * The footer always sits directly after the last selected language, which is why insert
     * positions in onAddSelectedLanguage count from selectedLanguage.size().
     */
    public LanguageSettingDetailItem getFooter() {

        LanguageSettingDetailItem.FooterItem footer = new LanguageSettingDetailItem.FooterItem();
        footer.setFooter(getString(R.string.text_selected_language_fotter));

        return footer;
    }

    /**
     * Builds a footer item carrying the same selected-language footer text as getFooter.
     */
    public LanguageSettingDetailItem getEnableSwipeSpaceBar() {

        LanguageSettingDetailItem.FooterItem enableSwipeSpaceBar = new LanguageSettingDetailItem.FooterItem();
        enableSwipeSpaceBar.setFooter(getString(R.string.text_selected_language_fotter));

        return enableSwipeSpaceBar;
    }

    public List<LanguageSettingDetailItem> getSelectedLanguageList() {

        List<LanguageSettingDetailItem> languagesItemList = new ArrayList<LanguageSettingDetailItem>();

        LanguageSettingDetailItem.Section section = new LanguageSettingDetailItem.Section();
        section.setSectionName("Selected Languages");

        languagesItemList.add(section);


        // Reads the stored list afresh, so the order shown matches the last saved order, including
        // swaps.
        ArrayList<HashMap> selectedAppLanguage = getSelectedLanguageAppPreference();

        for (HashMap<String, String> objectItem : selectedAppLanguage) {

            String languageCode = objectItem.get("code");
            String languageTitle = objectItem.get("title");
            String languageSubtitle = objectItem.get("subtitle");
            String languageDict = objectItem.get("dict");

            LanguageSettingDetailItem.SelectedLanguagesItem language = new LanguageSettingDetailItem.SelectedLanguagesItem();
            language.setLanguageCode(languageCode);
            language.setLanguageTitle(languageTitle);
            language.setLanguageSubtitle(languageSubtitle);
            language.setLanguageDict(languageDict);

            languagesItemList.add(language);

        }


        return languagesItemList;
    }

    public List<LanguageSettingDetailItem> getOtherLanguageList() {

        List<LanguageSettingDetailItem> languagesItemList = new ArrayList<LanguageSettingDetailItem>();

        LanguageSettingDetailItem.Section section = new LanguageSettingDetailItem.Section();
        section.setSectionName("Other Languages");

        languagesItemList.add(section);


        List<LanguageSettingDetailItem> list = getAvailableLanguage();

        languagesItemList.addAll(list);

        return languagesItemList;
    }

    /**
     * Keeps only resource languages whose code matches no stored entry, comparing codes with a
     * nested linear scan; output order follows the resource array.
     */
    public List<LanguageSettingDetailItem> getAvailableLanguage() {

        List<LanguageSettingDetailItem> languagesItemList = new ArrayList<LanguageSettingDetailItem>();

        String[] availableLanguage = getResources().getStringArray(R.array.available_keyboard_language);

        ArrayList<HashMap> selectedLanguagesList = getSelectedLanguageAppPreference();

        for (int i = 0; i < availableLanguage.length; i++) {

            String[] temp = availableLanguage[i].split(Pattern.quote("|"));

            boolean languagesItemExists = false;

            for (int j = 0; j < selectedLanguagesList.size(); j++) {

                // The lookup assumes every stored map has a "code" entry, as all writers in this
                // class put one.
                if (selectedLanguagesList.get(j).get("code").equals(temp[0])) {

                    languagesItemExists = true;
                    break;

                }
            }

            if (!languagesItemExists) {

                LanguageSettingDetailItem.OtherLanguagesItem languagesItem = new LanguageSettingDetailItem.OtherLanguagesItem();
                languagesItem.setLanguageCode(temp[0]);
                languagesItem.setLanguageTitle(temp[1]);
                languagesItem.setLanguageSubtitle(temp[2]);
                languagesItem.setLanguageDict(temp[3]);

                languagesItemList.add(languagesItem);
            }


        }

        return languagesItemList;
    }

    /**
     * Runs when an unselected language is tapped; the screen changes only if the preference write
     * reports a new code was appended.
     */
    @Override
    public void onAddSelectedLanguage(LanguageSettingDetailItem.LanguagesItem languagesItem) {

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("code", languagesItem.getLanguageCode());
        dataMap.put("title", languagesItem.getLanguageTitle());
        dataMap.put("subtitle", languagesItem.getLanguageSubtitle());
        dataMap.put("dict", languagesItem.getLanguageDict());

        if (addSelectedLanguagePreference(dataMap)) {

            // The index is taken before removal so the adapter is told the row's original
            // position.
            int index = dataList.indexOf(languagesItem);
            dataList.remove(languagesItem);
            otherLanguage.remove(languagesItem);
            adapter.notifyItemRemoved(index);

            // Only the header remains, so it is dropped too; after removeAll, dataList.size()
            // equals the header's former position because it was the last row.
            if (otherLanguage.size() == 1) {

                dataList.removeAll(otherLanguage);
                adapter.notifyItemRemoved(dataList.size());
            }

            LanguageSettingDetailItem.SelectedLanguagesItem addSelectedLanguage = new LanguageSettingDetailItem.SelectedLanguagesItem();
            addSelectedLanguage.setLanguageCode(languagesItem.getLanguageCode());
            addSelectedLanguage.setLanguageTitle(languagesItem.getLanguageTitle());
            addSelectedLanguage.setLanguageSubtitle(languagesItem.getLanguageSubtitle());
            addSelectedLanguage.setLanguageDict(languagesItem.getLanguageDict());

            selectedLanguage.add(addSelectedLanguage);

            // With the header at index 0, the new language goes right after the last selected one,
            // before the footer; e.g. header plus 2 languages becomes size 4, giving createIndex
            // 3.
            int createIndex = selectedLanguage.size() - 1;
            dataList.add(createIndex, addSelectedLanguage);

            adapter.setLanguagesList(dataList);
            adapter.notifyItemInserted(createIndex);

        }

    }

    /**
     * Runs when a selected row is swiped or removed; position is the adapter position of that row.
     */
    @Override
    public void onRemoveSelectedLanguage(LanguageSettingDetailItem.LanguagesItem languagesItem, int position) {

        // keep at least one selected language besides the section header
        if (selectedLanguage.size() > 2) {

            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("code", languagesItem.getLanguageCode());
            dataMap.put("title", languagesItem.getLanguageTitle());
            dataMap.put("subtitle", languagesItem.getLanguageSubtitle());
            dataMap.put("dict", languagesItem.getLanguageDict());

            if (removeSelectedLanguagePreference(dataMap)) {

                dataList.remove(languagesItem);
                selectedLanguage.remove(languagesItem);
                adapter.notifyItemRemoved(position);

                // The other section had been hidden, so its header is appended again before the
                // returned language is added below it.
                if (otherLanguage.size() == 1) {

                    dataList.addAll(dataList.size(), otherLanguage);
                    adapter.notifyItemInserted(dataList.size() - 1);

                }


                // A new OtherLanguagesItem is built rather than moving the old object, because
                // rows in each section are separate item subclasses.
                LanguageSettingDetailItem.OtherLanguagesItem removeSelectedLanguage = new LanguageSettingDetailItem.OtherLanguagesItem();
                removeSelectedLanguage.setLanguageCode(languagesItem.getLanguageCode());
                removeSelectedLanguage.setLanguageTitle(languagesItem.getLanguageTitle());
                removeSelectedLanguage.setLanguageSubtitle(languagesItem.getLanguageSubtitle());
                removeSelectedLanguage.setLanguageDict(languagesItem.getLanguageDict());


                // The returned language always goes to the end of the list, not back to its
                // resource position.
                dataList.add(removeSelectedLanguage);
                otherLanguage.add(removeSelectedLanguage);
                adapter.setLanguagesList(dataList);
                adapter.notifyItemInserted(dataList.size() - 1);

            }

        } else {

            // Nothing is removed here; a full refresh redraws the row, so a swiped-away last
            // language reappears.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDownloadSelectedLanguage(LanguageSettingDetailItem.LanguagesItem languagesItem) {

    }

    /**
     * Swaps the two entries of the stored list at the given indices and writes it back; the
     * in-memory lists are left as they are.
     */
    @Override
    public void onSwapSelectedLanguage(int fromPosition, int toPosition) {

        ArrayList<HashMap> selectedLanguagesList = getSelectedLanguageAppPreference();

        Collections.swap(selectedLanguagesList, fromPosition, toPosition);

        AppPreferences appPreferences = AppPreferences.defaultPreferences();

        appPreferences.setObject("SettingSelectedLanguagesList", selectedLanguagesList, languageType);
    }

    /**
     * Returns an empty list rather than null when nothing is stored, so callers can loop over it
     * directly.
     */
    private ArrayList<HashMap> getSelectedLanguageAppPreference() {

        ArrayList<HashMap> data = new ArrayList<>();

        AppPreferences appPreferences = AppPreferences.defaultPreferences();
        Type selectedLanguageType = new TypeToken<ArrayList<HashMap>>() {
        }.getType();
        ArrayList<HashMap> selectedLanguagesList = (ArrayList<HashMap>) appPreferences.getObject("SettingSelectedLanguagesList", selectedLanguageType);
        if (selectedLanguagesList != null) {

            data = selectedLanguagesList;
        }

        return data;
    }


    /**
     * Returns true only when the map is non-null and its code is not already stored, in which case
     * it is appended at the end and saved; a duplicate code returns false and writes nothing.
     */
    private boolean addSelectedLanguagePreference(HashMap object) {

        ArrayList<HashMap> selectedLanguagesList = getSelectedLanguageAppPreference();
        AppPreferences appPreferences = AppPreferences.defaultPreferences();

        boolean selectedLanguageExist = false;

        if (object != null) {

            boolean selectedLanguageExists = false;
            for (int i = 0; i < selectedLanguagesList.size(); i++) {

                if (selectedLanguagesList.get(i).get("code").equals(object.get("code"))) {
                    selectedLanguageExists = true;
                    break;

                }
            }

            if (!selectedLanguageExists) {

                selectedLanguagesList.add(object);

                appPreferences.setObject("SettingSelectedLanguagesList", selectedLanguagesList, languageType);
                selectedLanguageExist = true;
            }
        }

        return selectedLanguageExist;
    }

    /**
     * Removes the first stored entry whose code matches and saves at once; returns false if no
     * code matched.
     */
    private boolean removeSelectedLanguagePreference(HashMap object) {

        ArrayList<HashMap> selectedLanguagesList = getSelectedLanguageAppPreference();
        AppPreferences appPreferences = AppPreferences.defaultPreferences();

        boolean selectedLanguageRemoved = false;

        if (object != null) {

            for (int i = 0; i < selectedLanguagesList.size(); i++) {

                if (selectedLanguagesList.get(i).get("code").equals(object.get("code"))) {

                    selectedLanguagesList.remove(i);

                    appPreferences.setObject("SettingSelectedLanguagesList", selectedLanguagesList, languageType);
                    selectedLanguageRemoved = true;

                    break;
                }
            }

            //update the current user selected language if it same
            String userSelectedLanguage = appPreferences.getString("SettingUserSelectedLanguage");

            // If the removed code was the current user language, that setting moves to the first
            // remaining stored entry; e.g. removing "b" from [a, b] while "b" is current sets it
            // to "a".
            if(object.get("code").equals(userSelectedLanguage))
            {
                HashMap<String,String> selectedLanguage = selectedLanguagesList.get(0);

                String updatedLanguageCode = selectedLanguage.get("code");

                appPreferences.setString("SettingUserSelectedLanguage",updatedLanguageCode);
            }

        }
        return selectedLanguageRemoved;
    }


    /**
     * Called by the adapter, typically from a drag handle, to start an ItemTouchHelper drag on
     * that row; the helper must already be attached by setRecyclerView.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

        itemTouchHelper.startDrag(viewHolder);
    }
}
