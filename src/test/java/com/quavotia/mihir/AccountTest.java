/*
 * Drives the account screens through their real views: profile load, validation and save,
 * registration, login, and a guest's add-to-cart leading to login. Each test checks what the
 * screen shows (field errors, toasts, started activities) and what the shop server holds, read
 * back over its REST API. Time-based names keep customers apart between tests.
 */
package com.quavotia.mihir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.mihir.activity.Login;
import com.quavotia.mihir.activity.Register;
import com.quavotia.mihir.activity.fragment.ProductFragment;
import com.quavotia.mihir.activity.fragment.ProfileFragment;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;
import com.quavotia.mihir.app.BrandsSession;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AccountTest extends AppTest {

    /**
     * Builds a new BrandsSession on the application at each call; the asserts use it to check
     * sign-in state and the stored user id.
     */
    private static BrandsSession session() {
        return new BrandsSession(RuntimeEnvironment.getApplication());
    }

    @Test
    public void profileLoadsRefusesAMissingFieldAndSaves() throws Exception {
        String id = signIn(true).getString("id");
        HomeActivity home = home();
        home.replaceFragment(new ProfileFragment());
        View root = screen(home).getView();
        EditText city = root.findViewById(R.id.cityEdt);
        // The form fills in asynchronously, so waiting for the seeded city shows that the server's
        // data has arrived.
        await(() -> city.getText().toString().equals("Rajkot"));
        assertEquals("Asha", ((EditText) root.findViewById(R.id.fNameEdt)).getText().toString());

        EditText lastName = field(root, R.id.lNameEdt, "");
        city.setText("Surat");
        click(root.findViewById(R.id.saveRl));
        assertEquals("Required last name", lastName.getError().toString());
        // The empty last name is refused, and the server still holds the seeded city, so the
        // refused save sent nothing.
        assertEquals("Rajkot", new JSONObject(get("customers/" + id)).getJSONObject("billing").getString("city"));

        lastName.setText("Mehta");
        field(root, R.id.phoneEdt, "phone");
        click(root.findViewById(R.id.saveRl));
        // Letters in the phone field are refused as well.
        assertEquals("Please enter a valid phone number", ((EditText) root.findViewById(R.id.phoneEdt)).getError().toString());
        field(root, R.id.phoneEdt, "9876500000");
        click(root.findViewById(R.id.saveRl));
        await(() -> "Details updated successfully".equals(toast()));
        JSONObject billing = new JSONObject(get("customers/" + id)).getJSONObject("billing");
        assertEquals("Surat", billing.getString("city"));
        assertEquals("Mehta", billing.getString("last_name"));
        // Opened directly, the profile stays on screen after saving; CartTest shows the same save
        // returning to checkout when the profile is reached from there.
        assertTrue(screen(home) instanceof ProfileFragment);
    }

    @Test
    public void registerRefusesBadFieldsThenCreatesAndSignsIn() throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        View button = register.findViewById(R.id.registerLl);
        // Checks run in the order username, email, password, and each click stops at the first bad
        // field, so the fields are filled one at a time to reach each error.
        click(button);
        assertEquals("Please enter your username", ((EditText) register.findViewById(R.id.unameEdt)).getError().toString());
        // The nanoTime suffix keeps this username from matching one made by an earlier test or
        // run.
        String name = "new" + System.nanoTime();
        field(register.getWindow().getDecorView(), R.id.unameEdt, name);
        EditText email = field(register.getWindow().getDecorView(), R.id.emailEdt, "not-an-email");
        click(button);
        assertEquals("Please enter a valid email", email.getError().toString());
        email.setText(name + "@mail.example");
        click(button);
        assertEquals("Please enter your password", ((EditText) register.findViewById(R.id.pwdEdt)).getError().toString());
        assertFalse(session().isUserLoggedIn());

        field(register.getWindow().getDecorView(), R.id.pwdEdt, "secret");
        click(button);
        // Success shows a toast, closes Register and signs the new customer in. The server then
        // holds that username under the id the session stored.
        await(() -> "Registration successfully".equals(toast()));
        assertTrue(register.isFinishing());
        assertTrue(session().isUserLoggedIn());
        assertEquals(name, new JSONObject(get("customers/" + session().getUserDetails().get("id"))).getString("username"));
    }

    @Test
    public void registerRefusesATakenUsernameOrEmail() throws Exception {
        String name = "taken" + System.nanoTime();
        post("customers/", "username=" + name + "&email=" + name + "@mail.example&password=secret");
        // Two tries against a customer made through the API: the same username with a new email,
        // then a new username with the same email.
        for (String[] fields : new String[][]{{name, "other" + name + "@mail.example"}, {"other" + name, name + "@mail.example"}}) {
            Register register = Robolectric.buildActivity(Register.class).setup().get();
            View root = register.getWindow().getDecorView();
            field(root, R.id.unameEdt, fields[0]);
            field(root, R.id.emailEdt, fields[1]);
            field(root, R.id.pwdEdt, "secret");
            click(root.findViewById(R.id.registerLl));
            // Each refusal shows the R.string.err_no_internet text and leaves the screen open with
            // no one signed in.
            await(() -> register.getString(R.string.err_no_internet).equals(toast()));
            assertFalse(register.isFinishing());
            assertFalse(session().isUserLoggedIn());
        }
    }

    @Test
    public void loginRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        String name = "login" + System.nanoTime();
        String id = new JSONObject(post("customers/", "username=" + name + "&email=" + name + "@mail.example&password=secret")).getString("id");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View root = login.getWindow().getDecorView();
        click(root.findViewById(R.id.loginLl));
        assertEquals("Please enter your username", ((EditText) root.findViewById(R.id.unameEdt)).getError().toString());
        // An email in the username field logs in once the password is right, so login accepts the
        // email as the name.
        field(root, R.id.unameEdt, name + "@mail.example");
        field(root, R.id.pwdEdt, "wrong");
        click(root.findViewById(R.id.loginLl));
        await(() -> "Invalid username or password".equals(toast()));
        assertFalse(session().isUserLoggedIn());
        // A wrong password shows a toast, signs no one in and starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());

        field(root, R.id.pwdEdt, "secret");
        click(root.findViewById(R.id.loginLl));
        // On success, Login finishes and opens HomeActivity with FLAG_ACTIVITY_CLEAR_TASK, which
        // clears the task under it.
        await(login::isFinishing);
        assertEquals(id, session().getUserDetails().get("id"));
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aGuestsAddToCartLeadsToLoginWhichOpensRegisterAndReturnsSignedIn() throws Exception {
        HomeActivity home = home();
        Bundle bundle = new Bundle();
        bundle.putString("id", "20");
        bundle.putString("class", "Tools");
        home.replaceBundleFragment(new ProductFragment(), bundle);
        // Runs the pending fragment change before the product list is looked up.
        idle(0);
        RecyclerView list = home.findViewById(R.id.productList);
        await(() -> list.getChildCount() == 3);
        click(list.getChildAt(0).findViewById(R.id.addToCartLl));
        // No signIn ran, so add-to-cart as a guest starts Login.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());

        ActivityController<Login> controller = Robolectric.buildActivity(Login.class, intent).setup();
        click(controller.get().findViewById(R.id.registerLl));
        assertEquals(Register.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Login goes to the background, as it would under Register. signIn then acts as a finished
        // registration, and on restart Login sees the session, finishes and opens HomeActivity.
        controller.pause().stop();
        signIn(false);
        controller.restart();
        assertTrue(controller.get().isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
