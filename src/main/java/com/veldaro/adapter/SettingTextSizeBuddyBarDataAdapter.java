/*
 * Builds the rows of a text-size settings screen from a list of maps. Each map gives a "Title" and
 * a "KeyPreference", and the bold row also gives a "Default". Every row inflates the same layout,
 * which holds a size slider section and a bold switch section. onBindViewHolder colors both
 * sections, then compares the title with two string resources to show one section and wire it to
 * AppPreferences under the row's key. Changes are written to preferences as the slider moves or
 * the switch flips, with no separate save step.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.helper.CustomSeekBar;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelkeyboard.KeyboardApp;
import com.veldaro.pastelkeyboard.R;

import java.util.HashMap;
import java.util.List;

public class SettingTextSizeBuddyBarDataAdapter extends RecyclerView.Adapter {

    /**
     * Raw maps whose values are cast on read: "Title" and "KeyPreference" must be Strings and
     * "Default" a Boolean, or the casts throw ClassCastException.
     */
    private List<HashMap> mListSettingMenu;
    private Context mContext;
    private String mParentTag;
    private ColorDrawable titleColor;
    private ColorDrawable detailValueAlphaColor;
    private int cellBackgroundColor;

    private KeyboardApp.KeyboardAppListener mKeyboardAppListener;

    public SettingTextSizeBuddyBarDataAdapter(Context context, List<HashMap> settingMenuItem, String parentTag, ColorDrawable titleColor, int backgroundColor, KeyboardApp.KeyboardAppListener keyboardAppListener) {
        this.mListSettingMenu = settingMenuItem;
        this.mContext = context;
        this.mParentTag = parentTag;
        this.titleColor = titleColor;
        this.cellBackgroundColor = backgroundColor;
        // A separate ColorDrawable, so that setting alpha 170 of 255 leaves the caller's
        // titleColor unchanged.
        this.detailValueAlphaColor = new ColorDrawable(titleColor.getColor());
        this.detailValueAlphaColor.setAlpha(170);
        this.mKeyboardAppListener = keyboardAppListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_setting_text_size, parent, false);
        return new TextSizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String title = (String) mListSettingMenu.get(position).get("Title");
        int colorAccentSwitch = this.mContext.getResources().getColor(R.color.colorAccent);
        int titleSwitchColor = this.titleColor.getColor();
        int controlSwitchColor = this.mContext.getResources().getColor(R.color.control_secondary);

        String keyPreference = (String) mListSettingMenu.get(position).get("KeyPreference");

        // ColorStateList uses the first spec that matches, so order matters. A disabled switch
        // gets the secondary control color even when checked, an enabled checked switch gets the
        // title color, and the empty spec gives every other state the accent color.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_checked}, // checked
                        new int[]{}
                },
                new int[] {

                        controlSwitchColor, // disabled
                        titleSwitchColor, // checked
                        colorAccentSwitch // any other state
                }
        );

        TextSizeViewHolder customHolder = (TextSizeViewHolder) holder;

        setTextSizeViewHolderColor(customHolder, colorStateList);

        // The title picks the section. A title matching neither string leaves section visibility
        // as inflated, or as a recycled holder last set it.
        if(title.equals(this.mContext.getString(R.string.text_text_size))){

            setTextSizeLayoutViewHolder(customHolder, keyPreference);

        }else if(title.equals(this.mContext.getString(R.string.text_bold))){

            // Unboxed when passed as a boolean, so the bold row needs a non-null "Default".
            Boolean defaultValue = (Boolean) mListSettingMenu.get(position).get("Default");
            setTextBoldLayoutViewHolder(customHolder, keyPreference, defaultValue);

        }
    }

    @Override
    public int getItemCount() {
        return mListSettingMenu.size();
    }

    public class TextSizeViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout textSizeLayout;
        ConstraintLayout textBoldLayout;
        ConstraintLayout seekBarLayout;
        LinearLayout sizePreviewLayout;
        CustomSeekBar textSizeSeekBar;
        Switch boldSwitch;
        TextView textSizeText;
        TextView textSizeDescribeText;
        TextView textSmall;
        TextView textBig;

        public TextSizeViewHolder(View itemView) {
            super(itemView);
            textSizeLayout = (ConstraintLayout) itemView.findViewById(R.id.textsize_layout);
            textBoldLayout = (ConstraintLayout) itemView.findViewById(R.id.textbold_layout);

            seekBarLayout = itemView.findViewById(R.id.layout_seekbar);
            sizePreviewLayout = itemView.findViewById(R.id.layout_size_preview);

            textSizeSeekBar = itemView.findViewById(R.id.textsize_seekbar);
            boldSwitch = itemView.findViewById(R.id.bold_switch);

            textSizeText = itemView.findViewById(R.id.text_textsize);
            textSizeDescribeText = itemView.findViewById(R.id.text_textsize_describe);
            textSmall = itemView.findViewById(R.id.text_small);
            textBig = itemView.findViewById(R.id.text_big);
        }
    }

    /**
     * Applies the same background, text and control colors to both sections on every bind,
     * whichever one ends up visible.
     */
    private void setTextSizeViewHolderColor(TextSizeViewHolder customHolder, ColorStateList colorStateList){
        customHolder.seekBarLayout.setBackgroundColor(this.cellBackgroundColor);
        customHolder.textBoldLayout.setBackgroundColor(this.cellBackgroundColor);
        customHolder.sizePreviewLayout.setBackgroundColor(this.cellBackgroundColor);

        customHolder.textSizeText.setTextColor(this.titleColor.getColor());
        customHolder.textSizeDescribeText.setTextColor(this.titleColor.getColor());
        customHolder.textSmall.setTextColor(this.titleColor.getColor());
        customHolder.textBig.setTextColor(this.titleColor.getColor());
        customHolder.boldSwitch.setTextColor(this.titleColor.getColor());

        customHolder.boldSwitch.getThumbDrawable().setTintList(colorStateList);
        customHolder.boldSwitch.getTrackDrawable().setTintList(colorStateList);

        customHolder.textSizeSeekBar.getThumb().setTint(this.titleColor.getColor());

    }

    private void setTextSizeLayoutViewHolder(TextSizeViewHolder customHolder, String keyPreference){
        customHolder.textSizeLayout.setVisibility(View.VISIBLE);
        customHolder.textBoldLayout.setVisibility(View.GONE);
        final AppPreferences appPreferences = AppPreferences.defaultPreferences();
        // The read default of 1.0 matches the slider's zero position.
        float value = appPreferences.getFloat(keyPreference, 1.0f);

        // Each seek bar step is 0.05 of text scale, starting at 1.0
        float progressInSteps = (value - 1.0f) * 2.0f * 10.0f;
        // Rounding absorbs float error: a stored 1.25 gives 5.0 or 4.9999 steps, and both become
        // 5. Values below 1.0 give negative progress, which setProgress clamps to the minimum.
        int seekBarProgress = Math.round(progressInSteps);
        // Removes the old listener first: on a recycled holder it still writes to the previous
        // row's key and would store this row's restored progress there.
        customHolder.textSizeSeekBar.setOnSeekBarChangeListener(null);
        customHolder.textSizeSeekBar.setProgress(seekBarProgress);

        customHolder.textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress != 0){
                    // Inverse of the read mapping: progress 5 gives 5 / 2 / 10 = 0.25 and stores
                    // 1.25; progress 0 stores 1.0, the same value.
                    float myProgress = progress / 2.0f / 10.0f;
                    float myTarget = 1.0f + myProgress;
                    appPreferences.setFloat(keyPreference, myTarget);

                }else{
                    appPreferences.setFloat(keyPreference, 1.0f);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void setTextBoldLayoutViewHolder(TextSizeViewHolder customHolder, String keyPreference, final boolean defaultValue){
        customHolder.textBoldLayout.setVisibility(View.VISIBLE);
        customHolder.textSizeLayout.setVisibility(View.GONE);
        final AppPreferences appPreferences = AppPreferences.defaultPreferences();
        // Detached before setChecked for the same reason as the slider: a recycled listener would
        // otherwise write this row's state under an earlier row's key.
        customHolder.boldSwitch.setOnCheckedChangeListener(null);
        // defaultValue only applies until the key has been written once.
        boolean isBold = appPreferences.getBoolean(keyPreference, defaultValue);
        customHolder.boldSwitch.setChecked(isBold);

        customHolder.boldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                appPreferences.setBoolean(keyPreference, b);
            }
        });

    }
}
