/*
 * Runs a pack search on every change or submission of the query and shows the results in a child
 * StorePackListFragment. Before each new search starts, a SearchPackTask that is still running is
 * cancelled. onSearchComplete pushes the packs it receives into the child list.
 */
package com.veldaro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import com.veldaro.manager.SearchPackTask;
import com.veldaro.object.KeyboardPacks;
import com.veldaro.pastelkeyboard.R;

public class SearchFragment extends Fragment implements SearchPackTask.SearchPackTaskListener {

    public static final String TAG_FRAGMENT_SEARCH = "TAG_FRAGMENT_SEARCH";

    private SearchView searchView;
    private SearchPackTask searchPackTask;
    private StorePackListFragment packListFragment;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Created and committed in onCreate, before the view holding R.id.frameFragment exists;
        // the commit runs later, after onCreateView has returned that view.
        packListFragment = new StorePackListFragment();
        Bundle args = new Bundle();
        args.putString("parent", "ParentSearch");
        args.putInt("ParentTabPosition",2);
        packListFragment.setArguments(args);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.frameFragment,packListFragment)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_search, container, false);



        searchView = (SearchView) v.findViewById(R.id.search_view);
        // Keeps the search field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchData(query);
                // After a submit the field also gives up focus, unlike typing, which only
                // searches.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change starts a search, including an empty string when the field is
                // cleared.
                searchData(newText);
                return true;
            }
        });


        return v;
    }



    private void searchData(String constraint) {
        // A task still running is cancelled with interruption allowed; tasks already cancelled are
        // skipped.
        if(searchPackTask!=null&&!searchPackTask.isCancelled()){
            searchPackTask.cancel(true);
            searchPackTask=null;
        }

        // A new task is made for every query, since an AsyncTask can be executed only once.
        searchPackTask = new SearchPackTask(getContext(),this);
        searchPackTask.execute(constraint);
    }

    @Override
    public void onSearchComplete(KeyboardPacks packs) {
       packListFragment.updateListData(packs);
    }

}
