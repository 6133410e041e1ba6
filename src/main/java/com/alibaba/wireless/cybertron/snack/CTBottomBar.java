/*
 * Builds bottom bars and picks the parent view group they attach to, starting from an activity, a
 * fragment or any view. The activity and fragment factories first check that they run on the main
 * thread and that the activity is live, and throw IllegalArgumentException otherwise. The fragment
 * path can move the fragment's root view into a new FrameLayout at the same place in its
 * container, so the bar covers only that fragment. The view factories walk up the hierarchy for a
 * CoordinatorLayout or the content frame, then set the url and a duration that defaults to -2.
 */
package com.alibaba.wireless.cybertron.snack;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentWrapper;

import java.util.Map;

public class CTBottomBar extends CTBaseSnackBar<CTBottomBar> {
  public CTBottomBar(ViewGroup parent) {
    super(parent);
  }

  public CTBottomBar(ViewGroup parent, String content) {
    super(parent, content);
  }

  public CTBottomBar(ViewGroup parent, String name, Map<String, String> map) {
    super(parent, name, map);
  }

  // 添加吸底条
  public static CTBottomBar with(Activity activity) {
    // Throws when called off the main looper; "make" is only the name shown in the error message.
    assertOnMainThread("make");
    assertNotDestroyed(activity);
    // The content frame holds the activity's whole layout, so a bar added here overlays the entire
    // screen.
    ViewGroup parent = activity.findViewById(android.R.id.content);
    assertNotNull(
        parent, "No suitable parent found from the given view. Please provide a valid view.");
    CTBottomBar ctBottomBar = new CTBottomBar(parent);
    return ctBottomBar;
  }

  // 添加吸底条
  public static CTBottomBar with(Fragment fragment) {
    assertOnMainThread("make");
    // getActivity() is null before the fragment is attached, so this check must run before
    // assertNotDestroyed dereferences it.
    Activity activity = fragment.getActivity();
    assertNotNull(activity, "You cannot start a load on a fragment before it is attached");
    assertNotDestroyed(activity);
    FragmentWrapper fragmentWrapper = new FragmentWrapper(fragment);
    View view = fragmentWrapper.getView();
    ViewGroup container = fragmentWrapper.getContainer();
    // A FrameLayout root can host the bar directly, so the view hierarchy is left untouched.
    if (view instanceof FrameLayout) {
      CTBottomBar ctBottomBar = new CTBottomBar((FrameLayout) view);
      return ctBottomBar;
    } else if ((container != null) && (container.getChildCount() > 0)
        && (container.indexOfChild(view) >= 0)) {
      // Wrap the fragment view in a FrameLayout so the bar has a suitable parent
      int viewIndex = container.indexOfChild(view);
      // This is the same view as view, because the index came from indexOfChild(view).
      View fragmentView = container.getChildAt(viewIndex);
      // The view must leave the container before it joins the new frame, since Android throws
      // IllegalStateException when a child that already has a parent is added.
      container.removeViewAt(viewIndex);
      FrameLayout frameLayout = new FrameLayout(fragment.getActivity());
      // The old layout params are reused so the fragment view keeps its size inside the new frame.
      ViewGroup.LayoutParams layoutParams = fragmentView.getLayoutParams();
      frameLayout.addView(fragmentView, layoutParams);
      fragmentWrapper.setmView(frameLayout);
      // The frame goes back in at the original index, so the order of siblings in the container
      // stays the same, and it fills the container.
      container.addView(
          frameLayout,
          viewIndex,
          new ViewGroup.LayoutParams(
              CoordinatorLayout.LayoutParams.MATCH_PARENT,
              CoordinatorLayout.LayoutParams.MATCH_PARENT));
      CTBottomBar ctBottomBar = new CTBottomBar(frameLayout);
      return ctBottomBar;
    } else {
      // Reached when the fragment has no container, the container is empty or the fragment view
      // is not its direct child, so the bar falls back to the activity content view.
      View contentView = activity.findViewById(android.R.id.content);
      // Casting null yields null, so a missing content view still reaches the null check below.
      ViewGroup parent = (ViewGroup) contentView;
      assertNotNull(
          parent, "No suitable parent found from the given view. Please provide a valid view.");
      CTBottomBar ctBottomBar = new CTBottomBar(parent);
      return ctBottomBar;
    }
  }

  public static CTBottomBar with(View view) {
    return with(view, null);
  }

  public static CTBottomBar with(View view, String url) {
    // With -2, CTSnackbarManager.scheduleTimeoutLocked sets no timeout, so the bar stays until it
    // is dismissed.
    return with(view, url, -2);
  }

  public static CTBottomBar with(View view, String url, int duration) {
    // Unlike the activity and fragment factories, this path makes no thread or lifecycle checks.
    ViewGroup parent = findSuitableParent(view);
    if (parent == null) {
      throw new IllegalArgumentException(
          "No suitable parent found from the given view. Please provide a valid view.");
    }
    // The url is passed as the constructor's content argument and is also set through url().
    CTBottomBar ctBottomBar = new CTBottomBar(parent, url);
    ctBottomBar.url(url);
    ctBottomBar.duration(duration);
    return ctBottomBar;
  }

  /**
   * Returns the first CoordinatorLayout or content FrameLayout found walking up from view. Failing
   * that, it returns the last other FrameLayout seen, which is the outermost one. Example:
   * FrameLayout A inside LinearLayout L inside an unattached FrameLayout B gives B. A null view
   * returns null.
   */
  private static ViewGroup findSuitableParent(View view) {
    ViewGroup fallback = null;
    do {
      if (view instanceof CoordinatorLayout) {
        return (ViewGroup) view;
      } else if (view instanceof FrameLayout) {
        if (view.getId() == android.R.id.content) {
          return (ViewGroup) view;
        } else {
          fallback = (ViewGroup) view;
        }
      }
      // view can only be null here if null was passed in, and then the loop ends at once.
      if (view != null) {
        final ViewParent parent = view.getParent();
        view = parent instanceof View ? (View) parent : null;
      }
    } while (view != null);
    return fallback;
  }

  private static boolean isOnMainThread() {
    // Compares Looper identities, which is true only on the thread that owns the main looper.
    return Looper.getMainLooper() == Looper.myLooper();
  }

  private static void assertNotDestroyed(Activity activity) {
    if (activity.isDestroyed()) {
      throw new IllegalArgumentException(
          "You cannot start a load for a destroyed activity");
    }
  }

  private static void assertOnMainThread(String methodName) {
    if (!isOnMainThread()) {
      throw new IllegalArgumentException(
          String.format("You cannot call %s() on a background thread.", methodName));
    }
  }

  private static void assertNotNull(Object object, String errorMsg) {
    if (object == null) {
      throw new IllegalArgumentException(errorMsg);
    }
  }
}
