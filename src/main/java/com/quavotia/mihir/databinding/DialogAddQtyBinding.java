package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for dialog_add_qty.xml: the views the code reads. */
public class DialogAddQtyBinding extends PlainBinding {
    public final EditText qtyEdt;
    public final TextView errorMsgTv;
    public final TextView cancelTv;
    public final TextView saveTv;

    public DialogAddQtyBinding(View root) {
        super(root);
        qtyEdt = root.findViewById(R.id.qtyEdt);
        errorMsgTv = root.findViewById(R.id.errorMsgTv);
        cancelTv = root.findViewById(R.id.cancelTv);
        saveTv = root.findViewById(R.id.saveTv);
    }
}
