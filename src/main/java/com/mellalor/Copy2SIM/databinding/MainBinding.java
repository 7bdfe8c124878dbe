/*
 * Gives typed access to the nine required child views of the main layout: an ad banner, five
 * extended floating action buttons, a linear layout, a ViewPager2 and a TabLayout. The inflate
 * overloads inflate the layout and pass its root to bind. bind finds each child by id in a fixed
 * order and constructs the binding only when all of them exist, otherwise throwing with the first
 * missing id's resource name.
 */
package com.mellalor.Copy2SIM.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.mellalor.Copy2SIM.R;

public final class MainBinding implements ViewBinding {
    /**
     * bind casts the view it receives to CoordinatorLayout, so the main layout's root must be one.
     * getRoot returns it unchanged.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AdView adView;

    @NonNull
    public final ExtendedFloatingActionButton fabAddSimContact;

    @NonNull
    public final ExtendedFloatingActionButton fabCopy;

    @NonNull
    public final ExtendedFloatingActionButton fabCopy2Phone;

    @NonNull
    public final ExtendedFloatingActionButton fabDel;

    @NonNull
    public final ExtendedFloatingActionButton fabEdit;

    @NonNull
    public final LinearLayout mainlayout;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * Private, so bind is the only way to get an instance. Five consecutive parameters are
     * ExtendedFloatingActionButton, so reordering either this list or bind's call would still
     * compile and silently swap buttons.
     */
    private MainBinding(@NonNull CoordinatorLayout rootView, @NonNull AdView adView,
            @NonNull ExtendedFloatingActionButton fabAddSimContact,
            @NonNull ExtendedFloatingActionButton fabCopy,
            @NonNull ExtendedFloatingActionButton fabCopy2Phone,
            @NonNull ExtendedFloatingActionButton fabDel,
            @NonNull ExtendedFloatingActionButton fabEdit, @NonNull LinearLayout mainlayout,
            @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.adView = adView;
        this.fabAddSimContact = fabAddSimContact;
        this.fabCopy = fabCopy;
        this.fabCopy2Phone = fabCopy2Phone;
        this.fabDel = fabDel;
        this.fabEdit = fabEdit;
        this.mainlayout = mainlayout;
        this.pager = pager;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no LayoutParams are built for the root and nothing is attached. The
        // caller must place getRoot() itself, for example through setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching, so that the returned view is the layout root that bind
        // expects. Attaching happens separately below, with parent used here only for the root's
        // LayoutParams.
        View root = inflater.inflate(R.layout.main, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // id is set before each lookup, so a break out of this block leaves it holding the id that
        // was not found.
        missingId: {
            id = R.id.ad_view;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.fab_add_sim_contact;
            ExtendedFloatingActionButton fabAddSimContact = ViewBindings.findChildViewById(rootView, id);
            if (fabAddSimContact == null) {
                break missingId;
            }

            id = R.id.fab_copy;
            ExtendedFloatingActionButton fabCopy = ViewBindings.findChildViewById(rootView, id);
            if (fabCopy == null) {
                break missingId;
            }

            id = R.id.fab_copy_2_phone;
            ExtendedFloatingActionButton fabCopy2Phone = ViewBindings.findChildViewById(rootView, id);
            if (fabCopy2Phone == null) {
                break missingId;
            }

            id = R.id.fab_del;
            ExtendedFloatingActionButton fabDel = ViewBindings.findChildViewById(rootView, id);
            if (fabDel == null) {
                break missingId;
            }

            id = R.id.fab_edit;
            ExtendedFloatingActionButton fabEdit = ViewBindings.findChildViewById(rootView, id);
            if (fabEdit == null) {
                break missingId;
            }

            id = R.id.mainlayout;
            LinearLayout mainlayout = ViewBindings.findChildViewById(rootView, id);
            if (mainlayout == null) {
                break missingId;
            }

            id = R.id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // Reached only after all nine lookups succeed. A root that is not a CoordinatorLayout
            // makes this cast throw ClassCastException.
            return new MainBinding((CoordinatorLayout) rootView, adView, fabAddSimContact, fabCopy,
                    fabCopy2Phone, fabDel, fabEdit, mainlayout, pager, tabLayout);
        }
        // Example: if fab_del is absent, the four button lookups above it succeed, id stays at
        // R.id.fab_del, and the message names that resource in "package:id/fab_del" form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
