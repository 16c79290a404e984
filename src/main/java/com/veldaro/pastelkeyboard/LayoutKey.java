/*
 * A keyboard key that keeps its row and, for the cancel key only, shifts the touch point before
 * the standard hit test.
 */
package com.veldaro.pastelkeyboard;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

public class LayoutKey extends Keyboard.Key {
    private Keyboard.Row mParent;

    public LayoutKey(
            Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
        super(res, parent, x, y, parser);
        this.mParent = parent;
    }

    @Override
    public boolean isInside(int x, int y) {
        boolean result;
        // Subtracting 10 from y lets touches up to 10 units below the cancel key register, while
        // its top 10 units stop registering.
        if (codes[0] == Keyboard.KEYCODE_CANCEL) {
            y -= 10;
        }
        result = super.isInside(x, y);
        return result;
    }

    public Keyboard.Row getParent() {
        return mParent;
    }

    public void setParent(Keyboard.Row parent) {
        this.mParent = parent;
    }
}
