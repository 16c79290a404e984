/*
 * Shows the news feed inside the keyboard as a staggered grid, along with a banner that offers a
 * pack update when the helper reports that one is needed. The constructor inflates the layout,
 * themes the backgrounds and both warning boxes, and sets up the grid. It then loads the feed and
 * sets the banner's visibility, in that order, because both later steps use views looked up
 * earlier. Feed items come from the helper: deleting one moves it to the helper's deleted set, and
 * once the list is empty the listener is told. Tapping content opens its link, and tapping the
 * banner inflates a warning whose button opens the store screen with a flag saying the pack needs
 * updating.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldaro.adapter.NewFeedDataAdapter;
import com.veldaro.helper.Helper;
import com.veldaro.object.ItemHelper;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelapp.StoreActivity;

import java.util.List;

class NewFeedApp extends KeyboardApp {

    private String TAG = getClass().getName();

    /**
     * Intent extra key that openMainApp sets to true; it is public so other classes can use the
     * same key.
     */
    public static final String KEY_NEED_UPDATE_PACK = "NeedUpdatePack";

    private ConstraintLayout mApplicationVerificationLayout;

    private ConstraintLayout mLayoutUpdatePackNotification;

    private final LayoutInflater mInflater;
    private final View mRootView;
    private StaggeredGridLayoutManager mLayoutManager;

    private KeyboardThemeColor mKeyboardThemeColor;

    private Context mContext;

    private KeyboardAppListener mListener;

    private RecyclerView mRecyclerView;

    /**
     * buttonHeight sets the full height of the panel.
     */
    public NewFeedApp(Context context, int buttonHeight, KeyboardThemeColor keyboardTheme,KeyboardAppListener listener) {
        super(context);

        mContext = context;
        mListener = listener;


        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight));

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = mInflater.inflate(R.layout.layout_new_feed_app, this, true);
        View contentView = mRootView.findViewById(R.id.layout_new_feed_content);
        mKeyboardThemeColor = keyboardTheme;
        // Both the content area and the root get the theme background.
        Helper.setBackgroundWithTheme(mContext, mKeyboardThemeColor, contentView);
        Helper.setBackgroundWithTheme(mContext, mKeyboardThemeColor, mRootView);

        int spanCount = getSpanCount();

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view_new_feed);
        mApplicationVerificationLayout = mRootView.findViewById(R.id.layout_new_feed_application_verification_warning);
        mLayoutUpdatePackNotification = mRootView.findViewById(R.id.layout_pack_update);
        // Both warning boxes are themed here, before checkPackUpdateStatus decides whether the
        // banner is visible.
        setKeyboardExpireWarningBackgroundColor();
        setUpdatePackWarningBackgroundColor();


        mLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        getNewsfeed();

        checkPackUpdateStatus();
    }


    /**
     * Portrait gives one column, and any other orientation value, landscape included, gives two.
     */
    private int getSpanCount(){
        int orientation = mContext.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
    }

    /**
     * A null list from the helper leaves the grid with no adapter. The click listener reads the
     * same list the adapter was built from, so removing an item and refreshing act on exactly what
     * is shown.
     */
    public void getNewsfeed() {
        List<ItemHelper> newsFeedItems = Helper.getNewsFeedItems(mContext);
        if (newsFeedItems != null) {
            NewFeedDataAdapter adapter = new NewFeedDataAdapter(mContext, newsFeedItems);
            adapter.setKeyboardTheme(mKeyboardThemeColor);
            adapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new NewFeedDataAdapter.OnItemClickListener() {
                @Override
                public void onDeleteClick(ItemHelper item) {
                    // The item is first recorded as deleted through the helper, then removed from
                    // the local list, and the grid is redrawn. When the last item goes, the
                    // listener is told the feed is empty; for example, deleting the only remaining
                    // item sends true.
                    int itemId = item.getItemId();
                    Helper.moveNewsFeedItemToDeletedNewsFeedItems(mContext, itemId);
                    newsFeedItems.remove(item);
                    adapter.notifyDataSetChanged();
                    if(newsFeedItems.size() == 0){
                        mListener.keyboardAppSendNewsFeedEmptyStatus(true);
                    }
                }

                @Override
                public void onContentClick(ItemHelper item) {
                    try {
                        String url = item.getItemLinkUrl();
                        // NEW_TASK lets the view start from a non-Activity context. Any exception,
                        // such as no app being able to handle the link, is printed and the tap
                        // does nothing more.
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(linkIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void checkPackUpdateStatus(){
        // The banner is visible only when the helper says an update notification should be shown.
        if (Helper.shouldShowUpdatePackNotification(mContext)) {
            mLayoutUpdatePackNotification.setVisibility(VISIBLE);
        } else {
            mLayoutUpdatePackNotification.setVisibility(GONE);
        }
        FrameLayout newFeedLayout = mRootView.findViewById(R.id.frame_layout_warning_content);
        // Each tap inflates a new warning view and adds it to the frame, so repeated taps stack
        // copies.
        mLayoutUpdatePackNotification.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "VerificationLayout onClick");
                View warningView = View.inflate(mContext, R.layout.layout_update_pack_warning, null);
                newFeedLayout.addView(warningView);

                // The hide button is made visible, and its click removes from the frame the child
                // found by the permission-denied layout id.
                ImageButton hideButton = warningView.findViewById(R.id.permission_denied_hide_button);
                hideButton.setVisibility(VISIBLE);

                hideButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Hide Button Clicked");
                        ConstraintLayout permissionDeniedLayout = newFeedLayout.findViewById(R.id.layout_application_permission_denied);
                        newFeedLayout.removeView(permissionDeniedLayout);
                    }
                });

                ImageButton goToAppButton = warningView.findViewById(R.id.button_go_to_app);
                goToAppButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMainApp();
                    }
                });
            }
        });
    }

    private void openMainApp() {
        // With NEW_TASK, CLEAR_TOP reuses an existing store screen by clearing the activities
        // above it in its task. The extra tells that screen a pack update is needed.
        Intent pastelIntent = new Intent(mContext, StoreActivity.class);
        pastelIntent.putExtra(KEY_NEED_UPDATE_PACK,true);
        pastelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mContext.startActivity(pastelIntent);
    }

    /**
     * Tints the verification warning box with a fixed color and draws a 1 dp border in the theme's
     * default key color over a transparent fill. applyDimension returns a float that is cut to an
     * int: density 1.5 gives a 1 pixel stroke, and density 3 gives a 3 pixel stroke.
     */
    private void setKeyboardExpireWarningBackgroundColor() {
        int keyColor;
        keyColor = mKeyboardThemeColor.getDefaultColorDrawable().getColor();
        View verificationLayout = mRootView.findViewById(R.id.layout_new_feed_application_verification_warning_content);
        verificationLayout.getBackground().setTint(Color.parseColor("#D8FFFFFF"));

        View borderView = mRootView.findViewById(R.id.layout_new_feed_application_verification_warning_content_border);
        // The cast relies on the border view's background being a GradientDrawable, which is what
        // makes setColor and setStroke available.
        GradientDrawable gradientDrawable = (GradientDrawable) borderView.getBackground();
        gradientDrawable.setColor(Color.parseColor("#00FFFFFF"));
        gradientDrawable.setStroke((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources()
                        .getDisplayMetrics()), keyColor);
    }

    /**
     * Applies the same styling as the verification warning to the pack update box and its border.
     */
    private void setUpdatePackWarningBackgroundColor() {
        int keyColor;
        keyColor = mKeyboardThemeColor.getDefaultColorDrawable().getColor();
        View verificationLayout = mRootView.findViewById(R.id.layout_pack_update_warning_content);
        verificationLayout.getBackground().setTint(Color.parseColor("#D8FFFFFF"));

        View borderView = mRootView.findViewById(R.id.layout_pack_update_content_border);
        GradientDrawable gradientDrawable = (GradientDrawable) borderView.getBackground();
        gradientDrawable.setColor(Color.parseColor("#00FFFFFF"));
        gradientDrawable.setStroke((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources()
                        .getDisplayMetrics()), keyColor);
    }
}
