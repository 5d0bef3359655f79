/*
 * Holds the checkout screen's views: back and edit-address controls, the address text, a remark
 * entry, the scroll container, four total lines, the place-order control and a loader. All are
 * looked up once by id from the root, and later code reads these fields instead of searching
 * again.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for fragment_billing_checkout.xml: the views the code reads. */
public class FragmentBillingCheckoutBinding extends PlainBinding {
    public final TextView backIv;
    public final TextView editAddressIv;
    public final TextView addressTv;
    public final EditText remarkEt;
    public final ScrollView mainScroll;
    public final TextView subTotalTv;
    public final TextView cgstTv;
    public final TextView sgstTv;
    public final TextView grandTotalTv;
    public final TextView placeOrderTv;
    public final View loaderLl;

    /**
     * Every field is final and set only here. An id missing from the layout leaves its field null,
     * and a view of another type than declared throws ClassCastException during construction.
     */
    public FragmentBillingCheckoutBinding(View root) {
        super(root);
        backIv = root.findViewById(R.id.backIv);
        editAddressIv = root.findViewById(R.id.editAddressIv);
        addressTv = root.findViewById(R.id.addressTv);
        remarkEt = root.findViewById(R.id.remarkEt);
        mainScroll = root.findViewById(R.id.mainScroll);
        subTotalTv = root.findViewById(R.id.subTotalTv);
        cgstTv = root.findViewById(R.id.cgstTv);
        sgstTv = root.findViewById(R.id.sgstTv);
        grandTotalTv = root.findViewById(R.id.grandTotalTv);
        placeOrderTv = root.findViewById(R.id.placeOrderTv);
        loaderLl = root.findViewById(R.id.loaderLl);
    }
}
