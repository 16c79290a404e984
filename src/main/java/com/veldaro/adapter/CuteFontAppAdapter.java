/*
 * Binds a list of font entries, each a JSON object with an "ID" and a "Name", into selectable rows
 * whose title is drawn in that font. onBindViewHolder takes its colours from the keyboard theme
 * and swaps them for the selected id. It then converts the name through UnicodeFontManger, using
 * the detail object that the details JSON holds under the row's id. setKeyboardTheme has to be
 * called before rows bind, because every bind reads the theme.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.manager.UnicodeFontManger;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelkeyboard.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CuteFontAppAdapter extends RecyclerView.Adapter<CuteFontAppAdapter.ItemViewHolder> {
    /**
     * Row source; getItemCount returns its size directly, so it must not be null.
     */
    ArrayList<JSONObject> mCuteFontItems;
    List<Integer> availableFontFreeVersion;
    Context mContext;
    /**
     * Id whose row is drawn as selected, compared with each row's "ID" value.
     */
    int mSelectedFontId;
    /**
     * mCurrentFontId and mCurrentFontDetail cache the last detail lookup. They start at id 0 with
     * no detail, and id 0 never triggers a lookup, so the empty cache is never used.
     */
    int mCurrentFontId;
    JSONObject mCurrentFontDetail;
    JSONObject mCuteFontDetails;
    KeyboardThemeColor keyboardTheme;

    public void setSelectedFontId(int selectedFontId) {
        mSelectedFontId = selectedFontId;
    }

    /**
     * Replaces the rows without notifying the RecyclerView, so the caller refreshes the list
     * itself.
     */
    public void setCuteFontItems(ArrayList<JSONObject> mCuteFontItems) {
        this.mCuteFontItems = mCuteFontItems;
    }

    public void setKeyboardTheme(KeyboardThemeColor keyboardTheme) {
        this.keyboardTheme = keyboardTheme;
    }

    public CuteFontAppAdapter(Context context, ArrayList<JSONObject> cuteFontItems, JSONObject cuteFontDetails) {
        this.mContext = context;
        this.mCuteFontItems = cuteFontItems;
        this.mCuteFontDetails = cuteFontDetails;
        // Copies the int-array resource of font ids for the free version into a list.
        this.availableFontFreeVersion = new ArrayList<Integer>(0);
        int[] fontIds = context.getResources().getIntArray(R.array.available_cute_font_free_version);
        for (int i = 0; i < fontIds.length; i++) {
            this.availableFontFreeVersion.add(fontIds[i]);
        }
    }

    @Override
    public int getItemCount() {
        return this.mCuteFontItems.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cutefont_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Any failure here is printed and leaves the recycled row partly bound. Examples are a
        // theme that was never set, or a font id missing from the details JSON.
        try {
            JSONObject object = this.mCuteFontItems.get(position);
            int fontId = object.getInt("ID");
            boolean shouldLockItem = shouldLockItem(fontId);
            int buttonBackgroundColor = 0;
            int buttonTextColor = 0;
            // A theme with a default colour uses its default drawables; otherwise the button
            // background and text colours are used.
            if (keyboardTheme.getDefaultColor() == null) {
                buttonBackgroundColor = keyboardTheme.getButtonBackgroundColorDrawable().getColor();
                buttonTextColor = keyboardTheme.getButtonTextColorDrawable().getColor();
            } else {
                buttonBackgroundColor = keyboardTheme.getDefaultColorDrawable().getColor();
                buttonTextColor = keyboardTheme.getDefaultTextColorDrawable().getColor();
            }

            // The selected row swaps the pair: the title takes the button background colour, on a
            // background in the text colour. A locked selected row shows the lock in place of the
            // check mark.
            if (mSelectedFontId == fontId) {
                holder.imageViewChecked.setVisibility(View.VISIBLE);
                holder.textViewTitle.setTextColor(buttonBackgroundColor);
                holder.layoutBackground.setBackgroundColor(buttonTextColor);
                if (shouldLockItem) {
                    holder.imageViewLock.setVisibility(View.VISIBLE);
                    holder.imageViewChecked.setVisibility(View.GONE);
                } else {
                    holder.imageViewLock.setVisibility(View.GONE);
                }
            } else {
                if (shouldLockItem) {
                    holder.imageViewLock.setVisibility(View.VISIBLE);
                } else {
                    holder.imageViewLock.setVisibility(View.GONE);
                }
                holder.imageViewChecked.setVisibility(View.GONE);
                holder.textViewTitle.setTextColor(buttonTextColor);
                holder.layoutBackground.setBackgroundColor(buttonBackgroundColor);
            }
            // Tints are set on every bind, so a recycled row never keeps a tint from an earlier
            // theme.
            holder.imageViewChecked.getDrawable().setTint(buttonBackgroundColor);
            holder.imageViewLock.getDrawable().setTint(buttonTextColor);

            String title = object.getString("Name");
            // Id 0 keeps its plain name. For any other id, the details JSON is read only when the
            // id differs from the cached one; for example, binding id 5 twice in a row reads it
            // once.
            if (fontId != 0) {
                if (this.mCurrentFontId != object.getInt("ID")) {
                    this.mCurrentFontDetail = this.mCuteFontDetails.getJSONObject(String.valueOf(object.getInt("ID")));
                    this.mCurrentFontId = object.getInt("ID");
                }
                title = UnicodeFontManger.replaceTextWithFont(title, this.mCurrentFontDetail);
            }
            holder.textViewTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        ImageView imageViewLock;
        ImageView imageViewChecked;
        View divider;
        ConstraintLayout layoutBackground;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.imageViewLock = itemView.findViewById(R.id.imageview_lock);
            this.textViewTitle = itemView.findViewById(R.id.textview_title);
            this.divider = itemView.findViewById(R.id.divider_bottom);
            this.layoutBackground = itemView.findViewById(R.id.layout_background);
            this.imageViewChecked = itemView.findViewById(R.id.imageview_check);
            // The lock starts hidden until a bind decides its visibility.
            this.imageViewLock.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether a font row shows the lock icon; it returns false for every id.
     */
    private boolean shouldLockItem(int id) {
        return false;
    }
}
