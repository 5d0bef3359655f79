/*
 * Checks the information screens and the app's failure paths under Robolectric. About us turns
 * taps into mail, web and dial intents, with the call held back until CALL_PHONE is granted.
 * Contact validates its fields one at a time before posting. Screens whose requests fail after
 * they were closed must leave the activity as it was. With no active network, the dashboard shows
 * a toast and starts no request. Fragments are put in place through HomeActivity.replaceFragment,
 * and results are read from the intents recorded by Robolectric's shadow and from the last toast.
 */
package com.quavotia.mihir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.mihir.activity.fragment.AboutUsFragment;
import com.quavotia.mihir.activity.fragment.BillingCheckoutFragment;
import com.quavotia.mihir.activity.fragment.CategoryFragment;
import com.quavotia.mihir.activity.fragment.ContactFragment;
import com.quavotia.mihir.activity.fragment.DashboardFragment;
import com.quavotia.mihir.activity.fragment.OrderDetailsFragment;
import com.quavotia.mihir.activity.fragment.OrdersFragment;
import com.quavotia.mihir.activity.fragment.ProductDetailsFragment;
import com.quavotia.mihir.activity.fragment.ProductFragment;
import com.quavotia.mihir.activity.fragment.ProfileFragment;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.ShopServer;

public class InfoTest extends AppTest {

    @Test
    public void aboutUsOffersMailDialsWithPermissionAndOpensTheWebsite() {
        HomeActivity home = home();
        home.replaceFragment(new AboutUsFragment());
        View root = screen(home).getView();
        click(root.findViewById(R.id.email1Tv));
        // The mail tap wraps an ACTION_SEND in a chooser, so the send intent itself is read from
        // the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("sales@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(root.findViewById(R.id.websiteTv));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shop.example/", web.getDataString());

        // Without CALL_PHONE the tap shows a toast and asks for the permission; Robolectric
        // records that request as a started activity with the REQUEST_PERMISSIONS action.
        click(root.findViewById(R.id.phone1Tv));
        assertEquals("required permission", toast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        // After the grant, a tap on the second number goes straight to ACTION_DIAL with a tel: URI
        // built from that number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(root.findViewById(R.id.phone2Tv));
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91 98765 43211", dial.getData().toString());
    }

    @Test
    public void contactRefusesBadFieldsAndSendsAValidForm() throws Exception {
        HomeActivity home = home();
        home.replaceFragment(new ContactFragment());
        View root = screen(home).getView();
        View submit = root.findViewById(R.id.submitLl);
        // With every field empty, only the name check reports, so the checks stop at the first
        // failing field.
        click(submit);
        assertEquals("Required name", ((EditText) root.findViewById(R.id.nameEdt)).getError().toString());
        field(root, R.id.nameEdt, "Asha Rao");
        EditText email = field(root, R.id.emailEdt, "asha@");
        // Checks run name, then email, then phone: "asha@" fails the email check, and fixing it
        // moves the error on to the phone field while the screen stays in place.
        click(submit);
        assertEquals("Please enter a valid email", email.getError().toString());
        email.setText("asha@mail.example");
        click(submit);
        assertEquals("Please enter your phone number", ((EditText) root.findViewById(R.id.phoneEdt)).getError().toString());
        assertTrue(screen(home) instanceof ContactFragment);

        field(root, R.id.phoneEdt, "+91 98765 43210");
        field(root, R.id.msgEdt, "Do you ship to Pune?");
        // The reply comes back off the main thread, hence the wait; the toast is the msg that
        // ShopServer's contact handler returns with status "1", so it proves the reply reached the
        // screen.
        click(submit);
        await(() -> screen(home) instanceof DashboardFragment);
        assertEquals("Thank you, we will get back to you soon", toast());
    }

    @Test
    public void screensLeftBeforeAFailedReplyRunNothingOnceClosed() throws Exception {
        HomeActivity home = home();
        FragmentManager fm = home.getSupportFragmentManager();
        // With the server stopped, every request the following screens make fails.
        ShopServer.stop();
        Bundle product = new Bundle();
        product.putString("id", "101");
        Fragment details = new ProductDetailsFragment();
        details.setArguments(product);
        // Each screen is shown and then popped at once, so any failure from its request arrives
        // after the fragment has been removed.
        for (Fragment screen : new Fragment[]{new DashboardFragment(), new CategoryFragment(), new ProductFragment(), details,
                new OrdersFragment(), new OrderDetailsFragment(), new ProfileFragment(), new BillingCheckoutFragment()}) {
            home.replaceFragment(screen);
            // popBackStackImmediate acts only on committed entries, so the pending replace has to
            // run first or the pop would have nothing of this screen's to remove.
            fm.executePendingTransactions();
            fm.popBackStackImmediate();
        }
        home.replaceFragment(new ContactFragment());
        fm.executePendingTransactions();
        View root = fm.findFragmentById(R.id.container).getView();
        field(root, R.id.nameEdt, "Asha Rao");
        field(root, R.id.emailEdt, "asha@mail.example");
        // Name, email and phone are the three fields the contact test shows being checked, so
        // submit sends a request that fails only after the screen is popped.
        field(root, R.id.phoneEdt, "9876543210");
        assertTrue(root.findViewById(R.id.submitLl).performClick());
        fm.popBackStackImmediate();
        // Twenty rounds of 25 ms of real sleep and 50 ms of looper time give the failing
        // background calls time to post back to the main thread while their screens are gone.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            idle(50);
        }
        // The dashboard is still current, so no late failure replaced the screen or ended the
        // activity.
        assertTrue(screen(home) instanceof DashboardFragment);
    }

    @Test
    public void offlineScreensSayNoInternetAndRequestNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline from the first screen
        // on.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = home();
        assertEquals("No internet connection", toast());
        // After a second of looper time, the product list still has no adapter and the loader is
        // hidden, so no request was started and no spinner was left behind.
        idle(1000);
        RecyclerView list = home.findViewById(R.id.proList);
        assertNull(list.getAdapter());
        assertEquals(View.GONE, home.findViewById(R.id.loaderLl).getVisibility());
    }
}
