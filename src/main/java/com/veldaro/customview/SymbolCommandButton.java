package com.veldaro.customview;

import android.content.Context;

/**
 * Close and delete buttons of the symbol app's bar. They look and behave like the emoji
 * keyboard's: type 0 draws the backspace icon, any other type the ABC icon.
 */
public class SymbolCommandButton extends EmojiCommandButton {

    public SymbolCommandButton(Context context, int type, int iconColor) {
        super(context, type, iconColor);
    }
}
