/*
 * Finds, once, the profile form's views in the inflated layout: the account fields, the billing
 * fields, the save control and the loader. Screens read and set the EditTexts through these final
 * fields, and PlainBinding supplies the binding base with nothing to bind.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for fragment_profile.xml: the views the code reads. */
public class FragmentProfileBinding extends PlainBinding {
    public final TextView backIv;
    public final EditText unameEdt;
    public final EditText emailEdt;
    public final EditText fNameEdt;
    public final EditText lNameEdt;
    public final EditText companyNmEdt;
    public final EditText address1Edt;
    public final EditText address2Edt;
    public final EditText cityEdt;
    public final EditText stateEdt;
    public final EditText postCodeEdt;
    public final EditText countryEdt;
    public final EditText phoneEdt;
    /**
     * The billing email, kept apart from emailEdt; the checkout tests fill this one, along with
     * the other billing fields, to complete a billing address.
     */
    public final EditText emailBillingEdt;
    public final View saveRl;
    public final View loaderLl;

    /**
     * Lookups run against this root, so a missing id leaves the field null and a mismatched view
     * class throws while the binding is built.
     */
    public FragmentProfileBinding(View root) {
        super(root);
        backIv = root.findViewById(R.id.backIv);
        unameEdt = root.findViewById(R.id.unameEdt);
        emailEdt = root.findViewById(R.id.emailEdt);
        fNameEdt = root.findViewById(R.id.fNameEdt);
        lNameEdt = root.findViewById(R.id.lNameEdt);
        companyNmEdt = root.findViewById(R.id.companyNmEdt);
        address1Edt = root.findViewById(R.id.address1Edt);
        address2Edt = root.findViewById(R.id.address2Edt);
        cityEdt = root.findViewById(R.id.cityEdt);
        stateEdt = root.findViewById(R.id.stateEdt);
        postCodeEdt = root.findViewById(R.id.postCodeEdt);
        countryEdt = root.findViewById(R.id.countryEdt);
        phoneEdt = root.findViewById(R.id.phoneEdt);
        emailBillingEdt = root.findViewById(R.id.emailBillingEdt);
        saveRl = root.findViewById(R.id.saveRl);
        loaderLl = root.findViewById(R.id.loaderLl);
    }
}
