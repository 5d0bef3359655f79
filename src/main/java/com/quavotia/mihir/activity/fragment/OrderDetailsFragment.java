/*
 * Shows a single order. The order id comes from the "id" argument, and a Volley GET fetches that
 * order as a JSON object. The response fills the header labels, a three-line billing address and a
 * list of line items, where each item's total is quantity times price. setOrderItemListAdapter
 * then sums those totals into a subtotal and a CGST/SGST split before binding the list. The
 * request queue is created on first use and stopped in onDestroy.
 */
package com.quavotia.mihir.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quavotia.mihir.R;
import com.quavotia.mihir.app.BrandsApp;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.databinding.FragmentOrderDetailsBinding;
import com.quavotia.mihir.model.OrderDetails;
import com.quavotia.mihir.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailsFragment extends Fragment implements View.OnClickListener
{
    FragmentOrderDetailsBinding binding;

    private BrandsApp mBrandsApp;
    private BrandsSession mAppManager;
    /**
     * Activity context kept from onCreateView and used to create the request queue.
     */
    private Context mContext;

    private String mUserId = "";
    /**
     * Placed into the request URL as is. It stays empty when no arguments are given, and if the
     * bundle lacks "id" the URL holds the text "null".
     */
    private String mOrderId = "";
    /**
     * Line items of the order. The list is cleared before each load and shared with the item
     * adapter.
     */
    private List<OrderDetails> mOrderDetails = new ArrayList<>();
    private OrderItemListAdapter mOrderItemListAdapter;
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_order_details, container, false);

        mBrandsApp = (BrandsApp) getActivity().getApplication();
        mAppManager = new BrandsSession(getActivity());
        mContext = getActivity();

        if (getArguments() != null)
        {
            mOrderId = getArguments().getString("id");
        }

        initControls();
        return binding.getRoot();
    }

    private void initControls()
    {
        binding.backIv.setOnClickListener(this);

        // Loads only when online. Offline, the loader is hidden and a toast is shown.
        if (CommonUtils.isOnline())
        {
            mOrderDetails.clear();
            getOrderDetails();
        }
        else
        {
            binding.loaderLl.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.backIv:
                mBrandsApp.hideKeyboard(getActivity());
                // Back hides the keyboard and pops the last entry from the activity's fragment
                // back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    private void getOrderDetails()
    {
        // The loader stays visible until the response callback or the error callback hides it.
        binding.loaderLl.setVisibility(View.VISIBLE);

        String url = "https://store.example/wp-json/wc/v2/orders/" + mOrderId +
                "?consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                if (response != null)
                {
                    try
                    {
                        // Content views are made visible before any field is read. If parsing
                        // fails below, they stay visible with whatever was set up to that point.
                        binding.mainView.setVisibility(View.VISIBLE);
                        binding.itemList.setVisibility(View.VISIBLE);
                        binding.loaderLl.setVisibility(View.GONE);

                        // getString throws if any of these keys is missing. The outer catch then
                        // skips the billing, the items and the totals.
                        String id = response.getString("id");
                        String dateCreated = response.getString("date_created");
                        String status = response.getString("status");
                        String totalAmt = response.getString("total");
                        String paymentMethod = response.getString("payment_method_title");

                        if (id != null && !id.equals(""))
                        {
                            binding.orderNoTv.setText("#" + id);
                        }

                        if (paymentMethod != null && !paymentMethod.equals(""))
                        {
                            binding.paymentMethodTv.setText(paymentMethod);
                        }

                        if (totalAmt != null && !totalAmt.equals(""))
                        {
                            binding.gTotalTv.setText(getString(R.string.str_rsign) + totalAmt);
                        }

                        if (status != null && !status.equals(""))
                        {
                            binding.statusTv.setText(status);
                        }

                        if (dateCreated != null && !dateCreated.equals(""))
                        {
                            // Replacing the T with a space makes the value match the yyyy-MM-dd
                            // HH:mm:ss pattern. Any text after the seconds is left unread by
                            // parse.
                            String cDate = dateCreated.replace("T", " ");

                            try
                            {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date = null;
                                try
                                {
                                    date = simpleDateFormat.parse(cDate);
                                }
                                catch (ParseException e)
                                {
                                    e.printStackTrace();
                                }
                                // If parsing failed, date is still null and format throws. The
                                // outer catch here then leaves the date label unchanged.
                                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, yyyy | hh:mm aa");
                                String newFormat = formatter.format(date);
                                binding.oDateTv.setText(newFormat);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        // Every billing key must be present, or getString throws and the address
                        // and items are skipped.
                        JSONObject bObj = response.getJSONObject("billing");
                        String firstName = bObj.getString("first_name");
                        String lastName = bObj.getString("last_name");
                        String company = bObj.getString("company");
                        String address1 = bObj.getString("address_1");
                        String address2 = bObj.getString("address_2");
                        String city = bObj.getString("city");
                        String state = bObj.getString("state");
                        String postcode = bObj.getString("postcode");
                        String country = bObj.getString("country");

                        String strname = "";
                        String strAdd1 = "";
                        String strAdd2 = "";

                        // First and last name are joined by a space and trimmed, so a missing last
                        // name leaves no stray space. The result is then comma-joined with the
                        // company, so a first name with an empty company gives just the first
                        // name.
                        if ((firstName != null && !firstName.equals("")) || (lastName != null && !lastName.equals("")) || (company != null && !company.equals("")))
                        {
                            strname = joinNonEmpty((firstName + " " + lastName).trim(), company);
                        }

                        if ((address1 != null && !address1.equals("")) || (address2 != null && !address2.equals("")))
                        {
                            strAdd1 = joinNonEmpty(address1, address2);
                        }

                        // City, state, postcode and country form the third line. For example, only
                        // city and country present gives "city, country".
                        if ((city != null && !city.equals("")) || (state != null && !state.equals("")) ||
                                (postcode != null && !postcode.equals("")) || (country != null && !country.equals("")))
                        {
                            strAdd2 = joinNonEmpty(city, state, postcode, country);
                        }

                        // The label always has three lines. A line with nothing in it shows as an
                        // empty line.
                        binding.addressTv.setText(strname + "\n" + strAdd1 + "\n" + strAdd2);

                        JSONArray jsonArray = response.getJSONArray("line_items");
                        // With no line items, neither the list nor the totals are set up.
                        if (jsonArray != null && jsonArray.length() > 0)
                        {
                            for (int i = 0; i <jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                OrderDetails mOrderDts = new OrderDetails();
                                mOrderDts.setProNm(jsonObject.getString("name"));
                                mOrderDts.setProQty(jsonObject.getString("quantity"));
                                mOrderDts.setPerItemPrice(jsonObject.getString("price"));

                                String qty = jsonObject.getString("quantity");
                                String pRs = jsonObject.getString("price");

                                // For example, quantity "2" and price "150.5" give 301.0, stored
                                // as text. The check passes when either string is non-empty, so
                                // one empty value makes parseDouble throw, and the outer catch
                                // stops the loop before the list is bound.
                                if ((qty != null && !qty.equals("")) || (pRs != null && !pRs.equals("")))
                                {
                                    double dQTY = Double.parseDouble(qty);
                                    double dRate = Double.parseDouble(pRs);
                                    double dTotal = dQTY * dRate;

                                    mOrderDts.setTotalPrice(String.valueOf(dTotal));
                                }

                                mOrderDetails.add(mOrderDts);
                            }
                            // Totals and the list are built only after every item has parsed.
                            setOrderItemListAdapter();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        },
        new com.android.volley.Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                binding.loaderLl.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
            }
        });

        // Reuses one queue across calls, creating it only on the first request.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(jsonObjectRequest);
    }

    // The address parts that are not empty, joined by ", "
    private static String joinNonEmpty(String... parts)
    {
        // Every part must be non-null because isEmpty is called on each one. For example, ("",
        // "a", "b") gives "a, b", and all empty parts give "".
        StringBuilder joined = new StringBuilder();
        for (String part : parts)
        {
            if (part.isEmpty()) continue;
            if (joined.length() > 0) joined.append(", ");
            joined.append(part);
        }
        return joined.toString();
    }

    /**
     * Sums each line total that is present; items without a total add nothing. Then it shows the
     * subtotal and the two tax shares and binds the item list.
     */
    private void setOrderItemListAdapter()
    {
        double pFinalAmt, sgst, cgst;
        pFinalAmt = sgst = cgst = 0.0;
        for (int i = 0; i < mOrderDetails.size(); i++)
        {
            if (mOrderDetails.get(i).getTotalPrice() != null && !mOrderDetails.get(i).getTotalPrice().equals(""))
            {
                double pAmt = Double.parseDouble(mOrderDetails.get(i).getTotalPrice());
                double taxAmt = 18;
                // sgst is recomputed from the running subtotal on each item, so after the loop it
                // is 9% of the full subtotal. For example, totals 301.0 and 99.0 give a subtotal
                // of 400.00, with 36.00 each for CGST and SGST.
                pFinalAmt = pFinalAmt + pAmt;

                // 18% tax split equally between CGST and SGST
                sgst = ((pFinalAmt * taxAmt) / 100) / 2;
                cgst = sgst;
            }
        }

        // Each amount is shown with two decimals after the currency sign string. If no item has a
        // total, all three show 0.00.
        binding.subTotalTv.setText(getString(R.string.str_rsign) + String.format("%.2f", pFinalAmt));
        binding.cgstTv.setText(getString(R.string.str_rsign) + String.format("%.2f", cgst));
        binding.sgstTv.setText(getString(R.string.str_rsign) + String.format("%.2f", sgst));

        // The adapter keeps the same mOrderDetails list object, not a copy.
        mOrderItemListAdapter = new OrderItemListAdapter(mOrderDetails, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        binding.itemList.setLayoutManager(mLayoutManager);
        binding.itemList.setAdapter(mOrderItemListAdapter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops this fragment's Volley queue, which is still null if no request was sent.
        CommonUtils.stopRequests(requestQueue);
    }

    /**
     * Vertical list adapter over the parsed line items, one row per item with name, quantity, unit
     * price and line total.
     */
    public class OrderItemListAdapter extends RecyclerView.Adapter<OrderItemListAdapter.ViewHolder>
    {
        private Fragment fragment;
        private List<OrderDetails> mData;

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            TextView proNmTv, qtyTv, perPriceTv, totalPriceTv;

            public ViewHolder(View view)
            {
                super(view);

                proNmTv = view.findViewById(R.id.proNmTv);
                qtyTv = view.findViewById(R.id.qtyTv);
                perPriceTv = view.findViewById(R.id.perPriceTv);
                totalPriceTv = view.findViewById(R.id.totalPriceTv);
            }
        }

        public OrderItemListAdapter(List<OrderDetails> mData, Fragment fragment)
        {
            this.mData = mData;
            this.fragment = fragment;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_item_list, parent, false);
            return new OrderItemListAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final OrderItemListAdapter.ViewHolder holder, int position)
        {
            // Recycling is turned off for these rows, so a row that scrolls away is not reused for
            // another item.
            holder.setIsRecyclable(false);
            final OrderDetails mDtl = mData.get(position);

            // Each label is set only when its value is present. The unit price is shown as
            // received, while the line total gets the currency sign.
            if (mDtl.getProNm() != null && !mDtl.getProNm().equals(""))
            {
                holder.proNmTv.setText(mDtl.getProNm());
            }

            if (mDtl.getProQty() != null && !mDtl.getProQty().equals(""))
            {
                holder.qtyTv.setText(mDtl.getProQty());
            }

            if (mDtl.getPerItemPrice() != null && !mDtl.getPerItemPrice().equals(""))
            {
                holder.perPriceTv.setText(mDtl.getPerItemPrice());
            }

            if (mDtl.getTotalPrice() != null && !mDtl.getTotalPrice().equals(""))
            {
                holder.totalPriceTv.setText(getString(R.string.str_rsign) + mDtl.getTotalPrice());
            }
        }

        @Override
        public int getItemCount()
        {
            return mData.size();
        }
    }
}
