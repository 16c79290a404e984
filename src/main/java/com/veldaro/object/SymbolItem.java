/*
 * A symbol entry built like an emoji item, with added public text and item-type fields.
 */
package com.veldaro.object;

public class SymbolItem extends EmojiItem{

    public String text;
    public int itemType;

    public SymbolItem(int identifier, String emoji) {
        super(identifier, emoji);
    }

}
