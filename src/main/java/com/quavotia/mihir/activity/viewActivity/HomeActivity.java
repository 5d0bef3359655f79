/*
 * Main screen: a navigation drawer whose entries swap fragments in the container view. It starts
 * on DashboardFragment, and each later swap goes onto the back stack, so back returns to the
 * previous screen before it leaves the activity. Cart, orders and profile need a stored session;
 * without one, the entry opens Login on top of this screen instead.
 */
package com.quavotia.mihir.activity.viewActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.quavotia.mihir.R;
import com.quavotia.mihir.activity.Login;
import com.quavotia.mihir.activity.fragment.AboutUsFragment;
import com.quavotia.mihir.activity.fragment.CartFragment;
import com.quavotia.mihir.activity.fragment.CategoryFragment;
import com.quavotia.mihir.activity.fragment.ContactFragment;
import com.quavotia.mihir.activity.fragment.DashboardFragment;
import com.quavotia.mihir.activity.fragment.OrdersFragment;
import com.quavotia.mihir.activity.fragment.ProfileFragment;
import com.quavotia.mihir.app.BrandsSession;
import com.quavotia.mihir.custom.Bungee;
import com.quavotia.mihir.databinding.ActivityHomeBinding;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    ActivityHomeBinding binding;
    private BrandsSession mAppManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        mAppManager = new BrandsSession(this);
        initControls();

        // After a recreation such as a rotation, the fragment manager restores the shown fragment
        // by itself, and adding it again would stack a second dashboard. This first replace is not
        // put on the back stack, so back from the dashboard leaves the activity.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new DashboardFragment()).commit();
        }
    }

    // Initialize Controls
    private void initControls() {
        binding.navHomeTv.setOnClickListener(this);
        binding.navCategoriesTv.setOnClickListener(this);
        binding.navCartTv.setOnClickListener(this);
        binding.navOrdersTv.setOnClickListener(this);
        binding.navProfileTv.setOnClickListener(this);
        binding.navAboutTv.setOnClickListener(this);
        binding.navContactTv.setOnClickListener(this);
    }

    public void openDrawer() {
        // Opens the drawer from the start edge, which is the left edge in a left-to-right layout.
        binding.drawerLayout.openDrawer(GravityCompat.START);
    }

    // Show the fragment in place of the current one; back returns to the current one
    public void replaceFragment(Fragment fragment) {
        // Each call adds one back-stack entry, even for the same screen. Tapping Home twice and
        // then pressing back once shows the first dashboard; a second back leaves the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void replaceBundleFragment(Fragment fragment, Bundle bundle) {
        // The arguments are attached before the transaction is committed, so the fragment can read
        // them once it is created.
        fragment.setArguments(bundle);
        replaceFragment(fragment);
    }

    // Drawer
    @Override
    public void onClick(View view) {
        // The drawer closes on every click, including a view id that matches no case.
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        switch (view.getId()) {
            case R.id.navHomeTv:
                replaceFragment(new DashboardFragment());
                break;
            case R.id.navCategoriesTv:
                replaceFragment(new CategoryFragment());
                break;
            case R.id.navCartTv:
                replaceUserFragment(new CartFragment());
                break;
            case R.id.navOrdersTv:
                replaceUserFragment(new OrdersFragment());
                break;
            case R.id.navProfileTv:
                replaceUserFragment(new ProfileFragment());
                break;
            case R.id.navAboutTv:
                replaceFragment(new AboutUsFragment());
                break;
            case R.id.navContactTv:
                replaceFragment(new ContactFragment());
                break;
        }
    }

    // Screens of the signed-in user: a guest signs in first
    private void replaceUserFragment(Fragment fragment) {
        // The stored flag is read on each tap, not cached, so a sign-in done elsewhere counts at
        // once.
        if (mAppManager.isUserLoggedIn()) {
            replaceFragment(fragment);
        } else {
            // Login's openHome clears the task and starts a new HomeActivity, so after signing in
            // the user lands on the dashboard, not on the screen they asked for. Backing out of
            // Login without signing in returns here unchanged.
            Intent intent = new Intent(this, Login.class);
            intent.putExtra("class", "no");
            startActivity(intent);
            // slideLeft animates only the incoming Login; this screen stays in place under it.
            Bungee.slideLeft(this);
        }
    }
}
