/*
 * Screen for entering and submitting a redeem code. A TextWatcher rewrites every edit into
 * uppercase groups of four separated by dashes, moves the cursor, and enables the toolbar redeem
 * item only when the text is exactly four such groups. Selecting that item sends the formatted
 * text with the "android" platform to StoreManager under a loading popup. It then shows either a
 * success dialog that can open StoreActivity or an error dialog.
 */
package com.veldaro.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veldaro.component.PopupDialog;
import com.veldaro.component.PopupLoading;
import com.veldaro.helper.Utils;
import com.veldaro.manager.StoreManager;
import com.veldaro.object.APIError;
import com.veldaro.pastelapp.StoreActivity;
import com.veldaro.pastelkeyboard.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedeemCodeFragment extends Fragment {
    private MenuItem menuItem;
    private View buttonTermCondition;
    private EditText editText;
    private PopupLoading loadingIndicator;
    private final String PLATFORM = "android";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu runs and assigns menuItem, which the text watcher
        // enables and disables.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redeem_code, container, false);
        buttonTermCondition = view.findViewById(R.id.button_term_condition);
        buttonTermCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms and privacy URL from resources in whichever app handles
                // ACTION_VIEW.
                String url = getString(R.string.url_term_privacy);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        loadingIndicator = new PopupLoading(getContext());

        editText = view.findViewById(R.id.edit_text_redeem_code);
        editText.addTextChangedListener(new TextWatcher() {
            // Both fields are reassigned at the start of every onTextChanged before they are read,
            // so they carry no state between edits.
            Integer previousCursorPosition = 0;
            Boolean isDelete = false;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // A change that removed more characters than it added counts as a delete. That case
                // anchors the cursor one left of start.
                if (before > count) {
                    /*
                    When delete
                    */
                    previousCursorPosition = start-1;
                    isDelete = true;
                }else{
                    /*
                    When add
                    */
                    previousCursorPosition = start;
                    isDelete = false;

                }
                String input = charSequence.toString();
                input = input.replaceAll("[^\\w\\d]+",""); // Remove all non-word characters such as '-'
                // Worked example: typing "abcd1" stays "abcd1" after stripping, then becomes
                // "abcd-1"; the lookahead skips only the group at the very end, so "ABCD" alone
                // gets no trailing dash. The \w class also keeps underscores.
                String output = input.replaceAll("(.{4})(?!$)","$1-"); // Add '-' after every 4 characters

                output = output.toUpperCase();

                // Uses the length of the raw edited text, not of output. Example: typing a fifth
                // character after "ABCD" makes "ABCDE", length 5 and remainder 0, so the add shift
                // of 1 moves the cursor past the dash inserted in output.
                Integer divide = charSequence.length() % 5; // Find remainder
                Integer cursorShift = 0;
                if (divide == 0) {
                    if (isDelete) {
                        cursorShift = -1;
                    }else{
                        cursorShift = 1;
                    }
                }

                // Add example: start 4 gives 4 + 1 + 1 = 6, the end of "ABCD-E". Delete example:
                // removing E from "ABCD-E" gives start 5, previous 4 and raw "ABCD-" of length 5,
                // so 4 - 1 + 1 = 4, the end of "ABCD". Deleting the only character gives -1, which
                // is clamped to 0 below.
                Integer finalCursorPosition = previousCursorPosition + cursorShift + 1;
                if (finalCursorPosition > output.length()) {
                    finalCursorPosition = output.length();
                }else if(finalCursorPosition < 0){
                    finalCursorPosition = 0;
                }

                // The listener is detached while output is written back, because setText would
                // otherwise re-enter onTextChanged and reformat recursively. The clamp above keeps
                // the selection within output, since setSelection rejects positions past the end
                // of the text.
                editText.removeTextChangedListener(this);
                editText.setText(output);
                editText.setSelection(finalCursorPosition);
                editText.addTextChangedListener(this);

                // menuItem comes from onCreateOptionsMenu. It is enabled only for a full
                // 19-character code: 16 characters typed enable it, and a 17th adds "-X" and
                // disables it again.
                if (checkFormatCode(output)) {
                    menuItem.setEnabled(true);
                }else{
                    menuItem.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_redeem_code, menu);
        menuItem = menu.findItem(R.id.menu_redeem_code);
        // Starts disabled until the watcher sees a complete code.
        menuItem.setEnabled(false);

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_redeem_code) {
            // The text is already dashed and uppercase from the watcher, so StoreManager receives
            // the XXXX-XXXX-XXXX-XXXX form.
            String redeemCodeText  = editText.getText().toString();
            redeemCode(redeemCodeText);
        }

        return super.onOptionsItemSelected(item);
    }

    public void redeemCode(String code){
        loadingIndicator.showPopup();
        // The StoreManager instance is fetched with the application context, while the fragment's
        // context is passed separately into redeemCode.
        StoreManager.getInstance(getActivity().getApplicationContext()).redeemCode(code, PLATFORM, getContext(), new StoreManager.APIManagerListener() {
            @Override
            public void onResult(Object result) {
                Log.d("ResponseRedeemCode", result.toString());
                // result.toString() fills the format argument of the success message string.
                successRedeemDialog(getString(R.string.dialog_success_redeem_code_title),getString(R.string.dialog_success_redeem_code_message, result.toString()));
                loadingIndicator.dismiss();
            }

            @Override
            public void onError(APIError e) {
                Log.e("ResponseRedeemCode", e.getErrorDescription());
                Utils.showDialog(getContext(), getString(R.string.default_error_dialog_title), e.getErrorDescription(), getString(R.string.default_error_dialog_button));
                loadingIndicator.dismiss();
            }
        });
    }
    /**
     * Only the positive button acts, opening StoreActivity with fromRedeemPage set to true; the
     * negative button's handler is empty.
     */
    private void successRedeemDialog(String title,String message){
        PopupDialog dialog = new PopupDialog(getContext(), message);
        dialog.alertDialogBuilder.setTitle(title);
        dialog.alertDialogBuilder.setNegativeButton(getString(R.string.dialog_cancel_button_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) { // Negative
            }
        });
        dialog.alertDialogBuilder.setPositiveButton(getString(R.string.dialog_redeem_download_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(getContext(), StoreActivity.class);
                    intent.putExtra("fromRedeemPage", true);
                    startActivity(intent);
            }
        });
        dialog.DialogShow();
    }
    private Boolean checkFormatCode(String code){
        // matches() requires the whole string to fit, so only four groups of four word characters
        // (letters, digits or underscore) joined by three dashes pass; any extra leading or
        // trailing character fails.
        Matcher matcher = Pattern.compile("[\\w\\d]{4}-[\\w\\d]{4}-[\\w\\d]{4}-[\\w\\d]{4}").matcher(code);

        return matcher.matches();
    }
}
