/*
 * Lists phone contacts inside the keyboard. Each contact is a HashMap with "name", "phoneNumber"
 * and "imageUri" strings, and every row is colored from the keyboard's KeyboardThemeColor. Tapping
 * a row's info area sends the text to insert back through ContactAppListener. The call icon sends
 * the number, and it is shown only for rows with a number when canCallPhone was passed as true.
 * Rows without a number hide the phone views and send only the name.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelkeyboard.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class ContactAppAdapter extends RecyclerView.Adapter<ContactAppAdapter.ContactViewHolder> {

    private List<HashMap> contactList;
    private KeyboardThemeColor keyboardThemeColor;
    private Context context;
    private ContactAppListener contactAppListener;
    /**
     * Fixed at construction, so a change in call permission needs a new adapter before the call
     * icon appears or disappears.
     */
    private boolean canCallPhone;

    public ContactAppAdapter(Context context, List<HashMap> contactList, KeyboardThemeColor keyboardThemeColor, ContactAppListener contactAppListener, boolean canCallPhone) {
        this.context  = context;
        this.contactList = contactList;
        this.keyboardThemeColor = keyboardThemeColor;
        this.contactAppListener = contactAppListener;
        this.canCallPhone = canCallPhone;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactLayoutView  = LayoutInflater.from(context).inflate(R.layout.list_contact_app_item, parent, false);
        return new ContactViewHolder(contactLayoutView);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // The theme is reapplied on every bind, before the row's data is set.
        setupTheme(holder);
        HashMap item = contactList.get(position);
        String contactName = (String) item.get("name");
        String contactPhoneNum = (String) item.get("phoneNumber");
        String contactImage = (String) item.get("imageUri");
        holder.setContactName(contactName);
        holder.setTextContactPhone(contactPhoneNum);
        // setContactImage calls isEmpty on the value, so "imageUri" must be a non-null string,
        // empty when there is no photo.
        holder.setContactImage(contactImage);

        // A null or empty number hides the phone label, the number and the call icon, and the
        // info-area tap then sends only the name.
        if (contactPhoneNum == null || contactPhoneNum.isEmpty()) {
            holder.textContactPhone.setVisibility(View.GONE);
            holder.textContactPhoneNum.setVisibility(View.GONE);
            holder.imageCall.setVisibility(View.GONE);
            holder.setLayoutClickListener(contactAppListener , false);
        } else {
            holder.textContactPhone.setVisibility(View.VISIBLE);
            holder.textContactPhoneNum.setVisibility(View.VISIBLE);
            // check for auth to enable phone call
            if (canCallPhone) {
                holder.imageCall.setVisibility(View.VISIBLE);
                holder.setImageCallListener(contactAppListener);
            } else {
                holder.imageCall.setVisibility(View.GONE);
            }
            // The listener is set again on every bind, so a recycled row never keeps the earlier
            // row's hasPhone flag.
            holder.setLayoutClickListener(contactAppListener, true);
        }
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView imageContact;
        private TextView textContactName;
        private TextView textContactPhone;
        private TextView textContactPhoneNum;
        private ConstraintLayout layoutContact;
        private ConstraintLayout layoutContactInfo;
        private ImageView imageCall;

        public ContactViewHolder(View itemView) {
            super(itemView);
            layoutContact = (ConstraintLayout) itemView.findViewById(R.id.layout_contact);
            layoutContactInfo = (ConstraintLayout) itemView.findViewById(R.id.layout_contact_info);
            imageContact = (CircleImageView) itemView.findViewById(R.id.image_view_contact_profile);
            textContactName = (TextView) itemView.findViewById(R.id.text_contact_name);
            textContactPhone = (TextView) itemView.findViewById(R.id.text_contact_mobile);
            textContactPhoneNum = (TextView) itemView.findViewById(R.id.text_contact_mobile_num);
            imageCall = (ImageView) itemView.findViewById(R.id.image_contact_call);
        }

        /**
         * A non-empty string is parsed as a URI and loaded with the placeholder shown until the
         * load completes, and dontAnimate skips the fade-in. An empty string sets the placeholder
         * directly.
         */
        public void setContactImage(String contactImage) {
            if (!contactImage.isEmpty()) {
                Glide.with(context)
                        .load(Uri.parse(contactImage))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_placeholder)
                        .dontAnimate()
                        .into(imageContact);

            } else {
                imageContact.setImageResource(R.drawable.ic_placeholder);
            }
        }

        public void setContactName(String contactName) {
            textContactName.setText(contactName);
        }

        public void setContactPhoneType(String contactPhoneType) {
            textContactPhone.setText(contactPhoneType);
        }

        public void setTextContactPhone(String contactPhone) {
            textContactPhoneNum.setText(contactPhone);
        }

        public void setImageCallListener(final ContactAppListener listener) {
            imageCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read from the TextView at click time, so it is always the
                    // number bound most recently.
                    listener.callPhoneListener(textContactPhoneNum.getText().toString());
                }
            });
        }

        public void setLayoutClickListener(final ContactAppListener listener, final boolean hasPhone) {
            layoutContactInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasPhone) {
                        // A row with the name "Ann" and the number "555" sends "Ann 555 ". The
                        // trailing space separates the text from what is typed next.
                        listener.layoutContactListener(textContactName.getText().toString() + " " + textContactPhoneNum.getText().toString() + " ");
                    } else {
                        listener.layoutContactListener(textContactName.getText().toString() + " ");
                    }
                }
            });
        }
    }

    /**
     * When the theme defines neither buddy bar icon background color, the pressed-button colors
     * are used crosswise: the pressed background color becomes the text color and the pressed text
     * color becomes the row background. Otherwise the selected-icon color is the foreground, and
     * the background comes from getSelectedIconBackgroundColorWithTheme.
     */
    private void setupTheme(ContactViewHolder holder) {
        int foregroundColor;
        int backgroundColor;
        if (keyboardThemeColor.getBuddyBarSelectedIconBackgroundColor() == null && keyboardThemeColor.getBuddyBarDeselectedIconBackgroundColor() == null) {
            foregroundColor = keyboardThemeColor.getButtonPressedBackgroundColorDrawable().getColor();
            backgroundColor = keyboardThemeColor.getButtonPressedTextColorDrawable().getColor();
        } else {
            foregroundColor = keyboardThemeColor.getBuddyBarSelectedIconColorDrawable().getColor();
            backgroundColor = getSelectedIconBackgroundColorWithTheme(context, keyboardThemeColor);
        }
        holder.layoutContact.setBackgroundColor(backgroundColor);
        holder.textContactName.setTextColor(foregroundColor);
        holder.textContactPhone.setTextColor(foregroundColor);
        holder.textContactPhoneNum.setTextColor(foregroundColor);
        holder.imageCall.setColorFilter(foregroundColor);
        // The tint goes onto the drawable imageContact holds at this moment. onBindViewHolder
        // calls this before setContactImage, so that drawable is the one left from the previous
        // bind or from the layout.
        holder.imageContact.getDrawable().setTint(foregroundColor);
    }

    /**
     * A background type of "bg" takes the theme's default color. A null type or any other value
     * takes the selected-icon background color. The context parameter is not read.
     */
    public static int getSelectedIconBackgroundColorWithTheme(Context context, KeyboardThemeColor keyboardThemeColor) {
        int backgroundColor;
        if (keyboardThemeColor.getBuddyBarSelectedIconBackgroundType() != null && keyboardThemeColor.getBuddyBarSelectedIconBackgroundType().equals("bg")) {
            backgroundColor = keyboardThemeColor.getDefaultColorDrawable().getColor();
        } else {
            backgroundColor = keyboardThemeColor.getBuddyBarSelectedIconBackgroundColorDrawable().getColor();
        }
        return backgroundColor;
    }

    /**
     * Callbacks from a row. layoutContactListener receives the text to insert, and
     * callPhoneListener receives the displayed number.
     */
    public interface ContactAppListener {
        void layoutContactListener(String text);
        void callPhoneListener(String phoneNum);
    }
}
