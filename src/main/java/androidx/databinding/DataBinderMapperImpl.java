/*
 * Maps a layout resource id to the binding class for that layout, so that DataBindingUtil can turn
 * an inflated root view into a typed object holding that layout's views. The single-view
 * getDataBinder does the real work: it switches on the layout id and hands the root view to the
 * matching binding's constructor, which looks up all of its child views by id right away.
 */
package androidx.databinding;

import android.view.View;

import com.quavotia.mihir.R;
import com.quavotia.mihir.databinding.*;

/** DataBindingUtil creates "new DataBinderMapperImpl()" by this name; an Android build would generate it. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The switch needs one case for each layout that is bound. A layout id with no case falls
        // to default and yields null, so the caller gets null back instead of a binding.
        switch (layoutId) {
            case R.layout.activity_splash:
                return new ActivitySplashBinding(view);
            case R.layout.activity_register:
                return new ActivityRegisterBinding(view);
            // For example, Login calls DataBindingUtil.setContentView with
            // R.layout.activity_login, which reaches this case and gets back an
            // ActivityLoginBinding built over the inflated root.
            case R.layout.activity_login:
                return new ActivityLoginBinding(view);
            case R.layout.activity_home:
                return new ActivityHomeBinding(view);
            case R.layout.dialog_add_qty:
                return new DialogAddQtyBinding(view);
            case R.layout.fragment_about_us:
                return new FragmentAboutUsBinding(view);
            case R.layout.fragment_billing_checkout:
                return new FragmentBillingCheckoutBinding(view);
            case R.layout.fragment_cart:
                return new FragmentCartBinding(view);
            case R.layout.fragment_category:
                return new FragmentCategoryBinding(view);
            case R.layout.fragment_contact:
                return new FragmentContactBinding(view);
            case R.layout.fragment_dashboard:
                return new FragmentDashboardBinding(view);
            case R.layout.fragment_order_details:
                return new FragmentOrderDetailsBinding(view);
            case R.layout.fragment_orders:
                return new FragmentOrdersBinding(view);
            case R.layout.fragment_product:
                return new FragmentProductBinding(view);
            case R.layout.fragment_product_details:
                return new FragmentProductDetailsBinding(view);
            case R.layout.fragment_profile:
                return new FragmentProfileBinding(view);
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
