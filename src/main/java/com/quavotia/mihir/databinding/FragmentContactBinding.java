/*
 * Holds the contact form's views: a back control, four edit texts for name, email, phone and
 * message, a submit control and a loader. Each is found once by id from the root.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for fragment_contact.xml: the views the code reads. */
public class FragmentContactBinding extends PlainBinding {
    public final TextView backIv;
    public final EditText nameEdt;
    public final EditText emailEdt;
    public final EditText phoneEdt;
    public final EditText msgEdt;
    public final View submitLl;
    public final View loaderLl;

    /**
     * submitLl and loaderLl are plain View, so any view type with those ids works; the edit texts
     * must be EditText or a subclass.
     */
    public FragmentContactBinding(View root) {
        super(root);
        backIv = root.findViewById(R.id.backIv);
        nameEdt = root.findViewById(R.id.nameEdt);
        emailEdt = root.findViewById(R.id.emailEdt);
        phoneEdt = root.findViewById(R.id.phoneEdt);
        msgEdt = root.findViewById(R.id.msgEdt);
        submitLl = root.findViewById(R.id.submitLl);
        loaderLl = root.findViewById(R.id.loaderLl);
    }
}
