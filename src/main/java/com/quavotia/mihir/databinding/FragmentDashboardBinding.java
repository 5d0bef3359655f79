/*
 * Holds the dashboard's views: menu and search controls, a ViewPager with its CirclePageIndicator,
 * a product list, a view-more text, a no-data text and a loader. Each is looked up once by id from
 * the root.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for fragment_dashboard.xml: the views the code reads. */
public class FragmentDashboardBinding extends PlainBinding {
    public final TextView menuIv;
    public final TextView searchIv;
    public final ViewPager pager;
    public final CirclePageIndicator indicator;
    public final RecyclerView proList;
    public final TextView viewMoreTv;
    public final TextView noDataTv;
    public final View loaderLl;

    /**
     * pager and indicator are cast to the library types on assignment, so the layout must use
     * androidx ViewPager and CirclePageIndicator, or subclasses of them, for these ids.
     */
    public FragmentDashboardBinding(View root) {
        super(root);
        menuIv = root.findViewById(R.id.menuIv);
        searchIv = root.findViewById(R.id.searchIv);
        pager = root.findViewById(R.id.pager);
        indicator = root.findViewById(R.id.indicator);
        proList = root.findViewById(R.id.proList);
        viewMoreTv = root.findViewById(R.id.viewMoreTv);
        noDataTv = root.findViewById(R.id.noDataTv);
        loaderLl = root.findViewById(R.id.loaderLl);
    }
}
