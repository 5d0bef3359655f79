/*
 * Builds the home dashboard: a banner slider that advances on its own and a two-column grid of
 * products loaded from the store. onCreateView captures the application, session and activity,
 * then initControls does three things. It fills the slider from four bundled drawables and starts
 * a Timer whose ticks are posted to the main thread through a Handler. When the device is online,
 * it sends a Volley request for the products array. The response is parsed into mProductDetails,
 * which the grid adapter shares, and tapping a product opens ProductDetailsFragment with that
 * product's id. The timer is cancelled in onDestroyView and the request queue is stopped in
 * onDestroy.
 */
package com.quavotia.mihir.activity.fragment;

import android.app.Activity;
import android.os.AsyncTask;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.quavotia.mihir.R;
import com.quavotia.mihir.activity.adapter.FlipImgAdapter;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;
import com.quavotia.mihir.app.BrandsApp;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.custom.JSONParser;
import com.quavotia.mihir.databinding.FragmentDashboardBinding;
import com.quavotia.mihir.model.FlipperImgDetails;
import com.quavotia.mihir.model.ProductDetails;
import com.quavotia.mihir.utils.CommonUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardFragment extends Fragment implements View.OnClickListener
{
    /**
     * Generated binding for fragment_dashboard. It is set in onCreateView, and every view access
     * below goes through it, including callbacks that arrive later.
     */
    FragmentDashboardBinding binding;

    private Activity mActivity;

    private BrandsApp mBrandsApp;
    private BrandsSession mAppManager;

    /**
     * Slides shown by the pager. initControls replaces this list with the four local banners, and
     * getSliderList appends remote image entries to whatever it holds.
     */
    private ArrayList<FlipperImgDetails> mFlipperImgDetails = new ArrayList<>();
    /**
     * These two fields are static, so the slide index and slide count are shared by every instance
     * of this fragment and outlive a single view. The update runnable advances currentPage and
     * wraps it at NUM_PAGES, and the page listener overwrites it with the page shown.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    private int myImageList[] = new int[]{R.drawable.banner1, R.drawable.banner2, R.drawable.banner3, R.drawable.banner4};
    private List<ProductDetails> mProductDetails = new ArrayList<>();
    private ProductListAdapter mProductListAdapter;

    private String isPage = "1";
    /**
     * Drives the auto-swipe. It is created in setSlider and cancelled in onDestroyView.
     */
    private Timer swipeTimer;
    /**
     * Created on the first product request and reused after that. onDestroy passes it to
     * CommonUtils.stopRequests.
     */
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false);

        // The host's application must be a BrandsApp, or this cast throws. These fields are set
        // before initControls because setSlider reads mActivity.
        mBrandsApp = (BrandsApp) getActivity().getApplication();
        mAppManager = new BrandsSession(getActivity());
        mActivity = getActivity();

        initControls();
        return binding.getRoot();
    }

    private void initControls()
    {
        binding.menuIv.setOnClickListener(this);
        binding.searchIv.setOnClickListener(this);
        binding.viewMoreTv.setOnClickListener(this);

        // Gives the slider four local banners before setSlider runs below, so the pager has slides
        // even when offline.
        mFlipperImgDetails = populateList();

        setSlider();

        // Products load only when online. Offline, the loader is hidden and a toast is shown, and
        // the grid is never bound.
        if (CommonUtils.isOnline())
        {
            // Clearing first keeps a repeated load from appending duplicates to the list the grid
            // adapter shares.
            mProductDetails.clear();
            getProduct();
        }
        else
        {
            binding.loaderLl.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Both handled taps cast getActivity() to HomeActivity, so this fragment must be hosted by
        // a HomeActivity.
        switch (view.getId())
        {
            case R.id.menuIv:
                mBrandsApp.hideKeyboard(getActivity());
                ((HomeActivity)getActivity()).openDrawer();
                break;

            // The search icon has a listener but does nothing when tapped.
            case R.id.searchIv:

                break;

            case R.id.viewMoreTv:
                mBrandsApp.hideKeyboard(getActivity());
                ((HomeActivity) getActivity()).replaceFragment(new CategoryFragment());
                break;
        }
    }

    /**
     * Wraps each drawable id from myImageList in a FlipperImgDetails in array order, so the slides
     * run from banner1 to banner4.
     */
    private ArrayList<FlipperImgDetails> populateList()
    {
        ArrayList<FlipperImgDetails> list = new ArrayList<>();
        for (int i = 0; i < myImageList.length; i++)
        {
            FlipperImgDetails imageDetails = new FlipperImgDetails();
            imageDetails.setImg_flip(myImageList[i]);
            list.add(imageDetails);
        }
        return list;
    }

    /**
     * Posts the getHomeSlider action. When status is "1", it appends one entry per item of "data"
     * using that item's "image" value, then calls setSlider again to rebuild the pager.
     */
    private void getSliderList()
    {
        AndroidNetworking.post("https://store.example/wp-json/wc/v2/customers/?")
                .setTag(getActivity())
                .addBodyParameter("action", "getHomeSlider")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            // A missing key or a malformed item throws into the catch below, which
                            // only prints the trace. Entries added before the failure stay in the
                            // list, but the slider is not rebuilt.
                            if (response != null && response.getString("status").equals("1"))
                            {
                                JSONArray jsonArray = response.getJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0)
                                {
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        FlipperImgDetails details = new FlipperImgDetails();
                                        details.setImage(obj.getString("image"));
                                        mFlipperImgDetails.add(details);
                                    }
                                    if (mActivity != null) setSlider();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError)
                    {
                        // getActivity() and getResources() here need the fragment to still be
                        // attached when the error arrives.
                        Toast.makeText(getActivity(), getResources().getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each call sets a fresh adapter on the pager and binds the circle indicator to it. It then
     * schedules a new Timer that moves one slide every 3000 ms, after a first delay of 3000 ms.
     */
    private void setSlider()
    {
        binding.pager.setAdapter(new FlipImgAdapter(mActivity, mFlipperImgDetails));

        binding.indicator.setViewPager(binding.pager);

        final float density;
        if (mActivity != null)
        {
            // The indicator radius is 3 times the display density in pixels, so density 2 gives 6
            // px. Without an activity, density falls back to 1, giving 3 px.
            density = getResources().getDisplayMetrics().density;
        }
        else
        {
            density = 1;
        }

        binding.indicator.setRadius(3 * density);

        // The count is read only here, so slides added later count only after setSlider runs
        // again.
        NUM_PAGES = mFlipperImgDetails.size();

        // This Handler uses the looper of the calling thread, the main thread. The TimerTask runs
        // on the Timer's own thread, so it posts the page change here instead of touching the
        // pager directly.
        final Handler handler = new Handler();

        final Runnable update = new Runnable()
        {

            public void run()
            {

                // Wraps the index. With four banners NUM_PAGES is 4, so once currentPage reaches 4
                // the next tick resets it to 0 and smooth-scrolls back to the first banner. The
                // post-increment passes the current index and moves it one ahead for the next
                // tick.
                if (currentPage == NUM_PAGES)
                {
                    currentPage = 0;
                }
                binding.pager.setCurrentItem(currentPage++, true);
            }
        };

        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                handler.post(update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        binding.indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // Keeps currentPage on the page actually shown, so a manual swipe changes where
                // the auto-swipe continues from.
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int pos)
            {

            }
        });
    }

    /**
     * Fetches the products endpoint as a JSON array through Volley. Volley delivers both callbacks
     * on the main thread, so they update views directly.
     */
    private void getProduct()
    {
        String url = "https://store.example/wp-json/wc/v2/products/?consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new com.android.volley.Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response)
            {
                if (response != null)
                {
                    binding.loaderLl.setVisibility(View.GONE);
                    try
                    {
                        // Each product needs "id", "name" and "images" keys. A missing key throws
                        // out of the loop, so products parsed before it stay in mProductDetails
                        // but setProListAdapter is skipped.
                        for (int i = 0; i < response.length(); i++)
                        {
                            JSONObject object = response.getJSONObject(i);

                            ProductDetails details = new ProductDetails();
                            // Android's org.json getString coerces a numeric id to text. That text
                            // is what the row click later passes on.
                            details.setId(object.getString("id"));
                            details.setpName(object.getString("name"));
                            JSONArray images = object.getJSONArray("images");
                            // Only the first image's "src" is kept. A product with an empty images
                            // array gets no image, and its row keeps Picasso untouched.
                            if (images.length() > 0)
                            {
                                details.setpImage(images.getJSONObject(0).getString("src"));
                            }

                            mProductDetails.add(details);
                        }
                        // The grid is bound only after the whole array has parsed.
                        setProListAdapter();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        binding.loaderLl.setVisibility(View.GONE);
                    }
                }
                else
                {
                    binding.loaderLl.setVisibility(View.GONE);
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
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(jsonArrayRequest);

    }

    /**
     * Shows the loader and fetches the products URL through JSONParser on a background thread.
     * Then it hides the loader and binds mProductDetails as it already stands. doInBackground
     * returns null and stores nothing, so this task does not change the list.
     */
    private class GetProducts extends AsyncTask<String, Void, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            binding.loaderLl.setVisibility(View.VISIBLE);

        }

        @Override
        protected Boolean doInBackground(String... strings)
        {
            JSONParser jsonParser = new JSONParser();
            String url = "https://store.example/wp-json/wc/v2/products/?consumer_key=YOUR_CONSUMER_KEY&consumer_secret=YOUR_CONSUMER_SECRET";
            jsonParser.getJSONFromUrl(url);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);

            binding.loaderLl.setVisibility(View.GONE);
            setProListAdapter();
        }
    }

    /**
     * Binds mProductDetails to the grid at once, then after 100 ms on the same thread sets
     * visibility. If the list has items it shows the grid and hides the loader; if it is empty it
     * hides the grid and shows the no-data text.
     */
    private void setProListAdapter()
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                if (mProductDetails != null && mProductDetails.size() > 0)
                {
                    binding.proList.setVisibility(View.VISIBLE);
                    binding.loaderLl.setVisibility(View.GONE);
                }
                else
                {
                    binding.proList.setVisibility(View.GONE);
                    binding.noDataTv.setVisibility(View.VISIBLE);
                }
            }
        }, 100);

        // The adapter keeps the same list object, not a copy, so it reads whatever mProductDetails
        // holds when it binds.
        mProductListAdapter = new ProductListAdapter(mProductDetails, this);
        // Two columns per row. Nested scrolling is switched off for the grid.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        binding.proList.setLayoutManager(mLayoutManager);
        binding.proList.setNestedScrollingEnabled(false);
        binding.proList.setAdapter(mProductListAdapter);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // the slider's timer turns this view's pager; setSlider starts a new one with the next view
        swipeTimer.cancel();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The queue is still null here if no product request was ever sent, for example when
        // offline.
        CommonUtils.stopRequests(requestQueue);
    }

    /**
     * Grid adapter over the product list it is given. Each row shows a name and an image and opens
     * that product's details when tapped.
     */
    public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder>
    {
        private Fragment fragment;
        private List<ProductDetails> mData;

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            LinearLayout mainLl;
            RoundedImageView proIv;
            TextView proNmTv;

            public ViewHolder(View view)
            {
                super(view);
                mainLl = view.findViewById(R.id.mainLl);
                proIv = view.findViewById(R.id.proIv);
                proNmTv = view.findViewById(R.id.proNmTv);
            }
        }

        public ProductListAdapter(List<ProductDetails> mData, Fragment fragment)
        {
            this.mData = mData;
            this.fragment = fragment;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_list, parent, false);

            return new ProductListAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ProductListAdapter.ViewHolder holder, int position)
        {
            holder.setIsRecyclable(true);
            final ProductDetails mProduct = mData.get(position);

            // Name and image are set only when present. Picasso shows the placeholder while
            // loading and also when loading fails.
            if (mProduct.getpName() != null && !mProduct.getpName().equals(""))
            {
                holder.proNmTv.setText(mProduct.getpName());
            }

            if (mProduct.getpImage() != null && !mProduct.getpImage().equals(""))
            {
                Picasso.get().load(mProduct.getpImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.proIv);
            }

            holder.mainLl.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The product id travels under the key "id", and HomeActivity swaps in
                    // ProductDetailsFragment with that bundle.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mProduct.getId());

                    ((HomeActivity) getActivity()).replaceBundleFragment(new ProductDetailsFragment(), bundle);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mData.size();
        }
    }
}
