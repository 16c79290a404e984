/*
 * Builds a keyboard panel that shows, in a grid, the mini apps from the stored menu-bar
 * arrangement that are not switched on for the buddy bar, and opens the tapped one through the
 * listener. The constructor does all the work in order: inflate the layout, pick theme colors, set
 * up the grid, load and filter the stored items, then wire the click handlers. The adapter and the
 * item click handler share the same filtered list, so a grid position points to the same entry in
 * both. A second path shows a confirmation overlay whose confirm button asks the listener to leave
 * the keyboard for an app.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.adapter.MoreMiniAppDataAdapter;
import com.veldaro.component.ItemOffsetDecoration;
import com.veldaro.customview.BuddyBarItem;
import com.veldaro.helper.Helper;
import com.veldaro.listener.RecyclerItemClickListener;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.object.KeyboardThemeColor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreMiniApp extends KeyboardApp{

    private KeyboardAppListener mListener;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private KeyboardThemeColor mKeyboardTheme;
    private Context mContext;
    private ImageButton buttonGoToAppBar;

    private ConstraintLayout layoutBar;
    /**
     * Full overlay holding the confirmation bar; it starts hidden, buttonGoToAppBar shows it, and
     * either its close button or a tap on the overlay itself hides it.
     */
    private ConstraintLayout layoutConfirmGotoApp;
    private ConstraintLayout layoutConfirmGotoAppBar;
    private Button buttonConfirmGoToApp;
    private ImageButton buttonCloseConfirm;

    public MoreMiniApp(Context context, int keyboardAreaHeight,
                       KeyboardThemeColor keyboardThemeColor,
                       KeyboardAppListener listener){
        super(context);
        // The panel fills the width and takes the height the caller gives for the keyboard area.
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, keyboardAreaHeight));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout under this view and returns this view,
        // so the lookups below search the inflated children.
        View rootView = inflater.inflate(R.layout.layout_more_app, this, true);



        mKeyboardTheme = keyboardThemeColor;
        mListener = listener;
        mContext = context;
        Helper.setBackgroundWithTheme(mContext, keyboardThemeColor, rootView);

        mRecyclerView = rootView.findViewById(R.id.recycler_view_app);
        buttonGoToAppBar = rootView.findViewById(R.id.button_more_app);

        layoutBar = rootView.findViewById(R.id.layout_bar);
        layoutConfirmGotoApp = rootView.findViewById(R.id.layout_go_app);
        layoutConfirmGotoAppBar = rootView.findViewById(R.id.layout_go_app_bar);
        buttonConfirmGoToApp = rootView.findViewById(R.id.button_confirm_go_app);
        buttonCloseConfirm = rootView.findViewById(R.id.button_close_confirm);

        int keyColor, keyTextColor;
        // A theme without a default color takes its key colors from the button background and
        // text; otherwise the default pair is used. The bar and the confirmation bar get the key
        // color, while the icons and the confirm button get the text color.
        if(keyboardThemeColor.getDefaultColor() == null){
            keyColor = keyboardThemeColor.getButtonBackgroundColorDrawable().getColor();
            keyTextColor = keyboardThemeColor.getButtonTextColorDrawable().getColor();
        }else{
            keyColor = keyboardThemeColor.getDefaultColorDrawable().getColor();
            keyTextColor = keyboardThemeColor.getDefaultTextColorDrawable().getColor();
        }
        layoutBar.setBackgroundColor(keyColor);
        layoutConfirmGotoAppBar.setBackgroundColor(keyColor);

        buttonGoToAppBar.getDrawable().setTint(keyTextColor);
        buttonCloseConfirm.getDrawable().setTint(keyTextColor);
        buttonConfirmGoToApp.setBackgroundTintList(
                ColorStateList.valueOf(keyTextColor));
        buttonConfirmGoToApp.setTextColor(keyTextColor);

        // The overlay starts hidden, so only the grid and bar show until the user asks to leave.
        layoutConfirmGotoApp.setVisibility(View.GONE);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView

        mRecyclerView.setHasFixedSize(true);

        // use a grid layout manager
        int spanCount = context.getResources()
                .getInteger(R.integer.more_app_recycler_column);
        // The column count comes from an integer resource, so it can differ by configuration, and
        // rows scroll vertically.
        mLayoutManager = new GridLayoutManager(mContext, spanCount,
                GridLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Setting.prepareBuddyBarApp(getContext());

        // The TypeToken keeps the generic List<Map> type so it can be passed to the preference
        // reader.
        Type listType = new TypeToken<List < Map >>(){}.getType();
        List<Map> buddyBarItems = (List<Map>) AppPreferences.defaultPreferences(context)
                .getObject("SettingArrangeMenubar", listType);

        // items already shown on the buddy bar are left out of this list
        List<Map> selectedItems = new ArrayList<>(0);
        // Entries whose status is true are collected first and removed afterwards, because
        // removing them inside the for-each would break the iteration with a
        // ConcurrentModificationException. For example, five stored entries with two switched on
        // leave three in the grid.
        if(buddyBarItems != null){
            for(Map item : buddyBarItems) {
                if ((Boolean) item.get("status")) {
                    selectedItems.add(item);
                }
            }
            buddyBarItems.removeAll(selectedItems);
        }


        // The adapter gets the same list object that onItemClick indexes, which keeps grid
        // positions and list entries aligned.
        MoreMiniAppDataAdapter mAdapter = new MoreMiniAppDataAdapter
                (mContext, buddyBarItems);
        mAdapter.setKeyboardTheme(mKeyboardTheme);
        mRecyclerView.setAdapter(mAdapter);

        // The same spacing resource is given for all four sides of each cell.
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(
                context, R.dimen.item_more_app_spacing,
                R.dimen.item_more_app_spacing, R.dimen.item_more_app_spacing,
                R.dimen.item_more_app_spacing));

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            // The stored name is matched to a buddy bar id by plain string comparison. A name that
            // matches none of the branches leaves appID at 0, and that 0 is still sent to the
            // listener.
            public void onItemClick(RecyclerView parent, View view, int position) {
                Map itemMenu = buddyBarItems.get(position);
                String itemName = itemMenu.get("name").toString();
                int appID=0;
                if(itemName.equals("cutefont")){
                    appID=BuddyBarItem.MENU_CUTE_FONT_ID;
                }else if(itemName.equals("textart")){
                    appID=BuddyBarItem.MENU_TEXT_ART_ID;
                }else if(itemName.equals("quicktext")){
                    appID=BuddyBarItem.MENU_QUICK_TEXT_ID;
                }else if(itemName.equals("numberpad")){
                    appID=BuddyBarItem.MENU_PHONE_PAD_ID;
                }else if(itemName.equals("calculator")){
                    appID=BuddyBarItem.MENU_CALCULATOR_ID;
                }else if(itemName.equals("sticker")){
                    appID=BuddyBarItem.MENU_STICKER_ID;
                }else if(itemName.equals("photo")){
                    appID=BuddyBarItem.MENU_PHOTO_GALLERY_ID;
                }else if(itemName.equals("datetime")){
                    appID=BuddyBarItem.MENU_DATETIME_ID;
                }else if(itemName.equals("settings")) {
                    appID=BuddyBarItem.MENU_SETTINGS_ID;
                }else if (itemName.equals("contact")) {
                    appID=BuddyBarItem.MENU_CONTACT_ID;
                }else if (itemName.equals("symbol")) {
                    appID=BuddyBarItem.MENU_SYMBOL;
                }
                mListener.keyboardAppOpenMiniApp(appID);
            }

            public void onLongItemClick(View view, int position) {

            }
        }));
        buttonGoToAppBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the confirmation overlay instead of leaving at once.
                layoutConfirmGotoApp.setVisibility(View.VISIBLE);
            }
        });

        buttonCloseConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutConfirmGotoApp.setVisibility(View.GONE);
            }
        });

        buttonConfirmGoToApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button hands the fixed target string to the listener, and the
                // overlay is not hidden here.
                mListener.keyboardAppGoToApp("pastelapp-12");
            }
        });

        // A tap on the overlay itself dismisses it, the same as the close button.
        layoutConfirmGotoApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutConfirmGotoApp.setVisibility(View.GONE);
            }
        });
    }

}
