/*
 * Sign-in screen. It checks the username and password fields, posts them to a login endpoint, and
 * on a success status stores the session and swaps the whole task for a fresh HomeActivity. The
 * register control opens Register instead. When the user comes back here with a session already
 * stored, onRestart sends them on to home. A loader view covers each request and is hidden again
 * on both the response path and the error path.
 */
package com.quavotia.mihir.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quavotia.mihir.R;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;
import com.quavotia.mihir.app.BrandsApp;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.custom.Bungee;
import com.quavotia.mihir.databinding.ActivityLoginBinding;
import com.quavotia.mihir.utils.CommonUtils;

import org.json.JSONObject;

public class Login extends AppCompatActivity implements View.OnClickListener {

    ActivityLoginBinding binding;
    private BrandsApp mBrandsApp;
    private BrandsSession mAppManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        mBrandsApp = (BrandsApp) getApplication();
        // BrandsSession reads a shared preference file, so this instance sees a session written by
        // any other screen.
        mAppManager = new BrandsSession(this);
        initControls();
    }

    // Initialize Controls
    private void initControls() {
        binding.loginLl.setOnClickListener(this);
        binding.registerLl.setOnClickListener(this);
    }

    // Back from Register with a session already made
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mAppManager.isUserLoggedIn()) {
            openHome();
        }
    }

    /**
     * The checks run in order and stop at the first failure, so at most one field shows an error
     * and takes focus. A blank or whitespace-only username fails before the password is looked at.
     */
    private boolean checkValidation() {
        if (!mBrandsApp.isValidName(binding.unameEdt, getResources().getString(R.string.err_empty_uname)))
            return false;
        if (!mBrandsApp.isValidatePassword(binding.pwdEdt))
            return false;
        return true;
    }

    // On Click
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.registerLl:
                mBrandsApp.hideKeyboard(this);
                startActivity(new Intent(this, Register.class));
                Bungee.swipeLeft(this);
                break;

            case R.id.loginLl:
                // The pulse plays on every tap, even when validation then fails, so each press
                // gets visible feedback.
                YoYo.with(Techniques.Pulse).duration(200).repeat(1).playOn(binding.loginLl);
                if (checkValidation()) {
                    mBrandsApp.hideKeyboard(this);
                    // Connectivity is checked before loginUser, so an offline tap only shows a
                    // toast and never shows the loader.
                    if (CommonUtils.isOnline()) {
                        loginUser();
                    } else {
                        Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void loginUser() {
        // Shown before the request is sent; both onResponse and onError hide it again.
        binding.loaderLl.setVisibility(View.VISIBLE);
        // The two body parameters go out as form fields. The "Login" tag lets AndroidNetworking
        // cancel this request by tag.
        AndroidNetworking.post("https://shop.example/middleware/loginController.php")
                .setTag("Login")
                .addBodyParameter("username", binding.unameEdt.getText().toString())
                .addBodyParameter("password", binding.pwdEdt.getText().toString())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject resObj) {
                        // The loader is hidden before parsing, so it stays hidden even when a
                        // missing key throws below.
                        binding.loaderLl.setVisibility(View.GONE);
                        try {
                            // getString turns non-string values into text, so both "1" and the
                            // number 1 count as success. Any other status takes the else branch
                            // and shows the server's msg.
                            if (resObj.getString("status").equals("1")) {
                                JSONObject data = resObj.getJSONObject("data");
                                // The id, username and email come from the response's data object,
                                // but the password is read from the field as it stands when the
                                // response arrives.
                                mAppManager.createUserLoginSession(data.getString("id"), data.getString("username"),
                                        data.getString("email"), binding.pwdEdt.getText().toString());
                                Toast.makeText(Login.this, resObj.getString("msg"), Toast.LENGTH_SHORT).show();
                                openHome();
                            } else {
                                Toast.makeText(Login.this, resObj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A missing key such as status, data or msg lands here, and the screen
                            // stays as it is with no message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Reached on any request failure, and it always shows the same no-internet
                        // message, whatever the error detail says.
                        System.out.println("data  error  ->  " + anError.getMessage() + ", " + anError.getErrorDetail());
                        binding.loaderLl.setVisibility(View.GONE);
                        Toast.makeText(Login.this, getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // A fresh HomeActivity: every screen reads the user id when it is created
    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TASK with NEW_TASK removes this screen and every earlier one from the task, so
        // pressing back from home leaves the app instead of returning to the form.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // overridePendingTransition takes effect only when called right after startActivity or
        // finish, which is why it comes last.
        Bungee.swipeLeft(this);
    }

    // Handle backpress to move back with animation
    @Override
    public void onBackPressed() {
        // super finishes the activity, and the transition set right after applies to that finish.
        super.onBackPressed();
        Bungee.swipeRight(this);
    }
}
