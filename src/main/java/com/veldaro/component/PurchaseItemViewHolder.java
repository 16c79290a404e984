/*
 * Binds a list row's purchase button. The constructor finds button_purchase in the row view, wraps
 * it in a PurchaseButton and registers this holder as its listener, so clicks and download
 * completion come back here. The public methods pass binding, animation and progress through to
 * the wrapper. The listener callbacks drop the holder argument and call position-only hooks, which
 * do nothing here, so any behaviour comes from a subclass overriding them.
 */
package com.veldaro.component;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.veldaro.listener.PurchaseButtonListener;
import com.veldaro.object.KeyboardPack;
import com.veldaro.pastelkeyboard.R;

public class PurchaseItemViewHolder extends RecyclerView.ViewHolder implements PurchaseButtonListener {

    public CircularProgressButton getButtonPurchase() {
        return buttonPurchase;
    }

    public CircularProgressButton buttonPurchase;
    protected Context mContext;
    /**
     * Starts at STATE_BLANK and is separate from the wrapper's own state, which is what clicks
     * actually use.
     */
    public int buttonPurchaseState;

    protected PurchaseButton buttonPurchaseParent;


    public PurchaseItemViewHolder(Context context, View view) {
        super(view);

        mContext = context;
        buttonPurchase = view.findViewById(R.id.button_purchase);


        buttonPurchaseState = PurchaseButton.STATE_BLANK;

        buttonPurchaseParent = new PurchaseButton(context, buttonPurchase);
        buttonPurchaseParent.setPurchaseButtonListener(this);
    }


    public void updatePurchaseButton(boolean hasItem, boolean hasUpdate, KeyboardPack pack, int position, int fontSize) {

        buttonPurchaseParent.updatePurchaseButton(hasItem, hasUpdate, pack, position, fontSize);
    }

    public void startButtonAnimation() {
        buttonPurchaseParent.startButtonAnimation();
    }

    public void stopButtonAnimation() {
        buttonPurchaseParent.stopButtonAnimation();
    }

    public void updateDownloadProgress(int progress) {
        buttonPurchaseParent.updateDownloadProgress(progress);
    }


    /**
     * PurchaseButton always passes null for the holder, so only the position is forwarded.
     */
    public void onButtonPurchaseClick(PurchaseItemViewHolder instance, int position) {

        onButtonPurchaseClick(position);


    }

    public void onButtonBrowseClick(PurchaseItemViewHolder instance, int position) {

        onButtonBrowseClick(position);


    }

    public void onButtonDownloadClick(PurchaseItemViewHolder instance, int position) {

        onButtonDownloadClick(position);

    }

    public void onButtonFreeClick(PurchaseItemViewHolder instance, int position) {

        onButtonFreeClick(position);
    }

    /**
     * A finished download reaches updateDownloadedPackData, which is empty in this class.
     */
    @Override
    public void downloadPackCompleted() {
        updateDownloadedPackData();
    }

    public void onButtonPurchaseClick(int position) {


    }

    public void updateDownloadedPackData() {

    }

    public void onButtonBlankClick(int position) {
    }

    public void onButtonBrowseClick(int position) {
    }

    public void onButtonDownloadClick(int position) {
    }

    public void onButtonFreeClick(int position) {
    }



}
