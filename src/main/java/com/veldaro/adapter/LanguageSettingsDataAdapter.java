/*
 * Drives the language settings list, where each entry's getType() value picks both the layout in
 * onCreateViewHolder and the holder branch in onBindViewHolder: 0 is a section, 1 a selected
 * language, 2 another language and 3 a footer. Selected rows follow currentMode. setCurrentMode
 * rebinds everything, and in edit mode each selected row shows a delete button and a reorder
 * handle whose touch starts a drag through OnStartDragListener. Drag moves, swipes, delete taps
 * and add taps are reported to onItemClickedListener. The adapter itself changes the list only in
 * onItemMove and deleteItem, and applies colours only when a titleColor was given.
 */
package com.veldaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.component.EditableViewHolder;
import com.veldaro.component.ItemTouchHelperAdapter;
import com.veldaro.component.ItemTouchHelperViewHolder;
import com.veldaro.component.OnStartDragListener;
import com.veldaro.object.LanguageSettingDetailItem;
import com.veldaro.pastelkeyboard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LanguageSettingsDataAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {
    Context context;
    List<LanguageSettingDetailItem> languagesList;
    /**
     * When null, every colour setter in onBindViewHolder is skipped, including the row background
     * colour.
     */
    ColorDrawable titleColor;
    int backgroundColor;
    onItemClickedListener itemClickedListener;
    OnStartDragListener dragListener;
    public static String PARENT_LANGUAGE_BAR ="parent_language_bar";
    String parentTag;
    /**
     * Defaults to 0, which is SELECTED_MODE_VIEW, so selected rows start without delete or reorder
     * controls.
     */
    private int currentMode;
    public static final int SELECTED_MODE_VIEW = 0;
    public static final int SELECTED_MODE_EDIT = 1;

    public interface onItemClickedListener{
        void onRemoveSelectedLanguage(LanguageSettingDetailItem.LanguagesItem languagesItem, int position);
        void onAddSelectedLanguage(LanguageSettingDetailItem.LanguagesItem languagesItem);
        void onDownloadSelectedLanguage(LanguageSettingDetailItem.LanguagesItem languagesItem);
        void onSwapSelectedLanguage(int fromPos, int toPos);
    }

    /**
     * Starts with an empty list and with no context, colours or parent tag, so rows keep their
     * layout colours.
     */
    public LanguageSettingsDataAdapter(onItemClickedListener listener, OnStartDragListener dragListener){
        languagesList = new ArrayList<>();
        this.itemClickedListener = listener;
        this.dragListener = dragListener;
    }

    /**
     * Leaves languagesList null, so setLanguagesList must run before the RecyclerView asks for
     * getItemCount.
     */
    public LanguageSettingsDataAdapter(Context context, String parentTag, ColorDrawable titleColor,
                                       int backgroundColor, onItemClickedListener listener,
                                       OnStartDragListener dragListener){
        this.context = context;
        this.parentTag = parentTag;
        this.titleColor = titleColor;
        this.backgroundColor = backgroundColor;
        this.itemClickedListener = listener;
        this.dragListener = dragListener;
    }

    /**
     * Keeps the caller's list object itself, so deleteItem and onItemMove change that same list.
     * No notify is sent here, so the caller must refresh the view.
     */
    public void setLanguagesList(List<LanguageSettingDetailItem> languagesList) {
        this.languagesList = languagesList;
    }

    /**
     * Removes the entry without notifying; the caller has to send notifyItemRemoved or a full
     * refresh to keep the RecyclerView in step.
     */
    public void deleteItem(int index) {
        languagesList.remove(index);
    }

    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * notifyDataSetChanged rebinds every row, so setupDownloadOrAdd applies the new mode to each
     * visible selected row.
     */
    public void setCurrentMode(int mode) {
        currentMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        switch (viewType){
            // section
            case 0:{
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_language_section_item, parent, false);
                vh = new SectionViewHolder(v);
                break;
            }
            // selected language
            case 1:{
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_languages_selected_item, parent, false);
                vh = new SelectedItemViewHolder(v);
                break;
            }
            // other language
            case 2:{
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_languages_other_item, parent, false);
                vh = new OtherItemViewHolder(v);
                break;
            }
            // footer
            case 3:{
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_language_footer, parent, false);
                vh = new FooterViewHolder(v);
                break;
            }

            default:{
                throw new NullPointerException("View Type " + viewType +" doesn't match with any existing type");
            }
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SectionViewHolder){
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;

            LanguageSettingDetailItem.Section section = (LanguageSettingDetailItem.Section) languagesList.get(position);
            String sectionName = section.getSectionName();
            sectionViewHolder.setSectionName(sectionName);

            // Sections take only the text colour; backgroundColor is applied on language rows
            // alone.
            if (titleColor!=null)
                sectionViewHolder.setSectionNameColor(titleColor.getColor());

        } else if (holder instanceof SelectedItemViewHolder) {
            SelectedItemViewHolder selectedItemViewHolder = (SelectedItemViewHolder) holder;

            LanguageSettingDetailItem.LanguagesItem languagesItem =(LanguageSettingDetailItem.LanguagesItem)languagesList.get(position);
            String title = languagesItem.getLanguageTitle();
            String subTitle = languagesItem.getLanguageSubtitle();
            String dictName = languagesItem.getLanguageDict();
            selectedItemViewHolder.setTitle(title);
            selectedItemViewHolder.setSubtitle(subTitle);
            selectedItemViewHolder.setDictName(dictName);
            // Runs on every bind, so a recycled row's delete and reorder controls always match the
            // mode in force at bind time.
            selectedItemViewHolder.setupDownloadOrAdd(languagesItem, position);

            if (titleColor!=null){
                selectedItemViewHolder.setViewBackgroundColor(backgroundColor);
                selectedItemViewHolder.setTitleColor(titleColor.getColor());
                selectedItemViewHolder.setSubtitleColor(titleColor.getColor());
            }

        } else if (holder instanceof OtherItemViewHolder){
            OtherItemViewHolder otherItemViewHolder = (OtherItemViewHolder) holder;
            LanguageSettingDetailItem.LanguagesItem languagesItem =(LanguageSettingDetailItem.LanguagesItem)languagesList.get(position);
            String title = languagesItem.getLanguageTitle();
            String subTitle = languagesItem.getLanguageSubtitle();
            String dictName = languagesItem.getLanguageDict();
            otherItemViewHolder.setTitle(title);
            otherItemViewHolder.setSubtitle(subTitle);
            otherItemViewHolder.setDictName(dictName);
            otherItemViewHolder.setAddImageOnClicked(languagesItem);

            if (parentTag!=null) {
                if (parentTag.equals(PARENT_LANGUAGE_BAR)) {
                }
            }

            if (titleColor!=null){
                otherItemViewHolder.setViewBackgroundColor(backgroundColor);
                otherItemViewHolder.setTitleColor(titleColor.getColor());
                otherItemViewHolder.setSubtitleColor(titleColor.getColor());
                otherItemViewHolder.setAddImageColor(titleColor.getColor());
            }



        } else if (holder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            LanguageSettingDetailItem.FooterItem footerItem = (LanguageSettingDetailItem.FooterItem) languagesList.get(position);
            String footerText = footerItem.getFooter();
            footerViewHolder.setFooterText(footerText);

            if (titleColor!=null){
                footerViewHolder.setFooterTextColor(titleColor.getColor());
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Each entry supplies its own view type, which must be 0 to 3 to match onCreateViewHolder.
        return languagesList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return languagesList.size();
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder{
        private TextView sectionName;
        public SectionViewHolder(View itemView) {
            super(itemView);
            sectionName = itemView.findViewById(R.id.language_section_text);
        }

        public void setSectionName(String sectionName) {
            this.sectionName.setText(sectionName);
        }

        public void setSectionNameColor(int color) {
            this.sectionName.setTextColor(color);
        }
    }

    /**
     * layoutForeground is not declared in this class, so it comes from EditableViewHolder. Drag
     * highlighting goes through the ItemTouchHelperViewHolder callbacks further down.
     */
    public class SelectedItemViewHolder extends EditableViewHolder implements ItemTouchHelperViewHolder {
        private TextView title, subtitle;
        private ImageView imageDelete, reOrder;
        private String dictName;


        public SelectedItemViewHolder(View itemView) {
            super(itemView);
            imageDelete = itemView.findViewById(R.id.imageview_delete);
            title = itemView.findViewById(R.id.textview_title);
            subtitle = itemView.findViewById(R.id.textview_subtitle);
            reOrder = itemView.findViewById(R.id.imageview_reorder_or_download);
            layoutForeground = itemView.findViewById(R.id.layout_foreground);
        }

        public void setViewBackgroundColor(int backgroundColor) {
            layoutForeground.setBackgroundColor(backgroundColor);
        }

        /**
         * The click reads getAdapterPosition when tapped rather than the bound position, so the
         * index stays right after rows were dragged without a rebind. In view mode the listener is
         * cleared along with hiding the button.
         */
        public void setShowImageDelete(boolean isEdit, final LanguageSettingDetailItem.LanguagesItem languagesItem) {
            if (isEdit){
                imageDelete.setVisibility(View.VISIBLE);
                imageDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickedListener.onRemoveSelectedLanguage(languagesItem, getAdapterPosition());
                    }
                });
            }else {
                imageDelete.setVisibility(View.GONE);
                imageDelete.setOnClickListener(null);
            }
        }

        public void setDictName(String dictName) {
            this.dictName = dictName;
        }


        /**
         * In view mode the reorder handle is hidden and the delete button removed. In edit mode
         * both are shown, and pressing the handle starts a drag.
         */
        public void setupDownloadOrAdd(final LanguageSettingDetailItem.LanguagesItem languagesItem, int index){
            final SelectedItemViewHolder holder = this;
            if (getCurrentMode() == SELECTED_MODE_VIEW){
                reOrder.setVisibility(View.GONE);
                setShowImageDelete(false, languagesItem);
                reOrder.setOnLongClickListener(null);
            }else {
                setShowImageDelete(true, languagesItem);
                reOrder.setVisibility(View.VISIBLE);
                reOrder.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Only ACTION_DOWN starts the drag, so it begins on first touch with no
                        // long press. Returning false leaves the event unconsumed.
                        if (MotionEventCompat.getActionMasked(motionEvent) ==
                                MotionEvent.ACTION_DOWN)
                            dragListener.onStartDrag(holder);

                        return false;
                    }
                });
            }


        }


        public void setTitle(String title) {
            this.title.setText(title);
        }

        public void setTitleColor(int color) {
            this.title.setTextColor(color);
        }

        public void setSubtitle(String subtitle) {
            this.subtitle.setText(subtitle);
        }

        public void setSubtitleColor(int color) {
            this.subtitle.setTextColor(color);
        }

        /**
         * Highlights the row while it is being dragged; onItemClear resets the colour to 0, which
         * is fully transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }


    }

    /**
     * Row for a language that is not yet selected; its add button hands the bound item to
     * onAddSelectedLanguage.
     */
    public class OtherItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title, subtitle;
        private ImageView addImage;
        private ConstraintLayout layoutForeground;

        private String dictName;

        public OtherItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textview_title);
            subtitle = itemView.findViewById(R.id.textview_subtitle);
            addImage = itemView.findViewById(R.id.imageview_add_language);
            layoutForeground = itemView.findViewById(R.id.layout_foreground);

        }

        public void setViewBackgroundColor(int backgroundColor) {
            layoutForeground.setBackgroundColor(backgroundColor);
        }

        public void setTitle(String title) {
            this.title.setText(title);
        }

        public void setTitleColor(int color) {
            this.title.setTextColor(color);
        }

        public void setSubtitle(String subtitle) {
            this.subtitle.setText(subtitle);
        }

        public void setDictName(String dictName) {
            this.dictName = dictName;
        }

        public void setSubtitleColor(int color) {
            this.subtitle.setTextColor(color);
        }

        public void setAddImageColor(int color) {
            addImage.setColorFilter(color);
        }

        /**
         * The bound item is captured in the listener, so a recycled row reports the item from its
         * latest bind.
         */
        public void setAddImageOnClicked(final LanguageSettingDetailItem.LanguagesItem languagesItem) {
            addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickedListener.onAddSelectedLanguage(languagesItem);
                }
            });
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder{
        private TextView footerText;
        public FooterViewHolder(View itemView) {
            super(itemView);
            footerText = itemView.findViewById(R.id.footer_text);
        }

        public void setFooterText(String footerText) {
            this.footerText.setText(footerText);
        }

        public void setFooterTextColor(int color) {
            this.footerText.setTextColor(color);
        }

        public String getFooterText(){return footerText.getText().toString();}

    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        itemClickedListener.onSwapSelectedLanguage(fromPosition-1,toPosition-1);
        Collections.swap(languagesList, fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        LanguageSettingDetailItem.LanguagesItem languagesItem = (LanguageSettingDetailItem.LanguagesItem) languagesList.get(position);
        itemClickedListener.onRemoveSelectedLanguage(languagesItem, position);

    }

    @Override
    public void onItemFinishMoved() {

    }
}
