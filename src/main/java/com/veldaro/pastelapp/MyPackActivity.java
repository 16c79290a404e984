/*
 * Lists the downloaded keyboard packs, with a synthetic entry at index 0, and returns the user's
 * choice to the calling screen. Tapping a row returns selectedPackId, and a position at or past
 * getTotalPacks() returns checkOutMoreTheme instead. Swiping a row starts DeletePackAsync, which
 * removes the pack's files and profile entry on a background thread. It then updates the list and
 * adapter on the UI thread, or restores the row and warns when the pack must stay. The adapter is
 * built from mDownloadedKeyboardPacks.getPacks() after addAllThemes has inserted the synthetic
 * entry, and later removals go through that same getPacks() list.
 */
package com.veldaro.pastelapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.MyPacksDataAdapter;
import com.veldaro.component.ItemTouchHelperAdapter;
import com.veldaro.component.SimpleItemTouchHelperCallback;
import com.veldaro.helper.Helper;
import com.veldaro.listener.RecyclerItemClickListener;
import com.veldaro.manager.Setting;
import com.veldaro.object.KeyboardPack;
import com.veldaro.object.KeyboardPacks;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.lang.ref.WeakReference;

public class MyPackActivity extends AppCompatActivity implements ItemTouchHelperAdapter{

    /**
     * Pack id of the synthetic first entry; tapping it returns this value as selectedPackId.
     */
    public static final int ALL_PACKS_ID = 9999999;

    private Toolbar mToolbar;
    private KeyboardPacks mDownloadedKeyboardPacks;
    private RecyclerView mRecyclerView;
    private MyPacksDataAdapter mMyPacksDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pack);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.toolbar_my_packs_title));

        mDownloadedKeyboardPacks = Helper.getAllDownloadedThemePack(getApplicationContext());
        // Runs before the adapter is created, so the adapter's list already starts with the
        // synthetic entry.
        addAllThemes();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_my_packs);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        mMyPacksDataAdapter = new MyPacksDataAdapter(getApplicationContext(), mDownloadedKeyboardPacks.getPacks(), false, true);
        mRecyclerView.setAdapter(mMyPacksDataAdapter);

        // The callback reports swipes to onItemDismiss; dragging is refused because onItemMove
        // returns false.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(this, true);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(RecyclerView recyclerView, View view, int position) {
                        // Positions below getTotalPacks() map to a list entry; any other row is
                        // taken as a request to browse more themes.
                        if (position < mDownloadedKeyboardPacks.getTotalPacks()) {
                            KeyboardPack keyboardPack = mDownloadedKeyboardPacks.getPacks().get(position);
                            Intent intent = new Intent();
                            intent.putExtra("selectedPackId", keyboardPack.getPackId());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("checkOutMoreTheme", true);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }

                     @Override public void onLongItemClick(View view, int position) {
                    }
                })
        );
    }

    private void addAllThemes() {
        KeyboardPack allPack = new KeyboardPack();
        allPack.setPackId(ALL_PACKS_ID);
        mDownloadedKeyboardPacks.getPacks().add(0, allPack);
    }

    @Override
    public void onItemFinishMoved() {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        // With a single entry left there is nothing to delete, so the swiped row is redrawn in
        // place.
        if (mDownloadedKeyboardPacks.getPacks().size() > 1)
            new DeletePackAsync(getApplicationContext(), this).execute(position);
        else
            mMyPacksDataAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the context and activity weakly so a pending task does not keep a finished activity
     * alive; packPosition is saved for onPostExecute.
     */
    private static class DeletePackAsync extends AsyncTask<Integer, Void, Boolean>
    {
        WeakReference<Context> mContext;
        WeakReference<MyPackActivity> mThis;
        int packPosition;

        public DeletePackAsync(Context context, MyPackActivity pack) {
            mContext = new WeakReference<Context>(context);
            mThis = new WeakReference<MyPackActivity>(pack);
        }

        @Override
        protected Boolean doInBackground(Integer... voids) {
            packPosition = voids[0];
            // Deletes only while at least three entries exist, the synthetic one plus two packs,
            // so the last pack is never removed. With three entries 3 - 1 > 1 holds; with two, 1 >
            // 1 fails.
            if (mThis.get().mDownloadedKeyboardPacks.getPacks().size() - 1 > 1)
            {
                KeyboardPack keyboardPack = mThis.get().mDownloadedKeyboardPacks.getPacks().get(packPosition);
                Helper.removeDownloadedPack(mContext.get(), keyboardPack.getPackInappId());
                // Remove packinappId from profile
                if (Setting.getUserProfile() != null)
                    Setting.getUserProfile().removeSubscriptionDownloadedPack(keyboardPack.getPackInappId());
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            MyPackActivity activity = mThis.get();
            if (deleted)
            {
                if (activity != null) {
                    // The list entry is removed on the UI thread at the same position passed to
                    // notifyItemRemoved, so the list and the adapter stay in step.
                    activity.mDownloadedKeyboardPacks.getPacks().remove(packPosition);
                    // Removal, count update and notifyItemRemoved happen together on the UI
                    // thread, so the adapter sees one removal at packPosition.
                    activity.mMyPacksDataAdapter.updateThemesCount(true);
                    activity.mMyPacksDataAdapter.notifyItemRemoved(packPosition);
                }
                // The notifications are posted even when the activity is already gone, since the
                // pack data has changed either way.
                ObservingService.defaultService().postNotification("pack_remove_completed", null);
                ObservingService.defaultService().postNotification("OBSERVING_UPDATE_FAVORITE_DATA", "favorite");
            }
            else
            {
                if (activity != null)
                    activity.mMyPacksDataAdapter.notifyDataSetChanged();
                Toast.makeText(mContext.get(), mContext.get().getString(R.string.text_warning_my_packs), Toast.LENGTH_LONG).show();
            }
        }
    }
}
