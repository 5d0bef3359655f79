/*
 * Tests the cart and checkout screens over a cart written straight into the local store: totals
 * through deletes and quantity edits, placing an order with a remark, and refusing checkout until
 * the billing details are complete. Totals are checked as shown text, and orders as the server
 * holds them, read back over its REST API.
 */
package com.quavotia.mihir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.mihir.activity.databasehandlar.DatabaseAccess;
import com.quavotia.mihir.activity.fragment.BillingCheckoutFragment;
import com.quavotia.mihir.activity.fragment.CartFragment;
import com.quavotia.mihir.activity.fragment.ProfileFragment;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;
import com.quavotia.mihir.app.BrandsSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class CartTest extends AppTest {

    /** Signs in, puts two products in the cart and opens it: 2 x 250 and 1 x 5900. */
    private static HomeActivity cartOf(boolean withBilling) throws Exception {
        String userId = signIn(withBilling).getString("id");
        HomeActivity home = home();
        DatabaseAccess db = new DatabaseAccess(home);
        db.open();
        db.addToCart(userId, "301", "2", "https://shop.example/images/spare-1.png", "V belt A42", "250");
        db.addToCart(userId, "202", "1", "https://shop.example/images/tool-2.png", "Three jaw chuck", "5900");
        home.replaceFragment(new CartFragment());
        // Idles 500 ms so the totals, which appear after 400 ms, are on screen when cartOf
        // returns.
        idle(500);
        return home;
    }

    /**
     * CGST and SGST are each held to the same tax string, so the two must be equal.
     */
    private static void assertTotals(View root, String subTotal, String tax, String grandTotal) {
        assertEquals(subTotal, text(root, R.id.subTotalTv));
        assertEquals(tax, text(root, R.id.cgstTv));
        assertEquals(tax, text(root, R.id.sgstTv));
        assertEquals(grandTotal, text(root, R.id.grandTotalTv));
    }

    @Test
    public void cartTotalsFollowDeletesAndQuantities() throws Exception {
        HomeActivity home = cartOf(false);
        View root = screen(home).getView();
        RecyclerView list = root.findViewById(R.id.cartList);
        assertEquals(2, list.getChildCount());
        assertEquals("₹250", text(list.getChildAt(0), R.id.priceTv));
        assertEquals("2", text(list.getChildAt(0), R.id.qtyTv));
        // The subtotal is 6400 = 2 × 250 + 5900. Each tax is 9% of it, 576, and the grand total is
        // 6400 + 576 + 576 = 7552, shown without the rupee sign.
        assertTotals(root, "₹6400.00", "₹576.00", "7552.00");

        click(list.getChildAt(0).findViewById(R.id.deleteIv));
        idle(100);
        assertEquals(1, list.getAdapter().getItemCount());
        // Deleting the 250 line leaves 5900, taxed 531 each way, for a total of 6962.
        assertTotals(root, "₹5900.00", "₹531.00", "6962.00");

        click(list.getChildAt(0).findViewById(R.id.qtyLl));
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Qty");
        EditText qty = dialog.getView().findViewById(R.id.qtyEdt);
        View error = dialog.getView().findViewById(R.id.errorMsgTv);
        // A zero and an empty quantity are both refused: the error shows and the dialog stays
        // open.
        for (String refused : new String[]{"0", ""}) {
            qty.setText(refused);
            click(dialog.getView().findViewById(R.id.saveTv));
            assertEquals(View.VISIBLE, error.getVisibility());
            assertTrue(dialog.getDialog().isShowing());
        }
        qty.setText("3");
        // Typing a new value hides the error before any save.
        assertEquals(View.GONE, error.getVisibility());
        click(dialog.getView().findViewById(R.id.saveTv));
        idle(500);
        // Saving dismisses the dialog. The list is then looked up again from the current screen
        // rather than through the old reference.
        assertNull(dialog.getDialog());
        list = screen(home).getView().findViewById(R.id.cartList);
        assertEquals("3", text(list.getChildAt(0), R.id.qtyTv));
        // 3 × 5900 = 17700, taxed 1593 each way, for a total of 17700 + 3186 = 20886.
        assertTotals(screen(home).getView(), "₹17700.00", "₹1593.00", "20886.00");

        // a cart left before its totals show (400 ms) has nothing run on the closed screen
        home.replaceFragment(new CartFragment());
        idle(0);
        home.onBackPressed();
        idle(500);
        root = screen(home).getView();
        list = root.findViewById(R.id.cartList);
        // Back on the first cart, deleting its only line leaves the cart empty and shows the
        // no-found view.
        click(list.getChildAt(0).findViewById(R.id.deleteIv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.noFoundLl).getVisibility());
    }

    @Test
    public void checkoutPlacesTheOrderWithTheCartAndTheRemark() throws Exception {
        HomeActivity home = cartOf(true);
        String userId = new BrandsSession(home).getUserDetails().get("id");
        click(home.findViewById(R.id.placeOrderLl));
        assertTrue(screen(home) instanceof BillingCheckoutFragment);
        View root = screen(home).getView();
        // Checkout waits for the two address lines, joined with a comma, and shows the same
        // 7552.00 grand total as the cart, here with the rupee sign.
        await(() -> text(root, R.id.addressTv).equals("12 Mill Road, Unit 4"));
        assertEquals("₹7552.00", text(root, R.id.grandTotalTv));
        ((EditText) root.findViewById(R.id.remarkEt)).setText("Deliver after 5 pm");

        click(root.findViewById(R.id.placeOrderTv));
        await(() -> "Place order successfully".equals(toast()));
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Placing the order shows a toast, starts a new HomeActivity, finishes this one and
        // empties the local cart for this user.
        assertTrue(home.isFinishing());
        DatabaseAccess db = new DatabaseAccess(home);
        db.open();
        assertEquals(0, db.getCartList(userId).size());

        JSONArray orders = new JSONArray(get("orders/?customer=" + userId));
        assertEquals(1, orders.length());
        JSONObject order = orders.getJSONObject(0);
        // The server's order total is 6400.00, the subtotal before the two taxes shown in the app.
        assertEquals("6400.00", order.getString("total"));
        assertEquals("Rajkot", order.getJSONObject("billing").getString("city"));
        JSONArray lines = order.getJSONArray("line_items");
        assertEquals(301, lines.getJSONObject(0).getInt("product_id"));
        assertEquals(2, lines.getJSONObject(0).getInt("quantity"));
        // Line items keep the cart's order, 301 then 202, with their quantities carried over; the
        // remark becomes the order's first note.
        assertEquals(202, lines.getJSONObject(1).getInt("product_id"));
        assertEquals("Deliver after 5 pm", order.getJSONArray("notes").getJSONObject(0).getString("note"));
    }

    @Test
    public void checkoutWithIncompleteBillingDetailsIsRefusedUntilTheProfileHasThem() throws Exception {
        HomeActivity home = cartOf(false);
        String userId = new BrandsSession(home).getUserDetails().get("id");
        // Gives the customer only two billing fields, so the others are empty.
        post("customers/" + userId, "billing[first_name]=Asha&billing[city]=Rajkot");
        click(home.findViewById(R.id.placeOrderLl));
        View root = screen(home).getView();
        // Waits for the loader to hide, meaning the billing details have arrived, before placing
        // the order.
        await(() -> root.findViewById(R.id.loaderLl).getVisibility() == View.GONE);
        click(root.findViewById(R.id.placeOrderTv));
        idle(500);
        assertEquals("Billing all fields are required, Please fill all the details", toast());
        assertEquals(0, new JSONArray(get("orders/?customer=" + userId)).length());

        click(root.findViewById(R.id.editAddressIv));
        assertTrue(screen(home) instanceof ProfileFragment);
        View profile = screen(home).getView();
        await(() -> profile.findViewById(R.id.loaderLl).getVisibility() == View.GONE);
        String[] values = {"Asha", "Rao", "12 Mill Road", "Unit 4", "Rajkot", "GJ", "360001", "9876543210", "asha@mail.example"};
        int[] ids = {R.id.fNameEdt, R.id.lNameEdt, R.id.address1Edt, R.id.address2Edt, R.id.cityEdt, R.id.stateEdt,
                R.id.postCodeEdt, R.id.phoneEdt, R.id.emailBillingEdt};
        // Fills nine billing fields; company and country are left as loaded, and the save still
        // goes through.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) profile.findViewById(ids[i])).setText(values[i]);
        }
        click(profile.findViewById(R.id.saveRl));
        // Reached from checkout, a successful save returns to checkout, which now shows the full
        // address.
        await(() -> screen(home) instanceof BillingCheckoutFragment);
        View checkout = screen(home).getView();
        await(() -> text(checkout, R.id.addressTv).equals("12 Mill Road, Unit 4"));
    }
}
