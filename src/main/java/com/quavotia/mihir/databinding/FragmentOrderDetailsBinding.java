/*
 * Holds the order-details screen's views: a back control, a mainView container, text views for the
 * order number, date, status, payment method, grand total, address, subtotal and the two tax
 * lines, the item list and a loader. All are found once by id from the root.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for fragment_order_details.xml: the views the code reads. */
public class FragmentOrderDetailsBinding extends PlainBinding {
    public final TextView backIv;
    public final View mainView;
    public final TextView orderNoTv;
    public final TextView oDateTv;
    public final TextView statusTv;
    public final TextView paymentMethodTv;
    public final TextView gTotalTv;
    public final TextView addressTv;
    public final RecyclerView itemList;
    public final TextView subTotalTv;
    public final TextView cgstTv;
    public final TextView sgstTv;
    public final View loaderLl;

    /**
     * Each field is final and set only here. A missing id leaves its field null, and a view of
     * another type than declared makes the constructor throw.
     */
    public FragmentOrderDetailsBinding(View root) {
        super(root);
        backIv = root.findViewById(R.id.backIv);
        mainView = root.findViewById(R.id.mainView);
        orderNoTv = root.findViewById(R.id.orderNoTv);
        oDateTv = root.findViewById(R.id.oDateTv);
        statusTv = root.findViewById(R.id.statusTv);
        paymentMethodTv = root.findViewById(R.id.paymentMethodTv);
        gTotalTv = root.findViewById(R.id.gTotalTv);
        addressTv = root.findViewById(R.id.addressTv);
        itemList = root.findViewById(R.id.itemList);
        subTotalTv = root.findViewById(R.id.subTotalTv);
        cgstTv = root.findViewById(R.id.cgstTv);
        sgstTv = root.findViewById(R.id.sgstTv);
        loaderLl = root.findViewById(R.id.loaderLl);
    }
}
