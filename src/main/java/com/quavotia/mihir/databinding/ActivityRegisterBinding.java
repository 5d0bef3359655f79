/*
 * Holds the registration form's views, found once by id from the root. The field names match
 * ActivityLoginBinding plus emailEdt, because both look up the same id names in their own layouts.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.EditText;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for activity_register.xml: the views the code reads. */
public class ActivityRegisterBinding extends PlainBinding {
    public final EditText unameEdt;
    public final EditText emailEdt;
    public final EditText pwdEdt;
    public final View loginLl;
    public final View registerLl;
    public final View loaderLl;

    /**
     * Each lookup runs once here; a view the layout lacks leaves its field null for the lifetime
     * of the binding.
     */
    public ActivityRegisterBinding(View root) {
        super(root);
        unameEdt = root.findViewById(R.id.unameEdt);
        emailEdt = root.findViewById(R.id.emailEdt);
        pwdEdt = root.findViewById(R.id.pwdEdt);
        loginLl = root.findViewById(R.id.loginLl);
        registerLl = root.findViewById(R.id.registerLl);
        loaderLl = root.findViewById(R.id.loaderLl);
    }
}
