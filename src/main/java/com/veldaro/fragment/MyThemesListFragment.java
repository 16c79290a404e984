/*
 * Shows a KeyboardPacks list in a RecyclerView with a sticky-header grid layout, using one column
 * in list mode and two in grid mode. It reacts to theme taps forwarded by MyThemesDataAdapter. The
 * host sets the mode and pack list before the view exists. onCreateView builds the layout manager
 * and adapter, and reloadAdapter or changeViewMode rebuild them later with a pack id.
 * Favourite-data and pack-removal notifications from ObservingService refresh whichever adapter is
 * attached at that moment. A single tap opens PreviewKeyboardActivity for that theme, and checking
 * a favourite may lead to a rating dialog.
 */
package com.veldaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.veldaro.adapter.MyThemesDataAdapter;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.object.KeyboardPacks;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.pastelapp.MyPackActivity;
import com.veldaro.pastelapp.PreviewKeyboardActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.util.Observable;
import java.util.Observer;

/**
 * The theme listing fragment, which is embedded
 * into the fragment pager of MyThemesFragment
 */
public class MyThemesListFragment extends Fragment implements  MyThemesDataAdapter.MyThemesAdapterListener{


    String mThemeListMode;
    RecyclerView mRecyclerView;
    KeyboardPacks mKeyboardPackList;
    /**
     * Set after the first registration, so a later onCreateView on the same instance does not
     * register a second observer pair.
     */
    boolean mObserversRegistered;
    /**
     * Keeps the registered instances so that onDestroy can remove exactly those.
     */
    Observer mObserverUpdateFavoriteData;
    Observer mObserverPackRemoveCompleted;

    public MyThemesListFragment() {

    }

    public String getThemeListMode() {
        return mThemeListMode;
    }

    public void setThemeListMode(String mThemeListMode) {
        this.mThemeListMode = mThemeListMode;
    }

    public KeyboardPacks getKeyboardPackList() {
        return mKeyboardPackList;
    }

    public void setKeyboardPackList(KeyboardPacks mKeyboardPackList) {
        this.mKeyboardPackList = mKeyboardPackList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites any mode given through setThemeListMode before creation. It applies the same
        // tablet test as MyThemesFragment, so the initial modes agree.
        if (Utils.isTablet(getActivity()))
            mThemeListMode = MyThemesFragment.MY_THEMES_MODE_GRID;
        else
            mThemeListMode = MyThemesFragment.MY_THEMES_MODE_LIST;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById((R.id.swipe_refresh));
        swipeRefreshLayout.setEnabled(false);

        // Needs mRecyclerView, so it must follow the findViewById above.
        setLayoutManager();

        //Load All Data from MyThemesDataAdapter
        setDataAdapter(false, MyPackActivity.ALL_PACKS_ID);

        // Both observers look up the adapter through the mRecyclerView field at call time. The
        // pair registered first therefore still reaches the adapter of a view created later.
        Observer observerUpdateFavoriteData = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (mRecyclerView != null){
                    MyThemesDataAdapter dataAdapter = (MyThemesDataAdapter)mRecyclerView.getAdapter();
                    dataAdapter.updateFavoriteData();
                    dataAdapter.notifyDataSetChanged();
                }
            }
        };
        Observer observerPackRemoveCompleted = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (mRecyclerView != null){
                    MyThemesDataAdapter dataAdapter = (MyThemesDataAdapter)mRecyclerView.getAdapter();
                    dataAdapter.updateFavoriteData();
                    dataAdapter.notifyDataSetChanged();
                }
            }
        };

        // Observers built on later view creations are dropped here, so onDestroy removes the same
        // pair that was added.
        if (!mObserversRegistered) {
            mObserverUpdateFavoriteData = observerUpdateFavoriteData;
            mObserverPackRemoveCompleted = observerPackRemoveCompleted;
            ObservingService.defaultService().addObserver("OBSERVING_UPDATE_FAVORITE_DATA", observerUpdateFavoriteData);
            ObservingService.defaultService().addObserver("pack_remove_completed", observerPackRemoveCompleted);
            mObserversRegistered = true;
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObservingService.defaultService().removeObserver("OBSERVING_UPDATE_FAVORITE_DATA", mObserverUpdateFavoriteData);
        ObservingService.defaultService().removeObserver("pack_remove_completed", mObserverPackRemoveCompleted);
    }

    /**
     * Before onCreateView has set mRecyclerView, this only loads a pack list if none was supplied;
     * no adapter is created.
     */
    public void reloadAdapter(int packId)
    {
        setDataAdapter(true, packId);
    }

    protected void setDataAdapter(boolean isRefresh, int packId) {
        // Falls back to loading the packs itself when the host never supplied a list.
        if (mKeyboardPackList == null)
            mKeyboardPackList = Helper.getAllDownloadedThemePack(getContext());

        // Set MyThemesDataAdapter as the adapter for RecyclerView.
        if (mRecyclerView != null) {
            // Builds a new adapter on every call, so a new mode or pack id reaches the list
            // through its constructor rather than through the old adapter.
            MyThemesDataAdapter dataAdapter = new MyThemesDataAdapter(getContext(),
                    mKeyboardPackList, true, false,
                    this,
                    mThemeListMode,
                    packId);
            mRecyclerView.setAdapter(dataAdapter);
            if (isRefresh)
                mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void changeViewMode(String mCurrentViewMode, int packId) {
        mThemeListMode = mCurrentViewMode;
        setLayoutManager();
        setDataAdapter(true, packId);
    }

    private void setLayoutManager() {
        // set layout manager
        int noOfColumns = mThemeListMode.equals(MyThemesFragment.MY_THEMES_MODE_LIST)?1:2;

        StickyHeaderGridLayoutManager layoutManager = new StickyHeaderGridLayoutManager(noOfColumns);
        layoutManager.setHeaderBottomOverlapMargin(getResources().getDimensionPixelSize(R.dimen.header_shadow_size));
        layoutManager.setSpanSizeLookup(new StickyHeaderGridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int section, int position) {
                return 1;
            }
        });
        // Replacing the layout manager is what switches between one and two columns when
        // changeViewMode runs.
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void myThemesFavoriteClicked(boolean checked, KeyboardTheme theme) {
        // Only checking a favourite counts toward the rating prompt; unchecking does nothing.
        // Helper decides from the updated count whether the dialog appears.
        if (checked){
            int clickFavoriteCount = Helper.addClickFavoriteCount(getActivity());
            boolean showRatingDialog = Helper.shouldShowRatingDiaglog(clickFavoriteCount);
            if (showRatingDialog){
                Helper.showRatingDialog(getActivity(), getActivity().getSupportFragmentManager(), true);
            }
        }
    }

    @Override
    public void myThemesSingleTapTheme(KeyboardTheme theme) {
        // Wraps the single theme in a KeyboardThemes stored under "keyboardTheme" inside a Bundle,
        // which goes into the "themeExtra" extra. The preview screen must read it with these two
        // keys.
        Intent intent  = new Intent(getContext(), PreviewKeyboardActivity.class);
        KeyboardThemes keyboardThemes = new KeyboardThemes();
        keyboardThemes.addTheme(theme);
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyboardTheme", keyboardThemes);
        intent.putExtra("themeExtra", bundle);
        startActivity(intent);
    }

    @Override
    public void myThemesDoubleTapTheme(KeyboardTheme theme) {

    }
}
