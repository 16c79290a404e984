/*
 * Shows the device's contacts inside a keyboard panel. The constructor inflates and themes the
 * layout, then checks the contacts permission. If it is granted, an RxJava chain reads contacts on
 * an io thread, hands them to the main thread into contactList, and on completion shows either the
 * list or a "no contact" message. Without the permission, a prompt is shown whose button opens
 * MainActivity with request extras. Adapter callbacks either pass a contact's text to the keyboard
 * listener or place a call, again routing through MainActivity when the call permission is
 * missing.
 */
package com.veldaro.pastelkeyboard;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldaro.adapter.ContactAppAdapter;
import com.veldaro.component.RecyclerDividerItemDecoration;
import com.veldaro.helper.Helper;
import com.veldaro.object.KeyboardThemeColor;
import com.veldaro.pastelapp.MainActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class ContactApp extends KeyboardApp implements ContactAppAdapter.ContactAppListener {

    private Context context;
    private ConstraintLayout layoutRequirePermission;
    private RecyclerView contactAppRecyclerView;
    private ContactAppAdapter contactAppAdapter;
    private KeyboardThemeColor keyboardTheme;
    private Button buttonAllow;
    private TextView errorText;
    private ImageView errorImage;
    /**
     * Created in the constructor only when reading is allowed. setContactList refills this same
     * object, and the adapter receives it.
     */
    private List<HashMap> contactList;
    private KeyboardApp.KeyboardAppListener listener;
    /**
     * True when the device lists the telephony feature; passed to the adapter and to MainActivity.
     */
    private boolean canCallPhone;
    private ConstraintLayout layoutProgress;
    private ProgressBar progressBar;

    private Disposable disposable;
    /**
     * Filled by setUpBackground and read later by setupRecyclerView to tint the list divider.
     */
    int dividerColor;

    public ContactApp(Context ctx, int height, KeyboardThemeColor keyboardTheme, KeyboardApp.KeyboardAppListener listener) {
        super(ctx);
        context = ctx;
        this.listener = listener;
        this.keyboardTheme = keyboardTheme;

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_contact_app, this, true);

        // Must run before setupRecyclerView, which reads dividerColor; bindView must run before
        // any of the visibility calls below.
        setUpBackground(keyboardTheme, view);
        bindView(view);

        boolean grantedReadPermission = false;
        // Before Android M, permissions are granted at install time, so reading is treated as
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            grantedReadPermission = checkReadContactPermission();
        } else {
            grantedReadPermission = true;
        }
        canCallPhone = supportCallPhone();
        if (grantedReadPermission) {

            layoutProgress.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            contactList = new ArrayList<>();
            // The query runs on an io thread, while the observer runs on the main thread because
            // it changes views.
            getContactObservable().
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getContactListObserver());

        } else {

            layoutProgress.setVisibility(View.GONE);
            progressBar.setIndeterminate(false);
            showRequirePermissionLayout();
        }

    }

    private void setUpBackground(KeyboardThemeColor keyboardTheme, View view) {
        Helper.setBackgroundWithTheme(context, keyboardTheme, view);

        // Stored for setupRecyclerView, which tints the list divider with it.
        ColorDrawable dividerDrawable = keyboardTheme.getBuddyBarSelectedIconColorDrawable();
        dividerColor = dividerDrawable.getColor();
    }

    private void bindView(View view) {

        contactAppRecyclerView = (RecyclerView) view.findViewById(R.id.recycleview_contact);
        layoutRequirePermission = (ConstraintLayout) view.findViewById(R.id.layout_request_contact_permission);
        buttonAllow = (Button) view.findViewById(R.id.button_allow);
        errorText = (TextView) view.findViewById(R.id.text_contact_error);
        errorImage = (ImageView) view.findViewById(R.id.image_contact_error);
        layoutProgress = (ConstraintLayout) view.findViewById(R.id.layout_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkReadContactPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checked on every call attempt, so a permission granted later takes effect without rebuilding
     * the view.
     */
    private boolean checkCallPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Called only from onComplete with a non-empty list. The adapter shares contactList, and
     * canCallPhone is fixed at construction.
     */
    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        contactAppRecyclerView.setLayoutManager(linearLayoutManager);
        Drawable divider = getContext().getDrawable(R.drawable.list_divider);
        divider.setTint(dividerColor);
        contactAppRecyclerView.addItemDecoration(new RecyclerDividerItemDecoration(getContext(), RecyclerDividerItemDecoration.VERTICAL_LIST, 0, divider));
        contactAppAdapter = new ContactAppAdapter(context, contactList, keyboardTheme, this, canCallPhone);
        contactAppRecyclerView.setAdapter(contactAppAdapter);
    }

    /**
     * Scans the system feature list for telephony and tolerates a null array or null entries. It
     * returns false when no telephony feature is listed.
     */
    private boolean supportCallPhone() {
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        if (features != null) {
            for (FeatureInfo info : features) {
                if (info != null && "android.hardware.telephony".equals(info.name)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void showRequirePermissionLayout() {
        layoutRequirePermission.setVisibility(View.VISIBLE);

        buttonAllow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainActivity = new Intent(context, MainActivity.class);
                mainActivity.putExtra("RequireReadCallContactPermission", true);
                mainActivity.putExtra("canCallPhone", canCallPhone);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity
                // context.
                mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(mainActivity);
            }
        });
    }

    /**
     * Reuses the permission layout as an empty-state panel, replacing its text and hiding the
     * Allow button.
     */
    private void showNoContact() {
        layoutRequirePermission.setVisibility(View.VISIBLE);
        errorText.setText(context.getString(R.string.no_contact));
        buttonAllow.setVisibility(View.GONE);
    }

    /**
     * Clears and refills rather than reassigning, so the list object handed to the adapter stays
     * the same.
     */
    private void setContactList(List<HashMap> list) {
        this.contactList.clear();
        this.contactList.addAll(list);
    }

    private Observer<List<HashMap>> getContactListObserver() {

        return new Observer<List<HashMap>>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Stored so the subscription can be referred to after it starts.
                disposable = d;
            }

            @Override
            public void onNext(List<HashMap> contactList) {

                setContactList(contactList);
            }

            @Override
            public void onError(Throwable e) {
                // Only prints the error. In RxJava onComplete does not follow onError, so neither
                // the list nor the empty message is shown on this path.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

                layoutProgress.setVisibility(View.GONE);
                progressBar.setIndeterminate(false);
                if (contactList.size() > 0) {
                    setupRecyclerView();
                } else {
                    showNoContact();
                }
            }
        };
    }

    /**
     * Raw Observable. The callable runs getContactList at subscription time on the subscribing
     * scheduler.
     */
    private Observable getContactObservable() {

        return Observable.fromCallable(new Callable() {

            @Override
            public Object call() throws Exception {
                return getContactList();
            }
        });
    }


    /**
     * Reads every Data row sorted by display name and keeps one entry per distinct name, so
     * different contacts sharing a name collapse into one. A null name becomes "", which makes all
     * nameless rows count as a single entry. For each kept entry, a second query on the Phone
     * table by CONTACT_ID takes the first non-empty number, or "" if none is found. Each map holds
     * "name", "phoneNumber" and "imageUri", with a missing thumbnail stored as "".
     */
    private List<HashMap> getContactList() {

        List<HashMap> contactList = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();

        Uri uri = ContactsContract.Data.CONTENT_URI;
        String contactIDKey = ContactsContract.Data._ID;
        String displayNameKey = ContactsContract.Data.DISPLAY_NAME;
        String imageUriKey = ContactsContract.Data.PHOTO_THUMBNAIL_URI;
        String contactIdInPhoneKey = ContactsContract.Data.CONTACT_ID;
        String phoneNumberKey = ContactsContract.CommonDataKinds.Phone.NUMBER;

        String[] query = new String[]{contactIDKey, displayNameKey, imageUriKey, contactIdInPhoneKey};
        String[] additionColumn = new String[]{phoneNumberKey};

        // COLLATE LOCALIZED sorts names by the current locale's rules rather than raw character
        // codes.
        String order = displayNameKey + " COLLATE LOCALIZED ASC";
        Cursor cursor = cr.query(uri, query, null, null, order);
        // Data rows repeat per contact, so keep only the first row of each name
        Set<String> contactSet = new HashSet<>();

        while (cursor.moveToNext()) {
            String contactName = cursor.getString(cursor.getColumnIndexOrThrow(displayNameKey));
            String name = contactName == null ? "" : cursor.getString(cursor.getColumnIndexOrThrow(displayNameKey));

            if (!contactSet.contains(name)) {
                contactSet.add(name);

                String imageUri = cursor.getString(cursor.getColumnIndexOrThrow(imageUriKey)) == null ? "" : cursor.getString(cursor.getColumnIndexOrThrow(imageUriKey));
                String contactIdInPhone = cursor.getString(cursor.getColumnIndexOrThrow(contactIdInPhoneKey));

                HashMap hashMap = new HashMap();
                // The contact id is bound through the ? placeholder instead of being concatenated
                // into the selection.
                Cursor cursorPhone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, additionColumn, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + "?", new String[]{contactIdInPhone}, null);
                String phoneNumber = "";
                while (cursorPhone.moveToNext()) {
                    String number = cursorPhone.getString(cursorPhone.getColumnIndexOrThrow(phoneNumberKey));

                    if (number != null && !number.isEmpty()) {
                        phoneNumber = number;
                        break;
                    }
                }
                cursorPhone.close();

                hashMap.put("name", name);
                hashMap.put("phoneNumber", phoneNumber);
                hashMap.put("imageUri", imageUri);

                contactList.add(hashMap);
            }
        }
        cursor.close();

        return contactList;
    }

    @Override
    public void layoutContactListener(String text) {
        listener.keyboardAppSelectedText(text);
    }

    @Override
    public void callPhoneListener(String phoneNumber) {

        if (checkCallPermission()) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(callIntent);
        } else {
            Intent mainActivity = new Intent(context, MainActivity.class);
            mainActivity.putExtra("RequireCallContactPermission", true);
            mainActivity.putExtra("phoneNumber", phoneNumber);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(mainActivity);
        }
    }
}
