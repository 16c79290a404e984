/*
 * Callbacks for a purchase row's browse, free, purchase and download buttons, each given the row's
 * holder and position.
 */
package com.veldaro.listener;

import com.veldaro.component.PurchaseItemViewHolder;

public interface PurchaseButtonListener {
    void onButtonBrowseClick(PurchaseItemViewHolder viewHolder, int position);
    void onButtonFreeClick(PurchaseItemViewHolder viewHolder, int position);
    void onButtonPurchaseClick(PurchaseItemViewHolder viewHolder, int position);
    void onButtonDownloadClick(PurchaseItemViewHolder holder, int position);
    /**
     * Carries no row or position, unlike the button callbacks.
     */
    void downloadPackCompleted();
}
