/*
 * Lists quick-text items from the Room database, opens the detail screen on tap, and in edit mode
 * lets the user drag rows to reorder them or swipe to delete. Loading and keyword search run in
 * AsyncTasks whose onPostExecute replaces mQuickTextItems, builds a new adapter and attaches a new
 * ItemTouchHelper, so list, adapter and helper always change together. A move swaps the itemOrder
 * of two items and saves both; a dismiss removes the item from the list and the database, and both
 * set "SaveQuickTextToServerKey". The options menu toggles mListMode and calls the host's
 * floating-button methods, so the host must be a QuickTextListActivity.
 */
package com.veldaro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldaro.adapter.TitleListDataAdapter;
import com.veldaro.component.ItemTouchHelperAdapter;
import com.veldaro.component.OnStartDragListener;
import com.veldaro.component.SimpleDividerItemDecoration;
import com.veldaro.component.SimpleItemTouchHelperCallback;
import com.veldaro.listener.RecyclerItemClickListener;
import com.veldaro.manager.AppPreferences;
import com.veldaro.pastelapp.QuickTextDetailActivity;
import com.veldaro.pastelapp.QuickTextListActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.room.AppDatabase;
import com.veldaro.room.QuickTextItem;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * The fragment is its own drag listener and ItemTouchHelperAdapter; each adapter and touch
 * callback built in the load tasks points back to it.
 */
public class TitleListFragment extends Fragment implements OnStartDragListener, ItemTouchHelperAdapter {

    RecyclerView mRecyclerViewTitleList;
    /**
     * Stays null until the first load task finishes; afterwards it is the same list object the
     * adapter shows, which may be a search result rather than every item.
     */
    List<QuickTextItem> mQuickTextItems;
    TitleListDataAdapter mListAdapter;
    ItemTouchHelper mItemTouchHelper;

    // 0 = view mode, 1 = edit mode
    int mListMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        mRecyclerViewTitleList = (RecyclerView) view.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

        // The refresh gesture is turned off, so the layout serves only as a container for the
        // list.
        swipeRefreshLayout.setEnabled(false);

        mRecyclerViewTitleList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The load runs in the background, so the list stays empty and mListAdapter null until it
        // completes.
        reloadRecyclerView();

        mRecyclerViewTitleList.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        // A tap opens the detail screen in edit mode under request code 110, which
        // onActivityResult uses to reload the list.
        mRecyclerViewTitleList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), mRecyclerViewTitleList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                Intent intent = new Intent(getActivity(), QuickTextDetailActivity.class);
                intent.putExtra(QuickTextDetailActivity.ARG_MODE, QuickTextDetailActivity.MODE_EDIT);

                if (mQuickTextItems != null) {
                    // The position indexes the current list, so during a search it picks from the
                    // filtered items.
                    QuickTextItem quickTextItem = mQuickTextItems.get(position);
                    String id = quickTextItem.getQuickTextId();
                    intent.putExtra(QuickTextDetailActivity.ARG_QUICK_TEXT_ID, id);
                }
                startActivityForResult(intent, 110);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_quick_text, menu);

        // invalidateOptionsMenu makes this method run again, and mListMode decides which of edit
        // or done is visible.
        if (mListMode == 1) {
            menu.findItem(R.id.menu_edit).setVisible(false);
            menu.findItem(R.id.menu_done).setVisible(true);
        } else {
            menu.findItem(R.id.menu_edit).setVisible(true);
            menu.findItem(R.id.menu_done).setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                // Before the first load there is no adapter, so the tap is consumed without
                // entering edit mode.
                if (mListAdapter == null) return true;
                ((QuickTextListActivity) getActivity()).hiddenFloatingButton();
                mListMode = 1;
                mListAdapter.setListMode(mListMode);
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.menu_done:
                switchToViewMode();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Does nothing until a load has created the adapter; otherwise it shows the floating button,
     * sets mode 0 and rebuilds the menu.
     */
    public void switchToViewMode() {
        if (mListAdapter != null) {
            ((QuickTextListActivity) getActivity()).showFloatingButton();
            mListMode = 0;
            mListAdapter.setListMode(mListMode);
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper exists only after a load task has attached one.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemFinishMoved() {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The flag records that the local list changed; it is set before any database write
        // starts.
        AppPreferences.defaultPreferences(getContext()).setBoolean("SaveQuickTextToServerKey", true);
        // Change itemOrder property of the item before move with the position
        // move to, and vice versa
        QuickTextItem fromQuickTextItem = mQuickTextItems.get(fromPosition);
        QuickTextItem toQuickTextItem = mQuickTextItems.get(toPosition);

        // Example: dragging the row at 0 (order 5) onto the row at 1 (order 7) gives the first
        // order 7 and the second order 5, so the stored orders follow the new screen positions.
        int fromOrder = fromQuickTextItem.getItemOrder();
        int toOrder = toQuickTextItem.getItemOrder();

        fromQuickTextItem.setItemOrder(toOrder);
        toQuickTextItem.setItemOrder(fromOrder);

        // AsyncTask.execute runs tasks one at a time on a shared background thread, so successive
        // moves reach the database in the order they were made.
        new MoveQuickTextItemAsync(this).execute(fromQuickTextItem, toQuickTextItem);

        // The in-memory swap matches the swapped orders, keeping list position and itemOrder in
        // step without a reload.
        Collections.swap(mQuickTextItems, fromPosition, toPosition);
        mListAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        AppPreferences.defaultPreferences(getContext()).setBoolean("SaveQuickTextToServerKey", true);
        // remove returns the removed item, which the background task then deletes from the
        // database.
        QuickTextItem quickTextItem = mQuickTextItems.remove(position);
        new DeleteQuickTextItemAsync(this).execute(quickTextItem);

        mListAdapter.notifyItemRemoved(position);
    }

    /**
     * The weak reference keeps a pending write from holding the fragment alive after it is gone.
     */
    private static class MoveQuickTextItemAsync extends AsyncTask<QuickTextItem, Void, Void> {
        WeakReference<TitleListFragment> mContext;

        public MoveQuickTextItemAsync(TitleListFragment context) {
            mContext = new WeakReference<TitleListFragment>(context);
        }

        @Override
        protected Void doInBackground(QuickTextItem... quickTextItems) {
            // Both items are written because each one's itemOrder changed.
            AppDatabase.getAppDatabase(mContext.get().getContext()).quickTextDao().updateQuickText(quickTextItems[0]);
            AppDatabase.getAppDatabase(mContext.get().getContext()).quickTextDao().updateQuickText(quickTextItems[1]);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    private static class DeleteQuickTextItemAsync extends AsyncTask<QuickTextItem, Void, Void> {
        WeakReference<TitleListFragment> mContext;

        public DeleteQuickTextItemAsync(TitleListFragment context) {
            mContext = new WeakReference<TitleListFragment>(context);
        }

        @Override
        protected Void doInBackground(QuickTextItem... quickTextItems) {
            AppDatabase.getAppDatabase(mContext.get().getContext()).quickTextDao().deleteQuickText(quickTextItems[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Loads every quick-text item and installs a new adapter and touch helper for it.
     */
    private static class SelectQuickTextAsync extends AsyncTask<Void, Void, List<QuickTextItem>> {
        WeakReference<TitleListFragment> mContext;

        public SelectQuickTextAsync(TitleListFragment context) {
            mContext = new WeakReference<TitleListFragment>(context);
        }

        @Override
        protected List<QuickTextItem> doInBackground(Void... voids) {
            TitleListFragment fragment = mContext.get();
            // A collected or detached fragment yields null, which onPostExecute treats as nothing
            // to show.
            Context context = fragment == null ? null : fragment.getContext();
            if (context == null) return null;
            return AppDatabase.getAppDatabase(context).quickTextDao().getAllQuickText();
        }

        @Override
        protected void onPostExecute(List<QuickTextItem> quickTextItems) {
            TitleListFragment fragment = mContext.get();
            // The result is dropped if the query was skipped or the fragment is gone or detached.
            if (quickTextItems == null || fragment == null || fragment.getContext() == null) return;
            mContext.get().mQuickTextItems = quickTextItems;

            // A new adapter is made on each load, with this fragment passed as its drag listener.
            mContext.get().mListAdapter = new TitleListDataAdapter(mContext.get().getContext(), quickTextItems, mContext.get());
            mContext.get().mRecyclerViewTitleList.setAdapter(mContext.get().mListAdapter);

            // The old helper is detached first so that two helpers never handle gestures on the
            // same list.
            if (fragment.mItemTouchHelper != null) fragment.mItemTouchHelper.attachToRecyclerView(null);
            // The callback takes this fragment as its ItemTouchHelperAdapter, which routes drags
            // to onItemMove and swipes to onItemDismiss.
            SimpleItemTouchHelperCallback simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(mContext.get(), true);
            mContext.get().mItemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
            mContext.get().mItemTouchHelper.attachToRecyclerView(mContext.get().mRecyclerViewTitleList);

            mContext.get().mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flow as the full load, but with only the items that match a keyword.
     */
    private static class SearchQuickTextByKeywordAsync extends AsyncTask<String, Void, List<QuickTextItem>> {
        WeakReference<TitleListFragment> mContext;

        public SearchQuickTextByKeywordAsync(TitleListFragment context) {
            mContext = new WeakReference<TitleListFragment>(context);
        }

        @Override
        protected List<QuickTextItem> doInBackground(String... strings) {
            // The keyword is wrapped in % wildcards so a LIKE-style query matches it anywhere; for
            // example, "tea" becomes "%tea%".
            String keyword = "%" + strings[0] + "%";
            TitleListFragment fragment = mContext.get();
            Context context = fragment == null ? null : fragment.getContext();
            if (context == null) return null;
            return AppDatabase.getAppDatabase(context).quickTextDao().searchByKeyword(keyword);
        }

        @Override
        protected void onPostExecute(List<QuickTextItem> quickTextItems) {
            TitleListFragment fragment = mContext.get();
            if (quickTextItems == null || fragment == null || fragment.getContext() == null) return;
            mContext.get().mQuickTextItems = quickTextItems;

            mContext.get().mListAdapter = new TitleListDataAdapter(mContext.get().getContext(), quickTextItems, mContext.get());
            mContext.get().mRecyclerViewTitleList.setAdapter(mContext.get().mListAdapter);

            // As in the full load, the old helper is released before a new one is attached.
            if (fragment.mItemTouchHelper != null) fragment.mItemTouchHelper.attachToRecyclerView(null);
            SimpleItemTouchHelperCallback simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(mContext.get(), true);
            mContext.get().mItemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
            mContext.get().mItemTouchHelper.attachToRecyclerView(mContext.get().mRecyclerViewTitleList);

            mContext.get().mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null or empty keyword shows the full list again instead of searching.
     */
    public void searchQuickTextByKeyword(String keyword) {
        if (keyword == null || keyword.equals("")) {
            reloadRecyclerView();
        } else {
            new SearchQuickTextByKeywordAsync(this).execute(keyword);
        }
    }

    public void reloadRecyclerView() {
        new SelectQuickTextAsync(this).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An edit saved in QuickTextDetailActivity (request 110) shows in the list.
        if (requestCode == 110 && resultCode == android.app.Activity.RESULT_OK) reloadRecyclerView();
    }

}
