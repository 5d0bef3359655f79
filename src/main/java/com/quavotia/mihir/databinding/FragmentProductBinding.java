/*
 * Holds the product screen's views: back and cart controls, a cart-count text, the category name
 * and product count texts, the product list and a loader. Each is looked up once by id from the
 * root.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for fragment_product.xml: the views the code reads. */
public class FragmentProductBinding extends PlainBinding {
    public final TextView backIv;
    public final TextView cartIv;
    public final TextView cartCountTv;
    public final TextView catNmTv;
    public final TextView proCountTv;
    public final RecyclerView productList;
    public final View loaderLl;

    /**
     * cartCountTv and proCountTv are plain TextViews; productList must be a RecyclerView, or this
     * cast throws while the binding is built.
     */
    public FragmentProductBinding(View root) {
        super(root);
        backIv = root.findViewById(R.id.backIv);
        cartIv = root.findViewById(R.id.cartIv);
        cartCountTv = root.findViewById(R.id.cartCountTv);
        catNmTv = root.findViewById(R.id.catNmTv);
        proCountTv = root.findViewById(R.id.proCountTv);
        productList = root.findViewById(R.id.productList);
        loaderLl = root.findViewById(R.id.loaderLl);
    }
}
