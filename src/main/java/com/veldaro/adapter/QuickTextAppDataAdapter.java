/*
 * Shows QuickTextItem entries as cards in one of two forms. An item whose id is "QuickAdd" gets a
 * bordered card with a header, copy icon and close button; every other item gets a plain card with
 * an optional title, a divider and content. Both forms live in one inflated layout, and
 * onBindViewHolder hides one and shows the other. Colors come from the theme passed to
 * setKeyboardTheme, which must be called before any bind because the theme is read without a null
 * check. handleLayoutOnClick sends taps on either form to one OnItemClickListener.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.room.QuickTextItem;

import java.util.List;

public class QuickTextAppDataAdapter extends RecyclerView.Adapter<QuickTextAppDataAdapter.ItemViewHolder>{

    private OnItemClickListener mListener;
    List<QuickTextItem> mQuickTextItem;
    KeyboardThemeColor keyboardTheme;

    public void setKeyboardTheme(KeyboardThemeColor currentTheme) {
        keyboardTheme = currentTheme;
    }

    public QuickTextAppDataAdapter(Context context, List<QuickTextItem> items) {
        mQuickTextItem = items;
    }

    @Override
    public int getItemCount() {
        return mQuickTextItem.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_quick_text_app_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        QuickTextItem item = mQuickTextItem.get(position);

        // Only a plain-color theme whose background equals 0xFFFFFFFF exactly, alpha included,
        // gets the opaque #efefef. A translucent white, any other color, or a non-color background
        // gets #BFFFFFFF.
        int defaultColor;

        // ITEM BACKGROUND COLOR
        if(keyboardTheme.getBackgroundType().equals("color")){
            if(keyboardTheme.getBackgroundColorDrawable().getColor() == Color.parseColor("#ffffff")){
                defaultColor = Color.parseColor("#efefef");
            }else{
                defaultColor = Color.parseColor("#BFFFFFFF");
            }
        }else{
            defaultColor = android.graphics.Color.parseColor("#BFFFFFFF");
        }

        // Both forms share this cell color: it tints the QuickAdd inner layout in one branch and
        // the plain card background in the other.
        int cellBackgroundColor = defaultColor;
        if(item.getQuickTextId().equals("QuickAdd")){
            // Each branch sets the visibility of both forms, because a recycled holder may last
            // have shown the other form.
            holder.layoutBackground.setVisibility(View.GONE);
            holder.quickAddBorderLayout.setVisibility(View.VISIBLE);
            holder.quickAddTextView.setText(item.getContent());

            // get button background color
            int borderQuickAddColor;
            // The border color tints the outer frame and the header; the text color serves the
            // header title and the copy icon.
            int textQuickAddColor;

            int closeButtonBgColor;
            int closeButtonIconColor;

            // Close-button colors come from the shift key colors when the theme marks the shift
            // background as RGB, and otherwise from the default color pair.
            if(keyboardTheme.isButtonShiftRgbBackground()){
                closeButtonBgColor = keyboardTheme.getButtonShiftBackgroundColorDrawable().getColor();
                closeButtonIconColor = keyboardTheme.getButtonShiftIconColorDrawable().getColor();
            }else{
                closeButtonBgColor = keyboardTheme.getDefaultTextColorDrawable().getColor();
                closeButtonIconColor = keyboardTheme.getDefaultColorDrawable().getColor();
            }

            // A theme without a default color falls back to the button background and text colors
            // for the QuickAdd border, header and copy icon.
            if(keyboardTheme.getDefaultColor() == null){
                borderQuickAddColor = keyboardTheme.getButtonBackgroundColorDrawable().getColor();
                textQuickAddColor = keyboardTheme.getButtonTextColorDrawable().getColor();
            }else{
                borderQuickAddColor = keyboardTheme.getDefaultColorDrawable().getColor();
                textQuickAddColor = keyboardTheme.getDefaultTextColorDrawable().getColor();
            }

            holder.quickAddLayout.getBackground().setTint(cellBackgroundColor);
            holder.quickAddBorderLayout.getBackground().setTint(borderQuickAddColor);
            holder.quickAddHeaderLayout.getBackground().setTint(borderQuickAddColor);

            holder.quickAddHeaderTextView.setTextColor(textQuickAddColor);

            DrawableCompat.setTint(holder.quickAddCloseButtonBackground.getDrawable(), closeButtonIconColor);
            DrawableCompat.setTint(holder.quickAddCloseButtonIcon.getDrawable(), closeButtonBgColor);
            DrawableCompat.setTint(holder.quickAddIconCopy.getDrawable(), textQuickAddColor);

        }else{
            holder.layoutBackground.setVisibility(View.VISIBLE);
            holder.quickAddBorderLayout.setVisibility(View.GONE);

            // A null or empty title hides both the title and the divider, so no empty header line
            // sits above the content.
            if(item.getTitle() != null && !item.getTitle().equals("")){
                holder.textViewTitle.setText(item.getTitle());
                holder.textViewTitle.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            }else{
                holder.textViewTitle.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }

            holder.layoutBackground.getBackground().setTint(cellBackgroundColor);
            holder.textViewContent.setText(item.getContent());
        }
        // Handlers for both forms are set on every bind, but only the visible form can be tapped,
        // since GONE views receive no touches.
        handleLayoutOnClick(holder, item);
    }

    /**
     * Holds the views of both card forms from the single item layout, found once per holder. The
     * quickAdd fields belong to the bordered form and the rest to the plain card.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textViewContent;
        TextView textViewTitle;
        View divider;
        FrameLayout layoutBackground;
        //Quick Add section
        ConstraintLayout quickAddLayout;
        TextView quickAddTextView;
        TextView quickAddHeaderTextView;
        FrameLayout quickAddCloseButton;
        ConstraintLayout quickAddHeaderLayout;
        ImageView quickAddCloseButtonIcon;
        ImageView quickAddCloseButtonBackground;
        FrameLayout quickAddBorderLayout;
        ImageView quickAddIconCopy;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textViewContent = itemView.findViewById(R.id.textview_content);
            textViewTitle = itemView.findViewById(R.id.textview_title);
            divider = itemView.findViewById(R.id.divider_dash);
            layoutBackground = itemView.findViewById(R.id.layout_background);

            quickAddLayout = itemView.findViewById(R.id.quick_add_layout_background);
            quickAddTextView = itemView.findViewById(R.id.quick_add_textview_content);
            quickAddHeaderTextView = itemView.findViewById(R.id.quick_add_textview_title);
            quickAddCloseButton = itemView.findViewById(R.id.quick_add_close_button);
            quickAddHeaderLayout = itemView.findViewById(R.id.quick_add_header_content);

            quickAddCloseButtonIcon = itemView.findViewById(R.id.quick_add_list_close_button_close_icon);
            quickAddCloseButtonBackground = itemView.findViewById(R.id.quick_add_close_button_bg);
            quickAddBorderLayout = itemView.findViewById(R.id.quick_add_layout_border);
            quickAddBorderLayout = itemView.findViewById(R.id.quick_add_layout_border);
            quickAddIconCopy = itemView.findViewById(R.id.quick_add_header_content_clipboard_icon);
        }
    }

    /**
     * Fresh handlers on each bind capture the item now shown in this holder. mListener is read at
     * tap time, so a null listener ignores taps, and a later setOnItemClickListener works without
     * rebinding.
     */
    private void handleLayoutOnClick(ItemViewHolder holder, final QuickTextItem item) {

        holder.quickAddCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onQuickAddDeleteClick(item);
                }
            }
        });

        holder.quickAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onQuickAddContentClick(item);
                }
            }
        });

        holder.layoutBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onQuickTextContentClick(item);
                }
            }
        });
    }

    /**
     * Close and body taps on the QuickAdd card map to the first two methods; a tap on a plain card
     * maps to onQuickTextContentClick.
     */
    public interface OnItemClickListener {
        void onQuickAddDeleteClick(QuickTextItem item);
        void onQuickAddContentClick(QuickTextItem item);
        void onQuickTextContentClick(QuickTextItem item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
