/*
 * Runs a cash-on-delivery checkout for a list of cart items passed in the arguments. It totals the
 * items with tax and fetches the logged-in customer's saved billing address from the shop's REST
 * endpoints. On place order it posts an order, then posts the remark as a customer note on that
 * order, then deletes the ordered rows from the local cart database and restarts HomeActivity. The
 * billing strings are shared fields: getBillingAddress fills them, and checkValidation and the
 * order body both read them, so an order can pass validation only after that fetch has succeeded.
 * The local database is opened in onCreateView and closed in onDestroyView, and the Volley queue
 * is created lazily and stopped in onDestroy.
 */
package com.quavotia.mihir.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quavotia.mihir.R;
import com.quavotia.mihir.activity.databasehandlar.DatabaseAccess;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;
import com.quavotia.mihir.app.BrandsApp;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.databinding.FragmentBillingCheckoutBinding;
import com.quavotia.mihir.model.CartDetails;
import com.quavotia.mihir.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingCheckoutFragment extends Fragment implements View.OnClickListener {
    private FragmentBillingCheckoutBinding binding;
    private BrandsApp mBrandsApp;
    private BrandsSession mAppManager;
    private DatabaseAccess databaseAccess;
    private RequestQueue queue;
    private String mUserId = "";
    private String itemTotal = "";
    /**
     * Billing fields default to empty and are replaced only by the customer fetch; empty values
     * make checkValidation refuse the order.
     */
    private String fname = "", lname = "", companyNm = "", country = "";
    private String address1 = "", address2 = "", city = "", state = "";
    private String postcode = "", phone = "", billingEmail = "";

    /**
     * Replaced by the serialized list under the "class" argument. Each entry supplies a final
     * price for the totals, a product id and quantity for the order lines, and a local row id for
     * the delete after success.
     */
    private List<CartDetails> mCartDetails = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_billing_checkout, container, false);
        mBrandsApp = (BrandsApp) getActivity().getApplication();
        mAppManager = new BrandsSession(getActivity());
        // mUserId stays empty when no user is logged in, and is then used as is in the customer
        // URL and in the order body.
        if (mAppManager.isUserLoggedIn()) {
            HashMap<String, String> user = mAppManager.getUserDetails();
            mUserId = user.get("id");
        }

        databaseAccess = new DatabaseAccess(getActivity());
        databaseAccess.open();

        if (getArguments() != null) {
            // The list must be stored under "class" as a Serializable List of CartDetails; a null
            // or empty list leaves the totals views untouched.
            mCartDetails = (List<CartDetails>) getArguments().getSerializable("class");

            if (mCartDetails != null && mCartDetails.size() > 0) {
                double subTotal = 0.00;
                double gst = 0.00;
                double grandTotalGst = 0.00;
                // 18% GST on the subtotal, split equally into CGST and SGST
                for (int i = 0; i < mCartDetails.size(); i++) {
                    // Items with a null or empty final price are skipped. gst and grandTotalGst
                    // are recomputed from the running subtotal on each counted item, so only the
                    // last pass matters. For prices "100" and "50", subTotal is 150, gst is 27
                    // before halving, grandTotalGst is 177, and gst ends at 13.50, which is shown
                    // as both CGST and SGST.
                    if (mCartDetails.get(i).getFinalPrice() != null && !mCartDetails.get(i).getFinalPrice().equals("")) {
                        subTotal = subTotal + Double.parseDouble(mCartDetails.get(i).getFinalPrice());
                        gst = subTotal * 18 / 100;
                        grandTotalGst = subTotal + gst;
                        gst = gst / 2;
                    }
                }

                // String.format without a locale uses the device default, so the decimal separator
                // follows the device settings.
                binding.subTotalTv.setText(getString(R.string.str_rsign) + String.format("%.2f", subTotal));
                binding.cgstTv.setText(getString(R.string.str_rsign) + String.format("%.2f", gst));
                binding.sgstTv.setText(getString(R.string.str_rsign) + String.format("%.2f", gst));
                binding.grandTotalTv.setText(getString(R.string.str_rsign) + String.format("%.2f", grandTotalGst));
            }
        }

        initControls();
        return binding.getRoot();
    }

    private void initControls() {
        binding.backIv.setOnClickListener(this);
        binding.editAddressIv.setOnClickListener(this);
        binding.placeOrderTv.setOnClickListener(this);

        // The address is fetched only here, on view creation. Offline, the billing fields stay
        // empty and a later place order fails validation.
        if (CommonUtils.isOnline()) {
            getBillingAddress();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

        binding.remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the remark scrolls the page to the scroll view's bottom
                // coordinate; the focus request runs only when there is text.
                if (s.length() > 0) {
                    binding.remarkEt.requestFocus();
                    binding.mainScroll.scrollTo(0, binding.mainScroll.getBottom());
                } else {
                    binding.mainScroll.scrollTo(0, binding.mainScroll.getBottom());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                mBrandsApp.hideKeyboard(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.editAddressIv:
                mBrandsApp.hideKeyboard(getActivity());
                Bundle bundle = new Bundle();
                // ProfileFragment receives "billing" under "class" and is shown through
                // HomeActivity.replaceBundleFragment, so this fragment must be hosted by
                // HomeActivity or the cast throws ClassCastException.
                bundle.putString("class", "billing");
                ((HomeActivity) getActivity()).replaceBundleFragment(new ProfileFragment(), bundle);
                break;
            case R.id.placeOrderTv:
                mBrandsApp.hideKeyboard(getActivity());

                // The pulse plays on every tap, whether or not validation then passes.
                YoYo.with(Techniques.Pulse).duration(200).repeat(1).playOn(binding.placeOrderTv);

                if (checkValidation()) {
                    if (CommonUtils.isOnline()) {
                        createOrder();
                    } else {
                        binding.loaderLl.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private boolean checkValidation() {
        if (fname.equals("") || lname.equals("") || address1.equals("") || address2.equals("") || city.equals("") || state.equals("")
                || postcode.equals("") || billingEmail.equals("") || phone.equals("")) {
            Toast.makeText(getActivity(), "Billing all fields are required, Please fill all the details", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void getBillingAddress() {
        binding.loaderLl.setVisibility(View.VISIBLE);
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        // The customer id is appended to the path, so an empty mUserId gives a path ending in
        // "customers/".
        String url = "https://shop.example/wp-json/wc/v2/customers/" + mUserId + "?consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET";
        JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loader is hidden only on a non-null response or on an error. A
                        // missing key in billing makes getString throw, which stops the
                        // assignments at that key and leaves the later fields unchanged.
                        if (response != null) {
                            binding.loaderLl.setVisibility(View.GONE);
                            try {
                                JSONObject billing = response.getJSONObject("billing");
                                fname = billing.getString("first_name");
                                lname = billing.getString("last_name");
                                companyNm = billing.getString("company");
                                address1 = billing.getString("address_1");
                                address2 = billing.getString("address_2");
                                city = billing.getString("city");
                                state = billing.getString("state");
                                postcode = billing.getString("postcode");
                                country = billing.getString("country");
                                billingEmail = billing.getString("email");
                                phone = billing.getString("phone");

                                // The address line is shown when either part is non-empty. For
                                // example, it shows "12 Main Rd, " when address 2 is empty.
                                if ((address1 != null && !address1.equals("")) || (address2 != null && !address2.equals(""))) {
                                    binding.addressTv.setText(address1 + ", " + address2);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                binding.loaderLl.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                binding.loaderLl.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObject);
    }

    private void createOrder() {
        // The loader stays visible from here through the note request. It is hidden when the note
        // succeeds or when either request fails.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        binding.loaderLl.setVisibility(View.VISIBLE);
        String url = "https://shop.example/wp-json/wc/v2/orders/?consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a non-empty order id moves on to the note request.
                                String orderId = jsonObject.getString("id");
                                if (orderId != null && !orderId.equals("")) {
                                    createOrderNote(orderId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                binding.loaderLl.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley sends these as a form-encoded POST body, and the bracketed keys group the
            // billing and line item values. For example, a two-item cart yields
            // line_items[0][product_id], line_items[0][quantity], line_items[1][product_id] and
            // line_items[1][quantity]. Status is fixed to on-hold with cash on delivery.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("payment_method", "cod");
                params.put("payment_method_title", "Cash on delivery");
                params.put("status", "on-hold");
                params.put("customer_id", mUserId);

                params.put("billing[first_name]", fname);
                params.put("billing[last_name]", lname);
                params.put("billing[company]", companyNm);
                params.put("billing[address_1]", address1);
                params.put("billing[address_2]", address2);
                params.put("billing[city]", city);
                params.put("billing[state]", state);
                params.put("billing[postcode]", postcode);
                params.put("billing[country]", country);
                params.put("billing[email]", billingEmail);
                params.put("billing[phone]", phone);

                if (mCartDetails != null && mCartDetails.size() > 0) {
                    for (int i = 0; i < mCartDetails.size(); i++) {
                        params.put("line_items[" + i + "][product_id]", mCartDetails.get(i).getProId());
                        params.put("line_items[" + i + "][quantity]", mCartDetails.get(i).getProQty());
                    }
                }

                return params;
            }
        };

        // The arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        queue.add(stringRequest);
    }

    private void createOrderNote(String orderId) {
        // Uses the id returned by the order request and adds to the queue that createOrder
        // created, so it must not run before createOrder.
        String url = "https://shop.example/wp-json/wc/v2/orders/" + orderId + "/notes?consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject mainObject = new JSONObject(response);
                                binding.loaderLl.setVisibility(View.GONE);

                                // Each ordered item is deleted from the local cart by its row id
                                // only after the note request succeeds, so a failed note keeps the
                                // items in the cart.
                                if (mCartDetails != null && mCartDetails.size() > 0) {
                                    for (int i = 0; i < mCartDetails.size(); i++) {
                                        databaseAccess.deleteCartById(mCartDetails.get(i).getId());
                                    }
                                }

                                // The toast and restart run 200 ms later on the main thread. A
                                // fresh HomeActivity is started and this activity is finished,
                                // which leaves the checkout.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "Place order successfully", Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(getActivity(), HomeActivity.class));
                                        getActivity().finish();
                                    }
                                }, 200);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                binding.loaderLl.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The note body is the remark text at send time, possibly empty, and it is flagged
                // as a customer note.
                params.put("customer_note", "true");
                params.put("note", binding.remarkEt.getText().toString());
                return params;
            }
        };

        queue.add(stringRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the open in onCreateView.
        databaseAccess.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the queue to CommonUtils.stopRequests when the fragment is destroyed; queue is
        // still null here if no request was ever made.
        CommonUtils.stopRequests(queue);
    }
}
