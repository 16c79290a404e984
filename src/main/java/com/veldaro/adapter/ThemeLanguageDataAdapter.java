/*
 * Shows one switch row per map in the list, plus a footer, for turning theme and language settings
 * on or off. Each map supplies a "Title" string, a "ResourceId" icon and a "KeyPreference" name;
 * the switch shows the saved boolean for that key in AppPreferences, which defaults to true, and
 * writes it back on every toggle. getHeaderView returns null and getFooterView returns a fixed
 * text footer.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.component.HeaderRecyclerView;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelkeyboard.R;

import java.util.HashMap;
import java.util.List;

public class ThemeLanguageDataAdapter extends HeaderRecyclerView<HashMap> {

    /**
     * The same list given to the superclass; onBindViewHolder indexes it directly by position.
     */
    private List<HashMap> menuList;
    Context context;
    public class ThemeFooterViewHolder extends RecyclerView.ViewHolder {

        private TextView footerText;

        public ThemeFooterViewHolder(View itemView) {
            super(itemView);
            footerText = (TextView) itemView.findViewById(R.id.footer_text);
        }

        /**
         * Set on each bind from a string resource, not from the list.
         */
        public void setFooterText(String message) {
            footerText.setText(message);
        }
    }

    public static class ThemeLanguageViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView logo;
        public Switch switchSetting;

        public ThemeLanguageViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.theme_language_setting_text);
            logo = (ImageView) itemView.findViewById(R.id.theme_language_icon_image);
            switchSetting = (Switch) itemView.findViewById(R.id.theme_language_setting_switch);
        }

        public void setTitle(String titleText) {
            title.setText(titleText);
        }

        public void setLogo(int resource) {
            logo.setImageResource(resource);
        }

        public void setSwitchEnable(boolean isEnable) {
            switchSetting.setChecked(isEnable);
        }

        /**
         * The key is captured per bind, so a recycled holder writes to the key of the row it shows
         * now.
         */
        public void setSwitchListener(final String keyPreference) {
            switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppPreferences appPreferences = AppPreferences.defaultPreferences();
                    appPreferences.setBoolean(keyPreference, isChecked);

                    // Keeps the switch in step with the stored value after it is written.
                    setSwitchEnable(isChecked);
                }
            });
        }
    }

    public ThemeLanguageDataAdapter(Context ctx, List<HashMap> items)
    {
        super(items, false, true);
        menuList = items;
        context = ctx;
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        // No header view is built; this adapter only adds a footer.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_text_detail, parent, false);

        ThemeFooterViewHolder dataObjectHolder = new ThemeFooterViewHolder(view);
        return dataObjectHolder;
    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_theme_language_item, parent, false);

        ThemeLanguageViewHolder dataObjectHolder = new ThemeLanguageViewHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ThemeLanguageViewHolder) {
            HashMap item = menuList.get(position);
            String text = (String) item.get("Title");
            // Unboxed directly, so every map needs an Integer under "ResourceId".
            int logo = (Integer) item.get("ResourceId");
            final String keyPreference = (String) item.get("KeyPreference");

            AppPreferences appPreferences = AppPreferences.defaultPreferences();
            // Settings never saved show as enabled.
            boolean isEnable = appPreferences.getBoolean(keyPreference, true);

            ThemeLanguageViewHolder themeLanguageViewHolder = (ThemeLanguageViewHolder) holder;
            themeLanguageViewHolder.setTitle(text);
            themeLanguageViewHolder.setLogo(logo);
            // The old listener is removed before setting the checked state, so showing the saved
            // value does not write it to the key of the previous row bound to this holder.
            themeLanguageViewHolder.switchSetting.setOnCheckedChangeListener(null);
            themeLanguageViewHolder.setSwitchEnable(isEnable);

            themeLanguageViewHolder.setSwitchListener(keyPreference);
        }
        else if (holder instanceof ThemeFooterViewHolder) {
            ThemeFooterViewHolder themeFooterViewHolder = (ThemeFooterViewHolder) holder;
            String footerText = context.getResources().getString(R.string.text_theme_and_language_footer);
            themeFooterViewHolder.setFooterText(footerText);
        }
    }
}
