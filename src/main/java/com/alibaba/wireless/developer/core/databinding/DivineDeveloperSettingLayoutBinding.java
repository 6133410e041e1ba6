/*
 * Binds the developer settings screen layout, exposing ten child views as public final fields: a
 * back image, a progress bar, a RelativeLayout, a RecyclerView, a NestedScrollView, four buttons
 * and a LinearLayout. inflate builds the view tree, and bind resolves every ID in a fixed order.
 * Callers get either a fully populated instance or an exception naming the first absent view. The
 * binding only holds references and adds no listeners or state of its own.
 */
package com.alibaba.wireless.developer.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alibaba.lite.R;

public final class DivineDeveloperSettingLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ProgressBar bar;

  @NonNull
  public final RelativeLayout changeEnvLl;

  @NonNull
  public final RecyclerView dSettingList;

  @NonNull
  public final NestedScrollView dev;

  @NonNull
  public final Button killself;

  @NonNull
  public final Button optionOnline;

  @NonNull
  public final Button optionPre;

  @NonNull
  public final Button optionTest;

  @NonNull
  public final LinearLayout toolBar;

  /**
   * Private so instances come only from bind, after every view has been checked non-null.
   */
  private DivineDeveloperSettingLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backIv, @NonNull ProgressBar bar, @NonNull RelativeLayout changeEnvLl,
      @NonNull RecyclerView dSettingList, @NonNull NestedScrollView dev, @NonNull Button killself,
      @NonNull Button optionOnline, @NonNull Button optionPre, @NonNull Button optionTest,
      @NonNull LinearLayout toolBar) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.bar = bar;
    this.changeEnvLl = changeEnvLl;
    this.dSettingList = dSettingList;
    this.dev = dev;
    this.killself = killself;
    this.optionOnline = optionOnline;
    this.optionPre = optionPre;
    this.optionTest = optionTest;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DivineDeveloperSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DivineDeveloperSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other inflate paths, attach is false here so the inflated view, not parent, is
    // returned; attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.divine_developer_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DivineDeveloperSettingLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so a missing view can be named in the exception.
    int id;
    missingId: {
      // IDs are resolved from back_iv through toolBar in field order, and each failure leaves id
      // at that view; for example, if only optionPre is absent, the lookups up to optionOnline
      // succeed and the message names optionPre.
      id = R.id.back_iv;
      ImageView backIv = rootView.findViewById(id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.bar;
      ProgressBar bar = rootView.findViewById(id);
      if (bar == null) {
        break missingId;
      }

      // The declared type drives the cast on findViewById's result, so a view with this ID that is
      // not a RelativeLayout throws ClassCastException here rather than giving null.
      id = R.id.changeEnv_ll;
      RelativeLayout changeEnvLl = rootView.findViewById(id);
      if (changeEnvLl == null) {
        break missingId;
      }

      id = R.id.d_setting_list;
      RecyclerView dSettingList = rootView.findViewById(id);
      if (dSettingList == null) {
        break missingId;
      }

      id = R.id.dev;
      NestedScrollView dev = rootView.findViewById(id);
      if (dev == null) {
        break missingId;
      }

      id = R.id.killself;
      Button killself = rootView.findViewById(id);
      if (killself == null) {
        break missingId;
      }

      id = R.id.optionOnline;
      Button optionOnline = rootView.findViewById(id);
      if (optionOnline == null) {
        break missingId;
      }

      id = R.id.optionPre;
      Button optionPre = rootView.findViewById(id);
      if (optionPre == null) {
        break missingId;
      }

      id = R.id.optionTest;
      Button optionTest = rootView.findViewById(id);
      if (optionTest == null) {
        break missingId;
      }

      id = R.id.toolBar;
      LinearLayout toolBar = rootView.findViewById(id);
      if (toolBar == null) {
        break missingId;
      }

      // The root is cast last, after all ten lookups, so a wrongly typed root fails only once
      // every child was found.
      return new DivineDeveloperSettingLayoutBinding((RelativeLayout) rootView, backIv, bar,
          changeEnvLl, dSettingList, dev, killself, optionOnline, optionPre, optionTest, toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
