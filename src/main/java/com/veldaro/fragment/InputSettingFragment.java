/*
 * Shows the keyboard's input settings as a list. onCreate builds six rows once, each a HashMap
 * with a "Title" string resource, a "Key_Preference" string and a Boolean "Default". onCreateView
 * hands that same list to InputSettingDataAdapter inside a vertical RecyclerView, with a divider
 * drawable between items. The rows are built in onCreate and only read in onCreateView, so a
 * recreated view reuses the existing list instead of adding the rows again.
 */
package com.veldaro.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.InputSettingDataAdapter;
import com.veldaro.component.RecyclerDividerItemDecoration;
import com.veldaro.pastelkeyboard.R;

import java.util.ArrayList;
import java.util.HashMap;

public class InputSettingFragment extends Fragment {

    private RecyclerView inputSettingRecyclerView;
    /**
     * Raw HashMaps keyed by plain strings, so the compiler checks neither key names nor value
     * types. Every row must use the same three keys, spelled the same way.
     */
    private ArrayList<HashMap> inputListMenu;
    private InputSettingDataAdapter inputSettingDataAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputListMenu = new ArrayList<HashMap>();
        // Must follow the allocation above, because initialInputList appends into inputListMenu.
        // getString works here because onCreate runs once the fragment is attached.
        initialInputList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_setting, container, false);
        inputSettingRecyclerView = (RecyclerView) view.findViewById(R.id.input_setting_list);
        // The adapter receives the list filled in onCreate, so all rows exist before the
        // RecyclerView first asks for items.
        inputSettingDataAdapter = new InputSettingDataAdapter(getContext(), inputListMenu);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        inputSettingRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes never alter its own size, so it can skip
        // re-measuring itself. This holds because nothing here adds or removes rows after
        // onCreate.
        inputSettingRecyclerView.setHasFixedSize(true);
        Drawable listItemDivider = getContext().getDrawable(R.drawable.list_divider);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerDividerItemDecoration(getContext(),
                RecyclerDividerItemDecoration.VERTICAL_LIST, 0, listItemDivider);
        inputSettingRecyclerView.addItemDecoration(itemDecoration);
        inputSettingRecyclerView.setAdapter(inputSettingDataAdapter);

        return view;
    }

    /**
     * Fills inputListMenu with six rows in screen order. Every Default is true except the
     * auto-suggestion row, which is false. Nothing clears the list first, so a second call would
     * append a duplicate copy of every row.
     */
    private void initialInputList() {
        HashMap autoCapitalizationRow = new HashMap();
        autoCapitalizationRow.put("Title", getString(R.string.text_auto_capitalization));
        autoCapitalizationRow.put("Key_Preference", "SettingAutoCapitalizaion");
        autoCapitalizationRow.put("Default", true);

        HashMap autoSuggestionRow = new HashMap();
        autoSuggestionRow.put("Title", getString(R.string.text_auto_suggestion));
        autoSuggestionRow.put("Key_Preference", "SettingAutoSuggestion");
        autoSuggestionRow.put("Default", false);

        HashMap enableCapsLockRow = new HashMap();
        enableCapsLockRow.put("Title", getString(R.string.text_enable_caps_lock));
        enableCapsLockRow.put("Key_Preference", "SettingEnableCapsLock");
        enableCapsLockRow.put("Default", true);

        HashMap characterPreviewRow = new HashMap();
        characterPreviewRow.put("Title", getString(R.string.text_character_preview));
        characterPreviewRow.put("Key_Preference", "SettingCharacterPreview");
        characterPreviewRow.put("Default", true);

        HashMap dotShortcutRow = new HashMap();
        dotShortcutRow.put("Title", getString(R.string.text_dot_shortcut));
        dotShortcutRow.put("Key_Preference", "SettingDotShortcut");
        dotShortcutRow.put("Default", true);

        HashMap showLowercaseRow = new HashMap();
        showLowercaseRow.put("Title", getString(R.string.text_show_lower_key));
        showLowercaseRow.put("Key_Preference", "SettingShowLowercase");
        showLowercaseRow.put("Default", true);



        inputListMenu.add(autoCapitalizationRow); //0
        inputListMenu.add(autoSuggestionRow); //1
        inputListMenu.add(enableCapsLockRow); //2
        inputListMenu.add(characterPreviewRow); //3
        inputListMenu.add(dotShortcutRow); //4
        inputListMenu.add(showLowercaseRow); //5

    }





}
