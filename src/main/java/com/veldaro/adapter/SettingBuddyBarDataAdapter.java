/*
 * Shows a settings list in a RecyclerView from a list of HashMap rows, read through the keys
 * "Title", "KeyPreference", "Default" and "ResourceId". getItemViewType picks the two-icon
 * theme-and-language layout for the row whose title equals text_theme_and_language and the general
 * row layout for every other row. onBindViewHolder then sets up a general row by the parent tag
 * given to the constructor and by comparing the row title with localized strings. Switch rows read
 * a boolean from AppPreferences.defaultPreferences() and, when toggled, write it back and call
 * KeyboardAppListener.keyboardAppUpdatePreference so the keyboard picks up the change. Taps on a
 * row's content area go to the registered OnItemClickListener with the title and position captured
 * at bind time, and the quick-add switch inserts or removes a row in the shared list.
 */
package com.veldaro.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.helper.Utils;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelkeyboard.KeyboardApp;
import com.veldaro.pastelkeyboard.R;

import java.util.HashMap;
import java.util.List;

/**
 * One adapter serves several settings screens; which branch of onBindViewHolder runs for general
 * rows depends on which PARENT_ tag was passed in, so the same row title can look different on
 * different screens.
 */
public class SettingBuddyBarDataAdapter extends RecyclerView.Adapter {
    /**
     * The parent tag is compared with these using equals; a tag that matches none of them leaves
     * general rows with only their title and colors set by onBindViewHolder.
     */
    public static String PARENT_BUDDY_BAR = "parent_buddy_bar";
    public static String PARENT_INPUT_BAR = "parent_input_bar";
    public static String PARENT_MAIN = "parent_main";
    public static String PARENT_THEME_LANGUAGE_BAR = "parent_theme_language_bar";

    private Context mContext;
    /**
     * The caller's list is kept by reference and changed in place by the quick-add switch, so the
     * caller sees inserted and removed rows. Every row needs a non-null String "Title", because
     * onBindViewHolder and getItemViewType call equals on it.
     */
    private List<HashMap> mListSettingMenu;
    private OnItemClickListener mListener;
    /**
     * Title color at reduced opacity, used for subtitles and the detail value text. For example,
     * an opaque title color 0xFF000000 becomes 0xAA000000 after setAlpha(170).
     */
    private ColorDrawable detailValueAlphaColor;
    private ColorDrawable titleColor;
    private String mParentTag;
    /**
     * Applied to the root view of each bound row of both layouts.
     */
    private int cellBackgroundColor;
    /**
     * Called after every switch change so the running keyboard can reload the stored preferences.
     */
    private KeyboardApp.KeyboardAppListener mKeyboardAppListener;
    /**
     * Asked to request READ_CONTACTS when the suggest-contacts switch is turned on without that
     * permission.
     */
    private SettingDataAdapter.RequestPermissionListener requestPermissionListener;

    /**
     * View type ids returned by getItemViewType and used in onCreateViewHolder, onBindViewHolder
     * and handleLayoutOnClick to pick and cast the holder class.
     */
    private static final int normalType = 1;
    private static final int themeLanguageType = 2;

    /**
     * titleColor must be non-null, since its color is read here to build detailValueAlphaColor.
     */
    public SettingBuddyBarDataAdapter(Context context, List<HashMap> listSettingMenu, String parentTag, ColorDrawable titleColor, int cellBackgroundColor, KeyboardApp.KeyboardAppListener keyboardAppListener, SettingDataAdapter.RequestPermissionListener listener) {
        super();
        mListSettingMenu = listSettingMenu;
        mContext = context;
        mParentTag = parentTag;
        this.titleColor = titleColor;
        requestPermissionListener = listener;
        this.cellBackgroundColor = cellBackgroundColor;
        detailValueAlphaColor = new ColorDrawable(titleColor.getColor());
        detailValueAlphaColor.setAlpha(170);
        mKeyboardAppListener = keyboardAppListener;

    }

    /**
     * Holds every optional widget of the general row; each bind helper chooses which of the arrow,
     * switch, volume area, badge, subtitle and detail value are visible.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView logo;
        ImageView imageViewNext;
        TextView textViewDetailValue;
        Switch switchSetting;
        SeekBar sliderVolume;
        ConstraintLayout layoutVolumeContent;
        ImageView imageViewBadge;
        View viewBackground;
        ConstraintLayout mLayoutMainContent;
        ConstraintLayout mLayoutImageProfile;

        public ItemViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            title = (TextView) itemLayoutView.findViewById(R.id.textview_list_name);
            logo = (ImageView) itemLayoutView.findViewById(R.id.imageview_pglobe);
            imageViewNext = (ImageView) itemLayoutView.findViewById(R.id.imageview_next);
            switchSetting = (Switch) itemLayoutView.findViewById(R.id.switch_setting);
            sliderVolume = (SeekBar) itemLayoutView.findViewById(R.id.slider_volume);
            layoutVolumeContent = (ConstraintLayout) itemLayoutView.findViewById(R.id.layout_sound_content);
            imageViewBadge = (ImageView) itemLayoutView.findViewById(R.id.image_badge_new);
            subtitle = (TextView) itemLayoutView.findViewById(R.id.textview_subtitle);
            textViewDetailValue = (TextView) itemLayoutView.findViewById(R.id.textview_detail_value);
            viewBackground = itemLayoutView;

            mLayoutMainContent = (ConstraintLayout) itemLayoutView.findViewById(R.id.layout_main_content);
            mLayoutImageProfile = (ConstraintLayout) itemLayoutView.findViewById(R.id.layout_image_profile);
            // Hidden once when the holder is created, and no bind path in this adapter shows it
            // again, so recycled rows keep it hidden.
            mLayoutImageProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for the combined theme-and-language row: two icon-and-label pairs, a third label that
     * may be removed, and an arrow.
     */
    public class SettingThemeLanguageViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout layoutContent;
        TextView title;
        ImageView logo;
        TextView title2;
        ImageView logo2;
        TextView title3;
        ImageView imageViewNext;
        View viewBackground;

        public SettingThemeLanguageViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            layoutContent = (ConstraintLayout) itemLayoutView.findViewById(R.id.setting2_item_layout);
            title = (TextView) itemLayoutView.findViewById(R.id.setting2_setting_text);
            logo = (ImageView) itemLayoutView.findViewById(R.id.setting2_icon_image);
            title2 = (TextView) itemLayoutView.findViewById(R.id.setting2_setting_text_2);
            logo2 = (ImageView) itemLayoutView.findViewById(R.id.setting2_icon_image_2);
            title3 = (TextView) itemLayoutView.findViewById(R.id.setting2_setting_text_3);
            imageViewNext = (ImageView) itemLayoutView.findViewById(R.id.setting2_imageview_next);
            viewBackground = itemLayoutView;
        }
    }

    /**
     * Any viewType other than normalType gets the theme-and-language layout, so the two ids must
     * stay in step with getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == normalType){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_setting_item, parent, false);
            ItemViewHolder itemHolder = new ItemViewHolder(v);
            return itemHolder;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_setting2_item, parent, false);
            SettingThemeLanguageViewHolder themeLanguageHolder = new SettingThemeLanguageViewHolder(v);
            return themeLanguageHolder;
        }
    }

    /**
     * Reads the row title, builds the switch tint states, sets up the row by view type and parent
     * tag, and finally wires the click handler. All of this runs on every bind because holders are
     * recycled between rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        String title = (String) mListSettingMenu.get(position).get("Title");

        int accentColor = mContext.getResources().getColor(R.color.colorAccent);
        int blackColor = titleColor.getColor();
        int greyColor = mContext.getResources().getColor(R.color.control_secondary);


        // A ColorStateList uses the first state set that matches. A disabled switch gets the grey,
        // an enabled and checked one gets the title color, and an enabled unchecked one falls
        // through to the empty set and gets the accent. The empty set matches every state, so it
        // must stay last.
        ColorStateList colorStates = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, //disabled
                        new int[]{android.R.attr.state_checked}, //checked
                        new int[]{}
                },
                new int[]{
                        greyColor //disabled
                        ,
                        blackColor //checked
                        ,
                        accentColor
                }
        );

        int itemType = viewholder.getItemViewType();
        switch (itemType){
            case normalType:
                ItemViewHolder holder = (ItemViewHolder) viewholder;
                holder.title.setText(title);
                setItemViewHolderColor(holder, colorStates);
                // On the main screen the title is compared with localized strings in order and the
                // first match wins; the language-setting and input-setting rows share one helper.
                if (mParentTag.equals(PARENT_MAIN)){
                    if (title.equals(mContext.getResources().getString(R.string.text_click_sound))){
                        // "Default" is cast to Boolean and unboxed into a boolean parameter, so a
                        // row without that key throws a NullPointerException here.
                        setClickSoundViewHolder(holder, (String) mListSettingMenu.get(position).get("KeyPreference"), (Boolean) mListSettingMenu.get(position).get("Default"));
                    } else if (title.equals(mContext.getResources().getString(R.string.text_language_setting))) {
                        setInputSettingViewHolder(holder);
                    } else if (title.equals(mContext.getResources().getString(R.string.text_input_setting))){
                        setInputSettingViewHolder(holder);
                    } else if (title.equals(mContext.getResources().getString(R.string.text_text_size))){
                        setTextSizeViewHolder(holder);
                    } else  if (title.equals(mContext.getResources().getString(R.string.text_pastel_buddybar))) {
                        setPastelBuddyBarViewHolder(holder);
                    } else if (title.equals(mContext.getString(R.string.text_buddybar_apps))){
                        setBuddyBarAppViewHolder(holder);
                    } else if (title.equals(mContext.getString(R.string.text_swipe_spacebar))){
                        setSwipeSpaceBarViewHolder(holder, (String) mListSettingMenu.get(position).get("KeyPreference"), (Boolean) mListSettingMenu.get(position).get("Default"));
                    } else {
                        // Any other main-screen title becomes a plain row with a forward arrow;
                        // the detail value was already hidden by setItemViewHolderColor.
                        holder.imageViewNext.setVisibility(View.VISIBLE);
                        holder.switchSetting.setVisibility(View.GONE);
                        holder.layoutVolumeContent.setVisibility(View.GONE);
                        holder.imageViewBadge.setVisibility(View.GONE);
                        holder.subtitle.setVisibility(View.GONE);
                    }

                } else if(mParentTag.equals(PARENT_BUDDY_BAR)){
                    if (title.equals(mContext.getResources().getString(R.string.buddybar_settings_quick_add))) {
                        setQuickAddViewHolder(holder, (String) mListSettingMenu.get(position).get("KeyPreference"), (Boolean) mListSettingMenu.get(position).get("Default"));
                    } else if (title.equals(mContext.getResources().getString(R.string.buddybar_settings_auto_add))) {
                        setAutoAddViewHolder(holder, (String) mListSettingMenu.get(position).get("KeyPreference"), (Boolean) mListSettingMenu.get(position).get("Default"));
                    } else if (title.equals(mContext.getResources().getString(R.string.buddybar_settings_auto_correct))) {
                        setAutoCorrectViewHolder(holder, (String) mListSettingMenu.get(position).get("KeyPreference"), (Boolean) mListSettingMenu.get(position).get("Default"));
                    } else if (title.equals(mContext.getResources().getString(R.string.text_buddybar_settings_suggest_contacts))) {
                        setSuggestContactViewHolder(holder, (String) mListSettingMenu.get(position).get("KeyPreference"), (Boolean) mListSettingMenu.get(position).get("Default"));
                    }

                } else if(mParentTag.equals(PARENT_INPUT_BAR)){
                    // Every row on the input bar screen is shown as a switch bound to its own
                    // preference key.
                    setInputSettingMenusViewHolder(holder, (String) mListSettingMenu.get(position).get("KeyPreference"), (Boolean) mListSettingMenu.get(position).get("Default"));

                } else if(mParentTag.equals(PARENT_THEME_LANGUAGE_BAR)){
                    String keyPreference = (String) mListSettingMenu.get(position).get("KeyPreference");
                    boolean valDefault = (Boolean) mListSettingMenu.get(position).get("Default");
                    // "ResourceId" is cast to int, so the map value must be a non-null Integer
                    // holding a drawable resource id.
                    int logoResourceId = (int) mListSettingMenu.get(position).get("ResourceId");
                    setThemeLanguageMenusViewHolder(holder, logoResourceId, keyPreference, valDefault);
                }
                break;
            case themeLanguageType:
                // getItemViewType returns this type only for the theme-and-language title, so this
                // check passes for every holder that reaches here.
                SettingThemeLanguageViewHolder themeLanguageHolder = (SettingThemeLanguageViewHolder) viewholder;
                if (title.equals(mContext.getResources().getString(R.string.text_theme_and_language))){
                    setThemeLanguageViewHolder(themeLanguageHolder);
                }
                break;
        }

        // Runs after the branch setup on every bind, so the listener always captures the title and
        // position of the row now shown.
        handleLayoutOnClick(viewholder, title, position);
    }

    @Override
    public int getItemCount() {
        // Tracks the live list, which grows or shrinks when the quick-add switch inserts or
        // removes the auto-add row.
        return mListSettingMenu.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Compares with the same localized string as onBindViewHolder's theme branch, so the
        // layout chosen and the binding done for the row always agree.
        String title = (String) mListSettingMenu.get(position).get("Title");

        if (title.equals(mContext.getString(R.string.text_theme_and_language))) {
            return themeLanguageType;
        }
        else
            return normalType;
    }

    /**
     * Base styling for every general row. It hides the detail value on each bind so a recycled row
     * does not keep it; setPastelBuddyBarViewHolder shows it again where it is needed.
     */
    private void setItemViewHolderColor(ItemViewHolder holder, ColorStateList colorStates){
        holder.textViewDetailValue.setVisibility(View.GONE);
        holder.textViewDetailValue.setTextColor(detailValueAlphaColor.getColor());
        holder.title.setTextColor(titleColor.getColor());
        holder.subtitle.setTextColor(detailValueAlphaColor.getColor());

        // Thumb and track share the state list, so both change color together when the switch is
        // checked or disabled.
        holder.switchSetting.getThumbDrawable().setTintList(colorStates);
        holder.switchSetting.getTrackDrawable().setTintList(colorStates);
        holder.viewBackground.setBackgroundColor(cellBackgroundColor);
        holder.imageViewNext.getDrawable().setTint(titleColor.getColor());
    }

    /**
     * Switch row for the click-sound preference; the switch state comes from the stored value,
     * with the row's "Default" used when nothing is stored.
     */
    private void setClickSoundViewHolder(ItemViewHolder holder, String keyPreference, boolean defaultValue){
        holder.imageViewNext.setVisibility(View.GONE);
        holder.switchSetting.setVisibility(View.VISIBLE);
        holder.sliderVolume.setVisibility(View.GONE);
        final AppPreferences preferences = AppPreferences.defaultPreferences();
        // Removing the old listener first stops setChecked on a recycled view from firing the
        // previous row's listener and writing this value under another row's key.
        holder.switchSetting.setOnCheckedChangeListener(null);
        if (preferences.getBoolean(keyPreference, defaultValue)){
            holder.switchSetting.setChecked(true);
        } else {
            holder.switchSetting.setChecked(false);
        }
        holder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is stored before the keyboard is told to reload, so the reload reads
                // the new value.
                preferences.setBoolean(keyPreference, isChecked);
                mKeyboardAppListener.keyboardAppUpdatePreference();
            }
        });

        holder.layoutVolumeContent.setVisibility(View.GONE);
        holder.imageViewBadge.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
    }

    /**
     * Switch row for the swipe-spacebar preference, read from and written to the row's
     * "KeyPreference" with the row's "Default" as fallback.
     */
    private void setSwipeSpaceBarViewHolder(ItemViewHolder holder, String keyPreference, boolean defaultValue){
        holder.imageViewNext.setVisibility(View.GONE);
        holder.switchSetting.setVisibility(View.VISIBLE);
        holder.sliderVolume.setVisibility(View.GONE);
        final AppPreferences preferences = AppPreferences.defaultPreferences();
        if (preferences.getBoolean(keyPreference, defaultValue)){
            holder.switchSetting.setChecked(true);
        } else {
            holder.switchSetting.setChecked(false);
        }
        holder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setBoolean(keyPreference, isChecked);
                mKeyboardAppListener.keyboardAppUpdatePreference();
            }
        });

        holder.layoutVolumeContent.setVisibility(View.GONE);
        holder.imageViewBadge.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
    }

    /**
     * Forward-arrow row with a fixed subtitle. It shows the detail value view again after
     * setItemViewHolderColor hid it, without setting its text here.
     */
    private void setPastelBuddyBarViewHolder(ItemViewHolder holder){
        holder.imageViewNext.setVisibility(View.VISIBLE);
        holder.switchSetting.setVisibility(View.GONE);
        holder.layoutVolumeContent.setVisibility(View.GONE);
        holder.imageViewBadge.setVisibility(View.GONE);

        holder.textViewDetailValue.setVisibility(View.VISIBLE);
        holder.subtitle.setVisibility(View.VISIBLE);
        String subtitle = mContext.getResources().getString(R.string.text_pastel_buddybar_subtitle);
        holder.subtitle.setText(subtitle);
    }

    /**
     * Forward-arrow row with a fixed subtitle and no switch, volume area or detail value.
     */
    private void setBuddyBarAppViewHolder(ItemViewHolder holder){
        holder.imageViewNext.setVisibility(View.VISIBLE);
        holder.imageViewBadge.setVisibility(View.GONE);

        holder.switchSetting.setVisibility(View.GONE);
        holder.layoutVolumeContent.setVisibility(View.GONE);
        holder.textViewDetailValue.setVisibility(View.GONE);

        holder.subtitle.setVisibility(View.VISIBLE);
        String subtitle = mContext.getString(R.string.text_pastel_buddybar_app_subtitle);
        holder.subtitle.setText(subtitle);
    }

    /**
     * Switch row for auto-correct; the stored value, or the row default, sets the switch, and each
     * toggle is saved and reported to the keyboard.
     */
    private void setAutoCorrectViewHolder(ItemViewHolder holder, final String keyPreference, boolean value){
        holder.imageViewNext.setVisibility(View.GONE);
        holder.switchSetting.setVisibility(View.VISIBLE);
        holder.layoutVolumeContent.setVisibility(View.GONE);
        holder.imageViewBadge.setVisibility(View.GONE);

        final AppPreferences preferences = AppPreferences.defaultPreferences();
        if (preferences.getBoolean(keyPreference, value)) {
            holder.switchSetting.setChecked(true);
        } else {
            holder.switchSetting.setChecked(false);
        }
        holder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setBoolean(keyPreference, isChecked);
                mKeyboardAppListener.keyboardAppUpdatePreference();
            }
        });
        holder.subtitle.setVisibility(View.GONE);
    }

    /**
     * Switch row for contact suggestions, which depends on the READ_CONTACTS runtime permission.
     */
    private void setSuggestContactViewHolder(ItemViewHolder holder, final String keyPreference, boolean value){
        holder.imageViewNext.setVisibility(View.GONE);
        holder.switchSetting.setVisibility(View.VISIBLE);
        holder.layoutVolumeContent.setVisibility(View.GONE);
        holder.imageViewBadge.setVisibility(View.GONE);

        final AppPreferences preferences = AppPreferences.defaultPreferences();
        boolean savedValue = value;

        // From API 23 permissions are granted at runtime, so a missing grant forces the stored
        // value to false on every bind; the preference then never stays on while the permission is
        // absent. Below 23 the stored value is used as is.
        if(Build.VERSION.SDK_INT >= 23){
            if (mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                preferences.setBoolean(keyPreference, false);
                savedValue = false;
            } else {
                savedValue = preferences.getBoolean(keyPreference, value);
            }
        } else {
            savedValue = preferences.getBoolean(keyPreference, value);
        }

        if (savedValue) {
            holder.switchSetting.setChecked(true);
        } else {
            holder.switchSetting.setChecked(false);
        }
        // Turning the switch off always stores false. Turning it on stores true only when the
        // permission is held; otherwise it asks requestPermissionListener for the permission and
        // leaves the stored value unchanged. The keyboard is notified in every case.
        holder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if(Build.VERSION.SDK_INT >= 23){
                        if (mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                            preferences.setBoolean(keyPreference, isChecked);
                        } else {
                            requestPermissionListener.onRequestReadContactsPermission();
                        }
                    } else {
                        preferences.setBoolean(keyPreference, isChecked);
                    }

                } else {
                    preferences.setBoolean(keyPreference, isChecked);
                }

                mKeyboardAppListener.keyboardAppUpdatePreference();
            }
        });
        holder.subtitle.setVisibility(View.GONE);
    }

    /**
     * Switch row for auto-add, with a fixed subtitle under the title.
     */
    private void setAutoAddViewHolder(ItemViewHolder holder, final String keyPreference, boolean value){
        holder.imageViewNext.setVisibility(View.GONE);
        holder.switchSetting.setVisibility(View.VISIBLE);
        holder.layoutVolumeContent.setVisibility(View.GONE);
        holder.imageViewBadge.setVisibility(View.GONE);

        final AppPreferences preferences = AppPreferences.defaultPreferences();
        if (preferences.getBoolean(keyPreference, value)) {
            holder.switchSetting.setChecked(true);
        } else {
            holder.switchSetting.setChecked(false);
        }
        holder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setBoolean(keyPreference, isChecked);
                mKeyboardAppListener.keyboardAppUpdatePreference();
            }
        });
        holder.subtitle.setVisibility(View.VISIBLE);
        holder.subtitle.setText(mContext.getResources().getString(R.string.text_auto_add_subtitle));
    }

    /**
     * Switch row for quick add, which also controls whether the auto-add row is present directly
     * below it in the list.
     */
    private void setQuickAddViewHolder(final ItemViewHolder itemViewHolder, final String keyPreference, boolean value){
        final AppPreferences preferences = AppPreferences.defaultPreferences();
        itemViewHolder.imageViewNext.setVisibility(View.GONE);
        itemViewHolder.switchSetting.setVisibility(View.VISIBLE);
        itemViewHolder.layoutVolumeContent.setVisibility(View.GONE);
        itemViewHolder.imageViewBadge.setVisibility(View.GONE);
        boolean valueGet = preferences.getBoolean(keyPreference, value);
        // Cleared before restoring the state so that setChecked on a recycled view does not insert
        // or remove rows.
        itemViewHolder.switchSetting.setOnCheckedChangeListener(null);
        if (valueGet) {
            itemViewHolder.switchSetting.setChecked(true);
        } else {
            itemViewHolder.switchSetting.setChecked(false);
        }

        itemViewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setBoolean(keyPreference, isChecked);
                // The auto-add row is shown directly below quick add only while quick add is on
                if(isChecked) {
                    // Insertion and removal happen below this row, so its adapter position does
                    // not change and the second getAdapterPosition call gives the same index. For
                    // example, with quick add at position 2, the auto-add row goes in at 3 and is
                    // notified at 3.
                    mListSettingMenu.add(itemViewHolder.getAdapterPosition()+1, Utils.prepareHashMapMenu(mContext.getString(R.string.buddybar_settings_auto_add),"SettingAutoAddEnabled", false));
                    notifyItemInserted(itemViewHolder.getAdapterPosition()+1);
                } else {
                    // Switching off also turns auto-add off in storage and removes the row at
                    // position + 1. This requires the auto-add row to sit directly below quick add
                    // whenever quick add is on.
                    preferences.setBoolean("SettingAutoAddEnabled", false);
                    mListSettingMenu.remove(itemViewHolder.getAdapterPosition()+1);
                    notifyItemRemoved(itemViewHolder.getAdapterPosition()+1);
                }
                mKeyboardAppListener.keyboardAppUpdatePreference();
            }
        });
        itemViewHolder.subtitle.setVisibility(View.GONE);
    }

    /**
     * Plain navigational row: only the forward arrow is shown, and the switch, volume area, badge,
     * detail value and subtitle are hidden.
     */
    private void setLanguageSettingViewHolder(ItemViewHolder holder){
        holder.imageViewNext.setVisibility(View.VISIBLE);
        holder.imageViewBadge.setVisibility(View.GONE);
        holder.switchSetting.setVisibility(View.GONE);
        holder.layoutVolumeContent.setVisibility(View.GONE);
        holder.textViewDetailValue.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
    }

    /**
     * Used for both the language-setting and input-setting titles on the main screen; only the
     * forward arrow is shown.
     */
    private void setInputSettingViewHolder(ItemViewHolder holder){
        holder.imageViewNext.setVisibility(View.VISIBLE);
        holder.imageViewBadge.setVisibility(View.GONE);
        holder.switchSetting.setVisibility(View.GONE);
        holder.layoutVolumeContent.setVisibility(View.GONE);
        holder.textViewDetailValue.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
    }


    /**
     * Text-size row: only the forward arrow is shown, since the value is changed from the screen
     * it opens.
     */
    private void setTextSizeViewHolder(ItemViewHolder holder){
        holder.imageViewNext.setVisibility(View.VISIBLE);
        holder.imageViewBadge.setVisibility(View.GONE);
        holder.switchSetting.setVisibility(View.GONE);
        holder.layoutVolumeContent.setVisibility(View.GONE);
        holder.textViewDetailValue.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
    }

    /**
     * Fills the combined row with two fixed labels and logos and an optional third label, and
     * tints the labels and arrow with the title color.
     */
    private void setThemeLanguageViewHolder(SettingThemeLanguageViewHolder holder){
        holder.title.setTextColor(titleColor.getColor());
        holder.title2.setTextColor(titleColor.getColor());
        holder.viewBackground.setBackgroundColor(cellBackgroundColor);
        holder.imageViewNext.getDrawable().setTint(titleColor.getColor());

        holder.title.setText(mContext.getResources().getString(R.string.text_theme_and_language_btn));
        holder.logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_setting_pastel));
        holder.title2.setText(mContext.getResources().getString(R.string.text_theme_and_language_btn_and));
        holder.logo2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_setting_lang_pastel));

        String title3 = mContext.getResources().getString(R.string.text_theme_and_language_button);
        // When the localized third label is empty, the view is taken out of layoutContent
        // altogether rather than hidden, so it takes no space in the row.
        if (title3.isEmpty()){
            holder.layoutContent.removeView(holder.title3);
        } else {
            holder.title3.setTextColor(titleColor.getColor());
            holder.title3.setText(title3);
        }
    }

    /**
     * Switch row for the input bar screen; the listener is removed before setChecked so restoring
     * the stored value does not write to any key.
     */
    private void setInputSettingMenusViewHolder(ItemViewHolder holder, final String keyPreference, boolean valDefault){

        holder.imageViewNext.setVisibility(View.GONE);
        holder.switchSetting.setVisibility(View.VISIBLE);
        holder.layoutVolumeContent.setVisibility(View.GONE);
        holder.imageViewBadge.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);

        final AppPreferences preferences = AppPreferences.defaultPreferences();
        boolean isFlag = preferences.getBoolean(keyPreference, valDefault);
        holder.switchSetting.setOnCheckedChangeListener(null);
        holder.switchSetting.setChecked(isFlag);
        holder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setBoolean(keyPreference, isChecked);
                mKeyboardAppListener.keyboardAppUpdatePreference();
            }
        });
    }

    /**
     * Switch row with an icon for the theme-and-language screen, bound to the row's preference key
     * and default.
     */
    private void setThemeLanguageMenusViewHolder(ItemViewHolder holder, int logoResourceId, final String keyPreference, boolean valDefault){
        if (keyPreference.equals("SettingKeyboardHoldChangeTheme")){
            mContext.getDrawable(R.drawable.logo_setting_pastel);
        }
        else if (keyPreference.equals("SettingKeyboardHoldSwitchLanguage")){
            mContext.getDrawable(R.drawable.logo_setting_lang_pastel);
        }
        // The icon shown comes from the row map's "ResourceId" for every key.
        holder.logo.setImageDrawable(mContext.getDrawable(logoResourceId));
        holder.logo.setVisibility(View.VISIBLE);
        holder.imageViewNext.setVisibility(View.GONE);
        holder.switchSetting.setVisibility(View.VISIBLE);
        holder.layoutVolumeContent.setVisibility(View.GONE);
        holder.imageViewBadge.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);

        final AppPreferences preferences = AppPreferences.defaultPreferences();
        boolean isFlag = preferences.getBoolean(keyPreference, valDefault);
        // Same order as the other switch rows: drop the old listener, restore the stored value,
        // then attach the listener that saves and notifies.
        holder.switchSetting.setOnCheckedChangeListener(null);
        holder.switchSetting.setChecked(isFlag);
        holder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.setBoolean(keyPreference, isChecked);
                mKeyboardAppListener.keyboardAppUpdatePreference();
            }
        });
    }

    /**
     * Normal rows take clicks on their main content area rather than the whole item view, and the
     * combined row takes them on layoutContent. The title and position are those captured when the
     * row was bound.
     */
    private void handleLayoutOnClick(RecyclerView.ViewHolder viewholder, final java.lang.String item, final java.lang.Integer position){
        switch (viewholder.getItemViewType()){
            case normalType:
                ItemViewHolder holder = (ItemViewHolder) viewholder;
                holder.mLayoutMainContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked when the click happens, so the listener may be registered after
                        // binding; until then clicks are ignored.
                        if (mListener != null){
                            mListener.onItemClick(item, position);
                        }
                    }
                });
                break;
            case themeLanguageType:
                SettingThemeLanguageViewHolder themeLanguageHolder = (SettingThemeLanguageViewHolder) viewholder;
                themeLanguageHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null){
                            mListener.onItemClick(item, position);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Replaces any earlier listener; rows already bound pick up the new one on their next click
     * because they read the field when clicked.
     */
    public void setOnItemClickListener(OnItemClickListener mListener){
        this.mListener = mListener;
    }

    /**
     * Receives the row title and the position the row had when it was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(java.lang.String item, java.lang.Integer position);
    }

}
