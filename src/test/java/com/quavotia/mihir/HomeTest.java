/*
 * Drives the app's home flow under Robolectric. The splash hands over to HomeActivity, and the
 * dashboard fills its product list and opens product details and categories. The navigation drawer
 * swaps the container's fragment, or sends a guest who picks Orders to Login. Each test reads the
 * current fragment through screen(...) and the started intents through Robolectric's shadow of the
 * activity, so every assertion depends on the clicks made before it. The timers helper counts
 * threads named like java.util.Timer's threads, to check that leaving the dashboard stops its
 * banner timer.
 */
package com.quavotia.mihir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavotia.mihir.activity.Login;
import com.quavotia.mihir.activity.Splash;
import com.quavotia.mihir.activity.fragment.AboutUsFragment;
import com.quavotia.mihir.activity.fragment.CategoryFragment;
import com.quavotia.mihir.activity.fragment.ContactFragment;
import com.quavotia.mihir.activity.fragment.DashboardFragment;
import com.quavotia.mihir.activity.fragment.OrdersFragment;
import com.quavotia.mihir.activity.fragment.ProductDetailsFragment;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    @Test
    public void splashOpensHomeAfterItsDelay() {
        // Robolectric's looper runs the splash animation's 4.5 s at its first idle, so the 2 s can't be timed
        Splash splash = Robolectric.buildActivity(Splash.class).create().get();
        // Right after create nothing has been started yet, so the hand-over to the next screen is
        // delayed rather than immediate.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash both starts HomeActivity and finishes itself, so back from the home screen
        // cannot return to it.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dashboardShowsTheShopsProductsAndOpensDetailsAndCategories() throws Exception {
        // Baseline taken before HomeActivity exists, so the later wait compares against Timer
        // threads that other code already had running rather than against zero.
        long timers = timers();
        HomeActivity home = home();
        assertTrue(screen(home) instanceof DashboardFragment);
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        RecyclerView list = home.findViewById(R.id.proList);
        // Rows are bound after the products reply arrives off the main thread, hence the wait; the
        // first row's name comes from the catalogue ShopServer serves.
        await(() -> list.getChildCount() == 10);
        TextView first = list.getChildAt(0).findViewById(R.id.proNmTv);
        assertEquals("Heavy duty lathe", first.getText().toString());

        // Tapping a row's mainLl opens ProductDetailsFragment with that product's id, "101" for
        // the first row, in its arguments.
        click(list.getChildAt(0).findViewById(R.id.mainLl));
        assertTrue(screen(home) instanceof ProductDetailsFragment);
        assertEquals("101", screen(home).getArguments().getString("id"));
        // Back returning to the dashboard shows the details screen was added on top of it rather
        // than replacing it for good.
        home.onBackPressed();
        assertTrue(screen(home) instanceof DashboardFragment);

        click(home.findViewById(R.id.viewMoreTv));
        assertTrue(screen(home) instanceof CategoryFragment);
        await(() -> timers() <= timers); // the banner's timer stops with the dashboard's view
        // The drawer is opened last so that the test also covers the menu control after the
        // dashboard has been left.
        openDrawer(home);
    }

    /**
     * java.util.Timer names its thread "Timer-" plus a counter, so this counts every such timer in
     * the JVM, from any code; the count is only meaningful against a baseline.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    // The menu control opens the drawer (Robolectric draws nothing, so the drawer's slide is driven here)
    private static void openDrawer(HomeActivity home) throws InterruptedException {
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        click(home.findViewById(R.id.menuIv));
        await(() -> {
            // Each poll calls computeScroll once, which moves the drawer one step of its settle;
            // the loop ends when the drawer reports itself fully open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void drawerOpensItsScreensAndSendsAGuestToLogin() throws Exception {
        HomeActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        openDrawer(home);
        click(home.findViewById(R.id.navAboutTv));
        assertTrue(screen(home) instanceof AboutUsFragment);
        // Picking an entry also starts closing the drawer; the slide is stepped until the drawer
        // is no longer visible at all.
        await(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(GravityCompat.START);
        });
        click(home.findViewById(R.id.navContactTv));
        assertTrue(screen(home) instanceof ContactFragment);
        click(home.findViewById(R.id.navCategoriesTv));
        assertTrue(screen(home) instanceof CategoryFragment);
        click(home.findViewById(R.id.navHomeTv));
        assertTrue(screen(home) instanceof DashboardFragment);

        // As a guest, Orders starts Login with the extra "class" set to "no", and the dashboard
        // stays in the container behind it.
        click(home.findViewById(R.id.navOrdersTv));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("no", login.getStringExtra("class"));
        assertTrue(screen(home) instanceof DashboardFragment);

        // Once signed in, the same entry opens OrdersFragment in place instead of starting Login,
        // and backIv returns to the dashboard.
        signIn(false);
        click(home.findViewById(R.id.navOrdersTv));
        assertTrue(screen(home) instanceof OrdersFragment);
        click(home.findViewById(R.id.backIv));
        assertTrue(screen(home) instanceof DashboardFragment);
    }
}
