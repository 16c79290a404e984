package com.veldaro.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.GlideApp;

import java.util.ArrayList;

public class ThemeThumbnailFragment extends Fragment {

    /**
     * Argument keys read in onCreateView, so a Bundle holding these values must be set with
     * setArguments before the view is created.
     */
    public static final String ARG_THUMBNAIL_URL_PREFIX = "thumbnailUrlPrefix";
    public static final String ARG_THUMBNAIL_URL = "thumbnailUrl";
    /**
     * The count must not exceed the size of the URL list, because both layout loops read list
     * entries up to index count minus one.
     */
    public static final String ARG_TOTAL_THEME = "totalThemes";
    public static final String ARG_COPYRIGHT = "copyright";
    private String mThumbnailUrlPrefix;
    private ArrayList<String> mThumbnailUrlList;
    private int mTotalThemes;
    private TableLayout tableLayoutThumbnails;
    private ScrollView scrollViewThumbnail;
    private TextView textViewCopyright;

    /**
     * Values for mThumbnailViewMode, which switchThumbnailViewMode toggles between.
     */
    public static final int THUMBNAIL_VIEW_GRID = 0;
    public static final int THUMBNAIL_VIEW_LIST = 1;
    private int mThumbnailViewMode;
    public int getThumbnailViewMode(){
        return mThumbnailViewMode;
    }
    /**
     * Only stores the mode and does not rebuild the table, and onCreateView resets the mode to
     * grid, so a value set before the view exists is overwritten.
     */
    public void setThumbnailViewMode(int viewMode){
        mThumbnailViewMode = viewMode;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, and data
     * arrives through the arguments Bundle instead.
     */
    public ThemeThumbnailFragment(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_themes_thumbnail, container, false);
        mThumbnailUrlPrefix =  getArguments().getString(ARG_THUMBNAIL_URL_PREFIX);
        mTotalThemes = getArguments().getInt(ARG_TOTAL_THEME);
        mThumbnailUrlList = getArguments().getStringArrayList(ARG_THUMBNAIL_URL);
        String copyrightString = getArguments().getString(ARG_COPYRIGHT);
        // Every new view starts in grid mode.
        mThumbnailViewMode = THUMBNAIL_VIEW_GRID;

        tableLayoutThumbnails = (TableLayout)rootView.findViewById(R.id.table_thumbnails);
        scrollViewThumbnail = (ScrollView)rootView.findViewById(R.id.scroll_view_thumbnail);
        textViewCopyright = (TextView)rootView.findViewById(R.id.textview_copyright);
        textViewCopyright.setText(copyrightString);
        createThumbnailViewMode(mThumbnailViewMode);

        // Keep the parent from stealing scroll gestures meant for the thumbnail list
        scrollViewThumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the ScrollView still handles the
                // scroll itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        return rootView;
    }

    /**
     * Must only be called while the view exists, since the rebuild uses the table reference that
     * onDestroyView clears.
     */
    public void switchThumbnailViewMode(){
        if(mThumbnailViewMode == THUMBNAIL_VIEW_GRID){
            mThumbnailViewMode = THUMBNAIL_VIEW_LIST;
        }else{
            mThumbnailViewMode = THUMBNAIL_VIEW_GRID;
        }
        createThumbnailViewMode(mThumbnailViewMode);
    }

    private void createThumbnailViewMode(int thumbnailViewMode){
        // Clearing first lets repeated mode switches replace the rows instead of appending a
        // second copy.
        tableLayoutThumbnails.removeAllViews();
        float margin = getResources().getDimension(R.dimen.theme_thumbnail_margin);
        float columnMargin = getResources().getDimension(R.dimen.theme_thumbnail_column_margin);
        float bottomMargin = getResources().getDimension(R.dimen.theme_thumbnail_margin_bottom);
        // Sizes come from the full screen width, not from the width of the container.
        float width = getContext().getResources().getDisplayMetrics().widthPixels;
        if(thumbnailViewMode == THUMBNAIL_VIEW_GRID){
            // Two columns share the width left after the outer margins and two column margins,
            // e.g. 1080 px with margin 16 and columnMargin 8 gives (1080 - 16 - 32) / 2 = 516 wide
            // and 516 * 0.675 = 348 high after truncation.
            int thumbnailWidth = (int) ((width - 2f * columnMargin - 2f*margin)/2f);
            int thumbnailHeight = (int) ((float)thumbnailWidth * 0.675f);
            TableRow row = null;
            // The index is 1-based, so odd items open a new row with the left image and even items
            // add the right image and commit the row. For 3 themes: i=1 opens a row, i=2 completes
            // and adds it, and i=3 opens a row that is added by the last-item check below.
            for(int i=1; i<=mTotalThemes; i++){
                String thumbnailImage = mThumbnailUrlList.get(i-1);
                final String thumbnailUrl = thumbnailImage;
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(thumbnailWidth, thumbnailHeight);
                // row is always set here because item 1 is odd and opens the first row before any
                // even item is reached.
                if((i % 2) == 0){
                    if(row != null){
                        // The right image takes a column margin on its inner side and the outer
                        // margin on the screen edge, mirroring the left image, so the two column
                        // margins together form the gap between them.
                        imageLayoutParams.setMargins((int) columnMargin, 0, (int) margin, (int) bottomMargin);
                        final ImageView imageView = new ImageView(getContext());
                        final String thumbnailImageUrl = thumbnailUrl;
                        imageView.setLayoutParams(imageLayoutParams);
                        frameLayout.addView(imageView);
                        row.addView(frameLayout);

                        GlideApp.with(getContext())
                                .load(thumbnailImageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .centerCrop()
                                .into(imageView);
                        tableLayoutThumbnails.addView(row);

                    }
                }else {

                    row = new TableRow(getContext());
                    TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(rowLayoutParams);
                    imageLayoutParams.setMargins((int) margin, 0, (int) columnMargin, (int) bottomMargin);
                    final ImageView imageView = new ImageView(getContext());
                    final String thumbnailImageUrl = thumbnailUrl;
                    imageView.setLayoutParams(imageLayoutParams);
                    frameLayout.addView(imageView);
                    row.addView(frameLayout);

                    GlideApp.with(getContext())
                            .load(thumbnailImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .centerCrop()
                            .into(imageView);

                    // With an odd count, the last row holds a single image and no even item
                    // follows to add it, so it is added here.
                    if(i == mTotalThemes){
                        tableLayoutThumbnails.addView(row);
                    }
                }
            }
        }else{
            // In list mode one image spans the screen minus both outer margins, keeping the same
            // 0.675 height-to-width ratio as the grid.
            int thumbnailWidth = (int) (width - 2f*margin);
            int thumbnailHeight = (int) ((float)thumbnailWidth * 0.675f);
            for(int i=1; i<=mTotalThemes; i++){
                String thumbnailImage = mThumbnailUrlList.get(i-1);
                final String thumbnailUrl = thumbnailImage;
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(layoutParams);

                FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(thumbnailWidth, thumbnailHeight);
                // Each image gets its own row, added at the end of the iteration.
                TableRow tableRow = new TableRow(getContext());
                imageLayoutParams.setMargins((int) margin, 0, (int) margin, (int) bottomMargin);
                final ImageView imageView = new ImageView(getContext());
                final String thumbnailImageUrl = thumbnailUrl;
                imageView.setLayoutParams(imageLayoutParams);
                frameLayout.addView(imageView);
                tableRow.addView(frameLayout);

                GlideApp.with(getContext())
                        .load(thumbnailImageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .into(imageView);

                tableLayoutThumbnails.addView(tableRow);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed view hierarchy, since the fragment instance can
        // outlive its view.
        tableLayoutThumbnails = null;
        textViewCopyright = null;
        scrollViewThumbnail = null;
    }
}
