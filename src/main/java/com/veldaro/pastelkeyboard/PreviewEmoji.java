/*
 * Shows a tapped emoji in a themed preview panel with a close button, and reports taps to the
 * listener. The constructor inflates the layout and applies the theme's pressed colors, and
 * setCurrentTheme applies them again after a theme change. showPreview must be called for each
 * emoji: it sets the text and replaces both click handlers, so a tap always reports the emoji
 * shown most recently.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veldaro.object.KeyboardThemeColor;

public class PreviewEmoji extends ConstraintLayout {
    Context context;
    previewEmojiListener previewEmojiListener;
    View rootView;
    ViewGroup mainView;
    KeyboardThemeColor currentTheme;
    private ConstraintLayout layoutEmojiPreview;
    private TextView emojiExampleText;
    private TextView  emojiText;
    private TextView emojiSettingText;
    private ImageButton closePreviewImage;


    public PreviewEmoji(Context context, ViewGroup mainView, KeyboardThemeColor keyboardThemeColor,
                        int limitWidth, int maxHeight, previewEmojiListener listener){
        super(context);
        this.context = context;
        this.currentTheme = keyboardThemeColor;
        previewEmojiListener = listener;
        this.mainView = mainView;
        // The preview fills its parent in both directions.
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.layout_preview_emoji, this, true);

        layoutEmojiPreview = rootView.findViewById(R.id.layout_preview_emoji_parent);
        emojiExampleText = rootView.findViewById(R.id.text_emoji_preview_example);
        emojiText = rootView.findViewById(R.id.text_emoji_preview_emoji);
        emojiSettingText = rootView.findViewById(R.id.text_emoji_preview_setting);
        closePreviewImage = rootView.findViewById(R.id.imagebtn_emoji_preview_close);

        setContentTheme();
    }

    public void setCurrentTheme(KeyboardThemeColor keyboardThemeColor){
        currentTheme = keyboardThemeColor;
        setContentTheme();
    }

    /**
     * The panel background and the close button take the pressed button background color, while
     * all three texts and the close icon's tint take the pressed text color.
     */
    private void setContentTheme(){
        int textColor = currentTheme.getButtonPressedTextColorDrawable().getColor();
        int backgroundColor = currentTheme.getButtonPressedBackgroundColorDrawable().getColor();

        layoutEmojiPreview.setBackgroundColor(backgroundColor);
        emojiExampleText.setTextColor(textColor);
        emojiText.setTextColor(textColor);
        emojiSettingText.setTextColor(textColor);
        closePreviewImage.setBackgroundColor(backgroundColor);
        closePreviewImage.setColorFilter(textColor);
    }

    /**
     * The new listeners capture this call's emoji, so the previous preview's handlers stop firing
     * after the next call.
     */
    public void showPreview(String emoji){
        emojiText.setText(emoji);
        emojiText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previewEmojiListener.onEmojiPressed(emoji);
            }
        });

        closePreviewImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previewEmojiListener.onCloseEmojiPreview();
            }
        });

    }

    /**
     * onEmojiPressed receives the previewed emoji string, and onCloseEmojiPreview takes no
     * argument; this view does not hide itself, so the implementer does that.
     */
    public interface previewEmojiListener{
        void onEmojiPressed(String emoji);
        void onCloseEmojiPreview();
    }

}
