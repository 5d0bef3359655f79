/*
 * Shows the products of one category as a paged list and lets the user add products to a local
 * cart or open a product's details. onCreateView opens the cart database, reads the category id
 * and title from the arguments and calls initControls. That starts a fetch chain: getProduct
 * appends one page of parsed products to mProductDetails and calls setProductListAdapter.
 * setProductListAdapter rebinds the list and, after 100 ms, requests the next page. The chain
 * stops when a page comes back empty, null or unparseable. The cart badge is refreshed from the
 * database at start-up and after every add-to-cart tap.
 */
package com.quavotia.mihir.activity.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.quavotia.mihir.activity.Login;
import com.quavotia.mihir.activity.databasehandlar.DatabaseAccess;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;
import com.quavotia.mihir.app.BrandsApp;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.custom.Bungee;
import com.quavotia.mihir.databinding.FragmentProductBinding;
import com.quavotia.mihir.model.CartDetails;
import com.quavotia.mihir.model.ProductDetails;
import com.quavotia.mihir.utils.CommonUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the back and cart buttons through onClick, and owns the product list plus the adapter
 * that binds it.
 */
public class ProductFragment extends Fragment implements View.OnClickListener {
    FragmentProductBinding binding;

    private BrandsApp mBrandsApp;
    private BrandsSession mAppManager;
    private Context mContext;

    /**
     * Grows across pages and is never replaced, so every adapter built in setProductListAdapter
     * wraps this same list instance.
     */
    private List<ProductDetails> mProductDetails = new ArrayList<>();
    private ProductListAdapter mProductListAdapter;

    /**
     * Category id and title come from the "id" and "class" arguments; they stay empty when the
     * fragment has no arguments.
     */
    private String mGetCatId = "";
    private String mGetCatNm = "";
    /**
     * Empty unless a user is logged in; cart reads and writes are keyed by this id.
     */
    private String mUserId = "";
    /**
     * Page number sent to the server. It starts at 1 and is incremented before each follow-up
     * request, and it keeps its value if the view is rebuilt.
     */
    private int mGetPage = 1;
    private boolean isLoadMore = false;

    private DatabaseAccess databaseAccess;
    private RequestQueue queue;
    /**
     * mCartDetails holds the result of a by-product cart lookup; mCartList holds the whole cart
     * and drives the badge count.
     */
    private List<CartDetails> mCartDetails = new ArrayList<>();
    private List<CartDetails> mCartList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_product, container, false);

        mBrandsApp = (BrandsApp) getActivity().getApplication();
        mAppManager = new BrandsSession(getActivity());
        mContext = getActivity();

        databaseAccess = new DatabaseAccess(getActivity());
        // Opened here for each new view and closed in onDestroyView, so the adapter's click
        // handlers rely on the view being alive.
        databaseAccess.open();

        if (mAppManager.isUserLoggedIn()) {
            mUserId = mAppManager.getUserDetails().get("id");
        }

        if (getArguments() != null) {
            mGetCatId = getArguments().getString("id");
            mGetCatNm = getArguments().getString("class");
            // Only set when arguments exist; otherwise the title view keeps its layout text.
            binding.catNmTv.setText(mGetCatNm);
        }

        initControls();
        return binding.getRoot();
    }

    private void initControls() {
        binding.backIv.setOnClickListener(this);
        binding.cartIv.setOnClickListener(this);

        if (CommonUtils.isOnline()) {
            // At page 1 nothing has been fetched yet, so the list is cleared and loading starts. A
            // higher page means earlier pages are already in mProductDetails, so the list is only
            // rebound, which also schedules the next page.
            if (mGetPage == 1) {
                mProductDetails.clear();
                getProduct();
            } else {
                setProductListAdapter();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

        // Fills the cart badge regardless of network state, because the cart lives in the local
        // database.
        getCartDetails();
        mCartDetails.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                mBrandsApp.hideKeyboard(getActivity());

                // Returns to whatever fragment was below this one on the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.cartIv:
                mBrandsApp.hideKeyboard(getActivity());

                // Guests are sent to Login with the "class" extra set to "no" instead of seeing
                // the cart.
                if (mAppManager.isUserLoggedIn()) {
                    ((HomeActivity) getActivity()).replaceFragment(new CartFragment());
                } else {
                    Intent intent = new Intent(getActivity(), Login.class);
                    intent.putExtra("class", "no");
                    startActivity(intent);
                    Bungee.slideLeft(getActivity());
                }
                break;
        }
    }

    private void getProduct() {
        // Created lazily and kept for the fragment's lifetime, so every page request shares one
        // queue.
        if (queue == null) queue = Volley.newRequestQueue(mContext);
        // Requests 15 products per page in ascending order, filtered by the category id, for the
        // current mGetPage.
        String url = "https://shop.example/wp-json/wc/v2/products/?order=asc&per_page=15&category=" + mGetCatId + "&page=" + mGetPage + "&consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET";
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response != null) {
                            try {
                                // An empty array means the previous page was the last one. In that
                                // case paging ends and only the loader is hidden.
                                if (response.length() > 0) {
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        ProductDetails product = new ProductDetails();

                                        // getString throws when a key is absent. The catch below
                                        // then abandons the rest of this page, keeps the products
                                        // already added and skips the rebind.
                                        String getId = jsonObject.getString("id");
                                        String getName = jsonObject.getString("name");
                                        String getRegularPrice = jsonObject.getString("regular_price");
                                        String getSalePrice = jsonObject.getString("sale_price");
                                        // Only the first image's src is stored. A product with an
                                        // empty images array keeps a null image, and the adapter
                                        // then skips loading a picture for it.
                                        JSONArray getImagesArray = jsonObject.getJSONArray("images");

                                        product.setId(getId);
                                        product.setpName(getName);
                                        product.setpOldPrice(getRegularPrice);
                                        product.setpNewPrice(getSalePrice);

                                        if (getImagesArray != null && getImagesArray.length() > 0) {
                                            JSONObject imagesObject = getImagesArray.getJSONObject(0);

                                            String getProImage = imagesObject.getString("src");
                                            product.setpImage(getProImage);
                                        }

                                        mProductDetails.add(product);
                                    }

                                    // Rebinds the list and chains the request for the following
                                    // page.
                                    setProductListAdapter();
                                } else {
                                    binding.loaderLl.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // A parse failure ends the paging chain at this page and hides the
                                // loader.
                                e.printStackTrace();
                                binding.loaderLl.setVisibility(View.GONE);
                            }
                        } else {
                            binding.loaderLl.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        binding.loaderLl.setVisibility(View.GONE);

                        // Any Volley error, whatever its cause, is reported with the no-internet
                        // message, and paging stops.
                        Toast.makeText(getActivity(), getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
        queue.add(request);
    }

    /**
     * Each call builds a fresh adapter over the shared list, so the shown rows always reflect
     * every page fetched so far.
     */
    private void setProductListAdapter() {
        // Requests the next page shortly after each non-empty page
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request, so after page 1 succeeds the next call asks for
                // page 2. The recursion through getProduct ends only when a page is empty or
                // fails.
                mGetPage++;
                getProduct();

                // The list is made visible only once it holds at least one product; until then the
                // loader stays shown.
                if (mProductDetails != null && mProductDetails.size() > 0) {
                    binding.productList.setVisibility(View.VISIBLE);
                    binding.loaderLl.setVisibility(View.GONE);

                    // Counts every product loaded so far. For example, two full pages of 15 give
                    // "30 Results".
                    binding.proCountTv.setText(mProductDetails.size() + " Results");
                }
            }
        }, 100);

        // Uses ProductFragment.this because this code runs inside the Runnable's scope.
        mProductListAdapter = new ProductListAdapter(mProductDetails, ProductFragment.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        binding.productList.setLayoutManager(mLayoutManager);
        binding.productList.setAdapter(mProductListAdapter);
    }

    private void getCartDetails() {
        mCartList.clear();
        // The cleared list is then replaced by the query result, so the badge shows the stored row
        // count, for example "3" for three cart rows.
        mCartList = databaseAccess.getCartList(mUserId);

        // A null or empty cart hides the badge rather than showing "0".
        if (mCartList != null && mCartList.size() > 0) {
            String strCount = String.valueOf(mCartList.size());

            binding.cartCountTv.setVisibility(View.VISIBLE);
            binding.cartCountTv.setText(strCount);
        } else {
            binding.cartCountTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the open in onCreateView; the database stays closed until the next view is
        // created.
        databaseAccess.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue survives view recreation and is handed to CommonUtils.stopRequests only when
        // the fragment itself is destroyed.
        CommonUtils.stopRequests(queue);
    }

    /**
     * Inner class so its click handlers can reach the fragment's binding, session, database and
     * mUserId directly.
     */
    public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
        private List<ProductDetails> mData;
        /**
         * mCartId and mProQtyUpdate are shared by all rows and carry the last looked-up cart row
         * between taps.
         */
        String mCartId = "";
        int mProQtyUpdate;
        private Fragment fragment;

        public ProductListAdapter(List<ProductDetails> data, Fragment fragment) {
            this.mData = data;
            this.fragment = fragment;
        }

        @Override
        public ProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_product_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProductListAdapter.ViewHolder holder, int position) {
            final ProductDetails mProduct = mData.get(position);

            // Empty or null fields are skipped, so the row keeps whatever text its views already
            // hold.
            if (mProduct.getpName() != null && !mProduct.getpName().equals("")) {
                holder.proNmTv.setText(mProduct.getpName());
            }

            if (mProduct.getpOldPrice() != null && !mProduct.getpOldPrice().equals("")) {
                // Both prices get the currency sign from the string resource prepended, for
                // example the sign followed by "499".
                holder.oldPriceTv.setText(getString(R.string.str_rsign) + mProduct.getpOldPrice());
            }

            if (mProduct.getpNewPrice() != null && !mProduct.getpNewPrice().equals("")) {
                holder.newPriceTv.setText(getString(R.string.str_rsign) + mProduct.getpNewPrice());
            }

            if (mProduct.getpImage() != null && !mProduct.getpImage().equals("")) {
                // The placeholder shows while loading and also replaces a failed load.
                Picasso.get().load(mProduct.getpImage()).placeholder(R.drawable.placeholder).
                        error(R.drawable.placeholder).into(holder.proIv);
            }

            holder.addToCartLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding needs a logged-in user because cart rows are keyed by mUserId; guests
                    // go to Login with the same "no" extra as the cart button.
                    if (mAppManager.isUserLoggedIn()) {
                        binding.loaderLl.setVisibility(View.VISIBLE);

                        // A new cart row always starts with quantity 1 and stores the sale price
                        // as the row's price.
                        boolean isAdded = databaseAccess.addToCart(mUserId, mProduct.getId(), String.valueOf(1),
                                mProduct.getpImage(), mProduct.getpName(), mProduct.getpNewPrice());
                        if (isAdded) {
                            getCartDetails();

                            binding.loaderLl.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "Product added in Cart successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // When addToCart reports false, the product is treated as already in
                            // the cart. Its stored row is read to get the row id and current
                            // quantity.
                            mCartDetails = databaseAccess.getCartDetailById(mUserId, mProduct.getId());
                            if (mCartDetails != null && mCartDetails.size() > 0) {
                                CartDetails mTempCartDetail = mCartDetails.get(0);

                                if (mTempCartDetail.getId() != null && !mTempCartDetail.getId().equals("")) {
                                    mCartId = mTempCartDetail.getId();
                                }

                                if (mTempCartDetail.getProQty() != null && !mTempCartDetail.getProQty().equals("")) {
                                    // Throws NumberFormatException if the stored quantity is not
                                    // an integer. If the lookup finds no row, mCartId and
                                    // mProQtyUpdate keep their values from an earlier tap.
                                    mProQtyUpdate = Integer.parseInt(mTempCartDetail.getProQty());
                                }
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // For example, a stored quantity of "2" is parsed to 2,
                                    // incremented to 3 and written back as "3", after which the
                                    // badge is refreshed.
                                    mProQtyUpdate++;
                                    databaseAccess.updateCart(mCartId, mUserId, mProduct.getId(), String.valueOf(mProQtyUpdate));

                                    getCartDetails();

                                    binding.loaderLl.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), "Product quantity updated in Cart successfully", Toast.LENGTH_SHORT).show();
                                }
                            }, 100);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), Login.class);
                        intent.putExtra("class", "no");
                        startActivity(intent);
                        Bungee.slideLeft(getActivity());
                    }
                }
            });

            holder.mainLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Only the product id is passed on; the details fragment receives it under the
                    // "id" key.
                    bundle.putString("id", mProduct.getId());

                    ((HomeActivity) getActivity()).replaceBundleFragment(new ProductDetailsFragment(), bundle);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read live from the shared list, so the count grows as later pages are appended.
            return mData.size();
        }

        /**
         * Looks up the row's views once per inflated row, so onBindViewHolder can reuse them
         * without calling findViewById again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout mainLl, addToCartLl;
            RoundedImageView proIv;
            TextView proNmTv, oldPriceTv, newPriceTv;

            public ViewHolder(View itemView) {
                super(itemView);

                mainLl = itemView.findViewById(R.id.mainLl);
                addToCartLl = itemView.findViewById(R.id.addToCartLl);
                proIv = itemView.findViewById(R.id.proIv);
                proNmTv = itemView.findViewById(R.id.proNmTv);
                oldPriceTv = itemView.findViewById(R.id.oldPriceTv);
                newPriceTv = itemView.findViewById(R.id.newPriceTv);
            }
        }
    }
}
