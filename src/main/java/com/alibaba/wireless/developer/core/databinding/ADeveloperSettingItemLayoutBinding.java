/*
 * Binds a setting group row whose root is a ConstraintLayout holding a title TextView and a
 * RecyclerView. inflate creates the row from its layout and hands it to bind. bind looks up both
 * views, casts the root, and returns an instance whose public fields give direct access to them.
 */
package com.alibaba.wireless.developer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alibaba.lite.R;

public final class ADeveloperSettingItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView itemRv;

  @NonNull
  public final TextView titleTv;

  private ADeveloperSettingItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView itemRv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.itemRv = itemRv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ADeveloperSettingItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ADeveloperSettingItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated row, not the parent, while parent, if given,
    // still shapes its layout parameters; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.a_developer_setting_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ADeveloperSettingItemLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.item_rv;
      RecyclerView itemRv = rootView.findViewById(id);
      if (itemRv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      return new ADeveloperSettingItemLayoutBinding((ConstraintLayout) rootView, itemRv, titleTv);
    }
    // Reached only by a break, so id holds the first ID that was not found, in lookup order
    // item_rv then title_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
