package com.veldaro.listener;

public interface StoreItemClickListener {
    void onItemClick(int position);

    // A tap on item itemPosition inside section sectionPosition (top chart rows).
    default void onItemClick(int sectionPosition, int itemPosition) {
    }

    // A tap on a row's crown (subscription) badge.
    default void onButtonCrownClick() {
    }
}
