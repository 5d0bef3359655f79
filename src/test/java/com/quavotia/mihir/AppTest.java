/*
 * Base for the app tests: each runs under Robolectric with the shop server started, and shares
 * helpers to drive screens and reach the server. Robolectric keeps the main looper paused, so the
 * screen helpers idle it after acting. The server helpers send plain HTTP, and signIn uses them to
 * make and store a customer.
 */
package com.quavotia.mihir;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavotia.mihir.activity.viewActivity.HomeActivity;
import com.quavotia.mihir.app.BrandsSession;
import com.squareup.picasso.PicassoProvider;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ShopServer;

/** Runs the app under Robolectric against the shop stand-in, with the helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger users = new AtomicInteger();

    @Before
    public void startHost() throws Exception {
        ShopServer.start();
        // Creates PicassoProvider so the image library has an application context when screens
        // load pictures.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper until the condition holds, while the network and timers work. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, each of 50 ms of looper time and 20 ms of real sleep. That gives about
        // 6 s of wall time for network threads and 15 s of posted timers before the final assert
        // fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(View view) {
        // performClick is true only when a click listener ran, so clicking a view with none fails
        // here; idle(0) then runs whatever the click posted.
        assertTrue(view.performClick());
        idle(0);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static EditText field(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.setText(text);
        return field;
    }

    protected static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    protected static Fragment screen(HomeActivity home) {
        idle(0);
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A new customer made at the shop, with a billing address when asked, and signed in. */
    protected static JSONObject signIn(boolean withBilling) throws Exception {
        String name = "user" + users.incrementAndGet() + "x" + System.nanoTime();
        JSONObject customer = new JSONObject(post("customers/", "username=" + name + "&email=" + name + "@mail.example&password=secret"));
        String id = customer.getString("id");
        if (withBilling) {
            // A second POST to the same customer sets the billing fields. Its reply replaces
            // customer, so the returned JSON carries the billing address.
            customer = new JSONObject(post("customers/" + id, "billing[first_name]=Asha&billing[last_name]=Rao"
                    + "&billing[address_1]=12 Mill Road&billing[address_2]=Unit 4&billing[city]=Rajkot&billing[state]=GJ"
                    + "&billing[postcode]=360001&billing[country]=IN&billing[email]=" + name + "@mail.example&billing[phone]=9876543210"));
        }
        // Stores the session for this customer, so screens opened next see them signed in.
        new BrandsSession(RuntimeEnvironment.getApplication()).createUserLoginSession(id, name, customer.getString("email"), "secret");
        return customer;
    }

    /** A form POST to the shop stand-in's REST API, as any client would send it. */
    protected static String post(String route, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api(route)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Only spaces are encoded, as +. Every other character goes out as written, so values
            // must not hold &, = or +.
            out.write(form.replace(" ", "+").getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, so a refused request fails
        // the calling test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String api(String route) {
        // Appends the consumer key and secret. A route that already has a query, such as
        // orders/?customer=7, gets them after &, while one like customers/ gets them after ?.
        return "https://shop.example/wp-json/wc/v2/" + route + (route.contains("?") ? "&" : "?") + "consumer_key=ck&consumer_secret=cs";
    }

    protected static String get(String route) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api(route)).openConnection();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
