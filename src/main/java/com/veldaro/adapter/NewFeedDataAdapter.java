/*
 * Shows a list of ItemHelper entries as cards with a title, content and date, colors them from a
 * KeyboardThemeColor and passes taps to a listener. onCreateViewHolder inflates one card layout,
 * and ItemViewHolder looks up its views once. onBindViewHolder fills the texts, then setItemColor
 * recolors the card from the theme and handleLayoutOnClick attaches the close and content handlers
 * for that item. setKeyboardTheme must be called before the first bind, because setItemColor reads
 * the theme without a null check.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.object.ItemHelper;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelkeyboard.R;

import java.util.List;

public class NewFeedDataAdapter extends RecyclerView.Adapter<NewFeedDataAdapter.ItemViewHolder> {

    /**
     * Supplies the header, border, text and close-button colors and is read on every bind, so a
     * replacement theme only reaches rows bound after it is set.
     */
    private KeyboardThemeColor mKeyboardTheme;
    private List<ItemHelper> mNewFeedItems;
    private Context mContext;
    /**
     * Optional tap receiver that the click handlers read when the tap happens, so it can be set
     * after rows are bound; while it is null, taps are ignored.
     */
    private OnItemClickListener mListener;

    public void setKeyboardTheme(KeyboardThemeColor keyboardTheme) {
        mKeyboardTheme = keyboardTheme;
    }

    public NewFeedDataAdapter(Context context, List<ItemHelper> items) {
        mNewFeedItems = items;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mNewFeedItems.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_new_feed_app_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // Holders are recycled, so every bind rewrites all texts, colors and click handlers
        // instead of keeping what an earlier item left in the views.
        final ItemHelper item = mNewFeedItems.get(position);

        holder.textViewTitle.setText(item.getItemTitle());
        holder.textViewContent.setText(item.getItemContent());
        holder.textViewDate.setText(item.getItemDate());

        setItemColor(holder);

        handleLayoutOnClick(holder, item);

    }

    private void setItemColor(ItemViewHolder holder) {

        int defaultColor = mKeyboardTheme.getDefaultColorDrawable().getColor();
        int defaultTextColor = mKeyboardTheme.getDefaultTextColorDrawable().getColor();
        int closeButtonBgColor = mKeyboardTheme.getButtonShiftBackgroundColorDrawable().getColor();
        int closeButtonIconColor = mKeyboardTheme.getButtonShiftIconColorDrawable().getColor();

        holder.itemContentLayout.getBackground().setTint(Color.parseColor("#D8FFFFFF"));
        holder.headerContentLayout.getBackground().setTint(defaultColor);
        GradientDrawable drawable = (GradientDrawable) holder.layoutBorder.getBackground();
        // Fill alpha is 00, so the border frame is transparent inside and only the stroke set
        // below is visible.
        drawable.setColor(Color.parseColor("#00FFFFFF"));
        // Converts 1 dp to pixels for the screen density and truncates: density 2.0 gives a 2 px
        // stroke and density 1.5 gives 1 px.
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics());
        drawable.setStroke(strokeWidth, defaultColor);

        // Tint header icon color
        DrawableCompat.setTint(holder.microphoneIcon.getDrawable(), defaultTextColor);
        DrawableCompat.setTint(holder.buttonCloseBackground.getDrawable(), closeButtonIconColor);
        DrawableCompat.setTint(holder.buttonCloseIcon.getDrawable(), closeButtonBgColor);

        holder.textViewTitle.setTextColor(defaultTextColor);
        // Content text takes a fixed black from resources, not the theme; setAlpha(0.6f) fades the
        // whole view rather than the color alone, and the date gets the same fade.
        holder.textViewContent.setTextColor(mContext.getResources().getColor(R.color.black));
        holder.textViewContent.setAlpha(0.6f);
        holder.textViewDate.setTextColor(defaultTextColor);
        holder.textViewDate.setAlpha(0.6f);

    }

    /**
     * Finds each card view once when the holder is created, so binds only set values; the fields
     * are package-private and the adapter reads them directly.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textViewContent;
        TextView textViewTitle;
        View divider;
        TextView textViewDate;
        FrameLayout closeButton;
        ConstraintLayout itemContentLayout;
        ConstraintLayout headerContentLayout;
        FrameLayout layoutBorder;
        ImageView microphoneIcon;
        ImageView buttonCloseBackground;
        ImageView buttonCloseIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);

            textViewContent = (TextView) itemView.findViewById(R.id.new_feed_list_textview_content);
            textViewTitle = (TextView) itemView.findViewById(R.id.new_feed_list_textview_title);
            divider = itemView.findViewById(R.id.new_feed_list_divider_dash);
            textViewDate = (TextView) itemView.findViewById(R.id.new_feed_list_textview_date);
            closeButton = (FrameLayout) itemView.findViewById(R.id.new_feed_list_close_button);
            itemContentLayout = (ConstraintLayout) itemView.findViewById(R.id.new_feed_list_layout_background);
            headerContentLayout = (ConstraintLayout) itemView.findViewById(R.id.new_feed_list_header_content);
            layoutBorder = (FrameLayout) itemView.findViewById(R.id.new_feed_list_layout_border);

            microphoneIcon = (ImageView) itemView.findViewById(R.id.new_feed_list_header_content_microphone_icon);

            buttonCloseBackground = (ImageView) itemView.findViewById(R.id.new_feed_list_close_button_bg);
            buttonCloseIcon = (ImageView) itemView.findViewById(R.id.new_feed_list_close_button_close_icon);

        }
    }

    /**
     * Builds fresh handlers on each bind so that the captured item is the one now shown in this
     * holder; the close button reports onDeleteClick and the card body reports onContentClick.
     */
    private void handleLayoutOnClick(ItemViewHolder holder, final ItemHelper item) {
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDeleteClick(item);
                }
            }
        });

        holder.itemContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onContentClick(item);
                }
            }
        });
    }

    /**
     * Implemented by the host to handle a card being closed or opened; each call receives the
     * ItemHelper bound to the tapped card.
     */
    public interface OnItemClickListener {
        void onDeleteClick(ItemHelper item);
        void onContentClick(ItemHelper item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
