/*
 * Finds, once, the views of the product-details layout that screens read, and keeps them in final
 * fields so later code uses them without searching the tree again. Its PlainBinding base supplies
 * the ViewDataBinding contract with nothing to bind.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for fragment_product_details.xml: the views the code reads. */
public class FragmentProductDetailsBinding extends PlainBinding {
    public final TextView backIv;
    public final TextView cartIv;
    public final TextView cartCountTv;
    public final ImageView proImg;
    public final RecyclerView proAllIv;
    public final TextView nameTv;
    public final TextView featuresTv;
    public final TextView oldPriceTv;
    public final TextView discountPriceTv;
    public final TextView addtocartTv;
    public final View loaderLl;

    /**
     * Every lookup searches the given inflated root. findViewById yields null for an id that root
     * lacks, and a view whose class does not fit its field's type throws ClassCastException here,
     * when the binding is built.
     */
    public FragmentProductDetailsBinding(View root) {
        super(root);
        backIv = root.findViewById(R.id.backIv);
        cartIv = root.findViewById(R.id.cartIv);
        cartCountTv = root.findViewById(R.id.cartCountTv);
        proImg = root.findViewById(R.id.proImg);
        proAllIv = root.findViewById(R.id.proAllIv);
        nameTv = root.findViewById(R.id.nameTv);
        featuresTv = root.findViewById(R.id.featuresTv);
        oldPriceTv = root.findViewById(R.id.oldPriceTv);
        discountPriceTv = root.findViewById(R.id.discountPriceTv);
        addtocartTv = root.findViewById(R.id.addtocartTv);
        loaderLl = root.findViewById(R.id.loaderLl);
    }
}
