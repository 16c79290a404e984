/*
 * Lists the user's favorite keyboard themes, read from AppPreferences under
 * data_Keyboard_Favorites, with tap-to-preview, drag reordering and an edit mode toggled from the
 * options menu. Four ObservingService observers, registered in onCreate and removed in onDestroy,
 * reload the list or refresh pack names when favorites change, packs are downloaded or removed, or
 * the user signs out. Each observer does nothing until onCreateView has built the adapter.
 * mCurrentFavoriteList is shared by the adapter, the click handler and the clear action, and each
 * reload replaces it with a fresh read from preferences.
 */
package com.veldaro.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.veldaro.adapter.FavoriteDataAdapter;
import com.veldaro.component.OnStartDragListener;
import com.veldaro.component.SimpleDividerItemDecoration;
import com.veldaro.component.SimpleItemTouchHelperCallback;
import com.veldaro.helper.Helper;
import com.veldaro.listener.RecyclerItemClickListener;
import com.veldaro.manager.AppPreferences;
import com.veldaro.object.KeyboardTheme;
import com.veldaro.object.KeyboardThemes;
import com.veldaro.pastelapp.InAppPreviewDialog;
import com.veldaro.pastelapp.PreviewKeyboardActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.lang.reflect.Type;
import java.util.Observable;
import java.util.Observer;

public class FavoriteFragment extends Fragment implements OnStartDragListener {

    /**
     * Replaced, not edited, on every reload; the click handler indexes into whichever list was
     * read last.
     */
    KeyboardThemes mCurrentFavoriteList;
    private FavoriteDataAdapter mFavoriteDataAdapter;
    RecyclerView mRecyclerView;

    private ItemTouchHelper mItemTouchHelper;
    Observer updateFavoriteDataObserver;
    Observer packDownloadCompleted;
    Observer packRemoveCompleted;
    Observer signOutObserver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Default theme setup runs before the first read of the favorites key.
        Helper.setupDefaultThemes(getContext(),false);
        final AppPreferences preferences = AppPreferences.defaultPreferences(getContext());
        // Gson needs a TypeToken to deserialize the stored favorites as a KeyboardThemes object.
        final Type listType = new TypeToken<KeyboardThemes>() {}.getType();

        mCurrentFavoriteList = (KeyboardThemes) preferences.getObject("data_Keyboard_Favorites", listType);

        updateFavoriteDataObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Null and "favorite" payloads are ignored; any other payload, such as the
                // "clear_favorite" string posted below, triggers a reload.
                if(data != null && !data.toString().equals("favorite") && mFavoriteDataAdapter != null) {

                    mCurrentFavoriteList = (KeyboardThemes) preferences.getObject("data_Keyboard_Favorites", listType);

                    KeyboardTheme theme = null;
                    // Exact class comparison, so only a plain KeyboardTheme payload is passed to
                    // the adapter; anything else sends null.
                    if(data.getClass().equals(KeyboardTheme.class)){
                        theme = (KeyboardTheme) data;
                    }
                    mFavoriteDataAdapter.setFavoriteThemes(mCurrentFavoriteList,theme);
                }
            }
        };

        packDownloadCompleted = new Observer() {
            @Override
            public void update(Observable o, Object arg) {

                if(mFavoriteDataAdapter != null) {
                    // A download changes no favorites, so only the adapter's pack name map is
                    // refreshed.
                    mFavoriteDataAdapter.updatePackNameMap();
                }
            }
        };

        packRemoveCompleted = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if(mFavoriteDataAdapter != null){
                    mCurrentFavoriteList = (KeyboardThemes) preferences.getObject("data_Keyboard_Favorites", listType);
                    mFavoriteDataAdapter.setFavoriteThemes( mCurrentFavoriteList);
                }
            }
        };
        signOutObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if(mFavoriteDataAdapter != null){
                    mCurrentFavoriteList = (KeyboardThemes) preferences.getObject("data_Keyboard_Favorites", listType);
                    mFavoriteDataAdapter.setFavoriteThemes( mCurrentFavoriteList);
                }
            }
        };

        // These registrations are paired with the removals in onDestroy, so the shared service
        // stops calling this fragment once it is destroyed.
        ObservingService service = ObservingService.defaultService();
        service.addObserver("OBSERVING_UPDATE_FAVORITE_DATA" , updateFavoriteDataObserver);
        service.addObserver("pack_download_completed" , packDownloadCompleted);
        service.addObserver("pack_remove_completed", packRemoveCompleted);
        service.addObserver("OBSERVING_SIGN_OUT_SUCCESS", signOutObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObservingService service = ObservingService.defaultService();
        service.removeObserver("OBSERVING_UPDATE_FAVORITE_DATA", updateFavoriteDataObserver);
        service.removeObserver("pack_download_completed", packDownloadCompleted);
        service.removeObserver("pack_remove_completed", packRemoveCompleted);
        service.removeObserver("OBSERVING_SIGN_OUT_SUCCESS", signOutObserver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        //Swipe Fragment
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // The shared recycler layout includes a pull-to-refresh container, which this screen turns
        // off.
        swipeRefreshLayout.setEnabled(false);

        //RecyclerView Fragment
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Passing this fragment as the drag listener lets the adapter start drags through
        // onStartDrag.
        mFavoriteDataAdapter = new FavoriteDataAdapter(getContext(),mCurrentFavoriteList, this,false,true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mFavoriteDataAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {

                // Positions past the last favorite post observingBrowsePack; for example, with 3
                // favorites a tap at position 3 takes that branch.
                if(position < mCurrentFavoriteList.size()){
                    KeyboardTheme theme = mCurrentFavoriteList.get(position);
                    // A locked theme opens the in-app preview dialog; a theme that is unlocked but
                    // expired does nothing; any other theme opens the keyboard preview.
                    if(theme.isThemeLock() || theme.isThemeLimitTimeExpired())
                    {
                        if(theme.isThemeLock())
                            showInAppPreview();
                    }else {
                        previewTheme(theme);
                    }
                }
                else {
                    ObservingService.defaultService().postNotification("observingBrowsePack" ,null);
                }


            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));



        // The callback wraps the adapter, so drag and swipe gestures on the list are applied to
        // it.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mFavoriteDataAdapter,true);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        return view;
    }

    public void showInAppPreview(){
        InAppPreviewDialog previewDialog = new InAppPreviewDialog();

        FragmentManager fm = getFragmentManager();
        String dialog = "InappPreview";

        previewDialog.show(fm,dialog );

    }

    //Switch to keyboard preview
    public void previewTheme(KeyboardTheme theme){
        Intent intent = new Intent(getContext(), PreviewKeyboardActivity.class);

        // The preview activity receives a KeyboardThemes holding just this theme, under
        // "keyboardTheme" inside the "themeExtra" bundle.
        KeyboardThemes themes = new KeyboardThemes();
        themes.addTheme(theme);

        Bundle bundle = new Bundle();
        bundle.putSerializable("keyboardTheme", themes );
        intent.putExtra("themeExtra", bundle);
        startActivity(intent);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //Return to default menu when switch tab
        if(!isVisibleToUser && mFavoriteDataAdapter != null && mFavoriteDataAdapter.getCurrentMode() == 1){
            mFavoriteDataAdapter.setCurrentMode(0);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter, so the ItemTouchHelper begins dragging that row.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        inflater.inflate(R.menu.menu_favorites, menu);

        // Relies on the item order in menu_favorites: mode 0 shows only the first item, and any
        // other mode shows the second and third.
        if(menu != null && menu.size() > 0){
            if(mFavoriteDataAdapter.getCurrentMode() == 0){
                menu.getItem(0).setVisible(true);
                menu.getItem(1).setVisible(false);
                menu.getItem(2).setVisible(false);
            }else {
                menu.getItem(0).setVisible(false);
                menu.getItem(1).setVisible(true);
                menu.getItem(2).setVisible(true);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.menu_edit:
                mFavoriteDataAdapter.setCurrentMode(1);
                // invalidateOptionsMenu reruns onCreateOptionsMenu, so the visible items follow
                // the new mode.
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_done:
                mFavoriteDataAdapter.setCurrentMode(0);
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_clear:

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);
                alertDialogBuilder.setTitle(R.string.dialog_clear_favorite_title);
                alertDialogBuilder.setMessage(R.string.dialog_clear_favorite_message);

                // The positive button has no listener and only closes the dialog; the clearing
                // happens in the negative button's handler.
                final AlertDialog alertDialog = alertDialogBuilder.setPositiveButton(R.string.dialog_clear_favorite_positive_button, null)
                        .setNegativeButton(R.string.dialog_clear_favorite_negative_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final AppPreferences preferences = AppPreferences.defaultPreferences(getContext());
                                final Type listType = new TypeToken<KeyboardThemes>() {}.getType();

                                // Removes the stored favorites, reruns default setup, and re-reads
                                // the list. The "clear_favorite" notification passes this
                                // fragment's own observer filter, which hands the new list to the
                                // adapter.
                                preferences.removeKey("data_Keyboard_Favorites");
                                Helper.setupDefaultThemes(getContext(),false);

                                mCurrentFavoriteList = (KeyboardThemes) preferences.getObject("data_Keyboard_Favorites", listType);

                                ObservingService.defaultService().postNotification("OBSERVING_UPDATE_FAVORITE_DATA" , "clear_favorite");
                            }
                        }).create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The button is recolored in onShow because the dialog's buttons are only
                        // available once it is shown.
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                .setTextColor( Color.RED);
                    }
                });
                alertDialog.show();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
