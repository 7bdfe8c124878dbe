/*
 * Binds the SIM-contact fragment layout, which mirrors the phone-contact one with SIM-specific
 * ids. It provides a RecyclerView list, a search EditText, a select-all CheckBox and its label, a
 * selected-count label, a swipe-to-refresh container, a FastIndexView with a current-letter label,
 * and two inner LinearLayouts. The RelativeLayout root is stored both as rootView for getRoot and
 * as the public simfragment field. bind resolves ten children in a fixed order and throws on the
 * first one missing.
 */
package com.mellalor.Copy2SIM.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellalor.Copy2SIM.FastIndexView;
import com.mellalor.Copy2SIM.R;

public final class FragmentSimContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView checkallsimLabel;

  @NonNull
  public final TextView currentLetterLabelSim;

  /**
   * Custom view from this app's package. bind needs the view under fastSimIndexView to be a
   * FastIndexView.
   */
  @NonNull
  public final FastIndexView fastSimIndexView;

  @NonNull
  public final LinearLayout innerLoSim;

  /**
   * Declared as LinearLayout, so the view with id my_relative_layout_sim must be a LinearLayout
   * for bind to succeed.
   */
  @NonNull
  public final LinearLayout myRelativeLayoutSim;

  @NonNull
  public final SwipeRefreshLayout mySwipeLayoutSim;

  @NonNull
  public final EditText simSearchKeyword;

  /**
   * Refers to the same RelativeLayout instance that getRoot returns.
   */
  @NonNull
  public final RelativeLayout simfragment;

  @NonNull
  public final CheckBox simselectallcheckbox;

  @NonNull
  public final TextView tvHowmanyselectedsim;

  @NonNull
  public final RecyclerView tvsimrecycleview;

  private FragmentSimContactBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView checkallsimLabel, @NonNull TextView currentLetterLabelSim,
      @NonNull FastIndexView fastSimIndexView, @NonNull LinearLayout innerLoSim,
      @NonNull LinearLayout myRelativeLayoutSim, @NonNull SwipeRefreshLayout mySwipeLayoutSim,
      @NonNull EditText simSearchKeyword, @NonNull RelativeLayout simfragment,
      @NonNull CheckBox simselectallcheckbox, @NonNull TextView tvHowmanyselectedsim,
      @NonNull RecyclerView tvsimrecycleview) {
    this.rootView = rootView;
    this.checkallsimLabel = checkallsimLabel;
    this.currentLetterLabelSim = currentLetterLabelSim;
    this.fastSimIndexView = fastSimIndexView;
    this.innerLoSim = innerLoSim;
    this.myRelativeLayoutSim = myRelativeLayoutSim;
    this.mySwipeLayoutSim = mySwipeLayoutSim;
    this.simSearchKeyword = simSearchKeyword;
    this.simfragment = simfragment;
    this.simselectallcheckbox = simselectallcheckbox;
    this.tvHowmanyselectedsim = tvHowmanyselectedsim;
    this.tvsimrecycleview = tvsimrecycleview;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a detached root, with no parent supplying layout params.
   */
  @NonNull
  public static FragmentSimContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes layout params only. Attaching happens afterwards if requested, and then a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_sim_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a RelativeLayout root containing the ten ids looked up below. The order of lookups
   * decides which id an error reports.
   */
  @NonNull
  public static FragmentSimContactBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.checkallsim_label;
      TextView checkallsimLabel = ViewBindings.findChildViewById(rootView, id);
      if (checkallsimLabel == null) {
        break missingId;
      }

      id = R.id.current_letter_label_sim;
      TextView currentLetterLabelSim = ViewBindings.findChildViewById(rootView, id);
      if (currentLetterLabelSim == null) {
        break missingId;
      }

      id = R.id.fastSimIndexView;
      FastIndexView fastSimIndexView = ViewBindings.findChildViewById(rootView, id);
      if (fastSimIndexView == null) {
        break missingId;
      }

      id = R.id.inner_lo_sim;
      LinearLayout innerLoSim = ViewBindings.findChildViewById(rootView, id);
      if (innerLoSim == null) {
        break missingId;
      }

      id = R.id.my_relative_layout_sim;
      LinearLayout myRelativeLayoutSim = ViewBindings.findChildViewById(rootView, id);
      if (myRelativeLayoutSim == null) {
        break missingId;
      }

      id = R.id.my_swipe_layout_sim;
      SwipeRefreshLayout mySwipeLayoutSim = ViewBindings.findChildViewById(rootView, id);
      if (mySwipeLayoutSim == null) {
        break missingId;
      }

      id = R.id.simSearchKeyword;
      EditText simSearchKeyword = ViewBindings.findChildViewById(rootView, id);
      if (simSearchKeyword == null) {
        break missingId;
      }

      // The root cannot be found through findChildViewById, which looks only at descendants, so it
      // is cast directly. id keeps the previous lookup's value, and this step never breaks out.
      RelativeLayout simfragment = (RelativeLayout) rootView;

      id = R.id.simselectallcheckbox;
      CheckBox simselectallcheckbox = ViewBindings.findChildViewById(rootView, id);
      if (simselectallcheckbox == null) {
        break missingId;
      }

      id = R.id.tv_howmanyselectedsim;
      TextView tvHowmanyselectedsim = ViewBindings.findChildViewById(rootView, id);
      if (tvHowmanyselectedsim == null) {
        break missingId;
      }

      id = R.id.tvsimrecycleview;
      RecyclerView tvsimrecycleview = ViewBindings.findChildViewById(rootView, id);
      if (tvsimrecycleview == null) {
        break missingId;
      }

      // simfragment and the first argument are the same rootView instance after two casts.
      return new FragmentSimContactBinding((RelativeLayout) rootView, checkallsimLabel,
          currentLetterLabelSim, fastSimIndexView, innerLoSim, myRelativeLayoutSim,
          mySwipeLayoutSim, simSearchKeyword, simfragment, simselectallcheckbox,
          tvHowmanyselectedsim, tvsimrecycleview);
    }
    // For example, if checkallsim_label and tvsimrecycleview are both absent, the break happens at
    // the first lookup, so only checkallsim_label is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
