/*
 * Shows a contact screen whose email, phone and website entries open a matching outside app when
 * tapped, and loads a header image over the network when a connection is available. onCreateView
 * fetches the application object and the session, then initControls registers this fragment as the
 * click handler for each entry and starts the image load. onClick dispatches on the view id and
 * hides the keyboard first in every branch. It reads the target address, number or link from the
 * tapped view's own text, so changing the layout text changes the destination.
 */
package com.quavotia.mihir.activity.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.quavotia.mihir.R;
import com.quavotia.mihir.app.BrandsApp;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.databinding.FragmentAboutUsBinding;
import com.quavotia.mihir.utils.CommonUtils;
import com.squareup.picasso.Picasso;

public class AboutUsFragment extends Fragment implements View.OnClickListener {
    FragmentAboutUsBinding binding;
    private BrandsSession mAppManager;
    private BrandsApp mBrandsApp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_about_us, container, false);
        mBrandsApp = (BrandsApp) getActivity().getApplication();
        mAppManager = new BrandsSession(getActivity());
        initControls();
        return binding.getRoot();
    }

    private void initControls() {
        binding.backIv.setOnClickListener(this);
        binding.email1Tv.setOnClickListener(this);
        binding.email2Tv.setOnClickListener(this);
        binding.phone1Tv.setOnClickListener(this);
        binding.phone2Tv.setOnClickListener(this);
        binding.websiteTv.setOnClickListener(this);

        // The image is requested only when CommonUtils reports a connection. Picasso shows the
        // placeholder while loading and also on failure. Offline, the user gets a toast instead.
        if (CommonUtils.isOnline()) {
            Picasso.get()
                    .load("https://shop.example/wp-content/themes/twentysixteen/images/profile.jpg")
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(binding.mainIv);
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                mBrandsApp.hideKeyboard(getActivity());
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.email1Tv:
                mBrandsApp.hideKeyboard(getActivity());
                // ACTION_SEND with the message/rfc822 type narrows the chooser to apps that handle
                // email. The recipient is the text shown in email1Tv and the subject is fixed. The
                // start is wrapped in a try because startActivity throws ActivityNotFoundException
                // when nothing can handle the intent.
                Intent email1 = new Intent(Intent.ACTION_SEND);
                email1.setType("message/rfc822");
                email1.putExtra(Intent.EXTRA_EMAIL, new String[]{binding.email1Tv.getText().toString()});
                email1.putExtra(Intent.EXTRA_SUBJECT, "Example Shop");

                try {
                    startActivity(Intent.createChooser(email1, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.email2Tv:
                mBrandsApp.hideKeyboard(getActivity());
                // Same flow as the first address, with the recipient taken from email2Tv.
                Intent email2 = new Intent(Intent.ACTION_SEND);
                email2.setType("message/rfc822");
                email2.putExtra(Intent.EXTRA_EMAIL, new String[]{binding.email2Tv.getText().toString()});
                email2.putExtra(Intent.EXTRA_SUBJECT, "Example Shop");

                try {
                    startActivity(Intent.createChooser(email2, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.phone1Tv:
                mBrandsApp.hideKeyboard(getActivity());
                // The dial intent runs only when BrandsApp.checkMultimediaPermission returns true;
                // otherwise a toast is shown. ACTION_DIAL opens the dialer with "tel:" plus the
                // view's text filled in and leaves the user to place the call.
                if (BrandsApp.checkMultimediaPermission(getActivity())) {
                    Uri cal = Uri.parse("tel:" + binding.phone1Tv.getText().toString());
                    Intent call = new Intent(Intent.ACTION_DIAL, cal);
                    startActivity(call);
                } else {
                    Toast.makeText(getActivity(), "required permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.phone2Tv:
                mBrandsApp.hideKeyboard(getActivity());
                // Same as the first number, reading phone2Tv instead.
                if (BrandsApp.checkMultimediaPermission(getActivity())) {
                    Uri cal = Uri.parse("tel:" + binding.phone2Tv.getText().toString());
                    Intent call = new Intent(Intent.ACTION_DIAL, cal);
                    startActivity(call);
                } else {
                    Toast.makeText(getActivity(), "required permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.websiteTv:
                mBrandsApp.hideKeyboard(getActivity());
                redirect_link(binding.websiteTv.getText().toString());
                break;
        }

    }

    /**
     * Opens the link in a Custom Tab built with default settings. The string goes to Uri.parse
     * unchanged, so whatever websiteTv displays becomes the address.
     */
    private void redirect_link(String link) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getActivity(), Uri.parse(link));
    }
}
