/*
 * Shows a grid of theme packs from a list handed in before the view is built, and turns taps on
 * each item or its buttons into pack detail navigation, purchases, downloads or a login step. The
 * view is one column on phones and two on tablets, and the host activity supplies billing. Four
 * observers, created with the view, repaint rows or single visible holders when prices, download
 * progress, download start or purchase restore are broadcast, and they are unregistered when the
 * view is destroyed. Free packs need a signed-in user: guests go to the login screen first, and
 * its result (request code 18) resumes the download.
 */
package com.veldaro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.veldaro.adapter.StoreThemeListDataAdapter;
import com.veldaro.component.PopupLoading;
import com.veldaro.component.PurchaseItemViewHolder;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.listener.PurchaseButtonListener;
import com.veldaro.listener.StoreItemClickListener;
import com.veldaro.manager.BillingProvider;
import com.veldaro.manager.PackDownloadTask;
import com.veldaro.manager.Setting;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.object.ThemeChartItem;
import com.veldaro.pastelapp.MainLoginActivity;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;
import com.veldaro.services.StoreFragmentBackStackNavigation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class StoreThemeListFragment extends Fragment {
    public static final String TAG = "StoreThemeListFragment";
    public static final String TAG_FRAGMENT_TOP_CHART = "TAG_FRAGMENT_TOP_CHART";

    private RecyclerView mRecyclerViewThemeList;
    private StoreThemeListDataAdapter mThemeListAdapter;
    /**
     * Supplied by the caller through setThemeChartItems; adapter positions index straight into
     * this list, so click handlers and getPackPosition both depend on it matching what the adapter
     * shows.
     */
    private List<ThemeChartItem> mThemeChartItems;
    private String mThemeListFilter;

    private BillingProvider mBillingProvider;

    private PopupLoading mLoadingIndicator;

    /**
     * Holder whose free button was tapped while the user was a guest, kept across the login round
     * trip so its button animation can start once the pack request succeeds; null when no login
     * step is pending.
     */
    private PurchaseItemViewHolder selectedViewHolder;

    /**
     * Created in onCreateView and removed in onDestroyView through these same references, so each
     * view instance registers and unregisters its own set.
     */
    Observer updatePrice;
    Observer updateProgresDownload;
    Observer handleStartDownloadEvent;
    Observer handlerRestorePurchaseCompleted;

    public StoreThemeListFragment() {
    }

    /**
     * Must be called before onCreateView, because the adapter is only created there and only when
     * this list is non-null.
     */
    public void setThemeChartItems(List<ThemeChartItem> themeChartItems) {
        mThemeChartItems = themeChartItems;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A single loading popup per fragment, shown and dismissed around each startDownloadPack
        // request.
        mLoadingIndicator = new PopupLoading(this.getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        mRecyclerViewThemeList = (RecyclerView) v.findViewById(R.id.recycler_view);

        int numOfColumns = Utils.isTablet(getContext()) ? 2 : 1;
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), numOfColumns);
        mRecyclerViewThemeList.setLayoutManager(mLayoutManager);
        // The host activity has to implement BillingProvider, or this cast throws; purchase clicks
        // use it to start the billing flow.
        mBillingProvider = (BillingProvider) getActivity();
        // With no items set, the recycler stays without an adapter, and the observers below that
        // check for an adapter do nothing.
        if (mThemeChartItems != null) {
            mThemeListAdapter = new StoreThemeListDataAdapter(getActivity(), mThemeChartItems, false, StoreThemeListFragment.this);
            mThemeListAdapter.setThemeListListener(createItemClickListener());
            mThemeListAdapter.setPurchaseButtonListener(createButtonPurchaseClickListener());
            mRecyclerViewThemeList.setAdapter(mThemeListAdapter);
        }

        // Price lookups finishing affect every row's button label, so the whole adapter is redrawn
        // instead of one position.
        updatePrice = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if(mRecyclerViewThemeList!=null) {
                    if (mRecyclerViewThemeList != null) {
                        if (mRecyclerViewThemeList.getAdapter() != null) {
                            mRecyclerViewThemeList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        };

        // The argument is a map holding "progress" and "packInappId"; progress goes through
        // toString, so a value of 45 or "45" both give 45.
        updateProgresDownload = new Observer() {
            @Override
            public void update(Observable o, Object arg) {

                if(mThemeChartItems!=null) {
                    String packInappId;
                    HashMap<String, Object> param = (HashMap<String, Object>) arg;
                    int progress = Integer.valueOf(param.get("progress").toString());
                    packInappId = param.get("packInappId").toString();
                    int packPosition = getPackPosition(packInappId);
                    // Only rows that are currently laid out have a holder, so progress for an
                    // off-screen pack is skipped here and shows when its row is bound again.
                    if (packPosition != -1) {
                        StoreThemeListDataAdapter.ItemViewHolder holder = (StoreThemeListDataAdapter.ItemViewHolder) mRecyclerViewThemeList.findViewHolderForAdapterPosition(packPosition);
                        if (holder != null) {
                            holder.updateDownloadProgress(progress);
                        }
                    }
                }
            }
        };

        // The argument's string form is the pack's in-app id; the matching visible row starts its
        // button animation, the same one a direct download tap starts.
        handleStartDownloadEvent = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                    if (mRecyclerViewThemeList != null) {
                        if (mRecyclerViewThemeList.getAdapter() != null) {
                            String packInappId = arg.toString();
                            int packPosition = getPackPosition(packInappId);
                            if (packPosition != -1) {
                                StoreThemeListDataAdapter.ItemViewHolder holder = (StoreThemeListDataAdapter.ItemViewHolder) mRecyclerViewThemeList.findViewHolderForAdapterPosition(packPosition);
                                if (holder != null) {
                                    holder.startButtonAnimation();
                                }
                            }
                        }
                    }
            }
        };

        // A restore can change the owned state of any pack, so all rows are redrawn.
        handlerRestorePurchaseCompleted = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (mRecyclerViewThemeList != null) {
                    if (mRecyclerViewThemeList.getAdapter() != null) {
                        if (mRecyclerViewThemeList != null) {

                            if (mRecyclerViewThemeList.getAdapter() != null) {
                                mRecyclerViewThemeList.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        };
        /**
         * observer page -> store
         */
        ObservingService.defaultService().addObserver("pack_download_update_progress", updateProgresDownload);
        ObservingService.defaultService().addObserver("OBSERVING_GET_PRODUCT_PRICE_COMPLETE", updatePrice);
        ObservingService.defaultService().addObserver("pack_start_download", handleStartDownloadEvent);
        ObservingService.defaultService().addObserver("restore_purchased_completed", handlerRestorePurchaseCompleted);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without these removals the shared service would keep calling observers that point at
        // this destroyed view.
        ObservingService.defaultService().removeObserver("pack_download_update_progress", updateProgresDownload);
        ObservingService.defaultService().removeObserver("OBSERVING_GET_PRODUCT_PRICE_COMPLETE", updatePrice);
        ObservingService.defaultService().removeObserver("pack_start_download", handleStartDownloadEvent);
        ObservingService.defaultService().removeObserver("restore_purchased_completed", handlerRestorePurchaseCompleted);
    }

    /**
     * Finds a pack's row by in-app id with a throwaway object whose equals compares against each
     * element's parent pack id; this works when indexOf calls equals on the argument with each
     * element, as ArrayList does, and gives -1 when no item matches.
     */
    private int getPackPosition(String packInappId) {
        return mThemeChartItems.indexOf(new Object() {
            @Override
            public boolean equals(Object obj) {
                return (((ThemeChartItem) obj).getParentPack().getPackInappId().equals(packInappId));
            }
        });
    }

    /**
     * The bundle is nested under "downloadPackDetail"; request code 18 is the one onActivityResult
     * checks before resuming the download.
     */
    private void startLoginActivity(String packInappId, String packName) {
        Intent intent = new Intent(this.getContext(), MainLoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("packInappId", packInappId);
        if (packName != null) {
            bundle.putString("packName", packName);
        }
        intent.putExtra("downloadPackDetail", bundle);
        startActivityForResult(intent, 18);
    }

    /**
     * The row position maps directly to mThemeChartItems, and the detail screen gets the pack id
     * and the parent pack's name.
     */
    public StoreItemClickListener createItemClickListener() {
        return new StoreItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //handle item click and start packdetail
                ThemeChartItem themeChartItem = mThemeChartItems.get(position);
                startPackDetailFragment(themeChartItem.getPackId(), themeChartItem.getParentPack().getPackName(), "TAG_TOP_CHART_FRAGMENT");
            }
        };
    }

    public PurchaseButtonListener createButtonPurchaseClickListener() {
        return new PurchaseButtonListener() {
            @Override
            public void downloadPackCompleted() {

            }

            @Override
            public void onButtonPurchaseClick(PurchaseItemViewHolder viewHolder, int position) {
                // The purchase type comes from the price map that StoreManager keeps per in-app
                // id, so this pack's entry must exist with a "type" key before the billing flow
                // can start.
                ThemeChartItem themeChartItem = mThemeChartItems.get(position);
                Map skuDetail = (Map) StoreManager.getInstance(getContext()).getAllItemPrice().get(themeChartItem.getParentPack().getPackInappId());
                mBillingProvider.getBillingManager().startPurchaseFlow(themeChartItem.getParentPack().getPackInappId(), skuDetail.get("type").toString());
                Log.d(TAG, "onButtonPurchaseClick at position " + position);
            }

            @Override
            public void onButtonBrowseClick(PurchaseItemViewHolder viewHolder, int position) {
                Log.d(TAG, "onButtonBrowseClick at position " + position);
                ThemeChartItem themeChartItem = mThemeChartItems.get(position);
                // The activity is closed first and the pack id is then broadcast under
                // "observingBrowsePack", so another listener does the browsing.
                getActivity().finish();
                ObservingService.defaultService().postNotification("observingBrowsePack", themeChartItem.getPackId());
            }

            @Override
            public void onButtonDownloadClick(PurchaseItemViewHolder viewHolder, int position) {
                Log.d(TAG, "onButtonDownloadClick at position " + position);
                ThemeChartItem themeChartItem = mThemeChartItems.get(position);
                viewHolder.startButtonAnimation();
                // Pack id 0 is handled as the default pack shipped in assets: it is copied locally
                // and the row is set straight to 100% without a download task.
                if (themeChartItem.getPackId() == 0) {
                    //bundle pack as default pack
                    Helper.copyBundleAssetToStorage(getContext());
                    viewHolder.updateDownloadProgress(100);
                } else {
                    //other pack
                    PackDownloadTask packDownloadTask = new PackDownloadTask(getContext(), themeChartItem.getParentPack().getPackInappId(), themeChartItem.getParentPack().getPackName());
                    packDownloadTask.execute("");
                }
            }

            @Override
            public void onButtonFreeClick(PurchaseItemViewHolder selectedViewHolder, int position) {
                Log.d(TAG, "onButtonFreeClick at position " + position);
                ThemeChartItem themeChartItem = mThemeChartItems.get(position);
                // Guests are routed through login and their holder is kept; signed-in users
                // download at once, and clearing the holder stops a stale one from an earlier
                // login attempt being animated.
                if (Setting.getGuestLogin()) {
                    //not logged
                    StoreThemeListFragment.this.selectedViewHolder = selectedViewHolder;
                    startLoginActivity(themeChartItem.getParentPack().getPackInappId(), themeChartItem.getParentPack().getPackName());
                } else {
                    //logged in => download the pack
                    StoreThemeListFragment.this.selectedViewHolder = null;
                    startDownloadPack(themeChartItem.getParentPack().getPackInappId(), themeChartItem.getParentPack().getPackName());
                }
            }
        };
    }


    /**
     * The store request runs first behind the loading popup; only on success does PackDownloadTask
     * fetch the pack, whose progress then arrives through the "pack_download_update_progress"
     * observer.
     */
    public void startDownloadPack(final String inAppId, final String packName) {
        StoreManager storeManager = StoreManager.getInstance(this.getContext());
        mLoadingIndicator.showPopup();
        storeManager.downloadPack(inAppId, new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object result) {
                mLoadingIndicator.dismiss();
                if (selectedViewHolder != null)
                    selectedViewHolder.startButtonAnimation();
                PackDownloadTask packDownloadTask = new PackDownloadTask(getContext(), inAppId, packName);
                packDownloadTask.execute("");
            }

            @Override
            public void onError(APIError error) {
                mLoadingIndicator.dismiss();
                // On failure no download task starts, and the remembered holder is left as it was.
                Toast.makeText(StoreThemeListFragment.this.getContext(), StoreThemeListFragment.this.getString(R.string.error_cannot_download), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the arguments PackDetailFragment reads, marking the parent as the top chart on tab 1,
     * and pushes it into the top chart container through the shared back stack helper, keyed by
     * the given tag and titled with the pack name.
     */
    public void startPackDetailFragment(int packId, String packName, String topChartFragmentTag) {
        Bundle bundle = new Bundle();
        bundle.putString("parent", "ParentTopChart");
        bundle.putString("name", packName);
        bundle.putInt("packId", packId);
        bundle.putInt("parentTabPosition", 1);


        PackDetailFragment packDetailFragment = new PackDetailFragment();
        packDetailFragment.setArguments(bundle);



        StoreFragmentBackStackNavigation.getInstance().pushFragmentTagStack(
                getActivity(),
                1,
                topChartFragmentTag,
                packDetailFragment,
                R.id.layout_root_top_chart,
                packName
        );

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // We listen to the result data coming back from the login activity
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            startDownloadPack(intent.getStringExtra("packInappId"), intent.getStringExtra("packName"));
        }
    }

}
