package com.veldaro.helper;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.SeekBar;

/**
 * The text-size slider of the settings (layout id textsize_seekbar). Each step of progress is
 * 0.05 of key text scale; the screens read and write the progress through the SeekBar API.
 */
public class CustomSeekBar extends SeekBar {

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
