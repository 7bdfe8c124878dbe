/*
 * Binds the waiting-screen layout: a ConstraintLayout root with a Material
 * CircularProgressIndicator and two text labels, one for loading text and one for tips. Callers
 * get the binding from an inflate overload or from bind. bind returns it only when all three
 * children are found and otherwise throws, naming the first missing id.
 */
package com.mellalor.Copy2SIM.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.mellalor.Copy2SIM.R;

public final class FragmentWaitingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Material component type. The view under circular_indicator must be this class or a subclass
   * for bind's assignment to succeed.
   */
  @NonNull
  public final CircularProgressIndicator circularIndicator;

  @NonNull
  public final TextView labelLoading;

  @NonNull
  public final TextView labelTips;

  private FragmentWaitingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressIndicator circularIndicator, @NonNull TextView labelLoading,
      @NonNull TextView labelTips) {
    this.rootView = rootView;
    this.circularIndicator = circularIndicator;
    this.labelLoading = labelLoading;
    this.labelTips = labelTips;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so the caller attaches the returned root.
   */
  @NonNull
  public static FragmentWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout params. With attachToParent true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks circular_indicator, label_loading and label_tips in that order. The root must be a
   * ConstraintLayout for the final cast.
   */
  @NonNull
  public static FragmentWaitingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.circular_indicator;
      CircularProgressIndicator circularIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circularIndicator == null) {
        break missingId;
      }

      id = R.id.label_loading;
      TextView labelLoading = ViewBindings.findChildViewById(rootView, id);
      if (labelLoading == null) {
        break missingId;
      }

      id = R.id.label_tips;
      TextView labelTips = ViewBindings.findChildViewById(rootView, id);
      if (labelTips == null) {
        break missingId;
      }

      return new FragmentWaitingBinding((ConstraintLayout) rootView, circularIndicator,
          labelLoading, labelTips);
    }
    // For example, if only label_tips is absent, the first two lookups pass, id holds label_tips,
    // and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
