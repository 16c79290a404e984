/*
 * Backs a RecyclerView of settings rows in which each row is keyed by its display string. Binding
 * compares that string with string resources, and for some rows with the parent screen tag, to
 * decide which parts of a shared layout show and which AppPreferences flag a switch or slider
 * edits. Several switches also edit mListSettingMenu in place and then send matching insert or
 * remove notifications, so the list and RecyclerView's row positions have to change together. On
 * the buddy bar screen, prepareListItem rebuilds the rows from a fixed copy of the caller's list.
 * Taps go to the OnItemClickListener given through setOnItemClickListener, and a contacts switch
 * turned on without permission calls RequestPermissionListener instead of saving.
 */
package com.veldaro.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.helper.Helper;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.pastelkeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses two view types: the theme-and-language row gets a two-icon layout, and every other string
 * uses one common row layout whose parts are shown or hidden per item.
 */
public class SettingDataAdapter extends RecyclerView.Adapter {
    /**
     * View type returned by getItemViewType only for the row whose text equals
     * R.string.text_theme_and_language.
     */
    private static final int themeLanguageType = 2;
    /**
     * View type for every row other than the theme-and-language one.
     */
    private static final int normalType = 1;
    /**
     * Rows as display strings. getItemCount, getItemViewType and onBindViewHolder all index this
     * list, so every insert or remove on it must be followed by a notify call with the same
     * positions and count.
     */
    private List<String> mListSettingMenu;
    private Context mContext;
    /**
     * Screen tag compared with "setting_buddy_bar" and "TAG_FRAGMENT_SETTING_MAIN". Several rows
     * take their special binding only on the matching screen and otherwise fall through to the
     * plain arrow row at the end.
     */
    private String mParentTag;
    private SettingDataAdapter.OnItemClickListener mListener;
    /**
     * Sub-rows placed right after the click sound row while sound is enabled and taken out again
     * when it is switched off.
     */
    private List<String> listSoundSetting;
    /**
     * Fixed copy of the constructor's list. prepareListItem takes rows from it by index 0 to 9, so
     * these indices stay stable however the displayed list changes.
     */
    private List<String> defaultSettingList;
    /**
     * Called when the contacts switch is turned on while READ_CONTACTS is not granted.
     */
    private RequestPermissionListener requestPermissionListener;

    /**
     * On the buddy bar screen the given list needs at least the ten entries prepareListItem reads
     * by index; a shorter list throws IndexOutOfBoundsException once a missing index is reached.
     */
    public SettingDataAdapter(Context context, List<String> listSettingMenu, String parentTag, List<String> listSoundSetting, RequestPermissionListener requestPermissionListener) {
        this.mContext = context;
        this.mParentTag = parentTag;
        this.listSoundSetting = listSoundSetting;
        this.requestPermissionListener = requestPermissionListener;
        // Copied so that inserts and removes on the displayed list cannot shift the indices
        // prepareListItem relies on.
        defaultSettingList = new ArrayList<>(listSettingMenu);
        AppPreferences preferences = AppPreferences.defaultPreferences();
        preferences.getBoolean("SettingBarEnable", true);

        // The buddy bar screen builds its rows from defaultSettingList according to the saved
        // flags. Other screens show the given list itself, as setListSettingMenu does, so the
        // sound switch's inserts and removes keep the caller's list in step with the rows.
        if (parentTag.equals("setting_buddy_bar")) {
            // Starts empty so that prepareListItem first adds entry 0 and then the entries the
            // saved flags allow.
            mListSettingMenu = new ArrayList<>(0);
            prepareListItem();
        } else {
            mListSettingMenu = listSettingMenu;
        }
    }

    /**
     * Swaps the backing list without sending any change notification, so the caller has to refresh
     * the adapter itself.
     */
    public void setListSettingMenu(List<String> listSettingMenu) {
        mListSettingMenu = listSettingMenu;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == normalType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_setting_item, parent, false);
            viewHolder = new SettingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_setting2_item, parent, false);
            viewHolder = new SettingThemeLanguageViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row string is read once here and reused by both view-type arms and by the click
        // handler attached at the end.
        final String item = mListSettingMenu.get(position);

        switch (holder.getItemViewType()) {
            case normalType:

                SettingViewHolder viewHolder = (SettingViewHolder) holder;
                viewHolder.title.setText(item);

                // Defaults for a normal row: main content shown, profile picture hidden. Only the
                // profile branch shows the picture again, and the sound branches hide the main
                // content while sound is off.
                viewHolder.layoutMainContent.setVisibility(View.VISIBLE);
                viewHolder.layoutImageProfile.setVisibility(View.GONE);

                // Only the sign-out row gets red text. Every other row is reset to the normal
                // colour so that a recycled sign-out holder does not keep red.
                if (item.equals(mContext.getString(R.string.text_sign_out))) {
                    viewHolder.title.setTextColor(Color.RED);
                } else {
                    viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.pastel_black));
                }

                // These preferences serve both the reads at bind time and the listeners created
                // below, which write through the same object later.
                AppPreferences preferences = AppPreferences.defaultPreferences(mContext);

                // The click sound row carries the master sound switch, with no arrow, badge or
                // volume area.
                if (item.equals(mContext.getResources().getString(R.string.text_click_sound))) {
                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewNext.setVisibility(View.GONE);
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.switchSetting.setVisibility(View.VISIBLE);
                    boolean soundEnable = preferences.getBoolean("SettingKeyboardSoundEnable", true);
                    // The old listener is cleared before setChecked. Otherwise, showing the stored
                    // value on a recycled holder would fire a listener from an earlier row and
                    // write to that row's preference or insert rows.
                    viewHolder.switchSetting.setOnCheckedChangeListener(null);
                    viewHolder.switchSetting.setChecked(soundEnable);
                    viewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean change) {
                            // Sub-rows go directly after this row. Example: a click sound row at
                            // position 2 with three sound entries inserts or removes rows 3 to 5.
                            int startValue = position + 1;
                            preferences.setBoolean("SettingKeyboardSoundEnable", change);
                            // The sub-rows can still be in the list, hidden, when sound was turned
                            // off elsewhere; they are then shown again, not inserted twice.
                            if (change && mListSettingMenu.containsAll(listSoundSetting)) {
                                // The rows are already present, so a rebind is enough; their
                                // sound-dependent content reads the flag again and becomes
                                // visible.
                                notifyItemRangeChanged(startValue, listSoundSetting.size());
                            } else if (change) {
                                // The list is changed first and then announced with the same start
                                // and count, so RecyclerView's rows match the list.
                                mListSettingMenu.addAll(startValue, listSoundSetting);
                                notifyItemRangeInserted(startValue, listSoundSetting.size());

                            } else {
                                // removeAll drops every row equal to any sound entry. The removal
                                // is announced as one block starting right after this row, which
                                // matches the list only when those rows sit there together.
                                mListSettingMenu.removeAll(listSoundSetting);
                                notifyItemRangeRemoved(startValue, listSoundSetting.size());
                            }
                        }
                    });


                } else if (item.equals(mContext.getResources().getString(R.string.text_sound))) {

                    // The sound row and its siblings all read the same sound flag. While it is off
                    // their main content is GONE, so the row stays in the list but shows nothing.
                    boolean soundEnable = preferences.getBoolean("SettingKeyboardSoundEnable", true);
                    if (soundEnable) {
                        viewHolder.layoutMainContent.setVisibility(View.VISIBLE);
                        viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                        viewHolder.imageViewNext.setVisibility(View.VISIBLE);
                        viewHolder.switchSetting.setVisibility(View.GONE);
                        viewHolder.imageViewBadge.setVisibility(View.GONE);
                    } else {
                        viewHolder.layoutMainContent.setVisibility(View.GONE);
                        viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                        viewHolder.imageViewNext.setVisibility(View.GONE);
                        viewHolder.switchSetting.setVisibility(View.GONE);
                        viewHolder.imageViewBadge.setVisibility(View.GONE);
                    }

                } else if (item.equals(mContext.getResources().getString(R.string.text_sound_same_as_alert))) {

                    boolean soundEnable = preferences.getBoolean("SettingKeyboardSoundEnable", true);
                    if (soundEnable) {
                        // With sound on, the same-as-alert row shows a switch bound to
                        // SettingClickSoundSameAsAlert, which defaults to true.
                        viewHolder.layoutMainContent.setVisibility(View.VISIBLE);
                        viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                        viewHolder.imageViewNext.setVisibility(View.GONE);
                        viewHolder.switchSetting.setVisibility(View.VISIBLE);
                        viewHolder.imageViewBadge.setVisibility(View.GONE);

                        boolean isSameAsAlert = preferences.getBoolean("SettingClickSoundSameAsAlert", true);
                        viewHolder.switchSetting.setOnCheckedChangeListener(null);
                        viewHolder.switchSetting.setChecked(isSameAsAlert);
                        viewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean change) {
                                preferences.setBoolean("SettingClickSoundSameAsAlert", change);
                                // Rebinds the row right after this one, so a volume row placed
                                // there reads the flag again and enables or disables its slider.
                                notifyItemChanged(position + 1);
                            }
                        });
                    } else {
                        viewHolder.layoutMainContent.setVisibility(View.GONE);
                        viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                        viewHolder.imageViewNext.setVisibility(View.GONE);
                        viewHolder.switchSetting.setVisibility(View.GONE);
                        viewHolder.imageViewBadge.setVisibility(View.GONE);
                    }

                } else if (item.equals(mContext.getResources().getString(R.string.text_sound_volume))) {

                    boolean soundEnable = preferences.getBoolean("SettingKeyboardSoundEnable", true);
                    if (soundEnable) {
                        // The volume row swaps the main content for the volume layout, so this row
                        // has no visible main-content click target.
                        viewHolder.layoutMainContent.setVisibility(View.GONE);
                        viewHolder.layoutVolumeContent.setVisibility(View.VISIBLE);
                        viewHolder.imageViewNext.setVisibility(View.GONE);
                        viewHolder.switchSetting.setVisibility(View.VISIBLE);
                        viewHolder.imageViewBadge.setVisibility(View.GONE);

                        // A slider range of 0 to 100 maps onto the stored fraction 0.0 to 1.0.
                        viewHolder.sliderVolume.setMax(100);


                        boolean isSameAsAlert = preferences.getBoolean("SettingClickSoundSameAsAlert", true);
                        // The slider is locked while the click sound follows the alert sound; with
                        // the default of true it starts disabled.
                        viewHolder.sliderVolume.setEnabled(!isSameAsAlert);

                        float savedVolume = preferences.getFloat("SettingClickSoundVolume", 0.5f);
                        // The stored volume is a fraction. Example: the default 0.5f becomes
                        // progress 50, and the cast truncates, so 0.337f shows as 33.
                        int volume = (int) (savedVolume * 100.0f);
                        // The listener is cleared before setProgress so that restoring the value
                        // on a recycled holder fires no callback from an earlier bind.
                        viewHolder.sliderVolume.setOnSeekBarChangeListener(null);
                        viewHolder.sliderVolume.setProgress(volume);
                        viewHolder.sliderVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // The value is saved only when the drag ends, not on each progress
                                // step. Example: releasing at 73 stores 0.73f.
                                float progressValue = seekBar.getProgress();
                                progressValue = progressValue / 100.0f;

                                preferences.setFloat("SettingClickSoundVolume", progressValue);

                            }
                        });

                    } else {
                        viewHolder.layoutMainContent.setVisibility(View.GONE);
                        viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                        viewHolder.imageViewNext.setVisibility(View.GONE);
                        viewHolder.switchSetting.setVisibility(View.GONE);
                        viewHolder.imageViewBadge.setVisibility(View.GONE);
                    }

                } else if (item.equals(mContext.getResources().getString(R.string.text_swipe_spacebar))) {

                    // Swipe-on-spacebar language change defaults to off, unlike the sound flags.
                    boolean enable = preferences.getBoolean("SettingKeyboardSwipeChangeLanguage", false);


                    viewHolder.layoutMainContent.setVisibility(View.VISIBLE);
                    viewHolder.imageViewNext.setVisibility(View.GONE);
                    viewHolder.switchSetting.setVisibility(View.VISIBLE);

                    viewHolder.switchSetting.setOnCheckedChangeListener(null);
                    viewHolder.switchSetting.setChecked(enable);

                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.GONE);
                    viewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                            preferences.setBoolean("SettingKeyboardSwipeChangeLanguage", checked);
                        }
                    });

                } else if (item.equals(mContext.getResources().getString(R.string.text_pastel_buddybar)) && mParentTag.equals("TAG_FRAGMENT_SETTING_MAIN")) {

                    // On the main settings screen the buddy bar row is an arrow link with a
                    // subtitle. On the buddy bar screen the same string binds as the on/off switch
                    // below, and on any other screen it falls to the final else.
                    viewHolder.layoutMainContent.setVisibility(View.VISIBLE);
                    viewHolder.imageViewNext.setVisibility(View.VISIBLE);
                    viewHolder.switchSetting.setVisibility(View.GONE);

                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.VISIBLE);
                    viewHolder.subtitle.setText(mContext.getResources().getString(R.string.text_pastel_buddybar_subtitle));

                } else if (item.equals(mContext.getResources().getString(R.string.text_pastel_buddybar)) && mParentTag.equals("setting_buddy_bar")) {

                    viewHolder.layoutMainContent.setVisibility(View.VISIBLE);
                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewNext.setVisibility(View.GONE);
                    viewHolder.switchSetting.setVisibility(View.VISIBLE);

                    // The stored flag defaults to true, the same default prepareListItem uses when
                    // choosing which rows to show.
                    boolean soundEnable = preferences.getBoolean("SettingBarEnable", true);

                    viewHolder.switchSetting.setOnCheckedChangeListener(null);
                    if (soundEnable)
                        viewHolder.switchSetting.setChecked(true);
                    else
                        viewHolder.switchSetting.setChecked(false);
                    viewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean change) {
                            preferences.setBoolean("SettingBarEnable", change);
                            // Adds or removes the dependent rows straight from the new flag value.
                            // Row 0, this switch row, stays in place either way.
                            prepareListItem();
                        }
                    });
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.GONE);

                } else if (item.equals(mContext.getResources().getString(R.string.buddybar_settings_auto_correct)) && mParentTag.equals("setting_buddy_bar")) {

                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewNext.setVisibility(View.GONE);
                    viewHolder.switchSetting.setVisibility(View.VISIBLE);

                    // Auto-correct defaults to off.
                    boolean soundEnable = preferences.getBoolean("SettingAutoCorrectEnabled", false);
                    viewHolder.switchSetting.setOnCheckedChangeListener(null);

                    if (soundEnable)
                        viewHolder.switchSetting.setChecked(true);
                    else
                        viewHolder.switchSetting.setChecked(false);
                    viewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean change) {
                            preferences.setBoolean("SettingAutoCorrectEnabled", change);
                        }
                    });
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.GONE);

                } else if (item.equals(mContext.getResources().getString(R.string.text_tutorial))) {

                    viewHolder.imageViewNext.setVisibility(View.VISIBLE);
                    viewHolder.switchSetting.setVisibility(View.GONE);
                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    // The badge shows only while Helper.checkDefaultKeyboard returns false.
                    if (!Helper.checkDefaultKeyboard(mContext)) {
                        viewHolder.imageViewBadge.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.imageViewBadge.setVisibility(View.GONE);
                    }
                    viewHolder.subtitle.setVisibility(View.GONE);

                } else if (item.equals(mContext.getResources().getString(R.string.buddybar_settings_quick_add)) && mParentTag.equals("setting_buddy_bar")) {

                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewNext.setVisibility(View.GONE);
                    viewHolder.switchSetting.setVisibility(View.VISIBLE);

                    // Defaults to true, matching prepareListItem, which shows entry 4 of the
                    // default list only while this flag is on.
                    boolean soundEnable = preferences.getBoolean("SettingQuickAddEnabled", true);
                    viewHolder.switchSetting.setOnCheckedChangeListener(null);


                    if (soundEnable)
                        viewHolder.switchSetting.setChecked(true);
                    else
                        viewHolder.switchSetting.setChecked(false);
                    viewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean change) {

                            preferences.setBoolean("SettingQuickAddEnabled", change);
                            if (change) {
                                // Uses the holder's current adapter position rather than the bound
                                // position, so rows inserted or removed above since binding do not
                                // misplace the new auto-add row.
                                mListSettingMenu.add(holder.getAdapterPosition() + 1, mContext.getString(R.string.buddybar_settings_auto_add));
                                notifyItemInserted(holder.getAdapterPosition() + 1);
                            } else {
                                // Turning quick add off also clears the auto-add flag, so auto add
                                // cannot stay on while its row is gone. It then removes the row
                                // directly below, which is expected to be the auto-add row
                                // inserted by the on branch or by prepareListItem.
                                preferences.setBoolean("SettingAutoAddEnabled", false);
                                mListSettingMenu.remove(holder.getAdapterPosition() + 1);
                                notifyItemRemoved(holder.getAdapterPosition() + 1);
                            }


                        }
                    });
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.GONE);

                } else if (item.equals(mContext.getResources().getString(R.string.buddybar_settings_auto_add)) && mParentTag.equals("setting_buddy_bar")) {

                    // The auto-add row sets its whole itemView visible and shows a subtitle under
                    // the title.
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewNext.setVisibility(View.GONE);
                    viewHolder.switchSetting.setVisibility(View.VISIBLE);

                    // Auto add defaults to off, and the quick add switch also forces it off.
                    boolean soundEnable = preferences.getBoolean("SettingAutoAddEnabled", false);
                    viewHolder.switchSetting.setOnCheckedChangeListener(null);


                    if (soundEnable)
                        viewHolder.switchSetting.setChecked(true);
                    else
                        viewHolder.switchSetting.setChecked(false);
                    viewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean change) {

                            preferences.setBoolean("SettingAutoAddEnabled", change);

                        }
                    });
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.VISIBLE);
                    viewHolder.subtitle.setText(mContext.getResources().getString(R.string.text_auto_add_subtitle));
                } else if (item.equals(mContext.getResources().getString(R.string.text_buddybar_apps))) {

                    // The buddy bar apps row is an arrow link with a subtitle, bound the same way
                    // on any screen.
                    viewHolder.layoutMainContent.setVisibility(View.VISIBLE);
                    viewHolder.imageViewNext.setVisibility(View.VISIBLE);
                    viewHolder.switchSetting.setVisibility(View.GONE);

                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.VISIBLE);
                    viewHolder.subtitle.setText(mContext.getString(R.string.text_pastel_buddybar_app_subtitle));

                } else if (item.equals(mContext.getResources().getString(R.string.text_news))) {

                    viewHolder.layoutMainContent.setVisibility(View.VISIBLE);

                    // Accepting news defaults to true.
                    boolean enable = preferences.getBoolean("SettingAcceptNews", true);

                    viewHolder.imageViewNext.setVisibility(View.GONE);
                    viewHolder.switchSetting.setVisibility(View.VISIBLE);

                    viewHolder.switchSetting.setOnCheckedChangeListener(null);
                    viewHolder.switchSetting.setChecked(enable);

                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.GONE);
                    viewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                            preferences.setBoolean("SettingAcceptNews", checked);
                        }
                    });

                } else if (item.equals(mContext.getResources().getString(R.string.text_setting_subscription))) {

                    // The subscription row shows only its title: no arrow, switch, badge or
                    // subtitle.
                    viewHolder.imageViewNext.setVisibility(View.GONE);
                    viewHolder.switchSetting.setVisibility(View.GONE);

                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.GONE);
                    viewHolder.layoutMainContent.setVisibility(View.VISIBLE);

                } else if (item.equals(mContext.getResources().getString(R.string.text_profile))) {
                    viewHolder.imageViewNext.setVisibility(View.VISIBLE);
                    viewHolder.switchSetting.setVisibility(View.GONE);

                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.GONE);
                    viewHolder.layoutMainContent.setVisibility(View.VISIBLE);

                    // Guests and sessions with no user profile get no picture area; any other
                    // session shows it.
                    if (Setting.getGuestLogin() || Setting.getUserProfile() == null) {
                        viewHolder.layoutImageProfile.setVisibility(View.GONE);
                    } else {

                        viewHolder.layoutImageProfile.setVisibility(View.VISIBLE);
                        // Glide loads only a non-null, non-empty URL, showing the placeholder
                        // drawable while loading and using the ALL disk cache strategy.
                        if (Setting.getUserProfile().getProfileImageURL() != null && !Setting.getUserProfile().getProfileImageURL().isEmpty()) {
                            Glide.with(mContext).load(Uri.parse(Setting.getUserProfile().getProfileImageURL()))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_profile).fitCenter()
                                    .into(viewHolder.imageProfile);
                        }

                        // The premium badge follows the profile's subscription state on every
                        // bind.
                        if (Setting.getUserProfile().isUserSubscriptionActive()) {
                            viewHolder.imagePremiumBadge.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.imagePremiumBadge.setVisibility(View.GONE);
                        }
                    }
                } else if (item.equals(mContext.getResources().getString(R.string.text_buddybar_settings_suggest_contacts)) && mParentTag.equals("setting_buddy_bar")) {

                    viewHolder.layoutMainContent.setVisibility(View.VISIBLE);
                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewNext.setVisibility(View.GONE);
                    viewHolder.switchSetting.setVisibility(View.VISIBLE);

                    viewHolder.subtitle.setVisibility(View.GONE);
                    viewHolder.imageViewBadge.setVisibility(View.GONE);


                    // The switch starts off unless the stored flag is on and, from Android M on,
                    // READ_CONTACTS is also granted.
                    boolean soundEnable = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            // With the permission missing, the stored flag is reset to false so
                            // that the preference matches the lack of access.
                            preferences.setBoolean("SettingSuggestContacts", false);
                        } else {
                            soundEnable = preferences.getBoolean("SettingSuggestContacts", false);
                        }
                    } else {
                        soundEnable = preferences.getBoolean("SettingSuggestContacts", false);
                    }

                    viewHolder.switchSetting.setOnCheckedChangeListener(null);
                    if (soundEnable)
                        viewHolder.switchSetting.setChecked(true);
                    else
                        viewHolder.switchSetting.setChecked(false);

                    viewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Turning the switch on saves only when the permission is granted or
                            // the device runs below M; otherwise the request goes to
                            // requestPermissionListener and nothing is stored. Turning it off
                            // always saves false.
                            if (isChecked) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                        preferences.setBoolean("SettingSuggestContacts", isChecked);
                                    } else {
                                        requestPermissionListener.onRequestReadContactsPermission();
                                    }
                                } else {
                                    preferences.setBoolean("SettingSuggestContacts", isChecked);
                                }
                            } else {
                                preferences.setBoolean("SettingSuggestContacts", isChecked);
                            }
                        }
                    });

                } else if (item.equals(mContext.getResources().getString(R.string.text_buddybar_setting_emoji_suggestion)) && mParentTag.equals("setting_buddy_bar")) {

                    viewHolder.layoutMainContent.setVisibility(View.VISIBLE);
                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewNext.setVisibility(View.GONE);
                    viewHolder.switchSetting.setVisibility(View.VISIBLE);

                    // Emoji suggestion defaults to true, the same default prepareListItem uses.
                    boolean soundEnable = preferences.getBoolean("SettingEmojiSuggestion", true);

                    viewHolder.switchSetting.setOnCheckedChangeListener(null);
                    if (soundEnable)
                        viewHolder.switchSetting.setChecked(true);
                    else
                        viewHolder.switchSetting.setChecked(false);
                    viewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean change) {

                            preferences.setBoolean("SettingEmojiSuggestion", change);

                            List<String> listItem = new ArrayList<>();
                            if (change) {
                                // The two emoji sub-rows are appended at the end of the list. In
                                // prepareListItem they are also the last two rows, entries 8 and
                                // 9.
                                mListSettingMenu.add(mContext.getString(R.string.text_buddybar_setting_emoji_replace_word));
                                mListSettingMenu.add(mContext.getString(R.string.text_buddybar_setting_emoji_show_preview));
                                // The notification goes through notifyRecyclerViewData so that it
                                // runs after this checked-change callback has returned.
                                notifyRecyclerViewData(true, position + 1, 2);

                            } else {
                                // Finds the last row equal to the emoji suggestion title; if no
                                // row matches, index 0 is kept.
                                int currentIndex = 0;
                                for (int i = 0; i < mListSettingMenu.size(); i++) {
                                    if (mListSettingMenu.get(i).equals(mContext.getString(R.string.text_buddybar_setting_emoji_suggestion))) {
                                        currentIndex = i;
                                    }
                                }
                                // Removing the same index twice drops two rows, because the list
                                // shifts after the first removal. Example: a suggestion row at 7
                                // removes the rows at 8 and 9.
                                mListSettingMenu.remove(currentIndex + 1);
                                mListSettingMenu.remove(currentIndex + 1);
                                notifyRecyclerViewData(false, currentIndex + 1, 2);
                            }
                        }
                    });
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.GONE);

                } else if (item.equals(mContext.getResources().getString(R.string.text_buddybar_setting_emoji_replace_word)) && mParentTag.equals("setting_buddy_bar")) {

                    viewHolder.layoutMainContent.setVisibility(View.VISIBLE);
                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewNext.setVisibility(View.GONE);
                    viewHolder.switchSetting.setVisibility(View.VISIBLE);

                    // Replacing words with emoji defaults to on.
                    boolean enable = preferences.getBoolean("SettingEmojiReplaceWord", true);
                    viewHolder.switchSetting.setOnCheckedChangeListener(null);
                    if (enable)
                        viewHolder.switchSetting.setChecked(true);
                    else
                        viewHolder.switchSetting.setChecked(false);
                    viewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean change) {
                            preferences.setBoolean("SettingEmojiReplaceWord", change);
                        }
                    });
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.GONE);

                } else if (item.equals(mContext.getResources().getString(R.string.text_buddybar_setting_emoji_show_preview)) && mParentTag.equals("setting_buddy_bar")) {

                    viewHolder.layoutMainContent.setVisibility(View.VISIBLE);
                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewNext.setVisibility(View.GONE);
                    viewHolder.switchSetting.setVisibility(View.VISIBLE);
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.GONE);

                    // Showing an emoji preview defaults to off.
                    boolean enable = preferences.getBoolean("SettingEmojiShowPreview", false);
                    viewHolder.switchSetting.setOnCheckedChangeListener(null);
                    if (enable)
                        viewHolder.switchSetting.setChecked(true);
                    else
                        viewHolder.switchSetting.setChecked(false);
                    viewHolder.switchSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean change) {
                            preferences.setBoolean("SettingEmojiShowPreview", change);
                        }
                    });

                } else {
                    // Any string not matched above, including the buddy bar switch rows on other
                    // screens, binds as a plain arrow link.
                    viewHolder.imageViewNext.setVisibility(View.VISIBLE);
                    viewHolder.switchSetting.setVisibility(View.GONE);

                    viewHolder.layoutVolumeContent.setVisibility(View.GONE);
                    viewHolder.imageViewBadge.setVisibility(View.GONE);
                    viewHolder.subtitle.setVisibility(View.GONE);
                    viewHolder.layoutMainContent.setVisibility(View.VISIBLE);
                }
                // The detail value text is hidden for every normal row, whichever branch ran.
                viewHolder.textViewDetailValue.setVisibility(View.GONE);
                break;

            case themeLanguageType:
                SettingThemeLanguageViewHolder themeLanguageViewHolder = (SettingThemeLanguageViewHolder) holder;
                // Only the theme-and-language string fills this layout. Its titles and logos come
                // from fixed resources, not from the row string.
                if (item.equals(mContext.getResources().getString(R.string.text_theme_and_language))) {

                    themeLanguageViewHolder.title.setText(mContext.getResources().getString(R.string.text_theme_and_language_btn));
                    themeLanguageViewHolder.logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_setting_pastel));
                    themeLanguageViewHolder.title2.setText(mContext.getResources().getString(R.string.text_theme_and_language_btn_and));
                    themeLanguageViewHolder.logo2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_setting_lang_pastel));
                    String tempString = mContext.getResources().getString(R.string.text_theme_and_language_button);
                    // An empty third label removes its view from layoutContent rather than hiding
                    // it, so later binds of the same holder no longer find it there.
                    if (tempString.isEmpty()) {
                        themeLanguageViewHolder.layoutContent.removeView(themeLanguageViewHolder.title3);
                    } else {
                        themeLanguageViewHolder.title3.setText(tempString);
                    }
                }
                break;
        }
        // Click handling is attached after binding, for both view types.
        handleLayoutOnClick(holder, item, position);
    }

    // Adds or removes the buddy bar entries depending on whether the bar is enabled
    public void prepareListItem() {
        // Entry 4 of the default list shows only while quick add is on. It is read first so the
        // containment check below can keep it from appearing twice.
        String highlightString = defaultSettingList.get(4);

        AppPreferences preferences = AppPreferences.defaultPreferences(mContext);
        // Defaults to true, matching the bar switch in onBindViewHolder.
        boolean isBuddyBarEnabled = preferences.getBoolean("SettingBarEnable", true);
        // Row 0, the bar switch itself, is kept at all times. It is added only when the list is
        // empty, which happens on the first call from the constructor.
        if (mListSettingMenu.size() == 0)
            mListSettingMenu.add(defaultSettingList.get(0));
        if (isBuddyBarEnabled) {
            // With every flag at its default, the list becomes entries 0 to 9 in order, ten rows.
            // The insert at index 4 happens while the list holds rows 0 to 3, so it lands at the
            // end. With quick add off there are nine rows and entry 4 is missing.
            mListSettingMenu.add(defaultSettingList.get(1));
            mListSettingMenu.add(defaultSettingList.get(2));
            mListSettingMenu.add(defaultSettingList.get(3));
            boolean isSettingQuickAdd = preferences.getBoolean("SettingQuickAddEnabled", true);
            if (isSettingQuickAdd) {
                if (!mListSettingMenu.contains(highlightString))
                    mListSettingMenu.add(4, highlightString);
            }
            mListSettingMenu.add(defaultSettingList.get(5));
            mListSettingMenu.add(defaultSettingList.get(6));
            mListSettingMenu.add(defaultSettingList.get(7));

            boolean isBuddybarEmojiSuggestion = preferences.getBoolean("SettingEmojiSuggestion", true);
            if (isBuddybarEmojiSuggestion) {
                mListSettingMenu.add(defaultSettingList.get(8));
                mListSettingMenu.add(defaultSettingList.get(9));
            }
            // All rows after row 0 are announced as inserted. Example: ten rows give an insert of
            // 9 starting at 1.
            notifyItemRangeInserted(1, mListSettingMenu.size() - 1);
        } else {
            // With only row 0 left there is nothing to remove.
            if (mListSettingMenu.size() > 1) {
                // The count is taken before removal. Example: ten rows give a removal of 9
                // starting at 1, leaving only the switch row.
                int tempInt = mListSettingMenu.size() - 1;
                // Removal is by value, so each entry is taken out wherever it sits. Entries 4, 8
                // and 9 are removed only when their flags say they were shown.
                mListSettingMenu.remove(defaultSettingList.get(1));
                mListSettingMenu.remove(defaultSettingList.get(2));
                mListSettingMenu.remove(defaultSettingList.get(3));
                mListSettingMenu.remove(defaultSettingList.get(5));
                mListSettingMenu.remove(defaultSettingList.get(6));
                mListSettingMenu.remove(defaultSettingList.get(7));
                boolean isSettingQuickAdd = preferences.getBoolean("SettingQuickAddEnabled", true);
                if (isSettingQuickAdd)
                    mListSettingMenu.remove(defaultSettingList.get(4));
                boolean isBuddybarEmojiSuggestion = preferences.getBoolean("SettingEmojiSuggestion", true);
                if (isBuddybarEmojiSuggestion) {
                    mListSettingMenu.remove(defaultSettingList.get(8));
                    mListSettingMenu.remove(defaultSettingList.get(9));
                }
                notifyItemRangeRemoved(1, tempInt);
            }
        }
    }

    /**
     * Posts the insert or remove notification to a Handler on the calling thread's Looper, so
     * RecyclerView hears of the change after the current switch callback has finished. It always
     * reports two rows, the size of the emoji sub-row pair.
     */
    private void notifyRecyclerViewData(final boolean isInsert, final int startPostion, final int count) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isInsert)
                    notifyItemRangeInserted(startPostion, 2);
                else
                    notifyItemRangeRemoved(startPostion, 2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListSettingMenu.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mListSettingMenu.get(position).equals(mContext.getString(R.string.text_theme_and_language))) {
            return themeLanguageType;
        } else {
            return normalType;
        }
    }

    /**
     * Sets the click target per view type: the main content area for normal rows and the whole
     * content layout for the theme-and-language row. The listener field is read at click time, so
     * a listener set after binding still receives taps, and taps are ignored while it is null.
     */
    private void handleLayoutOnClick(final RecyclerView.ViewHolder holder, final String item, final Integer position) {

        switch (getItemViewType(position)) {
            case normalType:
                ((SettingViewHolder) holder).layoutMainContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null)
                            mListener.onItemClick(item, position);
                    }
                });
                break;
            case themeLanguageType:
                ((SettingThemeLanguageViewHolder) holder).layoutContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onItemClick(item, position);
                    }
                });
                break;
        }
    }

    /**
     * Replaces the single receiver of row taps; passing null turns taps off.
     */
    public void setOnItemClickListener(SettingDataAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the tapped row's string and the position captured when that row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(String item, Integer position);
    }

    /**
     * Lets the host ask for READ_CONTACTS; the adapter does not request the permission itself.
     */
    public interface RequestPermissionListener {
        void onRequestReadContactsPermission();
    }

    /**
     * Holds the common row layout. Every part exists in each row, and onBindViewHolder decides
     * which parts are visible for the row's string.
     */
    public class SettingViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView imageViewNext;
        Switch switchSetting;
        SeekBar sliderVolume;
        ConstraintLayout layoutVolumeContent, layoutMainContent, layoutImageProfile;
        ImageView imageViewBadge, imageProfile, imagePremiumBadge;
        TextView subtitle;
        TextView textViewDetailValue;

        public SettingViewHolder(final View view) {
            super(view);
            title = view.findViewById(R.id.textview_list_name);
            imageViewNext = view.findViewById(R.id.imageview_next);
            switchSetting = view.findViewById(R.id.switch_setting);
            sliderVolume = view.findViewById(R.id.slider_volume);
            layoutVolumeContent = view.findViewById(R.id.layout_sound_content);
            imageViewBadge = view.findViewById(R.id.image_badge_new);
            subtitle = view.findViewById(R.id.textview_subtitle);
            textViewDetailValue = view.findViewById(R.id.textview_detail_value);
            layoutMainContent = view.findViewById(R.id.layout_main_content);
            layoutImageProfile = view.findViewById(R.id.layout_image_profile);
            imageProfile = view.findViewById(R.id.imageview_profile);
            imagePremiumBadge = view.findViewById(R.id.imageview_premium_badge);
        }
    }

    /**
     * Holds the two-icon layout, used only for the theme-and-language row; layoutContent is both
     * the click target and the parent the third label can be removed from.
     */
    public class SettingThemeLanguageViewHolder extends RecyclerView.ViewHolder {
        TextView title, title2, title3;
        ImageView logo, logo2;
        ConstraintLayout layoutContent;
        ImageView imageViewNext;


        SettingThemeLanguageViewHolder(final View view) {
            super(view);
            layoutContent = view.findViewById(R.id.setting2_item_layout);
            title = view.findViewById(R.id.setting2_setting_text);
            logo = view.findViewById(R.id.setting2_icon_image);
            title2 = view.findViewById(R.id.setting2_setting_text_2);
            logo2 = view.findViewById(R.id.setting2_icon_image_2);
            title3 = view.findViewById(R.id.setting2_setting_text_3);
            imageViewNext = view.findViewById(R.id.setting2_imageview_next);

        }
    }
}
