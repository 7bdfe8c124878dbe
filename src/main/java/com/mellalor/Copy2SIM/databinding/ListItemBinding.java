/*
 * Gives typed access to the views of the list_item layout, with one public final field for each
 * required child view. Callers either inflate the layout through an inflate overload, which passes
 * the new root to bind, or hand an already inflated root straight to bind. bind looks up each
 * child by resource id in a fixed order and calls the private constructor only once every lookup
 * has succeeded, so a returned instance never holds a null view. A missing child stops the lookups
 * and surfaces as an exception naming that resource.
 */
package com.mellalor.Copy2SIM.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellalor.Copy2SIM.R;

public final class ListItemBinding implements ViewBinding {
    /**
     * Root of the bound hierarchy, exposed only through getRoot. bind casts the view it receives
     * to LinearLayout, so the list_item root must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The public views are non-null in any instance, because bind returns only after it has found
     * every one of them under the root. Callers can use them without null checks.
     */
    @NonNull
    public final LinearLayout extraInfoPanel;

    @NonNull
    public final LinearLayout extraInfoPanelxxx;

    @NonNull
    public final ImageView imageViewCopy;

    @NonNull
    public final ImageView imageViewDel;

    @NonNull
    public final ImageView imageViewEdit;

    @NonNull
    public final ImageView imageViewQrcode;

    @NonNull
    public final ImageView imageViewSIM1;

    @NonNull
    public final ImageView imageViewSIM2;

    @NonNull
    public final ImageView imageViewSIM3;

    @NonNull
    public final ImageView imageViewShare;

    @NonNull
    public final LinearLayout line1;

    @NonNull
    public final LinearLayout line2;

    @NonNull
    public final LinearLayout line25Sh;

    @NonNull
    public final LinearLayout line3;

    @NonNull
    public final LinearLayout line4;

    @NonNull
    public final LinearLayout lineSimCardIcons;

    @NonNull
    public final CheckBox simpleCheckBox;

    @NonNull
    public final TextView subItemName;

    @NonNull
    public final TextView subItemNameLable;

    @NonNull
    public final TextView subItemPhone;

    @NonNull
    public final TextView subItemPhoneLable;

    @NonNull
    public final TextView subItemPhoneType;

    @NonNull
    public final TextView subItemPhonetypeLable;

    @NonNull
    public final TextView subItemSimLable;

    @NonNull
    public final TextView tvText;

    /**
     * Private, so bind is the only way to get an instance. The arguments are positional and many
     * share a type (LinearLayout, ImageView, TextView), so swapping two of them in bind's call
     * would still compile and silently bind the wrong view. Keep this order and bind's argument
     * order aligned.
     */
    private ListItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout extraInfoPanel,
            @NonNull LinearLayout extraInfoPanelxxx, @NonNull ImageView imageViewCopy,
            @NonNull ImageView imageViewDel, @NonNull ImageView imageViewEdit,
            @NonNull ImageView imageViewQrcode, @NonNull ImageView imageViewSIM1,
            @NonNull ImageView imageViewSIM2, @NonNull ImageView imageViewSIM3,
            @NonNull ImageView imageViewShare, @NonNull LinearLayout line1, @NonNull LinearLayout line2,
            @NonNull LinearLayout line25Sh, @NonNull LinearLayout line3, @NonNull LinearLayout line4,
            @NonNull LinearLayout lineSimCardIcons, @NonNull CheckBox simpleCheckBox,
            @NonNull TextView subItemName, @NonNull TextView subItemNameLable,
            @NonNull TextView subItemPhone, @NonNull TextView subItemPhoneLable,
            @NonNull TextView subItemPhoneType, @NonNull TextView subItemPhonetypeLable,
            @NonNull TextView subItemSimLable, @NonNull TextView tvText) {
        this.rootView = rootView;
        this.extraInfoPanel = extraInfoPanel;
        this.extraInfoPanelxxx = extraInfoPanelxxx;
        this.imageViewCopy = imageViewCopy;
        this.imageViewDel = imageViewDel;
        this.imageViewEdit = imageViewEdit;
        this.imageViewQrcode = imageViewQrcode;
        this.imageViewSIM1 = imageViewSIM1;
        this.imageViewSIM2 = imageViewSIM2;
        this.imageViewSIM3 = imageViewSIM3;
        this.imageViewShare = imageViewShare;
        this.line1 = line1;
        this.line2 = line2;
        this.line25Sh = line25Sh;
        this.line3 = line3;
        this.line4 = line4;
        this.lineSimCardIcons = lineSimCardIcons;
        this.simpleCheckBox = simpleCheckBox;
        this.subItemName = subItemName;
        this.subItemNameLable = subItemNameLable;
        this.subItemPhone = subItemPhone;
        this.subItemPhoneLable = subItemPhoneLable;
        this.subItemPhoneType = subItemPhoneType;
        this.subItemPhonetypeLable = subItemPhonetypeLable;
        this.subItemSimLable = subItemSimLable;
        this.tvText = tvText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same root view that bind received, so changes made through it show in the
        // live hierarchy.
        return rootView;
    }

    @NonNull
    public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container to build LayoutParams for the root from,
        // and nothing is attached. The caller must add getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attach set to false, even when the caller asked to attach. Here
        // parent only supplies LayoutParams for the root. Attaching inside inflate would make it
        // return the parent instead of the layout root, and bind would then search and cast the
        // wrong view.
        View root = inflater.inflate(R.layout.list_item, parent, false);
        // When attachToParent is true, parent must be non-null, or the addView call throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the root of a list_item hierarchy, not one of its children, because every
     * lookup searches below it and the final step casts it to LinearLayout.
     */
    @NonNull
    public static ListItemBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // The labelled block lets any failed lookup skip the constructor call with a single break.
        // id is assigned before each lookup, so after a break it still holds the id that failed.
        missingId: {
            id = R.id.extra_info_panel;
            // findChildViewById searches below rootView and returns null when no view there
            // carries this id. That null is what triggers the break.
            LinearLayout extraInfoPanel = ViewBindings.findChildViewById(rootView, id);
            if (extraInfoPanel == null) {
                break missingId;
            }

            id = R.id.extra_info_panelxxx;
            LinearLayout extraInfoPanelxxx = ViewBindings.findChildViewById(rootView, id);
            if (extraInfoPanelxxx == null) {
                break missingId;
            }

            id = R.id.imageViewCopy;
            ImageView imageViewCopy = ViewBindings.findChildViewById(rootView, id);
            if (imageViewCopy == null) {
                break missingId;
            }

            id = R.id.imageViewDel;
            ImageView imageViewDel = ViewBindings.findChildViewById(rootView, id);
            if (imageViewDel == null) {
                break missingId;
            }

            id = R.id.imageViewEdit;
            ImageView imageViewEdit = ViewBindings.findChildViewById(rootView, id);
            if (imageViewEdit == null) {
                break missingId;
            }

            id = R.id.imageViewQrcode;
            ImageView imageViewQrcode = ViewBindings.findChildViewById(rootView, id);
            if (imageViewQrcode == null) {
                break missingId;
            }

            // Example: if the layout lacks imageViewSIM1, the six lookups above succeed, the break
            // fires here with id left at R.id.imageViewSIM1, and the later message names that
            // resource.
            id = R.id.imageViewSIM1;
            ImageView imageViewSIM1 = ViewBindings.findChildViewById(rootView, id);
            if (imageViewSIM1 == null) {
                break missingId;
            }

            id = R.id.imageViewSIM2;
            ImageView imageViewSIM2 = ViewBindings.findChildViewById(rootView, id);
            if (imageViewSIM2 == null) {
                break missingId;
            }

            id = R.id.imageViewSIM3;
            ImageView imageViewSIM3 = ViewBindings.findChildViewById(rootView, id);
            if (imageViewSIM3 == null) {
                break missingId;
            }

            id = R.id.imageViewShare;
            ImageView imageViewShare = ViewBindings.findChildViewById(rootView, id);
            if (imageViewShare == null) {
                break missingId;
            }

            id = R.id.line_1;
            LinearLayout line1 = ViewBindings.findChildViewById(rootView, id);
            if (line1 == null) {
                break missingId;
            }

            id = R.id.line_2;
            LinearLayout line2 = ViewBindings.findChildViewById(rootView, id);
            if (line2 == null) {
                break missingId;
            }

            id = R.id.line_2_5_sh;
            LinearLayout line25Sh = ViewBindings.findChildViewById(rootView, id);
            if (line25Sh == null) {
                break missingId;
            }

            id = R.id.line_3;
            LinearLayout line3 = ViewBindings.findChildViewById(rootView, id);
            if (line3 == null) {
                break missingId;
            }

            id = R.id.line_4;
            LinearLayout line4 = ViewBindings.findChildViewById(rootView, id);
            if (line4 == null) {
                break missingId;
            }

            id = R.id.line_sim_card_icons;
            LinearLayout lineSimCardIcons = ViewBindings.findChildViewById(rootView, id);
            if (lineSimCardIcons == null) {
                break missingId;
            }

            id = R.id.simpleCheckBox;
            CheckBox simpleCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (simpleCheckBox == null) {
                break missingId;
            }

            id = R.id.sub_item_name;
            TextView subItemName = ViewBindings.findChildViewById(rootView, id);
            if (subItemName == null) {
                break missingId;
            }

            id = R.id.sub_item_name_lable;
            TextView subItemNameLable = ViewBindings.findChildViewById(rootView, id);
            if (subItemNameLable == null) {
                break missingId;
            }

            id = R.id.sub_item_phone;
            TextView subItemPhone = ViewBindings.findChildViewById(rootView, id);
            if (subItemPhone == null) {
                break missingId;
            }

            id = R.id.sub_item_phone_lable;
            TextView subItemPhoneLable = ViewBindings.findChildViewById(rootView, id);
            if (subItemPhoneLable == null) {
                break missingId;
            }

            id = R.id.sub_item_phone_type;
            TextView subItemPhoneType = ViewBindings.findChildViewById(rootView, id);
            if (subItemPhoneType == null) {
                break missingId;
            }

            id = R.id.sub_item_phonetype_lable;
            TextView subItemPhonetypeLable = ViewBindings.findChildViewById(rootView, id);
            if (subItemPhonetypeLable == null) {
                break missingId;
            }

            id = R.id.sub_item_sim_lable;
            TextView subItemSimLable = ViewBindings.findChildViewById(rootView, id);
            if (subItemSimLable == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView tvText = ViewBindings.findChildViewById(rootView, id);
            if (tvText == null) {
                break missingId;
            }

            // Reached only when every lookup found its view. Casting rootView to LinearLayout
            // throws ClassCastException if bind was given a root of another type.
            return new ListItemBinding((LinearLayout) rootView, extraInfoPanel, extraInfoPanelxxx,
                    imageViewCopy, imageViewDel, imageViewEdit, imageViewQrcode, imageViewSIM1,
                    imageViewSIM2, imageViewSIM3, imageViewShare, line1, line2, line25Sh, line3,
                    line4, lineSimCardIcons, simpleCheckBox, subItemName, subItemNameLable,
                    subItemPhone, subItemPhoneLable, subItemPhoneType, subItemPhonetypeLable,
                    subItemSimLable, tvText);
        }
        // Reached only through a break, so id is the first id in lookup order that failed.
        // getResourceName gives the full "package:type/entry" form, so a missing tvText would
        // produce a message ending in id/tv_text. Callers that want to catch this failure must
        // catch NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
