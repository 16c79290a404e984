/*
 * Builds a fixed two-entry list of animation toggles and shows it in a vertical RecyclerView with
 * dividers, using SpecialEffectSettingDataAdapter. The list is built in onCreate so that it
 * already exists when onCreateView gives it to the adapter. The fragment passes itself to the
 * adapter as its switch callback, and forwards playAnimation and stopAnimation to the host
 * MainActivity.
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

import com.veldaro.adapter.SpecialEffectSettingDataAdapter;
import com.veldaro.component.RecyclerDividerItemDecoration;
import com.veldaro.pastelapp.MainActivity;
import com.veldaro.pastelkeyboard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecialEffectSettingFragment extends Fragment implements SpecialEffectSettingDataAdapter.onInAppSwitchChanged {

    private List<HashMap> specialEffectListMenu;
    private SpecialEffectSettingDataAdapter adapter;

    public SpecialEffectSettingFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu is built here, not in the constructor, because setUpSpecialEffectMenu calls
        // getString, which needs the fragment attached to a context; building it before
        // onCreateView means the adapter is never given a null list.
        setUpSpecialEffectMenu();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_specialeffect, container, false);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.list_special_effect_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        Drawable dr = getContext().getDrawable(R.drawable.list_divider);
        // Vertical list divider
        RecyclerDividerItemDecoration dividerItemDecoration = new RecyclerDividerItemDecoration(getContext(), RecyclerDividerItemDecoration.VERTICAL_LIST,0,dr);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter gets the list built in onCreate, and this fragment as its
        // onInAppSwitchChanged callback.
        adapter = new SpecialEffectSettingDataAdapter(getContext(), specialEffectListMenu,this);
        recyclerView.setAdapter(adapter);
        return v;
    }

    /**
     * Each entry is a raw HashMap with the string keys "Title", "Key_Preference" and "Default",
     * and both entries default to true; the order of the add calls sets the row order, with the
     * app entry first.
     */
    private void setUpSpecialEffectMenu() {
        specialEffectListMenu = new ArrayList<>();
        HashMap appAnimationItem = new HashMap();
        appAnimationItem.put("Title", getString(R.string.text_app_event_animation));
        appAnimationItem.put("Key_Preference","ShowEventAnimationInApp");
        appAnimationItem.put("Default",true);

        HashMap keyboardAnimationItem = new HashMap();
        keyboardAnimationItem.put("Title", getString(R.string.text_keyboard_event_animation));
        keyboardAnimationItem.put("Key_Preference","ShowEventAnimationKeyBoard");
        keyboardAnimationItem.put("Default",true);

        specialEffectListMenu.add(appAnimationItem);
        specialEffectListMenu.add(keyboardAnimationItem);
    }


    @Override
    public void playAnimation() {
        // The cast requires the host to be MainActivity; any exception, such as a
        // ClassCastException or a null activity after detach, is caught and printed so the switch
        // callback does not throw.
        try {
            ((MainActivity) getActivity()).startEffectAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopAnimation() {
        try {
            ((MainActivity) getActivity()).stopEffectAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
