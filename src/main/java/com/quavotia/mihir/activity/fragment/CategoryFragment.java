/*
 * Fetches product categories as a JSON array through Volley, keeps the top-level ones and shows
 * them in a one-column list whose rows open ProductFragment. initControls checks connectivity and
 * calls getCategoryList, whose response listener turns each qualifying object into a
 * CollectionDetails in mCollectionDetails and then calls setCollectionListAdapter. That method
 * attaches CollectionListAdapter at once and switches list and no-data visibility 100 ms later.
 * The request queue is created on first use and handed to CommonUtils.stopRequests in onDestroy.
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

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.quavotia.mihir.databinding.FragmentCategoryBinding;
import com.quavotia.mihir.model.CollectionDetails;
import com.quavotia.mihir.utils.CommonUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements View.OnClickListener {

    // Define Variable...
    FragmentCategoryBinding binding;

    private Context context;
    private BrandsApp mBrandsApp;
    private BrandsSession mAppManager;
    private CollectionListAdapter mCollectionListAdapter;
    /**
     * Created on first use in getCategoryList; stays null if the device was offline when the
     * screen opened.
     */
    private RequestQueue mQueue;

    private List<CollectionDetails> mCollectionDetails = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_category,
                container, false);

        // initialize variable...
        mBrandsApp = (BrandsApp) getActivity().getApplication();
        mAppManager = new BrandsSession(getActivity());
        context = getActivity();

        // Initialize Methods...
        initControls();
        return binding.getRoot();
    }
    private void initControls() {
        // Register listeners...
        binding.menuIv.setOnClickListener(this);

        // hit category api here...
        if (CommonUtils.isOnline()) {
            // Cleared first because the field outlives the view, so a recreated view on the same
            // instance does not repeat categories.
            mCollectionDetails.clear();
            getCategoryList();
        } else {
            // Offline, only the loader is hidden: neither the list nor the no-data text is shown.
            binding.loaderLl.setVisibility(View.GONE);
            Toast.makeText(getContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // set multiple click listener
        switch (v.getId()) {
            case R.id.menuIv :
                // hide keyboard and open the drawer...
                mBrandsApp.hideKeyboard(getActivity());
                ((HomeActivity) getActivity()).openDrawer();
                break;

            default:
                break;
        }
    }
    private void getCategoryList() {
        // One Volley queue serves the screen until it closes (onDestroy).
        if (mQueue == null) mQueue = Volley.newRequestQueue(getActivity());
        // Volley runs a GET and delivers the parsed JSON array, or an error, to the listeners
        // below on the main thread.
        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://shop.example/wp-json/wc/v2/products/categories/?consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        if (response != null) {
                            // The loader is hidden as soon as any response arrives, before parsing
                            // starts.
                            binding.loaderLl.setVisibility(View.GONE);
                            try {
                                for(int i = 0; i < response.length(); i++) {

                                    JSONObject jsonObject = response.getJSONObject(i);
                                    CollectionDetails mDetails = new CollectionDetails();

                                    // keep only top-level categories
                                    String parentId = jsonObject.getString("parent");
                                    // Read as a string, a parent of "0" marks a top-level
                                    // category: parent "0" is kept, parent "15" is skipped. A
                                    // missing parent key throws and ends the whole loop in the
                                    // catch below.
                                    if (parentId != null && !parentId.equals("")) {
                                        if (parentId.equals("0")) {
                                            // id and name must be present; a missing one throws
                                            // and ends parsing the same way.
                                            mDetails.setId(jsonObject.getString("id"));
                                            mDetails.setName(jsonObject.getString("name"));

                                            // A category without an image (missing or null) keeps
                                            // the placeholder.
                                            JSONObject imageObject = jsonObject.optJSONObject("image");
                                            if (imageObject != null) {
                                                mDetails.setvImg(imageObject.getString("src"));
                                            }
                                            mCollectionDetails.add(mDetails);
                                        }
                                    }

                                }

                                // bind collection details to category adapter...
                                setCollectionListAdapter();


                            } catch (Exception e) {
                                // Any parse failure stops the loop; categories added before it
                                // stay in the list, but setCollectionListAdapter is never reached,
                                // so nothing is bound.
                                e.printStackTrace();
                                binding.loaderLl.setVisibility(View.GONE);
                            }
                        } else {
                            // A null array only hides the loader; the list stays unbound.
                            binding.loaderLl.setVisibility(View.GONE);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        binding.loaderLl.setVisibility(View.GONE);
                        // Network and HTTP failures land here and show the generic error string.
                        Toast.makeText(getActivity(), getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
                    }
                });

        // add the request to the volley queue...
        mQueue.add(jsonArrayRequest);
    }

    private void setCollectionListAdapter() {
        // Visibility is switched 100 ms after the adapter below is attached; an empty list shows
        // noDataTv instead of the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If collection details are not empty..
                if (mCollectionDetails != null && mCollectionDetails.size() > 0) {
                    // set data visibility
                    binding.collectionList.setVisibility(View.VISIBLE);
                    binding.loaderLl.setVisibility(View.GONE);
                } else {
                    // set visibility when data is not found...
                    binding.collectionList.setVisibility(View.GONE);
                    // The loader was already hidden in onResponse, so only the list and no-data
                    // text change here.
                    binding.noDataTv.setVisibility(View.VISIBLE);

                }
            }
        }, 100);

        // bind collection details to category adapter...
        mCollectionListAdapter = new CollectionListAdapter(mCollectionDetails, CategoryFragment.this);
        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        binding.collectionList.setLayoutManager(manager);
        binding.collectionList.setAdapter(mCollectionListAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mQueue is null here when no request was made, as on the offline path, and is passed to
        // CommonUtils.stopRequests as it is.
        CommonUtils.stopRequests(mQueue);
    }

    //Create Collection Adapter...
    public class CollectionListAdapter extends RecyclerView.Adapter<CollectionListAdapter.ViewHolder> {
        private List<CollectionDetails> mData;
        private Fragment fragment;

        public CollectionListAdapter(List<CollectionDetails> homeDetails, Fragment categoryFragment) {
            // Holds the fragment's own list, so categories in mCollectionDetails appear here
            // without copying.
            this.mData = homeDetails;
            this.fragment = categoryFragment;
        }

        @NonNull
        @Override
        public CollectionListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_collection_list, parent, false);
            return new CollectionListAdapter.ViewHolder(view);
        }

        /**
         * Name and image are set only when non-empty; unlike the cart rows, these holders stay
         * recyclable.
         */
        @Override
        public void onBindViewHolder(@NonNull CollectionListAdapter.ViewHolder holder, int position) {

            // set Recyclable true...
            holder.setIsRecyclable(true);

            // get details from adapter position...
            final CollectionDetails mCollection = mData.get(position);

            if (mCollection.getName() != null && !mCollection.getName().equals("")) {
                holder.catNmTv.setText(mCollection.getName());
            }

            if (mCollection.getvImg() != null && !mCollection.getvImg().equals("")) {
                Picasso.get()
                        .load(mCollection.getvImg())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(holder.catImg);
            }

            // apply click listener to view products of the category...
            holder.mainLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // replace fragment, passing category id and name...
                    Bundle bundle = new Bundle();
                    // ProductFragment receives the category id under "id" and the category name
                    // under "class".
                    bundle.putString("id", mCollection.getId());
                    bundle.putString("class", mCollection.getName());
                    ((HomeActivity) getActivity()).replaceBundleFragment(new ProductFragment(), bundle);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout mainLl;
            RoundedImageView catImg;
            TextView catNmTv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                mainLl = itemView.findViewById(R.id.mainLl);
                catImg = itemView.findViewById(R.id.catImg);
                catNmTv = itemView.findViewById(R.id.catNmTv);
            }
        }
    }
}
