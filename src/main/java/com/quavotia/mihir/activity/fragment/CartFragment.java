/*
 * Shows the cart stored in the local database for mUserId, which stays empty when no user is
 * logged in, and derives a subtotal, two equal tax halves and a grand total from the items' final
 * prices. onCreateView opens DatabaseAccess, reads the user id from the session and calls
 * initControls, which loads the list through getCartList. getCartList replaces mCartDetails with
 * the stored rows, binds them to CartListAdapter at once and fills the totals and empty-state
 * views 400 ms later through mHandler. The adapter holds the same list object as the fragment, so
 * its delete and quantity actions change the list the totals are computed from. onDestroyView
 * drops the pending totals update and closes the database.
 */
package com.quavotia.mihir.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.mihir.R;
import com.quavotia.mihir.activity.databasehandlar.DatabaseAccess;
import com.quavotia.mihir.activity.dialog.AddQtyDialog;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;
import com.quavotia.mihir.app.BrandsApp;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.databinding.FragmentCartBinding;
import com.quavotia.mihir.model.CartDetails;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartFragment extends Fragment implements View.OnClickListener {

    // Define Variable...
    FragmentCartBinding binding;

    private Activity mActivity;
    private BrandsApp mBrandsApp;
    private BrandsSession mAppManager;
    private CartListAdapter mCartListAdapter;
    /**
     * Stays empty unless the session reports a logged-in user; getCartList and updateCart are
     * called with this value either way.
     */
    private String mUserId = "";

    /**
     * Replaced wholesale by getCartList; the adapter built there holds this same list object, so
     * removals made in the adapter show up here too.
     */
    private List<CartDetails> mCartDetails = new ArrayList<>();
    private DatabaseAccess databaseAccess;
    /**
     * Holds the delayed totals runnable so onDestroyView can drop it before the view goes away.
     */
    private final Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_cart,
                container, false);

        // initialize variable...
        mBrandsApp = (BrandsApp) getActivity().getApplication();
        mAppManager = new BrandsSession(getActivity());
        mActivity = getActivity();

        databaseAccess = new DatabaseAccess(getActivity());
        // Opened on each new view and closed in onDestroyView, so each view lifetime uses one
        // connection; every adapter action below writes through it.
        databaseAccess.open();

        if(mAppManager.isUserLoggedIn()) {
            mUserId = mAppManager.getUserDetails().get("id");
        }

        // Initialize Methods...
        initControls();
        return binding.getRoot();
    }

    /**
     * mActivity is set in onCreateView just before this runs, so the load happens whenever the
     * fragment is attached.
     */
    private void initControls() {
        // Register listeners...
        binding.backIv.setOnClickListener(this);
        binding.placeOrderLl.setOnClickListener(this);

        // load cart list from the local database...
        if (mActivity != null) {
            getCartList();
        }
    }

    @Override
    public void onClick(View v) {
        // set multiple click listener
        switch (v.getId()) {
            case R.id.backIv :
                // hide keyboard and move to previous screen...
                mBrandsApp.hideKeyboard(getActivity());
                // Pops the host activity's fragment back stack, returning to the screen that added
                // this one.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.placeOrderLl :
                // hide keyboard and move to billing checkout screen...
                mBrandsApp.hideKeyboard(getActivity());

                // replace fragment, passing the cart details...
                Bundle bundle = new Bundle();
                // The cart list goes to BillingCheckoutFragment under the key "class"; the cast
                // succeeds when the list from DatabaseAccess is serializable, as ArrayList is, and
                // throws ClassCastException otherwise.
                bundle.putSerializable("class", (Serializable) mCartDetails);
                ((HomeActivity) getActivity()).replaceBundleFragment(new BillingCheckoutFragment(), bundle);
                break;

            default:
                break;
        }
    }

    private void getCartList() {
        // Clears the previous list before the field is pointed at the database result; an earlier
        // adapter may still hold that previous list.
        mCartDetails.clear();
        mCartDetails = databaseAccess.getCartList(mUserId);
        // The loader stays up until the delayed runnable hides it, while the adapter below is
        // attached at once, so rows can show before the totals are filled.
        binding.loaderLl.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If cart details are not empty..
                if (mCartDetails != null && mCartDetails.size() > 0) {
                    // set data visibility
                    binding.cartList.setVisibility(View.VISIBLE);
                    binding.noFoundLl.setVisibility(View.GONE);
                    binding.loaderLl.setVisibility(View.GONE);
                    double totalPrice = 0;
                    double taxPrice = 0;
                    double grandTotal = 0;

                    // 18% tax, split equally into CGST and SGST
                    for(int i = 0; i < mCartDetails.size(); i++) {
                        if (mCartDetails.get(i).getFinalPrice() != null && !mCartDetails.get(i).getFinalPrice().equals("")) {
                            // Only non-empty final prices count. taxPrice and grandTotal are
                            // recomputed from the running total on each counted item, so the last
                            // counted item decides them: prices 100 and 50 give subtotal 150, tax
                            // 27, grand total 177 and 13.50 each for CGST and SGST. A non-numeric
                            // price throws NumberFormatException from parseDouble.
                            totalPrice += Double.parseDouble(mCartDetails.get(i).getFinalPrice());
                            taxPrice = 18 * totalPrice / 100;
                            grandTotal = totalPrice + taxPrice;
                            taxPrice = taxPrice / 2;
                        }
                    }

                    binding.subTotalTv.setText(getString(R.string.str_rsign) +String.format("%.2f", totalPrice));
                    binding.cgstTv.setText(getString(R.string.str_rsign)+String.format("%.2f",taxPrice));
                    binding.sgstTv.setText(getString(R.string.str_rsign)+String.format("%.2f",taxPrice));
                    // Unlike the other three figures, the grand total is shown without the
                    // currency sign.
                    binding.grandTotalTv.setText(String.format("%.2f",grandTotal));

                } else {
                    // set visibility when data is not found...
                    binding.loaderLl.setVisibility(View.GONE);
                    // Reached when the database gives null or an empty list; the total views keep
                    // whatever text they already had.
                    binding.noFoundLl.setVisibility(View.VISIBLE);
                    binding.cartList.setVisibility(View.GONE);
                }
            }
        }, 400);

        // bind cart details to cart adapter...
        mCartListAdapter = new CartListAdapter(mCartDetails, CartFragment.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        binding.cartList.setLayoutManager(linearLayoutManager);
        binding.cartList.setAdapter(mCartListAdapter);
    }

    //Create CartList Adapter...
    public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ViewHolder> {
        private List<CartDetails> mData;
        private Fragment fragment;

        public CartListAdapter(List<CartDetails> mData, Fragment fragment) {
            // Keeps the caller's list rather than a copy; in this fragment it is mCartDetails
            // itself.
            this.mData = mData;
            this.fragment = fragment;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // inflate new layout for recyclerview...
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cart_list, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Binds one cart row. Each text field and the image are set only when their value is
         * non-empty. Holders are marked non-recyclable, so each row keeps the holder and listeners
         * set here.
         */
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

            // set Recyclable false...
            holder.setIsRecyclable(false);

            // get details from adapter position...
            final CartDetails mCart = mData.get(position);

            // if image is not null or empty then bind it into holder...
            if (mCart.getProImg() != null && !mCart.getProImg().equals("")) {
                Picasso.get()
                        .load(mCart.getProImg())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(holder.proIv);
            }

            // if title is not null or empty then bind it into holder...
            if (mCart.getProNm() != null && !mCart.getProNm().equals("")) {
                holder.titleTv.setText(mCart.getProNm());
            }

            if (mCart.getProPrice() != null && !mCart.getProPrice().equals("")) {
                // Unit price from the cart record, shown after the currency sign as stored,
                // without number formatting.
                holder.priceTv.setText(getString(R.string.str_rsign) + mCart.getProPrice());
            }

            if (mCart.getProQty() != null && !mCart.getProQty().equals("")) {
                holder.qtyTv.setText(mCart.getProQty());
            }

            // apply click listener to delete cart product...
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes by cart id in the database first, then removes the row from mData at
                    // the position captured at bind time; because mData is mCartDetails, the loop
                    // below totals only the remaining items.
                    databaseAccess.deleteCartById(mCart.getId());
                    Toast.makeText(getActivity(), "Cart item deleted successfully", Toast.LENGTH_SHORT).show();
                    mData.remove(position);
                    notifyDataSetChanged();
                    // Same summation as in getCartList, run at once without the delay; with every
                    // item gone all four figures become 0.00.
                    double totalPrice = 0;
                    double taxPrice = 0;
                    double grandTotal = 0;

                    for (int i = 0; i < mCartDetails.size(); i++) {
                        if (mCartDetails.get(i).getFinalPrice() != null && !mCartDetails.get(i).getFinalPrice().equals("")) {
                            totalPrice += Double.parseDouble(mCartDetails.get(i).getFinalPrice());
                            taxPrice = 18 * totalPrice / 100;
                            grandTotal = totalPrice + taxPrice;
                            taxPrice = taxPrice / 2;
                        }
                    }

                    binding.subTotalTv.setText(getString(R.string.str_rsign) + String.format("%.2f", totalPrice));
                    binding.cgstTv.setText(getString(R.string.str_rsign) + String.format("%.2f", taxPrice));
                    binding.sgstTv.setText(getString(R.string.str_rsign) + String.format("%.2f", taxPrice));
                    binding.grandTotalTv.setText(String.format("%.2f", grandTotal));

                    // mData is the shared list, so removing the last item switches the screen to
                    // the not-found view.
                    if (mData.size() == 0 || mData == null) {
                        binding.cartList.setVisibility(View.GONE);
                        binding.noFoundLl.setVisibility(View.VISIBLE);
                    } else {
                        binding.cartList.setVisibility(View.VISIBLE);
                        binding.noFoundLl.setVisibility(View.GONE);
                    }
                }
            });

            // apply click listener to change product quantity...
            holder.qtyLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AddQtyDialog addQtyDialog = new AddQtyDialog();
                    Bundle bundle = new Bundle();
                    // The dialog receives the product id; the quantity it sends back is written
                    // for this row's cart id, the current user and the product id.
                    bundle.putString("id", mCart.getProId());
                    addQtyDialog.setArguments(bundle);
                    addQtyDialog.setListener(new AddQtyDialog.Listener() {
                        @Override
                        public void returnData(String qty) {
                            databaseAccess.updateCart(mCart.getId(), mUserId, mCart.getProId(), qty);
                            // Clears the list the current adapter shows; getCartList then reloads
                            // it from the database, attaches a new adapter and schedules the
                            // totals again.
                            mCartDetails.clear();
                            if (mActivity != null) {
                                getCartList();
                            }
                            // Hides the loader that getCartList just made visible, leaving only
                            // the 400 ms totals update pending.
                            binding.loaderLl.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "Product quantity updated in Cart successfully", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Shown under the tag "Qty"; returnData above handles the quantity the dialog
                    // reports.
                    addQtyDialog.show(getFragmentManager(), "Qty");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so clear and remove calls on mCartDetails change what the
            // RecyclerView sees after the next notify or rebind.
            return mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout mainLl, qtyLl;
            RoundedImageView proIv;
            ImageView deleteIv;
            TextView titleTv, skuTv, priceTv, qtyTv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                mainLl = itemView.findViewById(R.id.mainLl);
                qtyLl = itemView.findViewById(R.id.qtyLl);
                proIv = itemView.findViewById(R.id.proIv);
                deleteIv = itemView.findViewById(R.id.deleteIv);
                titleTv = itemView.findViewById(R.id.titleTv);
                skuTv = itemView.findViewById(R.id.skuTv);
                priceTv = itemView.findViewById(R.id.priceTv);
                qtyTv = itemView.findViewById(R.id.qtyTv);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the delayed totals update belongs to this view, as does the connection
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with open() in onCreateView; a new view opens a fresh DatabaseAccess.
        databaseAccess.close();
    }
}
