/*
 * Shows the saved buddy-bar app list in a vertical RecyclerView whose rows can be reordered by
 * dragging. onCreate runs Setting.prepareBuddyBarApp before onCreateView reads the list back from
 * AppPreferences under "SettingArrangeMenubar". The adapter receives this fragment as its
 * OnStartDragListener, so a drag begun from a row is routed through onStartDrag to the
 * ItemTouchHelper attached in onCreateView.
 */
package com.veldaro.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.veldaro.adapter.ArrangeBuddyBarAppDataAdapter;
import com.veldaro.component.OnStartDragListener;
import com.veldaro.component.RecyclerDividerItemDecoration;
import com.veldaro.component.SimpleItemTouchHelperCallback;
import com.veldaro.manager.AppPreferences;
import com.veldaro.manager.Setting;
import com.veldaro.pastelkeyboard.R;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ArrangeBuddyBarAppsFragment extends Fragment implements OnStartDragListener {

    private RecyclerView mRecyclerViewApps;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment lifecycle calls onCreate before onCreateView, so this preparation is done
        // before the preference read there.
        Setting.prepareBuddyBarApp(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_arrange_app, container, false);
        mRecyclerViewApps = v.findViewById(R.id.recycler_view_arrange_app);

        // The anonymous TypeToken subclass keeps the generic List<Map> type at run time so the
        // stored value can be rebuilt as a list of maps; the cast that follows is unchecked.
        Type type = new TypeToken<List<Map>>(){
        }.getType();
        AppPreferences prefs = AppPreferences.defaultPreferences(getContext());
        List<Map>favouriteBuddyBarAppsMap = (List<Map>)prefs.getObject("SettingArrangeMenubar", type);

        ArrangeBuddyBarAppDataAdapter adapter = new ArrangeBuddyBarAppDataAdapter(getContext(), favouriteBuddyBarAppsMap,
                this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewApps.setLayoutManager(layoutManager);
        mRecyclerViewApps.setHasFixedSize(true);

        // add divider
        Drawable dividerDrawable = getContext().getDrawable(R.drawable.list_divider);
        mRecyclerViewApps.addItemDecoration(new RecyclerDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL, 0, dividerDrawable));

        mRecyclerViewApps.setAdapter(adapter);

        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(adapter, false);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerViewApps);

        return v;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Relies on mItemTouchHelper having been created in onCreateView, which happens before any
        // row exists to start a drag.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
