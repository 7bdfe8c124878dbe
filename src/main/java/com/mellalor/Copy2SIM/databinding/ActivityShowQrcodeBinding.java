/*
 * Gives typed access to the QR code screen layout: a ConstraintLayout root with a button, an
 * explanation label, an ImageView for the code and a label for the vCard name. Callers either
 * create the tree through an inflate overload or bind one that already exists. bind checks the
 * four children in declaration order and builds the binding only when all of them are found.
 */
package com.mellalor.Copy2SIM.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellalor.Copy2SIM.R;

public final class ActivityShowQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView explanationLabel;

  @NonNull
  public final ImageView imageViewQRCode;

  @NonNull
  public final TextView vcardNameLabel;

  private ActivityShowQrcodeBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull TextView explanationLabel, @NonNull ImageView imageViewQRCode,
      @NonNull TextView vcardNameLabel) {
    this.rootView = rootView;
    this.button = button;
    this.explanationLabel = explanationLabel;
    this.imageViewQRCode = imageViewQRCode;
    this.vcardNameLabel = vcardNameLabel;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root detached with no parent layout params, so the caller must attach it.
   */
  @NonNull
  public static ActivityShowQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShowQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params. With attachToParent true, a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.activity_show_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first null. If both the button and the image view are absent, the
   * exception names only button, because that id is checked first.
   */
  @NonNull
  public static ActivityShowQrcodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.explanation_label;
      TextView explanationLabel = ViewBindings.findChildViewById(rootView, id);
      if (explanationLabel == null) {
        break missingId;
      }

      id = R.id.imageViewQRCode;
      ImageView imageViewQRCode = ViewBindings.findChildViewById(rootView, id);
      if (imageViewQRCode == null) {
        break missingId;
      }

      id = R.id.vcard_name_label;
      TextView vcardNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (vcardNameLabel == null) {
        break missingId;
      }

      // The root itself is never looked up by id. It is cast directly, which throws
      // ClassCastException if the view passed in is not a ConstraintLayout.
      return new ActivityShowQrcodeBinding((ConstraintLayout) rootView, button, explanationLabel,
          imageViewQRCode, vcardNameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
