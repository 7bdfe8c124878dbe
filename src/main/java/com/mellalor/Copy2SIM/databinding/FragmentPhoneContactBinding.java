/*
 * Binds the phone-contact fragment layout. It exposes a RecyclerView list, a search EditText, a
 * select-all CheckBox with its label, a selected-count label, a swipe-to-refresh container, a
 * FastIndexView with a current-letter label, and two inner LinearLayouts. The RelativeLayout root
 * is held twice, as the private rootView returned by getRoot and as the public phonefragment
 * field, and both refer to the same object. inflate produces the tree and passes it to bind, which
 * resolves ten children by id in order and throws with the resource name of the first one not
 * found.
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

public final class FragmentPhoneContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView checkallLabel;

  @NonNull
  public final TextView currentLetterLabelPhone;

  /**
   * Custom view from this app's package. The view carrying fastPhoneIndexView must be this class,
   * or bind's assignment throws ClassCastException.
   */
  @NonNull
  public final FastIndexView fastPhoneIndexView;

  @NonNull
  public final LinearLayout innerLoPhone;

  /**
   * Typed as LinearLayout, so the view under my_relative_layout_phone must be a LinearLayout or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout myRelativeLayoutPhone;

  @NonNull
  public final SwipeRefreshLayout mySwipeLayoutPhone;

  @NonNull
  public final EditText phoneSearchKeyword;

  /**
   * The same instance as rootView, exposed publicly as a named field. getRoot returns the same
   * object.
   */
  @NonNull
  public final RelativeLayout phonefragment;

  @NonNull
  public final CheckBox phoneselectallcheckbox;

  @NonNull
  public final TextView tvHowmanyselectedphone;

  @NonNull
  public final RecyclerView tvphonerecycleview;

  private FragmentPhoneContactBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView checkallLabel, @NonNull TextView currentLetterLabelPhone,
      @NonNull FastIndexView fastPhoneIndexView, @NonNull LinearLayout innerLoPhone,
      @NonNull LinearLayout myRelativeLayoutPhone, @NonNull SwipeRefreshLayout mySwipeLayoutPhone,
      @NonNull EditText phoneSearchKeyword, @NonNull RelativeLayout phonefragment,
      @NonNull CheckBox phoneselectallcheckbox, @NonNull TextView tvHowmanyselectedphone,
      @NonNull RecyclerView tvphonerecycleview) {
    this.rootView = rootView;
    this.checkallLabel = checkallLabel;
    this.currentLetterLabelPhone = currentLetterLabelPhone;
    this.fastPhoneIndexView = fastPhoneIndexView;
    this.innerLoPhone = innerLoPhone;
    this.myRelativeLayoutPhone = myRelativeLayoutPhone;
    this.mySwipeLayoutPhone = mySwipeLayoutPhone;
    this.phoneSearchKeyword = phoneSearchKeyword;
    this.phonefragment = phonefragment;
    this.phoneselectallcheckbox = phoneselectallcheckbox;
    this.tvHowmanyselectedphone = tvHowmanyselectedphone;
    this.tvphonerecycleview = tvphonerecycleview;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is used, so the root is returned detached and without container layout params.
   */
  @NonNull
  public static FragmentPhoneContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives correct layout params. When attachToParent
    // is true, parent must be non-null because addView follows.
    View root = inflater.inflate(R.layout.fragment_phone_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout with the ten looked-up ids beneath it. A missing id throws
   * NullPointerException, and a wrong root type throws ClassCastException.
   */
  @NonNull
  public static FragmentPhoneContactBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.checkall_label;
      TextView checkallLabel = ViewBindings.findChildViewById(rootView, id);
      if (checkallLabel == null) {
        break missingId;
      }

      id = R.id.current_letter_label_phone;
      TextView currentLetterLabelPhone = ViewBindings.findChildViewById(rootView, id);
      if (currentLetterLabelPhone == null) {
        break missingId;
      }

      id = R.id.fastPhoneIndexView;
      FastIndexView fastPhoneIndexView = ViewBindings.findChildViewById(rootView, id);
      if (fastPhoneIndexView == null) {
        break missingId;
      }

      id = R.id.inner_lo_phone;
      LinearLayout innerLoPhone = ViewBindings.findChildViewById(rootView, id);
      if (innerLoPhone == null) {
        break missingId;
      }

      id = R.id.my_relative_layout_phone;
      LinearLayout myRelativeLayoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (myRelativeLayoutPhone == null) {
        break missingId;
      }

      id = R.id.my_swipe_layout_phone;
      SwipeRefreshLayout mySwipeLayoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (mySwipeLayoutPhone == null) {
        break missingId;
      }

      id = R.id.phoneSearchKeyword;
      EditText phoneSearchKeyword = ViewBindings.findChildViewById(rootView, id);
      if (phoneSearchKeyword == null) {
        break missingId;
      }

      // findChildViewById searches only beneath rootView, so the root's own id could never be
      // found that way. The root is cast and reused instead. id is not reassigned here, so this
      // step can never be the one reported as missing.
      RelativeLayout phonefragment = (RelativeLayout) rootView;

      id = R.id.phoneselectallcheckbox;
      CheckBox phoneselectallcheckbox = ViewBindings.findChildViewById(rootView, id);
      if (phoneselectallcheckbox == null) {
        break missingId;
      }

      id = R.id.tv_howmanyselectedphone;
      TextView tvHowmanyselectedphone = ViewBindings.findChildViewById(rootView, id);
      if (tvHowmanyselectedphone == null) {
        break missingId;
      }

      id = R.id.tvphonerecycleview;
      RecyclerView tvphonerecycleview = ViewBindings.findChildViewById(rootView, id);
      if (tvphonerecycleview == null) {
        break missingId;
      }

      // rootView is cast again here, so the first argument and phonefragment receive the same
      // object.
      return new FragmentPhoneContactBinding((RelativeLayout) rootView, checkallLabel,
          currentLetterLabelPhone, fastPhoneIndexView, innerLoPhone, myRelativeLayoutPhone,
          mySwipeLayoutPhone, phoneSearchKeyword, phonefragment, phoneselectallcheckbox,
          tvHowmanyselectedphone, tvphonerecycleview);
    }
    // For example, if the only absent view is tvphonerecycleview, every earlier lookup succeeds
    // and the message names tvphonerecycleview's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
