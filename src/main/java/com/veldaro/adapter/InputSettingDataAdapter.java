/*
 * Lists on/off input settings and keeps every switch in step with AppPreferences. Each row is a
 * HashMap with "Title", "Key_Preference" and "Default" entries. Binding reads the stored boolean
 * for the row's key, falling back to the row's default. It then attaches a listener that writes
 * each change back under that key.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelkeyboard.R;

import java.util.ArrayList;
import java.util.HashMap;

public class InputSettingDataAdapter extends RecyclerView.Adapter<InputSettingDataAdapter.InputSettingViewHolder> {

    public ArrayList<HashMap> inputSettingMenuList;
    public Context context;

    public InputSettingDataAdapter(Context context, ArrayList<HashMap> inputSettingMenuList) {
        super();
        this.inputSettingMenuList = inputSettingMenuList;
        this.context = context;
    }

    @Override
    public InputSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_input_setting_item, parent, false);
        InputSettingViewHolder inputSettingViewHolder = new InputSettingViewHolder(view);
        return inputSettingViewHolder;
    }

    @Override
    public void onBindViewHolder(InputSettingViewHolder holder, int position) {
        AppPreferences preferences = AppPreferences.defaultPreferences();
        holder.setSwitchText((String) inputSettingMenuList.get(position).get("Title"));
        String keyPreference = (String) inputSettingMenuList.get(position).get("Key_Preference");
        // "Default" must hold a Boolean, because a missing value fails when it is unboxed.
        // setSwitchChecked has to run before setOnCheckedChange; otherwise the recycled listener
        // would save this row's value under the previous row's key.
        holder.setSwitchChecked(preferences.getBoolean(keyPreference, (Boolean) inputSettingMenuList.get(position).get("Default")));
        holder.setOnCheckedChange(keyPreference);
    }

    @Override
    public int getItemCount() {
        return inputSettingMenuList.size();
    }

    public class InputSettingViewHolder extends RecyclerView.ViewHolder {

        private TextView inputSettingText;
        private SwitchCompat inputSettingSwitch;

        public InputSettingViewHolder(View itemView) {
            super(itemView);
            inputSettingText = (TextView) itemView.findViewById(R.id.input_setting_text);
            inputSettingSwitch = (SwitchCompat) itemView.findViewById(R.id.input_setting_switch);
        }

        public void setSwitchText(String title) {
            inputSettingText.setText(title);
        }

        public void setSwitchChecked(boolean enabled) {
            // The old listener is removed first, so setChecked cannot write a stale value through
            // it.
            inputSettingSwitch.setOnCheckedChangeListener(null);
            inputSettingSwitch.setChecked(enabled);
        }

        /**
         * Every toggle writes isChecked at once under keyPreference.
         */
        public void setOnCheckedChange(final String keyPreference) {
            final AppPreferences preferences = AppPreferences.defaultPreferences();
            inputSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    preferences.setBoolean(keyPreference, isChecked);
                }
            });
        }
    }
}
