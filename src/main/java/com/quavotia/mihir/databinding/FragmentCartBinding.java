/*
 * Holds the cart screen's views: a back control, the cart list, a noFoundLl view, four total
 * lines, the place-order control and a loader. Each is found once by id from the root.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for fragment_cart.xml: the views the code reads. */
public class FragmentCartBinding extends PlainBinding {
    public final TextView backIv;
    public final RecyclerView cartList;
    public final View noFoundLl;
    public final TextView subTotalTv;
    public final TextView cgstTv;
    public final TextView sgstTv;
    public final TextView grandTotalTv;
    public final View placeOrderLl;
    public final View loaderLl;

    /**
     * cartList must be a RecyclerView in the layout; the assignment casts the found view and
     * throws when it is not.
     */
    public FragmentCartBinding(View root) {
        super(root);
        backIv = root.findViewById(R.id.backIv);
        cartList = root.findViewById(R.id.cartList);
        noFoundLl = root.findViewById(R.id.noFoundLl);
        subTotalTv = root.findViewById(R.id.subTotalTv);
        cgstTv = root.findViewById(R.id.cgstTv);
        sgstTv = root.findViewById(R.id.sgstTv);
        grandTotalTv = root.findViewById(R.id.grandTotalTv);
        placeOrderLl = root.findViewById(R.id.placeOrderLl);
        loaderLl = root.findViewById(R.id.loaderLl);
    }
}
