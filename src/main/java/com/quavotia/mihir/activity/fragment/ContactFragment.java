/*
 * Collects name, email, phone and message, checks the first three with BrandsApp validators and
 * posts all four as form fields through AndroidNetworking. onClick runs checkValidation and then a
 * connectivity check before contactUs, which shows the loader and sends the request tagged
 * "contact us". The JSON reply decides between showing its message and popping back, or showing
 * its message and staying. The same tag lets onDestroy cancel a request still in flight.
 */
package com.quavotia.mihir.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quavotia.mihir.R;
import com.quavotia.mihir.app.BrandsApp;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.databinding.FragmentContactBinding;
import com.quavotia.mihir.utils.CommonUtils;

import org.json.JSONObject;

public class ContactFragment extends Fragment implements View.OnClickListener {

    // Define Variable...
    FragmentContactBinding binding;
    private BrandsApp mBrandsApp;
    private BrandsSession mAppManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_contact,
                container, false);

        // initialize variable...
        mBrandsApp = (BrandsApp) getActivity().getApplication();
        mAppManager = new BrandsSession(getActivity());

        // Initialize Methods...
        initControls();
        return binding.getRoot();
    }
    private void initControls() {
        // Register listeners...
        binding.backIv.setOnClickListener(this);
        binding.submitLl.setOnClickListener(this);
    }

    /**
     * Checks run in the order name, email, phone and stop at the first failure, so later fields
     * are not checked; the message field is never checked.
     */
    private boolean checkValidation() {
        // Check Validation...
        if (!mBrandsApp.isValidNmError(binding.nameEdt, "Required name")) {
            return false;
        } else if (!mBrandsApp.isValidEmailError(binding.emailEdt)) {
            return false;
        } else if (!mBrandsApp.isValidPhoneError(binding.phoneEdt)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // set multiple click listener
        switch (v.getId()) {
            case R.id.backIv :
                // hide keyboard and move to previous screen...
                mBrandsApp.hideKeyboard(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            // The pulse plays on every tap, before validation, whether or not a request follows.
            case R.id.submitLl :
                // apply below method on button click to do some animations...
                YoYo.with(Techniques.Pulse)
                        .duration(200)
                        .repeat(1)
                        .playOn(binding.submitLl);

                // validate input, hide keyboard and send the contact request...
                if (checkValidation()) {
                    mBrandsApp.hideKeyboard(getActivity());
                    // Connectivity is checked only after validation passes, so an invalid form
                    // shows its validation error even when offline.
                    if (CommonUtils.isOnline()) {
                        contactUs();
                    } else {
                        binding.loaderLl.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }

                break;

            default:
                break;
        }
    }

    private void contactUs() {
        binding.loaderLl.setVisibility(View.VISIBLE);
        // The body keys are the server's form field names; the tag here must match the one
        // cancelled in onDestroy.
        AndroidNetworking.post("https://shop.example/middleware/contactUsController.php")
                .setTag("contact us")
                .addBodyParameter("mhadmon_name", binding.nameEdt.getText().toString())
                .addBodyParameter("mhadmon_email", binding.emailEdt.getText().toString())
                .addBodyParameter("mhadmon_tele", binding.phoneEdt.getText().toString())
                .addBodyParameter("mhadmon_message", binding.msgEdt.getText().toString())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Status "1" closes the screen, and any other status shows its msg. A
                            // missing status or msg key throws JSONException, which is caught,
                            // printed and shown with the failure message.
                            if (response != null && response.getString("status").equals("1")) {
                                binding.loaderLl.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                }, 100);
                            } else {
                                // Any status other than "1" keeps the screen open with the
                                // server's msg; a null response also lands here, where
                                // response.getString throws and the catch below shows the failure
                                // message.
                                binding.loaderLl.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            binding.loaderLl.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Transport or HTTP failures show the same generic message as a reply that
                        // cannot be parsed.
                        binding.loaderLl.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the screen is closed for good: a reply still on its way is dropped
        AndroidNetworking.cancel("contact us");
    }
}
