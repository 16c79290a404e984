package com.veldaro.object;

/**
 * One cell of the emoji and symbol grids: itemType 0 is a section header, 1 an emoji or symbol
 * whose text is inserted when tapped.
 */
public class EmojiItem {

    public String text;
    public int itemType;

    public EmojiItem(int identifier, String emoji) {
        this.itemType = identifier;
        this.text = emoji;
    }
}
