/*
 * Binds the live camera preview layout: a ConstraintLayout root containing a CameraSourcePreview,
 * a GraphicOverlay, a LinearLayout named control and a button. The preview and overlay types come
 * from the com.google.mlkit.vision.demo package, and the view found under each id must be an
 * instance of that class for bind to succeed. Construction runs inflate and then bind. bind either
 * returns a complete binding or throws, naming the first missing id.
 */
package com.mellalor.Copy2SIM.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.mlkit.vision.demo.CameraSourcePreview;
import com.google.mlkit.vision.demo.GraphicOverlay;
import com.mellalor.Copy2SIM.R;

public final class ActivityVisionLivePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout control;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final CameraSourcePreview previewView;

  private ActivityVisionLivePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button button, @NonNull LinearLayout control,
      @NonNull GraphicOverlay graphicOverlay, @NonNull CameraSourcePreview previewView) {
    this.rootView = rootView;
    this.button = button;
    this.control = control;
    this.graphicOverlay = graphicOverlay;
    this.previewView = previewView;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Detached inflation: the caller attaches the returned root itself.
   */
  @NonNull
  public static ActivityVisionLivePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVisionLivePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only to build layout params. With attachToParent true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_vision_live_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order is button, control, graphic_overlay, preview_view. That order decides which
   * id is reported when several are absent.
   */
  @NonNull
  public static ActivityVisionLivePreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.control;
      LinearLayout control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }

      id = R.id.graphic_overlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.preview_view;
      CameraSourcePreview previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; any other root type fails this cast with
      // ClassCastException.
      return new ActivityVisionLivePreviewBinding((ConstraintLayout) rootView, button, control,
          graphicOverlay, previewView);
    }
    // For example, if the preview_view lookup returns null, id still holds that value and the
    // message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
