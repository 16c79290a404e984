/*
 * Declares a symbol section header that reuses the emoji header unchanged.
 */
package com.veldaro.pastelkeyboard;

import android.view.View;

public class SymbolSectionHeader extends EmojiSectionHeader {
    public SymbolSectionHeader(View v) {
        super(v);
    }
}
