/*
 * Callbacks letting a row view holder react to selection and its clearing.
 */
package com.veldaro.component;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();


    void onItemClear();
}
