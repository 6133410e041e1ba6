/*
 * Binds the four required child views of a LinearLayout-rooted layout into final fields. inflate
 * always inflates with attachToParent false and then adds the root by hand when asked, before
 * handing it to bind. bind looks each id up in turn and returns a binding only if all four are
 * found. Otherwise it throws a NullPointerException that names the first missing id.
 */
package com.alibaba.wireless.video.tool.practice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.lite.R;
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.view.TopActionBar;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;

/**
 * Binds shortvideo_activity_video_cover_crop, whose root must be a LinearLayout holding the four
 * views below.
 */
public final class ShortvideoActivityVideoCoverCropBinding implements ViewBinding {
  /**
   * The inflated root; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final PissarroCropView coverImage;

  @NonNull
  public final TextView dragTip;

  @NonNull
  public final TopActionBar topActionBar;

  private ShortvideoActivityVideoCoverCropBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomContainer, @NonNull PissarroCropView coverImage,
      @NonNull TextView dragTip, @NonNull TopActionBar topActionBar) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.coverImage = coverImage;
    this.dragTip = dragTip;
    this.topActionBar = topActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortvideoActivityVideoCoverCropBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching give a detached root view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortvideoActivityVideoCoverCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching still lets the inflater build layout params from that
    // parent.
    View root = inflater.inflate(R.layout.shortvideo_activity_video_cover_crop, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortvideoActivityVideoCoverCropBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it names the view that was missing. For example,
    // if cover_image is absent, the exception names cover_image, even though bottom_container was
    // found.
    missingId: {
      id = R.id.bottom_container;
      FrameLayout bottomContainer = rootView.findViewById(id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.cover_image;
      PissarroCropView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.drag_tip;
      TextView dragTip = rootView.findViewById(id);
      if (dragTip == null) {
        break missingId;
      }

      id = R.id.top_action_bar;
      TopActionBar topActionBar = rootView.findViewById(id);
      if (topActionBar == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a LinearLayout.
      return new ShortvideoActivityVideoCoverCropBinding((LinearLayout) rootView, bottomContainer,
          coverImage, dragTip, topActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
