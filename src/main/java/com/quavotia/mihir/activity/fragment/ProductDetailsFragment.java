/*
 * Shows one product, fetched by the id passed in the fragment arguments, with name, description,
 * prices and an image gallery, and adds it to a local cart database. onCreateView opens
 * DatabaseAccess, reads the id and, if online, starts getProductDetails; initControls then reads
 * the cart count and any existing cart entry for this product through getCartDetails. The response
 * listener fills the text views, collects image URLs into mProAllImgs for the horizontal thumbnail
 * adapter and wires the add-to-cart button, which inserts the product or raises its quantity and
 * then rereads the cart. The database is opened in onCreateView and closed in onDestroyView, and
 * queued requests are stopped in onDestroy.
 */
package com.quavotia.mihir.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quavotia.mihir.R;
import com.quavotia.mihir.activity.Login;
import com.quavotia.mihir.activity.databasehandlar.DatabaseAccess;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;
import com.quavotia.mihir.app.BrandsApp;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.custom.Bungee;
import com.quavotia.mihir.databinding.FragmentProductDetailsBinding;
import com.quavotia.mihir.model.CartDetails;
import com.quavotia.mihir.model.ProductDetails;
import com.quavotia.mihir.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailsFragment extends Fragment implements View.OnClickListener {

    FragmentProductDetailsBinding binding;
    /**
     * Set from the "id" argument; it is used both in the request URL and in the per-product cart
     * lookup.
     */
    private String mProId = "";
    private Context mContext;
    private BrandsApp mBrandsApp;
    private BrandsSession mAppManager;
    private List<ProductDetails> mProAllImgs = new ArrayList<>();
    private ProAllIvListAdapter mProAllIvListAdapter;
    private String mUserId = "";
    /**
     * Copied from this product's existing cart entry by getCartDetails, for use by updateCart.
     */
    private String mCartId = "";
    /**
     * Quantity from the existing cart entry, or 1 when there is none; the add-to-cart button
     * raises it by one before updating.
     */
    private int mProQty = 1;
    private List<CartDetails> mCartDetails = new ArrayList<>();
    private List<CartDetails> mCartList = new ArrayList<>();
    private DatabaseAccess databaseAccess;
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_product_details, container, false);
        mBrandsApp = (BrandsApp) getActivity().getApplication();
        mAppManager = new BrandsSession(getActivity());

        if (mAppManager.isUserLoggedIn()) {
            mUserId = mAppManager.getUserDetails().get("id");
        }

        mContext = getActivity();

        databaseAccess = new DatabaseAccess(getActivity());
        // Must be open before initControls, because getCartDetails queries it right away.
        databaseAccess.open();

        // Without arguments mProId stays empty and no request is made.
        if (getArguments() != null) {
            mProId = getArguments().getString("id");
            if (CommonUtils.isOnline()) {
                mProAllImgs.clear();
                getProductDetails();
            } else {
                binding.loaderLl.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }

        initControls();
        return binding.getRoot();
    }
    private void initControls() {
        binding.backIv.setOnClickListener(this);

        binding.cartIv.setOnClickListener(this);
        // Runs after mProId is set in onCreateView, so the per-product lookup uses the real id.
        getCartDetails();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIv:
                mBrandsApp.hideKeyboard(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.cartIv:
                mBrandsApp.hideKeyboard(getActivity());

                // The cart is shown only to logged-in users; others are sent to the Login screen
                // with the extra "class" set to "no".
                if (mAppManager.isUserLoggedIn()) {
                    ((HomeActivity) getActivity()).replaceFragment(new CartFragment());
                } else {

                    Intent i = new Intent(getActivity(), Login.class);
                    i.putExtra("class", "no");
                    startActivity(i);
                    Bungee.slideLeft(getActivity());
                }
                break;
        }
    }
    private void getCartDetails() {

        mCartList.clear();
        // The field is replaced by whatever getCartList returns, which may be null; the check
        // below handles that.
        mCartList = databaseAccess.getCartList(mUserId);
        if (mCartList != null && mCartList.size() > 0) {
            // The badge shows the number of cart entries, not a sum of quantities: two products
            // with quantities 3 and 1 show 2.
            String strSize = String.valueOf(mCartList.size());
            binding.cartCountTv.setVisibility(View.VISIBLE);
            binding.cartCountTv.setText(strSize);
        } else {
            binding.cartCountTv.setVisibility(View.GONE);
        }

        mCartDetails.clear();
        mCartDetails = databaseAccess.getCartDetailById(mUserId, mProId);

        if (mCartDetails != null && mCartDetails.size() > 0) {
            // Only the first matching entry is read when several exist.
            CartDetails cd = mCartDetails.get(0);

            if (cd.getId() != null && !cd.getId().equals("")) {
                mCartId = cd.getId();
            }

            if (cd.getProQty() != null && !cd.getProQty().equals("")) {
                mProQty = Integer.parseInt(cd.getProQty());
            }
        } else {
            // With no entry, the quantity resets to 1 while mCartId keeps whatever value it last
            // had.
            mProQty = 1;
        }
    }
    private void getProductDetails() {

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);
        String mProDetailsUrl = "https://shop.example/wp-json/wc/v2/products/" + mProId
                + "?consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET";

        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.GET, mProDetailsUrl, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {

                            // Hidden as soon as any response arrives, before parsing, so a parse
                            // failure below leaves no spinner showing.
                            binding.loaderLl.setVisibility(View.GONE);

                            try {
                                final String pName;
                                final String pDescription;
                                final String pRegularPrice;
                                final String pSalePrice;

                                String pImage = "";
                                // getString throws when a key is absent; the catch below then
                                // skips everything after it, including wiring the add-to-cart
                                // button.
                                pName = response.getString("name");
                                pDescription = response.getString("short_description");
                                pRegularPrice = response.getString("regular_price");
                                pSalePrice = response.getString("sale_price");

                                if (pName != null && !pName.equals("")) {
                                    binding.nameTv.setText(pName);
                                }

                                if (pDescription != null && !pDescription.equals("")) {
                                    binding.featuresTv.setText(Html.fromHtml(pDescription));
                                }

                                if (pRegularPrice != null && !pRegularPrice.equals("")) {
                                    // The regular price goes into oldPriceTv and the sale price
                                    // into discountPriceTv, each prefixed with the currency string
                                    // resource.
                                    binding.oldPriceTv.setText(getString(R.string.str_rsign) + pRegularPrice);
                                }

                                if (pSalePrice != null && !pSalePrice.equals("")) {
                                    binding.discountPriceTv.setText(getString(R.string.str_rsign) + pSalePrice);
                                }

                                JSONArray jArray = response.getJSONArray("images");
                                if (jArray != null && jArray.length() > 0) {
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jsonObject = jArray.getJSONObject(i);

                                        ProductDetails proImgs = new ProductDetails();
                                        // Entries with an empty src are skipped, so they get
                                        // neither a thumbnail nor a chance to become the cart
                                        // image.
                                        if (!jsonObject.getString("src").equals("")) {
                                            proImgs.setpImage(jsonObject.getString("src"));
                                            mProAllImgs.add(proImgs);
                                            pImage = jsonObject.getString("src");
                                        }
                                    }
                                    // Called whenever the array is non-empty, even if every src
                                    // was empty; the thumbnail strip then stays hidden.
                                    setProImgListAdapter();
                                }

                                // the last non-empty image is stored with the cart entry
                                final String finalProductImg = pImage;
                                binding.addtocartTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mBrandsApp.hideKeyboard(getActivity());

                                        if (mAppManager.isUserLoggedIn()) {
                                            binding.loaderLl.setVisibility(View.VISIBLE);
                                            // When addToCart returns false, the else branch treats
                                            // the product as already in the cart: mProQty, say 2,
                                            // becomes 3 and is written through updateCart using
                                            // mCartId. The stored price is the sale price string.
                                            if (databaseAccess.addToCart(mUserId, mProId, String.valueOf(mProQty), finalProductImg, pName, pSalePrice)) {
                                                // Rereading the cart refreshes the badge and reloads
                                                // mCartId and mProQty, so the next tap increments
                                                // from the database's value.
                                                getCartDetails();
                                                binding.loaderLl.setVisibility(View.GONE);
                                                Toast.makeText(getActivity(), "Product added in Cart successfully", Toast.LENGTH_SHORT).show();
                                            } else {
                                                mProQty = mProQty + 1;
                                                databaseAccess.updateCart(mCartId, mUserId, mProId, String.valueOf(mProQty));
                                                getCartDetails();
                                                binding.loaderLl.setVisibility(View.GONE);
                                                Toast.makeText(getActivity(), "Product quantity updated in Cart successfully", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Intent i = new Intent(getActivity(), Login.class);
                                            i.putExtra("class", "no");
                                            startActivity(i);
                                            Bungee.slideLeft(getActivity());
                                        }
                                    }
                                });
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
                });
        requestQueue.add(jsonRequest);
    }
    private void setProImgListAdapter() {

        // The 100 ms runnable runs after the adapter below has been set, and shows the strip only
        // if at least one image was collected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProAllImgs != null && mProAllImgs.size() > 0) {
                    binding.proAllIv.setVisibility(View.VISIBLE);
                    binding.loaderLl.setVisibility(View.GONE);
                }
            }
        }, 100);

        // Horizontal layout, so thumbnails scroll sideways under the main image.
        binding.proAllIv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mProAllIvListAdapter = new ProAllIvListAdapter(mProAllImgs, ProductDetailsFragment.this);
        binding.proAllIv.setAdapter(mProAllIvListAdapter);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with open() in onCreateView, so a view recreated from the back stack opens its own
        // connection again.
        databaseAccess.close();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.stopRequests(requestQueue);
    }
    /**
     * Thumbnail strip whose selected item is also loaded into the fragment's large proImg view.
     */
    public class ProAllIvListAdapter extends RecyclerView.Adapter<ProAllIvListAdapter.ViewHolder> {
        private List<ProductDetails> mData;
        private Fragment fragment;
        /**
         * Starts at 0, so binding the first thumbnail also loads it as the main image.
         */
        private int selectedPosition = 0;

        public class ViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout selectRl;
            ImageView proViewIv;

            public ViewHolder(View itemView) {
                super(itemView);
                selectRl = itemView.findViewById(R.id.selectRl);
                proViewIv = itemView.findViewById(R.id.proViewIv);
            }
        }

        // data is passed into the constructor
        public ProAllIvListAdapter(List<ProductDetails> data, Fragment fragment) {
            this.mData = data;
            this.fragment = fragment;
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pro_all_ivlist, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final ProductDetails product = mData.get(position);

            if (product.getpImage() != null && !product.getpImage().equals("")) {
                Picasso.get().load(product.getpImage())
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder)
                        .into(holder.proViewIv);
            }

            // The main image is reloaded every time the selected row is bound, not only when the
            // selection changes.
            if (position == selectedPosition) {
                holder.selectRl.setBackground(getResources().getDrawable(R.drawable.outline_rounded_blue));
                Picasso.get().load(product.getpImage())
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder)
                        .into(binding.proImg);
            } else {
                holder.selectRl.setBackground(getResources().getDrawable(R.drawable.outline_rounded_gray));
            }

            holder.selectRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the position captured at bind time; notifyDataSetChanged rebinds
                    // every row so the blue outline moves to the tapped thumbnail and the gray
                    // outline goes to the others.
                    selectedPosition = position;
                    notifyDataSetChanged();

                    // The main image is also loaded right away here, without waiting for the
                    // rebind.
                    Picasso.get().load(product.getpImage())
                            .error(R.drawable.placeholder)
                            .placeholder(R.drawable.placeholder)
                            .into(binding.proImg);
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
