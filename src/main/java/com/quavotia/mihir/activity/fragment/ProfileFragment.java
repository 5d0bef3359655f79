/*
 * Loads the logged-in customer's account and billing details into editable fields and saves
 * changes back to the server. onCreateView reads the user id from the session and the "class"
 * argument, then initControls starts getProfile when online. getProfile fetches the customer with
 * a Volley GET and fills each field that has a non-empty value. On save, checkValidation must pass
 * before updateProfile posts the fields through AndroidNetworking under the tag "update profile".
 * When the fragment was opened with class "billing", a successful save also returns to the
 * previous screen. onDestroy stops the Volley queue and cancels the tagged post.
 */
package com.quavotia.mihir.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.quavotia.mihir.R;
import com.quavotia.mihir.app.BrandsApp;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.databinding.FragmentProfileBinding;
import com.quavotia.mihir.utils.CommonUtils;

import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    FragmentProfileBinding binding;

    private BrandsApp mBrandsApp;
    private BrandsSession mAppManager;

    /**
     * mUserId stays empty when no user is logged in, and the customer request path then has no
     * customer id.
     */
    private String mUserId = "";
    /**
     * Decides whether a successful save pops the back stack; it stays empty when there are no
     * arguments, so no pop happens.
     */
    private String mGetClass = "";

    private RequestQueue queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);

        mBrandsApp = (BrandsApp) getActivity().getApplication();
        mAppManager = new BrandsSession(getActivity());

        if (mAppManager.isUserLoggedIn()) {
            mUserId = mAppManager.getUserDetails().get("id");
        }

        if (getArguments() != null) {
            mGetClass = getArguments().getString("class");
        }

        initControls();
        return binding.getRoot();
    }

    private void initControls() {
        binding.backIv.setOnClickListener(this);
        binding.saveRl.setOnClickListener(this);

        if (CommonUtils.isOnline()) {
            getProfile();
        } else {
            // The loader is hidden here because no request will run to hide it.
            binding.loaderLl.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks fields top to bottom and stops at the first failure, passing that field's message to
     * the validator. Company and country are never validated, and the account email is not
     * checked, only the billing email.
     */
    private boolean checkValidation() {
        if (!mBrandsApp.isValidNmError(binding.fNameEdt, "Required first name")) {
            return false;
        } else if (!mBrandsApp.isValidNmError(binding.lNameEdt, "Required last name")) {
            return false;
        } else if (!mBrandsApp.isValidNmError(binding.address1Edt, "Required street name")) {
            return false;
        } else if (!mBrandsApp.isValidNmError(binding.address2Edt, "Required address")) {
            return false;
        } else if (!mBrandsApp.isValidNmError(binding.cityEdt, "Required city")) {
            return false;
        } else if (!mBrandsApp.isValidNmError(binding.stateEdt, "Required state")) {
            return false;
        } else if (!mBrandsApp.isValidNmError(binding.postCodeEdt, "Required postcode")) {
            return false;
        } else if (!mBrandsApp.isValidPhoneError(binding.phoneEdt)) {
            return false;
        } else if (!mBrandsApp.isValidEmailError(binding.emailBillingEdt)) {
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Back pops this fragment. Save runs only after validation succeeds, and the keyboard is
        // hidden before the request starts.
        switch (v.getId()) {
            case R.id.backIv:
                mBrandsApp.hideKeyboard(getActivity());

                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.saveRl:
                if (checkValidation()) {
                    mBrandsApp.hideKeyboard(getActivity());

                    if (CommonUtils.isOnline()) {
                        updateProfile();
                    } else {
                        // When offline no request is made, and the entered values stay in the
                        // fields for another try.
                        binding.loaderLl.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void getProfile() {
        // Shown before the request and hidden in both the success and error listeners. A null
        // response leaves it visible.
        binding.loaderLl.setVisibility(View.VISIBLE);

        // Created once and reused, so loading the profile again does not create a second queue.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        String url = "https://shop.example/wp-json/wc/v2/customers/" + mUserId + "?consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // Hidden before parsing, so the loader disappears even if parsing
                            // later fails.
                            binding.loaderLl.setVisibility(View.GONE);

                            try {
                                // Each getString throws when its key is missing. The catch then
                                // stops filling, and fields set before the failure keep their new
                                // values.
                                String getUserNm = response.getString("username");
                                String getEmail = response.getString("email");

                                JSONObject billingObject = response.getJSONObject("billing");
                                String getFirstNm = billingObject.getString("first_name");
                                String getLastNm = billingObject.getString("last_name");
                                String getCompNm = billingObject.getString("company");
                                String getAddress1 = billingObject.getString("address_1");
                                String getAddress2 = billingObject.getString("address_2");
                                String getCity = billingObject.getString("city");
                                String getState = billingObject.getString("state");
                                String getPostCode = billingObject.getString("postcode");
                                String getCountry = billingObject.getString("country");
                                String getBillingEmail = billingObject.getString("email");
                                String getPhone = billingObject.getString("phone");

                                // Empty values are skipped so existing field content is not
                                // cleared. setSelection moves the cursor to the end of the text
                                // just set, for example to index 5 for a five-letter name.
                                if (getUserNm != null && !getUserNm.equals("")) {
                                    binding.unameEdt.setText(getUserNm);
                                    binding.unameEdt.setSelection(getUserNm.length());
                                }

                                if (getEmail != null && !getEmail.equals("")) {
                                    binding.emailEdt.setText(getEmail);
                                    binding.emailEdt.setSelection(getEmail.length());
                                }

                                if (getFirstNm != null && !getFirstNm.equals("")) {
                                    binding.fNameEdt.setText(getFirstNm);
                                    binding.fNameEdt.setSelection(getFirstNm.length());
                                }

                                if (getLastNm != null && !getLastNm.equals("")) {
                                    binding.lNameEdt.setText(getLastNm);
                                    binding.lNameEdt.setSelection(getLastNm.length());
                                }

                                if (getCompNm != null && !getCompNm.equals("")) {
                                    binding.companyNmEdt.setText(getCompNm);
                                    binding.companyNmEdt.setSelection(getCompNm.length());
                                }

                                if (getAddress1 != null && !getAddress1.equals("")) {
                                    binding.address1Edt.setText(getAddress1);
                                    binding.address1Edt.setSelection(getAddress1.length());
                                }

                                if (getAddress2 != null && !getAddress2.equals("")) {
                                    binding.address2Edt.setText(getAddress2);
                                    binding.address2Edt.setSelection(getAddress2.length());
                                }

                                if (getCity != null && !getCity.equals("")) {
                                    binding.cityEdt.setText(getCity);
                                    binding.cityEdt.setSelection(getCity.length());
                                }

                                if (getState != null && !getState.equals("")) {
                                    binding.stateEdt.setText(getState);
                                    binding.stateEdt.setSelection(getState.length());
                                }

                                if (getPostCode != null && !getPostCode.equals("")) {
                                    binding.postCodeEdt.setText(getPostCode);
                                    binding.postCodeEdt.setSelection(getPostCode.length());
                                }

                                if (getPhone != null && !getPhone.equals("")) {
                                    binding.phoneEdt.setText(getPhone);
                                    binding.phoneEdt.setSelection(getPhone.length());
                                }

                                if (getCountry != null && !getCountry.equals("")) {
                                    // Country is set without moving the cursor, unlike the other
                                    // fields.
                                    binding.countryEdt.setText(getCountry);
                                }

                                if (getBillingEmail != null && !getBillingEmail.equals("")) {
                                    binding.emailBillingEdt.setText(getBillingEmail);
                                    binding.emailBillingEdt.setSelection(getBillingEmail.length());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        binding.loaderLl.setVisibility(View.GONE);

                        // Every Volley error shows the no-internet message, whatever the actual
                        // cause.
                        Toast.makeText(getActivity(), getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
        queue.add(request);

    }

    private void updateProfile() {
        binding.loaderLl.setVisibility(View.VISIBLE);

        // Sends the account email and all billing fields as form body parameters. The bracketed
        // keys nest each value under billing, matching the billing object read in getProfile. The
        // username field is shown but never sent. The tag lets onDestroy cancel this request.
        AndroidNetworking.post("https://shop.example/wp-json/wc/v2/customers/" + mUserId + "?consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET")
                .setTag("update profile")
                .addBodyParameter("email", binding.emailEdt.getText().toString())
                .addBodyParameter("billing[first_name]", binding.fNameEdt.getText().toString())
                .addBodyParameter("billing[last_name]", binding.lNameEdt.getText().toString())
                .addBodyParameter("billing[company]", binding.companyNmEdt.getText().toString())
                .addBodyParameter("billing[address_1]", binding.address1Edt.getText().toString())
                .addBodyParameter("billing[address_2]", binding.address2Edt.getText().toString())
                .addBodyParameter("billing[city]", binding.cityEdt.getText().toString())
                .addBodyParameter("billing[state]", binding.stateEdt.getText().toString())
                .addBodyParameter("billing[postcode]", binding.postCodeEdt.getText().toString())
                .addBodyParameter("billing[country]", binding.countryEdt.getText().toString())
                .addBodyParameter("billing[email]", binding.emailBillingEdt.getText().toString())
                .addBodyParameter("billing[phone]", binding.phoneEdt.getText().toString())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                binding.loaderLl.setVisibility(View.GONE);

                                Toast.makeText(getActivity(), "Details updated successfully", Toast.LENGTH_SHORT).show();

                                // Only a fragment opened with class "billing" goes back after
                                // saving; otherwise the user stays on the profile screen.
                                if (mGetClass.equals("billing")) {
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // The loader is hidden on any failure, and the fields keep the user's
                        // edits.
                        binding.loaderLl.setVisibility(View.GONE);

                        Toast.makeText(getActivity(), getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Volley requests and the tagged post are stopped separately because the fetch and the
        // save use different networking libraries.
        CommonUtils.stopRequests(queue);
        AndroidNetworking.cancel("update profile");
    }
}
