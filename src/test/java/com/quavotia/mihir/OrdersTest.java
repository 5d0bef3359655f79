/*
 * Creates orders directly on ShopServer through post and checks the Orders screen and its details
 * screen. The list must show only the signed-in customer's live order. The details screen must
 * show that order's number, status, payment, address, lines and totals. The order helper posts a
 * fixed cash order for a given customer and status and returns the id the server assigned.
 */
package com.quavotia.mihir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.mihir.activity.fragment.OrderDetailsFragment;
import com.quavotia.mihir.activity.fragment.OrdersFragment;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;

public class OrdersTest extends AppTest {

    /**
     * Line items are product 301 twice and product 202 once, priced by the server from its
     * catalogue; ShopServer numbers orders from 1001 in order of creation.
     */
    private static String order(String customerId, String status) throws Exception {
        return new JSONObject(post("orders/", "payment_method=cod&payment_method_title=Cash on delivery&status=" + status
                + "&customer_id=" + customerId + "&billing[first_name]=Asha&billing[last_name]=Rao&billing[address_1]=12 Mill Road"
                + "&billing[city]=Rajkot&billing[state]=GJ&billing[postcode]=360001&billing[country]=IN"
                + "&line_items[0][product_id]=301&line_items[0][quantity]=2&line_items[1][product_id]=202&line_items[1][quantity]=1"))
                .getString("id");
    }

    @Test
    public void ordersListsTheCustomersOrdersAndOpensTheirDetails() throws Exception {
        String customerId = signIn(true).getString("id");
        // ShopServer filters orders only by customer and ignores status, so it returns both of
        // this customer's orders; leaving out the "trash" one is done by the app, and customer
        // 999's order checks the customer filter.
        String orderId = order(customerId, "on-hold");
        order(customerId, "trash");
        order("999", "on-hold");
        HomeActivity home = home();
        home.replaceFragment(new OrdersFragment());
        idle(0);
        RecyclerView list = home.findViewById(R.id.orderList);
        await(() -> list.getChildCount() > 0);
        // Once the first row appears, a further 200 ms lets any other rows bind before the count
        // is checked.
        idle(200);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Order No. #" + orderId, text(row, R.id.orderNoTv));
        assertEquals("₹6400.00", text(row, R.id.priceTv));
        // The server stores date_created as the current local time, so only the shape is checked:
        // day, month word, year, a bar, then hour, minute and a word after them.
        assertTrue(text(row, R.id.dateTv).matches("\\d\\d \\w+, \\d{4} \\| \\d\\d:\\d\\d \\w+"));

        click(row.findViewById(R.id.mainLl));
        assertTrue(screen(home) instanceof OrderDetailsFragment);
        View root = screen(home).getView();
        RecyclerView items = root.findViewById(R.id.itemList);
        await(() -> items.getChildCount() == 2);
        assertEquals("#" + orderId, text(root, R.id.orderNoTv));
        assertEquals("on-hold", text(root, R.id.statusTv));
        assertEquals("Cash on delivery", text(root, R.id.paymentMethodTv));
        assertEquals("₹6400.00", text(root, R.id.gTotalTv));
        // The address joins the billing name, address_1, then city, state, postcode and country
        // with commas; the empty company and address_2 do not show.
        assertEquals("Asha Rao\n12 Mill Road\nRajkot, GJ, 360001, IN", text(root, R.id.addressTv));
        assertEquals("V belt A42", text(items.getChildAt(0), R.id.proNmTv));
        assertEquals("2", text(items.getChildAt(0), R.id.qtyTv));
        assertEquals("₹500.0", text(items.getChildAt(0), R.id.totalPriceTv));
        assertEquals("₹6400.00", text(root, R.id.subTotalTv));
        // Each tax line is 9% of the 6400.00 subtotal: 6400.00 × 0.09 = 576.00.
        assertEquals("₹576.00", text(root, R.id.cgstTv));
        assertEquals("₹576.00", text(root, R.id.sgstTv));
    }
}
