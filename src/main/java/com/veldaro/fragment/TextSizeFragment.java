/*
 * Shows a keyboard preview that cannot be touched and lets the user set the key text size and bold
 * flag, stored in AppPreferences under "TextSize" and "TextBold". onCreate prepares the preview's
 * data: the first theme of a bundled theme pack and an en_us qwerty layout. onCreateView hands
 * both to the preview view and turns the stored size into seek bar progress. It then attaches
 * listeners that write each change back to preferences and redraw every key.
 */
package com.veldaro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.veldaro.helper.CustomSeekBar;
import com.veldaro.helper.Helper;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.pastelkeyboard.LayoutKeyboard;
import com.veldaro.pastelkeyboard.LayoutKeyboardView;
import com.veldaro.pastelkeyboard.R;

import java.io.InputStream;

public class TextSizeFragment extends Fragment {

    private LayoutKeyboardView layoutKeyboardView;
    private LayoutKeyboard mQwertyKeyboard;
    private String currentSelectedKeyboardLanguage;
    private KeyboardThemes currentActiveThemesList;
    private KeyboardThemeColor currentActiveTheme;
    private CustomSeekBar textSizeSeekBar;
    private Switch boldSwitch;

    public TextSizeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPreferences.defaultPreferences(getContext());
        try {
            // If opening or parsing the pack throws, the exception is only printed and
            // currentActiveTheme stays null, and that null is what onCreateView later passes to
            // the preview view and to Helper.
            InputStream fileInputStream = getContext().getAssets().open("themepacks/inapp1/itemtheme.plist");
            KeyboardPack keyboardPack = new KeyboardPack(fileInputStream);

            // Only the first theme of the pack is used; an empty theme list throws here and falls
            // into the catch below.
            KeyboardTheme activeMoeKeyboardTheme = keyboardPack.getThemes().get(0);
            currentActiveTheme = new KeyboardThemeColor(activeMoeKeyboardTheme);

        } catch (Exception e) {
            e.printStackTrace();
        }

        new TypeToken<KeyboardTheme>() {}.getType();

        currentSelectedKeyboardLanguage = "en_us";
        mQwertyKeyboard = new LayoutKeyboard(getContext(), R.xml.qwerty, currentSelectedKeyboardLanguage, "text");


        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_textsize, container, false);

        layoutKeyboardView = (LayoutKeyboardView) view.findViewById(R.id.layoutKeyboardView);
        textSizeSeekBar = (CustomSeekBar)view.findViewById(R.id.textsize_seekbar);
        boldSwitch = (Switch)view.findViewById(R.id.bold_switch);

        layoutKeyboardView.setKeyboard(mQwertyKeyboard);
        layoutKeyboardView.setPreviewEnabled(false);
        layoutKeyboardView.setShifted(true);
        layoutKeyboardView.setCurrentActiveTheme(currentActiveTheme);
        Helper.setBackgroundWithTheme(getContext(),currentActiveTheme, layoutKeyboardView);
        layoutKeyboardView.setSelectedLanguageCode(currentSelectedKeyboardLanguage);
        layoutKeyboardView.setPreviewMode(true);
        layoutKeyboardView.setDisableTouch(true);

        AppPreferences appPreferences = AppPreferences.defaultPreferences(getContext());
        float textSize = appPreferences.getFloat("TextSize",1.0f);
        // This is the inverse of the listener's mapping below: progress = (size - 1) * 2 * 10. A
        // stored 1.0 gives 0, and a stored 1.5 gives (0.5 * 2) * 10 = 10.
        float textSizeView = ((((textSize - 1.0f) *  2.0f) * 10));

        // Rounding absorbs float error, so a size such as 1.45 lands on 9 and not on something
        // like 8.999 truncated to 8. The change listener is attached only after this call, so
        // restoring the value does not write it back.
        textSizeSeekBar.setProgress(Math.round(textSizeView));

        boolean isBold = appPreferences.getBoolean("TextBold",false);
        // Clearing the listener before setChecked keeps the restored state from firing a callback;
        // the real listener is attached further down.
        boldSwitch.setOnCheckedChangeListener(null);
        boldSwitch.setChecked(isBold);


        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to size as 1 + progress / 20; for example, progress 10 gives 10 /
                // 2 = 5, then 5 / 10 = 0.5, so the size is 1.5. Progress 0 skips the branch and
                // gives 1.0, which the formula would also give.
                float textSize = 1.0f;
                if (progress != 0) {
                    float textSizePercent = (float) progress / 2.0f;
                    textSizePercent = textSizePercent / 10.0f;
                    textSize += textSizePercent;
                }
                // fromUser is ignored, so any progress change is saved, not just a drag.
                setTextSize(textSize);
                // Redrawing every key lets the preview show the new setting at once.
                layoutKeyboardView.invalidateAllKeys();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        boldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setTextBold(b);
                layoutKeyboardView.invalidateAllKeys();
            }
        });
        return view;
    }

    private void setTextSize(float textSize) {
        AppPreferences appPreferences = AppPreferences.defaultPreferences(getContext());
        appPreferences.setFloat("TextSize",textSize);
    }

    private void setTextBold(boolean isBold) {
        AppPreferences appPreferences = AppPreferences.defaultPreferences(getContext());
        appPreferences.setBoolean("TextBold",isBold);
    }

}
