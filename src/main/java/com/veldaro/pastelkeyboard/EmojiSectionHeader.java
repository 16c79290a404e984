/*
 * Emoji list view holder; the constructor leaves textView null, so whoever creates it must assign
 * that field.
 */
package com.veldaro.pastelkeyboard;

import android.view.View;
import android.widget.TextView;

import com.veldaro.adapter.EmojiListAdapter;

public class EmojiSectionHeader extends EmojiListAdapter.ViewHolder  {


    public EmojiSectionHeader(View itemView) {
        super(itemView);

    }
    public TextView textView;
}
