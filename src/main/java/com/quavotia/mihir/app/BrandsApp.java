package com.quavotia.mihir.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.quavotia.mihir.R;

/**
 * Application object, created once per process before any activity. It keeps a static reference to
 * itself and sets up the networking library so that activities can send requests. It also holds
 * shared helpers: hiding the keyboard, checking EditText fields, and the CALL_PHONE permission
 * check. Each field check returns true when the field is valid; on failure it sets the error,
 * moves focus to the field and returns false, so checks joined by early returns stop at the first
 * bad field.
 */
public class BrandsApp extends Application {

    private static BrandsApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
        // Must run before any AndroidNetworking request, such as the post in Login.
        AndroidNetworking.initialize(getApplicationContext());
    }

    public static BrandsApp getInstance() {
        return mInstance;
    }

    // Hide the soft keyboard of the focused view
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // getCurrentFocus is null when no view has focus; the decor view still carries the window
        // token that hideSoftInputFromWindow needs.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Field checks: each shows its error on the field and returns false when the field is not valid
    public boolean isValidName(EditText editText, String msg) {
        return isValidNmError(editText, msg);
    }

    public boolean isValidEmail(EditText editText) {
        return isValidEmailError(editText);
    }

    public boolean isValidatePassword(EditText editText) {
        // A password only has to be non-blank here; no length or content rule is applied.
        return isValidNmError(editText, getString(R.string.err_empty_password));
    }

    public boolean isValidNmError(EditText editText, String msg) {
        // The text is trimmed first, so "   " counts as empty. A valid field has any earlier error
        // cleared.
        if (editText.getText().toString().trim().isEmpty()) {
            return showError(editText, msg);
        }
        editText.setError(null);
        return true;
    }

    public boolean isValidEmailError(EditText editText) {
        if (!isValidNmError(editText, getString(R.string.err_empty_email))) {
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
            return showError(editText, getString(R.string.err_invalid_email));
        }
        return true;
    }

    public boolean isValidPhoneError(EditText editText) {
        if (!isValidNmError(editText, getString(R.string.err_empty_phone))) {
            return false;
        }
        // Patterns.PHONE checks the shape, not a real number: "12" fails because at least three
        // characters are needed, while "123" passes.
        if (!Patterns.PHONE.matcher(editText.getText().toString().trim()).matches()) {
            return showError(editText, getString(R.string.err_invalid_phone));
        }
        return true;
    }

    private boolean showError(EditText editText, String msg) {
        editText.setError(msg);
        // Focus moves to the failing field so the user sees where the error is.
        editText.requestFocus();
        return false;
    }

    // May the app dial? Asks for the permission when it is not granted yet
    public static boolean checkMultimediaPermission(Activity activity) {
        // The request uses code 1 and returns false while the dialog is still pending. The answer
        // arrives in the activity's onRequestPermissionsResult, so the caller has to act again
        // after the grant.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
        return false;
    }
}
