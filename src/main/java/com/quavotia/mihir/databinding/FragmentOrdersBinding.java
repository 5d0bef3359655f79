package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for fragment_orders.xml: the views the code reads. */
public class FragmentOrdersBinding extends PlainBinding {
    public final TextView backIv;
    public final RecyclerView orderList;
    public final TextView noDataTv;
    public final View loaderLl;

    public FragmentOrdersBinding(View root) {
        super(root);
        backIv = root.findViewById(R.id.backIv);
        orderList = root.findViewById(R.id.orderList);
        noDataTv = root.findViewById(R.id.noDataTv);
        loaderLl = root.findViewById(R.id.loaderLl);
    }
}
