/*
 * Feeds a ViewPager one page per FlipperImgDetails entry, each page a row_flipimg layout whose
 * ImageView shows that entry's drawable resource.
 */
package com.quavotia.mihir.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.quavotia.mihir.R;
import com.quavotia.mihir.model.FlipperImgDetails;

import java.util.ArrayList;

public class FlipImgAdapter extends PagerAdapter {
    private ArrayList<FlipperImgDetails> mData;
    private Context context;
    private LayoutInflater inflater;
    public FlipImgAdapter(Context context, ArrayList<FlipperImgDetails> data) {
        this.context = context;
        this.mData = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Removes exactly the view that instantiateItem returned for this position, since that
        // view is also the page key.
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        // The page count follows the list passed to the constructor.
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.row_flipimg, view, false);

        ImageView imageView = imageLayout.findViewById(R.id.image);
        imageView.setImageResource(mData.get(position).getImg_flip());
        // The inflated page is added to the container and returned as its own key, which
        // isViewFromObject then compares with equals.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
