/*
 * Shows the device's photos in a two-row strip that scrolls horizontally inside the keyboard, and
 * sends a copy of the tapped image through the listener. When the app may not read storage, a
 * prompt appears instead, and its button opens the main app with a flag asking for that
 * permission. fetchGalleryImages queries the media store once, during construction, with the
 * newest images first. The adapter and the click handler share the resulting list, so a position
 * picks the same image in both.
 */
package com.veldaro.pastelkeyboard;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.PhotoGalleryAppDataAdapter;
import com.veldaro.component.ItemOffsetDecoration;
import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.listener.RecyclerItemClickListener;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelapp.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PhotoGalleryApp extends ConstraintLayout {

    private Context mContext;
    private KeyboardApp.KeyboardAppListener mListener;

    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;

    private ConstraintLayout mLayoutRequirePermission;
    private Button mButtonAllow;
    ArrayList<HashMap> allImages;
    /**
     * buttonHeight is both the panel's height and a value passed to the adapter.
     */
    public PhotoGalleryApp(Context context, int buttonHeight, KeyboardThemeColor keyboardTheme,
                           KeyboardApp.KeyboardAppListener listener) {
        super(context);

        mContext = context;
        mListener = listener;

        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight));
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.layout_photo_gallery_app, this, true);
        Helper.setBackgroundWithTheme(mContext, keyboardTheme, rootView);

        mRecyclerView = rootView.findViewById(R.id.recyclerview_content);


        // permission 여부 확인
        // 확인 해서 안되면 다른 영역을 보여줘야 한다.
        boolean hasPermission = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // 마시멜로 이상이다. 그러면 runtime permission 을 확인해야 한다.
            int check = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            hasPermission = (check == PackageManager.PERMISSION_GRANTED);
        }else{
            // 마시멜로 이하다. 그러면 manifest 에서 확인을 해야 한다.
            hasPermission = true;
        }

        if(hasPermission){
            ArrayList allPhotoUrls = fetchGalleryImages(mContext);
            // Because the orientation is horizontal, the span count of 2 is the number of rows,
            // and the strip scrolls sideways.
            mLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.HORIZONTAL, false);

            mRecyclerView.setLayoutManager(mLayoutManager);

            // 2 dp converted to pixels is used both as the first two offsets of the item
            // decoration and by the adapter.
            int divider = Utils.dpToPixel(mContext, 2);
            mRecyclerView.addItemDecoration(new ItemOffsetDecoration(
                    divider, divider, 0, 0));

            // specify an adapter
            PhotoGalleryAppDataAdapter mAdapter = new PhotoGalleryAppDataAdapter(
                    mContext, allPhotoUrls, buttonHeight, divider);

            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, mRecyclerView,
                    new RecyclerItemClickListener.OnItemClickListener() {
                        public void onItemClick(RecyclerView parent, View view, int position) {
                    HashMap image = (HashMap) allPhotoUrls.get(position);
                    String filePath = (String) image.get("path");
                    String id = (String) image.get("id");
                    // Copies go to an images folder under the app's private files; mkdirs just
                    // returns false when the folder already exists.
                    File dir = new File(mContext.getFilesDir(), "images");
                    dir.mkdirs();
                    // The name and type follow the source file's extension, falling back to
                    // image.png and image/png when the extension is not recognised.
                    String extension = filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                    // For a path such as /x/IMG_1.JPG, the lowercase extension jpg maps to
                    // image/jpeg and the copy is named image.jpg.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimeType == null) { mimeType = "image/png"; extension = "png"; }
                    // The copy always uses the fixed base name image, so picks with the same
                    // extension go to the same file name.
                    File destinationFile = Utils.saveFileToPath(filePath, dir, "image." + extension);
                    // The copied file, not the gallery original, is passed on with its MIME type
                    // and an empty string as the first argument.
                    mListener.keyboardAppSentContent("", mimeType, destinationFile);
                }

                public void onLongItemClick(View view, int position) {

            }
        }));

    } else {
            // Without permission, the grid gets no layout manager or adapter, and the request
            // layout is made visible.
            mLayoutRequirePermission = rootView.findViewById(R.id.layout_request_permission);
            mButtonAllow = rootView.findViewById(R.id.button_allow);
            mLayoutRequirePermission.setVisibility(View.VISIBLE);
            mButtonAllow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("RequireReadExternalPermission",true);
                    // The extra asks the main activity to request read access, and NEW_TASK lets
                    // it start from a non-Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    mContext.startActivity(intent);
                }
            });
        }
    }
    /**
     * Queries external image rows for their file path and id, ordered by date taken with the
     * newest first, and returns one map per row with the keys id and path, in cursor order. If
     * there are no images, the list is empty. The cursor is closed after the loop.
     */
    public static ArrayList<HashMap<String, String>> fetchGalleryImages(Context context) {
        ArrayList<HashMap<String, String>> tempList=new ArrayList<>();
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Cursor myCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
        String absolutePathOfImage;
        String id;
        HashMap<String, String> imageItem;
        int count = myCursor.getCount();
        for (int i=0;i<count;i++){
            myCursor.moveToPosition(i);
            int path_number = myCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int id_number = myCursor.getColumnIndex(MediaStore.Images.Media._ID);

            absolutePathOfImage = myCursor.getString(path_number);
            id = myCursor.getString(id_number);
            imageItem = new HashMap<String, String>();
            imageItem.put("id",id);
            imageItem.put("path", absolutePathOfImage);
            tempList.add(imageItem);
        }
        myCursor.close();

        return tempList;
    }
}
