/*
 * Drives the sign-up screen: a tap on the register view pulses it, then runs the application's
 * name, email and password validators in that order. When all pass and CommonUtils reports a
 * connection, registerUser shows the loader and posts the three fields. A JSON reply is saved into
 * BrandsSession and the screen closes with the swipe-right transition. The login view and a back
 * press close the screen the same way without sending a request.
 */
package com.quavotia.mihir.activity;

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
import com.quavotia.mihir.app.BrandsApp;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.custom.Bungee;
import com.quavotia.mihir.databinding.ActivityRegisterBinding;
import com.quavotia.mihir.utils.CommonUtils;

import org.json.JSONObject;

public class Register extends AppCompatActivity implements View.OnClickListener {

    ActivityRegisterBinding binding;
    private BrandsApp mBrandsApp;
    private BrandsSession mAppManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_register);
        mBrandsApp = (BrandsApp) getApplication();
        mAppManager = new BrandsSession(this);
        initControls();
    }

    // Initialize Controls
    private void initControls() {
        binding.loginLl.setOnClickListener(this);
        binding.registerLl.setOnClickListener(this);
    }

    /**
     * Returns at the first false, so if the name check fails the email and password checks are
     * never called.
     */
    private boolean checkValidation() {
        if (!mBrandsApp.isValidName(binding.unameEdt, getResources().getString(R.string.err_empty_uname)))
            return false;
        if (!mBrandsApp.isValidEmail(binding.emailEdt))
            return false;
        if (!mBrandsApp.isValidatePassword(binding.pwdEdt))
            return false;
        return true;
    }

    // On Click
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginLl:
                mBrandsApp.hideKeyboard(this);
                finish();
                Bungee.swipeRight(this);
                break;

            case R.id.registerLl:
                // The pulse plays on every tap, before validation runs.
                YoYo.with(Techniques.Pulse).duration(200).repeat(1).playOn(findViewById(R.id.registerLl));
                if (checkValidation()) {
                    mBrandsApp.hideKeyboard(this);
                    if (CommonUtils.isOnline()) {
                        registerUser();
                    }else {
                        // Offline, no request is sent; the loader is forced hidden and a toast
                        // reports the missing connection.
                        binding.loaderLl.setVisibility(View.GONE);
                        Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void registerUser() {
        binding.loaderLl.setVisibility(View.VISIBLE);
        // Form fields are read from the edit texts at send time. The request is tagged "Register",
        // has high priority and expects a JSON object back. The loader shown just before is hidden
        // again by the reply branches.
        AndroidNetworking.post("https://shop.example/wp-json/wc/v2/customers/?consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET")
                .setTag("Register")
                .addBodyParameter("username", binding.unameEdt.getText().toString())
                .addBodyParameter("email", binding.emailEdt.getText().toString())
                .addBodyParameter("password", binding.pwdEdt.getText().toString())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject resObj) {
                        if (resObj != null) {
                            try {
                                // getString throws if id, email or username is absent, which jumps
                                // to the catch before the session is written, so no half-filled
                                // session is stored.
                                String user_id = resObj.getString("id");
                                String user_email = resObj.getString("email");
                                String user_name = resObj.getString("username");
                                // The saved password is the text still in the password field, not
                                // a value from the reply.
                                mAppManager.createUserLoginSession(user_id, user_name, user_email, binding.pwdEdt.getText().toString());
                                binding.loaderLl.setVisibility(View.GONE);
                                Toast.makeText(Register.this, "Registration successfully", Toast.LENGTH_SHORT).show();
                                finish();
                                Bungee.swipeRight(Register.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else {
                            // A null reply hides the loader and shows a generic failure toast
                            // while keeping the screen open.
                            binding.loaderLl.setVisibility(View.GONE);
                            Toast.makeText(Register.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Every transport or HTTP error is logged, then reported with the
                        // no-internet string whatever the real cause.
                        System.out.println("data  error  ->  "+ anError.getMessage()+", "+anError.getErrorDetail());
                        binding.loaderLl.setVisibility(View.GONE);
                        Toast.makeText(Register.this, getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // Handle backpress to move back with animation
    @Override
    public void onBackPressed() {
        // finish() and the swipe-right transition follow the default back handling, so this exit
        // matches the other two.
        super.onBackPressed();
        finish();
        Bungee.swipeRight(this);
    }
}
