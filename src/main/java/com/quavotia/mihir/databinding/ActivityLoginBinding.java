/*
 * Holds the sign-in form's views, looked up once by id from the root. Login reads the two edit
 * texts, sets click listeners on loginLl and registerLl, and toggles loaderLl's visibility.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.EditText;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for activity_login.xml: the views the code reads. */
public class ActivityLoginBinding extends PlainBinding {
    public final EditText unameEdt;
    public final EditText pwdEdt;
    /**
     * Typed as plain View because only a click listener and visibility are needed, so any view
     * type in the layout works.
     */
    public final View loginLl;
    public final View registerLl;
    public final View loaderLl;

    public ActivityLoginBinding(View root) {
        super(root);
        unameEdt = root.findViewById(R.id.unameEdt);
        pwdEdt = root.findViewById(R.id.pwdEdt);
        loginLl = root.findViewById(R.id.loginLl);
        registerLl = root.findViewById(R.id.registerLl);
        loaderLl = root.findViewById(R.id.loaderLl);
    }
}
