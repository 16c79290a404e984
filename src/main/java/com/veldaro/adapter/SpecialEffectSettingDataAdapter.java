/*
 * Shows toggle settings, each a HashMap with "Title", "Key_Preference" and a Boolean "Default", as
 * rows with a switch. Each switch starts from the value stored in AppPreferences under the row's
 * key, or from "Default" if nothing is stored. Toggling writes the new value back under that key.
 * The "ShowEventAnimationInApp" key also starts or stops an animation through the listener, and
 * turning off "ShowEventAnimationKeyBoard" also stores false under "ShowLogoAnimation".
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelkeyboard.R;

import java.util.HashMap;
import java.util.List;

public class SpecialEffectSettingDataAdapter extends RecyclerView.Adapter<SpecialEffectSettingDataAdapter.SpecialEffectViewHolder> {

    private List<HashMap> menuList;
    private Context context;
    /**
     * Supplied by the caller and called only for the in-app animation key.
     */
    private onInAppSwitchChanged listener;

    public SpecialEffectSettingDataAdapter(Context ctx, List<HashMap> menuList,onInAppSwitchChanged listener) {
        this.context = ctx;
        this.menuList = menuList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SpecialEffectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View specialEffectLayout = LayoutInflater.from(context).inflate(R.layout.list_specialeffect_item, viewGroup, false);
        return new SpecialEffectViewHolder(specialEffectLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull final SpecialEffectViewHolder holder, int position) {
        HashMap parseItem = menuList.get(position);
        AppPreferences preferences = AppPreferences.defaultPreferences();

        // Get value from item
        final String title = (String) parseItem.get("Title");
        final String keyPreference = (String) parseItem.get("Key_Preference");
        // The cast unboxes "Default", so every map needs a non-null Boolean there.
        final boolean isEnable = preferences.getBoolean(keyPreference, (boolean) parseItem.get("Default"));
        // Set value to viewholder
        holder.setTitleMenu(title);
        // Order matters: setEnableSwitch removes the previous listener before setting the state,
        // so a recycled switch won't write this row's value under the old row's key. Only then is
        // the new listener attached.
        holder.setEnableSwitch(isEnable);
        holder.setOnCheckedChange(keyPreference,listener);

    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    /**
     * Receives start and stop calls when the in-app animation switch is toggled.
     */
    public interface onInAppSwitchChanged {
        void playAnimation();
        void stopAnimation();
    }

    public class SpecialEffectViewHolder extends RecyclerView.ViewHolder {
        private TextView titleMenu;
        private SwitchCompat enableSwitch;

        public SpecialEffectViewHolder(@NonNull View itemView) {
            super(itemView);
            titleMenu = itemView.findViewById(R.id.effect_setting_text);
            enableSwitch = itemView.findViewById(R.id.effect_setting_switch);
        }

        public void setTitleMenu(String title) {
            titleMenu.setText(title);
        }

        public void setEnableSwitch(boolean enable) {
            // Without this, setChecked would fire the listener left from an earlier bind and write
            // to preferences during binding.
            enableSwitch.setOnCheckedChangeListener(null);
            enableSwitch.setChecked(enable);
        }

        public void setOnCheckedChange(String keyPreference, onInAppSwitchChanged listener) {
            AppPreferences preferences = AppPreferences.defaultPreferences();
            enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
                    // Every toggle is saved first, whatever the key, before any side effect below
                    // runs.
                    preferences.setBoolean(keyPreference, enabled);

                    // Only this key calls the listener; true plays the animation and false stops
                    // it.
                    if (keyPreference.equals("ShowEventAnimationInApp")) {
                        if (enabled) {
                            listener.playAnimation();
                        } else {
                            listener.stopAnimation();
                        }
                    }

                    // Turn off logo animation when keyboard animation is disabled
                    if (keyPreference.equals("ShowEventAnimationKeyBoard")) {
                        if (!enabled) {
                            // Only the off direction is linked; turning keyboard animation back on
                            // leaves the logo setting as it is.
                            preferences.setBoolean("ShowLogoAnimation",false);
                        }
                    }
                }
            });

        }
    }

}
