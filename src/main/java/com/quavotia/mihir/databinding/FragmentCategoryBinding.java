/*
 * Holds the category screen's views: a menu control, the collection list, a no-data text and a
 * loader, each looked up once by id from the root.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for fragment_category.xml: the views the code reads. */
public class FragmentCategoryBinding extends PlainBinding {
    public final TextView menuIv;
    public final RecyclerView collectionList;
    public final TextView noDataTv;
    public final View loaderLl;

    /**
     * Lookups happen only here, so the binding reflects the view tree as inflated at construction.
     */
    public FragmentCategoryBinding(View root) {
        super(root);
        menuIv = root.findViewById(R.id.menuIv);
        collectionList = root.findViewById(R.id.collectionList);
        noDataTv = root.findViewById(R.id.noDataTv);
        loaderLl = root.findViewById(R.id.loaderLl);
    }
}
