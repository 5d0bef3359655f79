/*
 * Holds the about screen's views: a back control, an image, and text views for two emails, two
 * phones and a website. Each is looked up once by id from the root when the binding is built.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for fragment_about_us.xml: the views the code reads. */
public class FragmentAboutUsBinding extends PlainBinding {
    public final TextView backIv;
    public final ImageView mainIv;
    public final TextView email1Tv;
    public final TextView email2Tv;
    public final TextView phone1Tv;
    public final TextView phone2Tv;
    public final TextView websiteTv;

    /**
     * The fields are typed as the code uses them. backIv is a TextView here, so the view with that
     * id must be a TextView or a subclass, or this constructor throws ClassCastException.
     */
    public FragmentAboutUsBinding(View root) {
        super(root);
        backIv = root.findViewById(R.id.backIv);
        mainIv = root.findViewById(R.id.mainIv);
        email1Tv = root.findViewById(R.id.email1Tv);
        email2Tv = root.findViewById(R.id.email2Tv);
        phone1Tv = root.findViewById(R.id.phone1Tv);
        phone2Tv = root.findViewById(R.id.phone2Tv);
        websiteTv = root.findViewById(R.id.websiteTv);
    }
}
