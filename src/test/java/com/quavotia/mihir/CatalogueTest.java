/*
 * Tests browsing: the category list, a category's products across every page, and a product's
 * details, with add-to-cart from both the list and the details. Cart writes are checked on screen,
 * through the badge and toasts, and in the signed-in user's local cart store.
 */
package com.quavotia.mihir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavotia.mihir.activity.databasehandlar.DatabaseAccess;
import com.quavotia.mihir.activity.fragment.CategoryFragment;
import com.quavotia.mihir.activity.fragment.ProductDetailsFragment;
import com.quavotia.mihir.activity.fragment.ProductFragment;
import com.quavotia.mihir.activity.viewActivity.HomeActivity;
import com.quavotia.mihir.model.CartDetails;

import java.util.List;

import org.junit.Test;

public class CatalogueTest extends AppTest {

    /**
     * Idles so the fragment change runs, then waits until the adapter holds exactly count items
     * and at least one row is laid out, so getChildAt(0) is not null.
     */
    private static RecyclerView loaded(HomeActivity home, int id, int count) throws InterruptedException {
        idle(0);
        RecyclerView list = home.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    /**
     * Reads the user's cart rows straight from the local store, without going through the screens.
     */
    private static List<CartDetails> cart(HomeActivity home, String userId) {
        DatabaseAccess db = new DatabaseAccess(home);
        db.open();
        return db.getCartList(userId);
    }

    @Test
    public void categoriesListOnlyTopLevelAndOpenTheirProducts() throws Exception {
        HomeActivity home = home();
        home.replaceFragment(new CategoryFragment());
        // Exactly three categories are expected, in this order.
        RecyclerView list = loaded(home, R.id.collectionList, 3);
        assertEquals("Lathes", text(list.getChildAt(0), R.id.catNmTv));
        assertEquals("Tools", text(list.getChildAt(1), R.id.catNmTv));
        assertEquals("Spares", text(list.getChildAt(2), R.id.catNmTv));

        click(list.getChildAt(1).findViewById(R.id.mainLl));
        assertTrue(screen(home) instanceof ProductFragment);
        // The product screen shows the chosen category's name in a catNmTv, found from the
        // window's root.
        assertEquals("Tools", text(home.getWindow().getDecorView(), R.id.catNmTv));
        RecyclerView products = loaded(home, R.id.productList, 3);
        assertEquals("Tool post", text(products.getChildAt(0), R.id.proNmTv));
    }

    @Test
    public void productListLoadsEveryPageAndAddsToTheCart() throws Exception {
        String userId = signIn(false).getString("id");
        HomeActivity home = home();
        CategoryFragment categories = new CategoryFragment();
        home.replaceFragment(categories);
        click(loaded(home, R.id.collectionList, 3).getChildAt(2).findViewById(R.id.mainLl));
        // All 17 items must arrive, so the screen has to keep fetching pages until the last one;
        // the count label then reads "17 Results".
        RecyclerView list = loaded(home, R.id.productList, 17);
        TextView count = home.findViewById(R.id.proCountTv);
        await(() -> count.getText().toString().equals("17 Results"));
        View row = list.getChildAt(0);
        assertEquals("₹300", text(row, R.id.oldPriceTv));
        // Each row shows the old and the new price with a rupee sign and no decimals.
        assertEquals("₹250", text(row, R.id.newPriceTv));

        // The first add makes a new line, shown by its toast and a badge of 1.
        click(row.findViewById(R.id.addToCartLl));
        assertEquals("Product added in Cart successfully", toast());
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.cartCountTv));
        // The badge counts cart lines. A second add of the same product only raises its quantity
        // and leaves the badge at 1, while a different product makes it 2.
        click(row.findViewById(R.id.addToCartLl));
        idle(200);
        assertEquals("Product quantity updated in Cart successfully", toast());
        click(list.getChildAt(1).findViewById(R.id.addToCartLl));
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.cartCountTv));

        List<CartDetails> cart = cart(home, userId);
        assertEquals("301", cart.get(0).getProId());
        assertEquals("2", cart.get(0).getProQty());
        // Two units at 250 are stored as one line, with quantity 2 and line total 500.0.
        assertEquals("500.0", cart.get(0).getFinalPrice());
        assertEquals("1", cart.get(1).getProQty());
    }

    @Test
    public void productDetailsShowTheProductAndAddItToTheCart() throws Exception {
        String userId = signIn(false).getString("id");
        HomeActivity home = home();
        ProductDetailsFragment details = new ProductDetailsFragment();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("id", "101");
        home.replaceBundleFragment(details, bundle);
        RecyclerView images = loaded(home, R.id.proAllIv, 2);
        View root = details.getView();
        assertEquals("Heavy duty lathe", text(root, R.id.nameTv));
        assertEquals("Bed length 2 m, 5 HP motor.", text(root, R.id.featuresTv).trim());
        assertEquals("₹95000", text(root, R.id.oldPriceTv));
        assertEquals("₹89000", text(root, R.id.discountPriceTv));
        assertEquals(View.VISIBLE, images.getVisibility());

        click(root.findViewById(R.id.addtocartTv));
        assertEquals("Product added in Cart successfully", toast());
        assertEquals("1", text(root, R.id.cartCountTv));
        click(root.findViewById(R.id.addtocartTv));
        // Three adds in all: the first makes the line, and the next two raise it to 3 with the
        // update toast.
        click(root.findViewById(R.id.addtocartTv));
        assertEquals("Product quantity updated in Cart successfully", toast());
        List<CartDetails> cart = cart(home, userId);
        assertEquals(1, cart.size());
        assertEquals("3", cart.get(0).getProQty());
        // The cart line keeps this image URL and the product's name as the screen showed it.
        assertEquals("https://shop.example/images/lathe-2.png", cart.get(0).getProImg());
        assertEquals("Heavy duty lathe", cart.get(0).getProNm());
    }
}
