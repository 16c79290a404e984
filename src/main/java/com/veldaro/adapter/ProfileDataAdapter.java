/*
 * Binds a list of Map rows as profile rows, optionally below a header, inflating a separate layout
 * for the header and for items. onBindViewHolder reads each row's "title" key and styles the row
 * by its adapter position. Position 0 shows a Facebook link switch whose state and subtitle come
 * from Setting.getUserProfile(), position 2 gets a red title, and other rows show only the title.
 * User toggles of the switch go to ProfileDataAdapterListener, and updateData rebinds every row,
 * for example after the stored profile changes.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.veldaro.component.HeaderRecyclerView;
import com.veldaro.manager.Setting;
import com.veldaro.object.UserProfile;
import com.veldaro.pastelkeyboard.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

public class ProfileDataAdapter extends HeaderRecyclerView<Map> {

    /**
     * Used only to resolve string and colour resources while binding.
     */
    private Context mContext;
    /**
     * Receives switch toggles from position 0 and is called without a null check, so a listener
     * must be supplied whenever that row is shown.
     */
    private ProfileDataAdapterListener mListener;

    /**
     * The row list and the header and footer flags go to HeaderRecyclerView, which decides how
     * positions map to header, items and footer.
     */
    public ProfileDataAdapter(Context context, List<Map> itemDataList, boolean showHeader, boolean showFooter, ProfileDataAdapterListener listener) {
        super(itemDataList, showHeader, showFooter);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.list_profile_item, parent, false);
        return new ProfileDataAdapter.ItemViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.list_header_profile, parent, false);
        return new ProfileDataAdapter.HeaderViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Rows are raw Maps, so "title" must hold a String or the cast below throws.
            Map data = getItem(position);

            String title = (String) data.get("title");
            itemHolder.textViewTitle.setText(title);

            // Styling is chosen by the adapter position passed in, not by anything in the row's
            // Map, so reordering the list changes which row gets the switch.
            switch (position) {
                case 0:
                    itemHolder.switchProfile.setVisibility(View.VISIBLE);
                    itemHolder.textViewSubtitle.setVisibility(View.VISIBLE);
                    UserProfile userData = Setting.getUserProfile();
                    // Detaching the listener before setChecked stops the programmatic state change
                    // from being reported as a user toggle each time this row is bound or a holder
                    // is reused.
                    itemHolder.switchProfile.setOnCheckedChangeListener(null);
                    // A linked profile shows the stored Facebook name with the switch on.
                    // Otherwise the row shows a fixed unlinked string with the switch off.
                    if (userData.getIsFacebookLinked()) {
                        itemHolder.textViewSubtitle.setText(userData.getFacebookName());
                        itemHolder.switchProfile.setChecked(true);
                    } else {
                        itemHolder.textViewSubtitle.setText(mContext.getResources().getString(R.string.facebook_unlinked));
                        itemHolder.switchProfile.setChecked(false);
                    }
                    itemHolder.textViewTitle.setTextColor(mContext.getResources().getColor(R.color.primary_text));
                    itemHolder.switchProfile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            mListener.onFacebookLinkSwitchCheckChange(isChecked);
                        }
                    });
                    break;
                // Any position other than 0 and 2, for example 1, lands here. Resetting the colour
                // matters because a holder reused from position 2 would otherwise keep its red
                // title.
                default:
                    itemHolder.textViewTitle.setTextColor(mContext.getResources().getColor(R.color.primary_text));
                    itemHolder.switchProfile.setVisibility(View.GONE);
                    itemHolder.textViewSubtitle.setVisibility(View.GONE);
                    break;
                // Java still matches case 2 even though it follows default, so position 2 hides
                // the switch and subtitle and shows a red title.
                case 2:
                    itemHolder.switchProfile.setVisibility(View.GONE);
                    itemHolder.textViewTitle.setTextColor(Color.RED);
                    itemHolder.textViewSubtitle.setVisibility(View.GONE);
                    break;
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        }
    }

    /**
     * Rebinds every row, so position 0 rereads the stored profile and shows its current link
     * state.
     */
    public void updateData() {
        notifyDataSetChanged();
    }

    /**
     * Looks up the profile image and edit button views once, when the holder is created.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        protected CircleImageView imageViewProfile;
        protected ImageButton buttonEditImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            imageViewProfile = (CircleImageView) itemView.findViewById(R.id.imageview_profile);
            buttonEditImage = (ImageButton) itemView.findViewById(R.id.button_edit_image);
        }
    }

    /**
     * Holds the title, subtitle and switch views for one row. Visibility set during binding stays
     * on the holder when it is reused, which is why each case sets it again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        protected TextView textViewTitle, textViewSubtitle;
        protected Switch switchProfile;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textViewTitle = (TextView) itemView.findViewById(R.id.textview_title);
            textViewSubtitle = (TextView) itemView.findViewById(R.id.textview_subtitle);
            switchProfile = (Switch) itemView.findViewById(R.id.switch_profile);
        }
    }

    /**
     * isChecked is the switch's new state after the user toggles it.
     */
    public interface ProfileDataAdapterListener {
        void onFacebookLinkSwitchCheckChange(boolean isChecked);
    }
}
