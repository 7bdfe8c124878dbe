/*
 * Wraps the edit-contact layout so callers get typed references to its two text inputs, its two
 * labels and its OK and cancel buttons without repeated id lookups. Both inflate overloads lead
 * into bind. bind resolves every child by id in a fixed order and either builds the binding or
 * throws on the first absent view. All fields are final and set once, so a binding stays tied to
 * the tree it was built from.
 */
package com.mellalor.Copy2SIM.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellalor.Copy2SIM.R;

public final class ActivityEditContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText NameEditText;

  @NonNull
  public final EditText PhoneNumEditText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView editcontactphonenumlabel;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final Button okButton;

  private ActivityEditContactBinding(@NonNull LinearLayout rootView, @NonNull EditText NameEditText,
      @NonNull EditText PhoneNumEditText, @NonNull Button cancelButton,
      @NonNull TextView editcontactphonenumlabel, @NonNull TextView nameLabel,
      @NonNull Button okButton) {
    this.rootView = rootView;
    this.NameEditText = NameEditText;
    this.PhoneNumEditText = PhoneNumEditText;
    this.cancelButton = cancelButton;
    this.editcontactphonenumlabel = editcontactphonenumlabel;
    this.nameLabel = nameLabel;
    this.okButton = okButton;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container
   * and the caller must attach it.
   */
  @NonNull
  public static ActivityEditContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static ActivityEditContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately lets parent supply layout params during
    // inflation, while attaching stays under the caller's flag.
    View root = inflater.inflate(R.layout.activity_edit_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be a LinearLayout with all six ids somewhere beneath it. The cast in the
   * return statement throws ClassCastException for any other root type.
   */
  @NonNull
  public static ActivityEditContactBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.NameEditText;
      EditText NameEditText = ViewBindings.findChildViewById(rootView, id);
      if (NameEditText == null) {
        break missingId;
      }

      id = R.id.PhoneNumEditText;
      EditText PhoneNumEditText = ViewBindings.findChildViewById(rootView, id);
      if (PhoneNumEditText == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.editcontactphonenumlabel;
      TextView editcontactphonenumlabel = ViewBindings.findChildViewById(rootView, id);
      if (editcontactphonenumlabel == null) {
        break missingId;
      }

      id = R.id.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      return new ActivityEditContactBinding((LinearLayout) rootView, NameEditText, PhoneNumEditText,
          cancelButton, editcontactphonenumlabel, nameLabel, okButton);
    }
    // This line is reached only through a break, so id holds the first lookup that failed. For
    // example, if only ok_button is absent, the message ends with that id's full resource name in
    // package:id/ok_button form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
