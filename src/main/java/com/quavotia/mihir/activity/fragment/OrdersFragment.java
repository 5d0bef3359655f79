/*
 * Fetches the logged-in customer's orders from a REST endpoint with Volley, drops trashed entries
 * and lists the rest in a RecyclerView. onCreateView reads the user id from the session and calls
 * initControls, which starts getOrderList only when the device is online. The response listener
 * fills the shared mOrderDetails list and calls setOrderListAdapter, which binds the list and,
 * after a short delay, swaps the loader for either the list or the empty-state text. Tapping a row
 * asks HomeActivity to open an order-details fragment with that order's id, and queued requests
 * are stopped in onDestroy.
 */
package com.quavotia.mihir.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.quavotia.mihir.R;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;
import com.quavotia.mihir.app.BrandsApp;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.databinding.FragmentOrdersBinding;
import com.quavotia.mihir.model.OrderDetails;
import com.quavotia.mihir.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersFragment extends Fragment implements View.OnClickListener {

    FragmentOrdersBinding binding;
    private Context mContext;
    /**
     * Stays empty when no user is logged in, so the request is then built with an empty customer
     * filter.
     */
    private String mUserId = "";
    private BrandsApp mBrandsApp;
    private BrandsSession mAppManager;
    /**
     * The adapter is given this same list object, so rows added here are what the adapter shows.
     */
    private List<OrderDetails> mOrderDetails = new ArrayList<>();
    private OrderListAdapter mOrderListAdapter;
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_orders, container, false);
        mBrandsApp = (BrandsApp) getActivity().getApplication();
        mAppManager = new BrandsSession(getActivity());
        mContext = getActivity();
        if (mAppManager.isUserLoggedIn()) {
            mUserId = mAppManager.getUserDetails().get("id");
        }
        initControls();
        return binding.getRoot();
    }

    private void initControls() {
        binding.backIv.setOnClickListener(this);

        if (CommonUtils.isOnline()) {
            // The fragment instance and this list can outlive its view, so clearing before
            // refetching keeps a recreated view from showing every order twice.
            mOrderDetails.clear();
            getOrderList();
        } else {
            // Offline, only the loader is hidden and noDataTv stays as the layout sets it.
            binding.loaderLl.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backIv) {
            mBrandsApp.hideKeyboard(getActivity());
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
    private void getOrderList() {
        String mOrderListUrl = "https://shop.example/wp-json/wc/v2/orders/?customer=" + mUserId
                + "&consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET";

        // Created lazily and reused by later calls; onDestroy hands the same queue to
        // CommonUtils.stopRequests.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);
        JsonArrayRequest jsonRequest = new JsonArrayRequest(mOrderListUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response != null) {
                            try {
                                // An array whose entries are all trashed still reaches
                                // setOrderListAdapter, which then shows noDataTv because the list
                                // stays empty.
                                if (response.length() > 0) {
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);

                                        final OrderDetails mOrderIt = new OrderDetails();

                                        // orders moved to the trash are not listed
                                        if (!jsonObject.getString("status").equals("trash")) {
                                            mOrderIt.setId(jsonObject.getString("id"));
                                            mOrderIt.setDate(jsonObject.getString("date_created"));
                                            mOrderIt.setTotalPrice(jsonObject.getString("total"));

                                            mOrderDetails.add(mOrderIt);
                                        }
                                    }
                                    setOrderListAdapter();
                                } else {
                                    binding.loaderLl.setVisibility(View.GONE);
                                    binding.noDataTv.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                binding.loaderLl.setVisibility(View.GONE);
                            }
                        } else {
                            binding.loaderLl.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, including server error responses, is reported with the
                // same no-internet message.
                binding.loaderLl.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonRequest);
    }
    private void setOrderListAdapter() {

        // Volley delivers the response on the main thread, so this Handler posts there; the 100 ms
        // runnable runs after the adapter below has been set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOrderDetails != null && mOrderDetails.size() > 0) {
                    binding.loaderLl.setVisibility(View.GONE);
                    binding.orderList.setVisibility(View.VISIBLE);
                } else {
                    binding.loaderLl.setVisibility(View.GONE);
                    binding.noDataTv.setVisibility(View.VISIBLE);
                }
            }
        }, 100);

        // Built anew on each successful fetch and given the shared list and this fragment.
        mOrderListAdapter = new OrderListAdapter(mOrderDetails, OrdersFragment.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        binding.orderList.setLayoutManager(mLayoutManager);
        binding.orderList.setAdapter(mOrderListAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.stopRequests(requestQueue);
    }

    public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {
        private List<OrderDetails> mData;
        private Fragment fragment;

        public class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout mainLl;
            TextView orderNoTv;
            TextView dateTv;
            TextView priceTv;

            public ViewHolder(View itemView) {
                super(itemView);
                mainLl = itemView.findViewById(R.id.mainLl);
                orderNoTv = itemView.findViewById(R.id.orderNoTv);
                dateTv = itemView.findViewById(R.id.dateTv);
                priceTv = itemView.findViewById(R.id.priceTv);
            }
        }

        // data is passed into the constructor
        public OrderListAdapter(List<OrderDetails> data, Fragment fragment) {
            this.mData = data;
            this.fragment = fragment;
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final OrderDetails mOrder = mData.get(position);

            // Holders are kept out of the recycle pool, so each bound row keeps its own views.
            holder.setIsRecyclable(false);

            // An empty id leaves whatever text the row layout has by default.
            if (mOrder.getId() != null && !mOrder.getId().equals("")) {
                holder.orderNoTv.setText("Order No. #" + mOrder.getId());
            }
            if (mOrder.getTotalPrice() != null && !mOrder.getTotalPrice().equals("")) {
                holder.priceTv.setText(getString(R.string.str_rsign) + mOrder.getTotalPrice());
            }

            if (mOrder.getDate() != null && !mOrder.getDate().equals("")) {
                String dateStr = mOrder.getDate();
                // The API date has a "T" between date and time; replacing it with a space makes
                // the string match the pattern below.
                dateStr = dateStr.replace("T", " ");

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = null;
                    try {
                        // If parsing fails, date stays null and format(null) below throws, which
                        // the outer catch swallows, leaving dateTv unchanged.
                        date = sdf.parse(dateStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Produces day, short month name, year, then 12-hour time with an AM/PM
                    // marker, using the default locale.
                    SimpleDateFormat newSdf = new SimpleDateFormat("dd MMM, yyyy | hh:mm aa");
                    holder.dateTv.setText(newSdf.format(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            holder.mainLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // Only the order id travels to the details fragment, which has to load the
                    // rest itself.
                    bundle.putString("id", mOrder.getId());
                    ((HomeActivity) getActivity()).replaceBundleFragment(new OrderDetailsFragment(), bundle);
                }
            });
        }

        // total number of rows
        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
