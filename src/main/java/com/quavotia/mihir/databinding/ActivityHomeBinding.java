/*
 * Holds the home layout's drawer and its seven navigation entries, each looked up once by id from
 * the root view while the binding is built. HomeActivity attaches its click listener to every
 * entry and opens and closes the drawer through drawerLayout.
 */
package com.quavotia.mihir.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quavotia.mihir.R;

/** What the data binding compiler would generate for activity_home.xml: the views the code reads. */
public class ActivityHomeBinding extends PlainBinding {
    public final DrawerLayout drawerLayout;
    public final TextView navHomeTv;
    public final TextView navCategoriesTv;
    public final TextView navCartTv;
    public final TextView navOrdersTv;
    public final TextView navProfileTv;
    public final TextView navAboutTv;
    public final TextView navContactTv;

    /**
     * findViewById gives null for an id missing from the layout; the final field then stays null,
     * and the first use throws.
     */
    public ActivityHomeBinding(View root) {
        super(root);
        drawerLayout = root.findViewById(R.id.drawerLayout);
        navHomeTv = root.findViewById(R.id.navHomeTv);
        navCategoriesTv = root.findViewById(R.id.navCategoriesTv);
        navCartTv = root.findViewById(R.id.navCartTv);
        navOrdersTv = root.findViewById(R.id.navOrdersTv);
        navProfileTv = root.findViewById(R.id.navProfileTv);
        navAboutTv = root.findViewById(R.id.navAboutTv);
        navContactTv = root.findViewById(R.id.navContactTv);
    }
}
