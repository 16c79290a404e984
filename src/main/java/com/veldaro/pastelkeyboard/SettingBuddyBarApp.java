/*
 * Builds a themed settings panel that slides in over the keyboard, with menu rows chosen by the
 * parent key passed to the constructor. The constructor inflates the layout, derives two color
 * pairs from the theme, fills mListMenu through prepareMenuList, and then picks an adapter: the
 * text-size key gets SettingTextSizeBuddyBarDataAdapter, and every other key gets
 * SettingBuddyBarDataAdapter with a divider and a row click handler. On the main key, tapping
 * certain rows stacks a new panel as a child view that slides up from below. Each child gets this
 * panel as its listener, so its preference updates come back through keyboardAppUpdatePreference.
 * Tapping the top bar slides a panel down and detaches it.
 */
package com.veldaro.pastelkeyboard;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.SettingBuddyBarDataAdapter;
import com.veldaro.adapter.SettingDataAdapter;
import com.veldaro.adapter.SettingTextSizeBuddyBarDataAdapter;
import com.veldaro.component.RecyclerDividerItemDecoration;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelapp.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingBuddyBarApp extends KeyboardApp implements KeyboardApp.KeyboardAppListener, SettingDataAdapter.RequestPermissionListener {
    /**
     * The PARENT_* keys pick both the rows built in prepareMenuList and the adapter and click
     * behavior wired in the constructor; they are compared with equals, so a key matching none of
     * them gives an empty menu.
     */
    public static String PARENT_MAIN = "parent_main";
    public static String PARENT_BUDDY_BAR = "parent_buddy_bar";
    public static String PARENT_INPUT_BAR = "parent_input_bar";
    public static String PARENT_LANGUAGE_BAR = "parent_language_bar";
    public static String PARENT_TEXT_SIZE_BAR = "parent_text_size_bar";
    public static String PARENT_THEME_LANGUAGE_BAR = "parent_theme_language_bar";

    private static final int REQUEST_BUDDY_CODE_ASK_READ_CONTACTS_PERMISSIONS = 113;

    /**
     * Receives the go-to-app request and forwarded preference updates, and is also handed to both
     * adapters.
     */
    private KeyboardApp.KeyboardAppListener mListener;
    private KeyboardThemeColor mKeyboardTheme;

    private Context mContext;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private List<HashMap> mListMenu;
    private String mParent;
    private Button buttonConfirmGoToApp;
    private ConstraintLayout layoutTopBar;
    private ConstraintLayout layoutTopBarBackground;
    private ConstraintLayout layoutConfirmGotoApp;
    private ConstraintLayout layoutConfirmGotoAppBar;
    private ImageButton buttonCloseConfirm;
    private View divider;
    private ImageView imageViewDown;

    /**
     * parentHeight becomes this panel's fixed height. parent must not be null, since equals is
     * called on it.
     */
    public SettingBuddyBarApp(Context context, int parentHeight, KeyboardThemeColor theme, KeyboardApp.KeyboardAppListener listener, String parent) {
        super(context);

        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, parentHeight);
        this.setLayoutParams(rootParams);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_setting_app, this, true);

        mKeyboardTheme = theme;
        mListener = listener;
        mContext = context;
        mParent = parent;

        int navbarBackgroundBuddyBarSettingColor;
        int navbarTextBuddyBarSettingColor;

        // With an RGB shift-key background, the top bar takes the shift button's background and
        // icon colors. Otherwise it swaps the default pair, using the default text color as
        // background and the default color as foreground, so the bar contrasts with the panel
        // body.
        if (theme.isButtonShiftRgbBackground()) {
            navbarBackgroundBuddyBarSettingColor = theme.getButtonShiftBackgroundColorDrawable().getColor();
            navbarTextBuddyBarSettingColor = theme.getButtonShiftIconColorDrawable().getColor();
        } else {
            navbarBackgroundBuddyBarSettingColor = theme.getDefaultTextColorDrawable().getColor();
            navbarTextBuddyBarSettingColor =  theme.getDefaultColorDrawable().getColor();
        }

        int layoutGoAppBackground;
        int layoutGoAppText;
        ColorDrawable layoutGoAppTint;

        // Change color depend on theme
        if (theme.getDefaultColor() == null) {
            // A theme with no default color falls back to the button colors for the confirm bar.
            // layoutGoAppTint keeps the ColorDrawable itself because the adapters take the
            // drawable rather than an int.
            layoutGoAppBackground = theme.getButtonBackgroundColorDrawable().getColor();
            layoutGoAppText = theme.getButtonTextColorDrawable().getColor();
            layoutGoAppTint = theme.getButtonTextColorDrawable();
        } else {
            layoutGoAppBackground = theme.getDefaultColorDrawable().getColor();
            layoutGoAppText = theme.getDefaultTextColorDrawable().getColor();
            layoutGoAppTint = theme.getDefaultTextColorDrawable();
        }

        Helper.setBackgroundWithTheme(mContext, theme, view);
        mRecyclerView = view.findViewById(R.id.recycler_view_setting);
        layoutConfirmGotoApp = view.findViewById(R.id.layout_go_app);
        layoutConfirmGotoAppBar = view.findViewById(R.id.layout_go_app_bar);
        buttonConfirmGoToApp = view.findViewById(R.id.button_confirm_go_app);
        buttonCloseConfirm = view.findViewById(R.id.button_close_confirm);
        layoutTopBar = view.findViewById(R.id.layout_top_bar);
        imageViewDown = view.findViewById(R.id.imageview_down);
        divider = view.findViewById(R.id.divider_top_bar);
        layoutTopBarBackground = view.findViewById(R.id.layout_top_bar_background);

        // The main panel is the root of the stack and has no bar to close itself; nested panels
        // keep the bar so they can be slid away.
        if (mParent.equals(PARENT_MAIN)) {
            layoutTopBar.setVisibility(GONE);
        }

        layoutTopBarBackground.setBackgroundColor(navbarBackgroundBuddyBarSettingColor);
        divider.setBackgroundColor(navbarTextBuddyBarSettingColor);
        imageViewDown.getDrawable().setTint(navbarTextBuddyBarSettingColor);

        layoutConfirmGotoAppBar.setBackgroundColor(layoutGoAppBackground);
        buttonCloseConfirm.getDrawable().setTint(layoutGoAppText);
        buttonConfirmGoToApp.setBackgroundTintList(ColorStateList.valueOf(layoutGoAppText));
        buttonConfirmGoToApp.setTextColor(layoutGoAppText);
        // The confirm overlay starts hidden. Only the buddybar-apps row on the main panel shows
        // it, and the close button or a tap on the overlay hides it again.
        layoutConfirmGotoApp.setVisibility(GONE);

        mRecyclerView.setHasFixedSize(true);
        // The divider is tinted with the top bar's foreground color, but it is attached only when
        // the adapter is not the text-size one.
        Drawable dividerColor = mContext.getDrawable(R.drawable.list_divider);
        dividerColor.setTint(navbarTextBuddyBarSettingColor);
        RecyclerDividerItemDecoration dividerItemDecoration = new RecyclerDividerItemDecoration(getContext(), LinearLayout.VERTICAL, 0, dividerColor);
        // A one-column vertical grid, which lays the rows out like a plain list.
        mLayoutManager = new GridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Must run before either adapter is built, since both receive mListMenu and the click
        // handler indexes into it by position.
        prepareMenuList();

        // The text-size panel gets its own adapter, no divider decoration and no row click
        // listener here.
        if (mParent.equals(PARENT_TEXT_SIZE_BAR)) {
            mRecyclerView.setAdapter(new SettingTextSizeBuddyBarDataAdapter(getContext(), mListMenu, mParent, layoutGoAppTint, layoutGoAppBackground, mListener));
        } else {
            mRecyclerView.addItemDecoration(dividerItemDecoration);
            // Passing this as the RequestPermissionListener lets the adapter trigger
            // onRequestReadContactsPermission below.
            SettingBuddyBarDataAdapter recyclerAdapter = new SettingBuddyBarDataAdapter(getContext(), mListMenu, mParent, layoutGoAppTint, layoutGoAppBackground, mListener , this);
            mRecyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.setOnItemClickListener(new SettingBuddyBarDataAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String data, Integer position) {
                    // Row clicks act only on the main panel. The buddy bar branch is empty, and
                    // all other keys fall through with no action.
                    if (mParent.equals(PARENT_MAIN)) {
                        // Rows are matched by comparing their title with localized strings rather
                        // than by position, so reordering prepareMenuList keeps dispatch intact,
                        // but the titles must stay distinct.
                        HashMap item = mListMenu.get(position);
                        String text = (String) item.get("Title");
                        if (text.equals(mContext.getString(R.string.text_pastel_buddybar))) {
                            // The child is sized to this panel's laid-out height, starts just
                            // below the visible area, and slides to the top over 200 ms. For
                            // example, at a height of 600 px the child starts at y 600 and ends at
                            // y 0, covering the menu. Passing this as its listener routes the
                            // child's preference updates through keyboardAppUpdatePreference here.
                            SettingBuddyBarApp buddyBarSettingApp = new SettingBuddyBarApp( mContext, getHeight(), mKeyboardTheme, SettingBuddyBarApp.this, SettingBuddyBarApp.PARENT_BUDDY_BAR);
                            buddyBarSettingApp.setY(getHeight());
                            addView(buddyBarSettingApp);
                            buddyBarSettingApp.animate().y(0).setDuration(200).start();
                        } else if (text.equals(mContext.getString(R.string.text_buddybar_apps))) {
                            // This row opens no child panel; it shows the confirm overlay, whose
                            // button asks the outer listener to go to the app.
                            layoutConfirmGotoApp.setVisibility(VISIBLE);
                        } else if (text.equals(mContext.getString(R.string.text_input_setting))) {
                            SettingBuddyBarApp buddyBarSettingApp = new SettingBuddyBarApp( mContext, getHeight(), mKeyboardTheme, SettingBuddyBarApp.this, SettingBuddyBarApp.PARENT_INPUT_BAR);
                            buddyBarSettingApp.setY(getHeight());
                            addView(buddyBarSettingApp);
                            buddyBarSettingApp.animate().y(0).setDuration(200).start();
                        } else if (text.equals(mContext.getString(R.string.text_language_setting))) {
                            // This row opens a LanguageSettingBuddyBarApp with the same height,
                            // start position and 200 ms slide as the other children.
                            LanguageSettingBuddyBarApp buddyBarSettingApp = new LanguageSettingBuddyBarApp( mContext, getHeight(), mKeyboardTheme, SettingBuddyBarApp.this, SettingBuddyBarApp.PARENT_TEXT_SIZE_BAR);
                            buddyBarSettingApp.setY(getHeight());
                            addView(buddyBarSettingApp);
                            buddyBarSettingApp.animate().y(0).setDuration(200).start();
                        } else if (text.equals(mContext.getString(R.string.text_text_size))) {
                            SettingBuddyBarApp buddyBarSettingApp = new SettingBuddyBarApp( mContext, getHeight(), mKeyboardTheme, SettingBuddyBarApp.this, SettingBuddyBarApp.PARENT_TEXT_SIZE_BAR);
                            buddyBarSettingApp.setY(getHeight());
                            addView(buddyBarSettingApp);
                            buddyBarSettingApp.animate().y(0).setDuration(200).start();
                        } else if (text.equals(mContext.getString(R.string.text_theme_and_language))) {
                            SettingBuddyBarApp buddyBarSettingApp = new SettingBuddyBarApp( mContext, getHeight(), mKeyboardTheme, SettingBuddyBarApp.this, SettingBuddyBarApp.PARENT_THEME_LANGUAGE_BAR);
                            buddyBarSettingApp.setY(getHeight());
                            addView(buddyBarSettingApp);
                            buddyBarSettingApp.animate().y(0).setDuration(200).start();
                        }
                    } else if (mParent.equals(PARENT_BUDDY_BAR)) {

                    }
                }
            });
        }

        // Only nested panels show this bar, so only they can close themselves this way; the main
        // panel hides it.
        layoutTopBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the panel down by its own height, then removes it from its parent when
                // the animation ends, unless an earlier tap has already removed it.
                animate().y(getHeight()).setDuration(200).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).removeView(SettingBuddyBarApp.this);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).start();
            }
        });

        buttonCloseConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutConfirmGotoApp.setVisibility(GONE);
            }
        });
        buttonConfirmGoToApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards a fixed app id to the outer listener; the overlay is not hidden by this
                // call.
                mListener.keyboardAppGoToApp("pastelapp-12");
            }
        });
        // A tap on the overlay area itself hides it, just as the close button does.
        layoutConfirmGotoApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutConfirmGotoApp.setVisibility(GONE);
            }
        });

    }

    /**
     * Rebuilds mListMenu from scratch for the current parent key, in display order. Each row comes
     * from Utils.prepareHashMapMenu. Rows with only a title act as navigation entries for the
     * click handler, while toggle rows also carry a preference key and a boolean.
     */
    private void prepareMenuList() {
        mListMenu = new ArrayList<>(0);
        if (mParent.equals(PARENT_MAIN)) {
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_pastel_buddybar)));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_buddybar_apps)));
            // The click-sound row is the only toggle row on the main panel, and no branch in the
            // click handler matches its title.
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_click_sound), "SettingKeyboardSoundEnable", true));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_language_setting)));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_input_setting)));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_text_size)));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_theme_and_language)));
        } else if (mParent.equals(PARENT_BUDDY_BAR)) {
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.buddybar_settings_quick_add), "SettingQuickAddEnabled", true));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.buddybar_settings_auto_add), "SettingAutoAddEnabled", false));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.buddybar_settings_auto_correct), "SettingAutoCorrectEnabled", false));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_buddybar_settings_suggest_contacts), "SettingSuggestContacts", false));
        } else if (mParent.equals(PARENT_INPUT_BAR)) {
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_auto_capitalization), "SettingAutoCapitalizaion", true));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_auto_suggestion), "SettingAutoSuggestion", false));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_enable_caps_lock), "SettingEnableCapsLock", true));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_character_preview), "SettingCharacterPreview", true));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_dot_shortcut), "SettingDotShortcut", true));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_show_lower_key), "SettingShowLowercase", true));
        } else if (mParent.equals(PARENT_THEME_LANGUAGE_BAR)) {
            // The rows on this panel also carry a drawable resource along with the key and
            // boolean.
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_enable_single_tap), R.drawable.logo_setting_pastel, "SettingKeyboardHoldChangeTheme", true));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_enable_single_tap), R.drawable.logo_setting_lang_pastel, "SettingKeyboardHoldSwitchLanguage", true));
        } else if (mParent.equals(PARENT_TEXT_SIZE_BAR)) {
            // The text-size row passes a key but no boolean, unlike the toggle rows.
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_text_size), "TextSize"));
            mListMenu.add(Utils.prepareHashMapMenu(mContext.getString(R.string.text_bold), "TextBold", false));
        }
    }

    /**
     * Of the callbacks received from child panels, only keyboardAppUpdatePreference is acted on. A
     * child's go-to-app or content callbacks, for instance, stop here.
     */
    @Override
    public void keyboardAppGoToApp(String appId) {

    }

    @Override
    public void keyboardAppSelectedText(String selectedText) {

    }

    @Override
    public void keyboardAppSendNewsFeedEmptyStatus(boolean status) {

    }

    @Override
    public void keyboardAppSentContent(String label, String mimeType, File file) {

    }

    @Override
    public void keyboardAppSentKeyCode(int keyCode) {

    }

    @Override
    public void keyboardAppUpdatePreference() {
        // Relays a child panel's preference change to the outer listener, so a toggle flipped in a
        // nested panel still reaches whoever owns the main panel.
        mListener.keyboardAppUpdatePreference();
    }

    @Override
    public void keyboardAppEditText(boolean replaceComposing, String text) {

    }

    @Override
    public void keyboardAppSelectedFont(int fontId, String languageCode) {

    }

    @Override
    public void keyboardAppOpenMiniApp(int miniAppId) {

    }

    /**
     * Opens MainActivity with an extra asking for the contacts permission. FLAG_ACTIVITY_NEW_TASK
     * lets startActivity work from a non-Activity context, and FLAG_ACTIVITY_CLEAR_TASK clears any
     * existing task before the activity starts.
     */
    @Override
    public void onRequestReadContactsPermission() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("RequireReadContactPermission", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }
}
