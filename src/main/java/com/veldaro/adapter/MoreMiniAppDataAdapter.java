/*
 * Shows one row per mini-app shortcut. Each item is a Map whose "name" value picks the icon and,
 * through Setting.getBuddyBarFullAppName, the title. Colours come from keyboardTheme, which
 * setKeyboardTheme must supply before the first bind, since onBindViewHolder reads it without a
 * null check. When the theme has default colours, they replace the button colours for text and
 * background, and the text colour also tints the icon.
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

import com.veldaro.manager.Setting;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelkeyboard.R;

import java.util.List;
import java.util.Map;

public class MoreMiniAppDataAdapter extends RecyclerView.Adapter<MoreMiniAppDataAdapter.ItemViewHolder> {

    private Context mContext;
    private List<Map> appItems;

    private KeyboardThemeColor keyboardTheme;

    /**
     * Must be called before items bind; changing it later needs a notify to repaint existing rows.
     */
    public void setKeyboardTheme(KeyboardThemeColor keyboardTheme) {
        this.keyboardTheme = keyboardTheme;
    }

    public MoreMiniAppDataAdapter(Context context, List<Map> appItems) {
            this.appItems = appItems;
            this.mContext = context;
        }

    @Override
    public MoreMiniAppDataAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_more_app_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreMiniAppDataAdapter.ItemViewHolder holder, int position) {
        Map appItem = appItems.get(position);
        int buttonBackgroundColor;
        int buttonTextColor;

        // A null default colour selects the button background and text colours. Otherwise the
        // default pair is used, so a theme with a default colour set paints every row with it
        // whatever its button colours are.
        if (keyboardTheme.getDefaultColor() == null) {
            buttonBackgroundColor = keyboardTheme.getButtonBackgroundColorDrawable().getColor();
            buttonTextColor = keyboardTheme.getButtonTextColorDrawable().getColor();
        } else {
            buttonBackgroundColor = keyboardTheme.getDefaultColorDrawable().getColor();
            buttonTextColor = keyboardTheme.getDefaultTextColorDrawable().getColor();
        }

        // toString requires every map to hold a non-null "name". A name that matches none of the
        // branches leaves whatever drawable the image view already had, from the layout or from an
        // earlier bind of this recycled row, and that drawable is then tinted.
        String appType = appItem.get("name").toString();
        // set the icon and name
        if(appType.equals("cutefont")) {
            holder.imageContent.setImageDrawable(mContext.getDrawable(R.drawable.ic_more_cutefont));
        } else if(appType.equals("textart")) {
            holder.imageContent.setImageDrawable(mContext.getDrawable(R.drawable.ic_more_textart));
        }else if(appType.equals("quicktext")) {
            holder.imageContent.setImageDrawable(mContext.getDrawable(R.drawable.ic_more_quicktext));
        }else if(appType.equals("numberpad")) {
            holder.imageContent.setImageDrawable(mContext.getDrawable(R.drawable.ic_more_numpad));
        }else if(appType.equals("calculator")) {
            holder.imageContent.setImageDrawable(mContext.getDrawable(R.drawable.ic_more_calculator));
        }else if(appType.equals("sticker")) {
            holder.imageContent.setImageDrawable(mContext.getDrawable(R.drawable.ic_more_sticker));
        }else if(appType.equals("photo")) {
            holder.imageContent.setImageDrawable(mContext.getDrawable(R.drawable.ic_more_photo));
        }else if(appType.equals("datetime")) {
            holder.imageContent.setImageDrawable(mContext.getDrawable(R.drawable.ic_more_datetime));
        }else if(appType.equals("settings")) {
            holder.imageContent.setImageDrawable(mContext.getDrawable(R.drawable.ic_more_settings));
        }else if(appType.equals("contact")) {
            holder.imageContent.setImageDrawable(mContext.getDrawable(R.drawable.ic_more_contact));
        }else if(appType.equals("symbol")) {
            holder.imageContent.setImageDrawable(mContext.getDrawable(R.drawable.ic_more_symbol));
        }
        // The title is looked up from the name for every row, including names that have no icon
        // branch.
        holder.textViewTitle.setText(Setting.getBuddyBarFullAppName(mContext,appType));

        holder.textViewTitle.setTextColor(buttonTextColor);
        holder.imageContent.getDrawable().setTint(buttonTextColor);
        // Tints the layout's existing background drawable, so the row layout must define one.
        holder.layoutBackground.getBackground().setTint(buttonBackgroundColor);
    }

    @Override
    public int getItemCount() {
        return appItems.size();
    }


    /**
     * Holds the title, icon and background container, each looked up once per inflated row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{

        TextView textViewTitle;
        ImageView imageContent;
        ConstraintLayout layoutBackground;

        public ItemViewHolder(View view) {
            super(view);
            textViewTitle = view.findViewById(R.id.textview_title);
            imageContent = view.findViewById(R.id.image_view_icon);
            layoutBackground = view.findViewById(R.id.layout_content);
        }
    }
}
