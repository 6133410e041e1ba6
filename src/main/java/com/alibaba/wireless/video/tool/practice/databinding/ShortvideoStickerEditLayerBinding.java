/*
 * Binds a merge layout whose two children are added directly to a caller's parent. As a result,
 * the binding's root is that parent, not a view of its own. inflate attaches the children and then
 * binds against the parent. bind fails with a NullPointerException naming the first id it cannot
 * find.
 */
package com.alibaba.wireless.video.tool.practice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alibaba.lite.R;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;

/**
 * Binds shortvideo_sticker_edit_layer, a merge layout: its picture view and sticker layer are added
 * straight to the given parent, which is the root.
 */
public final class ShortvideoStickerEditLayerBinding implements ViewBinding {
  /**
   * For this binding this is the parent passed to inflate, or any view given to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FeatureGPUImageView gpuImage;

  @NonNull
  public final LabelGroup labelGroup;

  private ShortvideoStickerEditLayerBinding(@NonNull View rootView,
      @NonNull FeatureGPUImageView gpuImage, @NonNull LabelGroup labelGroup) {
    this.rootView = rootView;
    this.gpuImage = gpuImage;
    this.labelGroup = labelGroup;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortvideoStickerEditLayerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout can only be inflated into an existing parent, so null is refused before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the merged children to parent.
    inflater.inflate(R.layout.shortvideo_sticker_edit_layer, parent);
    // The lookups search the parent, so they can also match views with these ids that the parent
    // already held.
    return bind(parent);
  }

  @NonNull
  public static ShortvideoStickerEditLayerBinding bind(@NonNull View rootView) {
    int id;
    // As in the other bindings, id records the current lookup so the thrown message names the
    // first missing view.
    missingId: {
      id = R.id.gpu_image;
      FeatureGPUImageView gpuImage = rootView.findViewById(id);
      if (gpuImage == null) {
        break missingId;
      }

      id = R.id.label_group;
      LabelGroup labelGroup = rootView.findViewById(id);
      if (labelGroup == null) {
        break missingId;
      }

      return new ShortvideoStickerEditLayerBinding(rootView, gpuImage, labelGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
