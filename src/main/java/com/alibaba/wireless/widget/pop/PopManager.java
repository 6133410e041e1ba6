/*
 * Shows a full-screen popup menu anchored at the bottom of an Activity: a five-column grid of
 * PopItems and, if an extension title is set, a horizontal row of extension items. The PopupWindow
 * and its views are built lazily on the first showPopMenu and reused after that, so later calls
 * only change data, not which views exist. Each show refreshes both adapters, toggles the
 * extension section by its item count, plays a slide-in and a fade-in, and reports an exposure
 * event listing each item's index, name and id. Closing goes through hidePopAnim, which dismisses
 * the window only once the slide-out ends. The Activity is held weakly.
 */
package com.alibaba.wireless.widget.pop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.pop.PopExtensionMenuAdapter;
import com.alibaba.wireless.widget.pop.PopItem;
import com.alibaba.wireless.widget.pop.PopMenuAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopManager {
    private PopMenuAdapter popMenuAdapter;
    private PopExtensionMenuAdapter extensionMenuAdapter;
    /**
     * The grid adapter is given the caller's list, not this copy, so getPopItemById and the
     * exposure report read this copy while the grid shows the caller's list.
     */
    private ArrayList<PopItem> popItems = new ArrayList<>();
    /**
     * Passed by reference to PopExtensionMenuAdapter on first show, so setExtensionMenu refills
     * what that adapter displays.
     */
    private ArrayList<PopItem> extensionItems = new ArrayList<>();
    private String mExtensionTitle;
    private PopupWindow mPopupMenu;
    private View popWindowBg;
    private RelativeLayout menuContentRl;
    /**
     * Weak, so the manager does not keep the Activity alive; get() can return null once the
     * Activity is collected.
     */
    WeakReference<Activity> mActivity;

    /**
     * Both sets are built on first use and reused for every later show and hide.
     */
    private AnimatorSet mInAnimator;
    private AnimatorSet mOutAnimator;

    public PopManager(Activity activity, ArrayList<PopItem> menuItems) {
        mActivity = new WeakReference<>(activity);
        popItems.clear();
        popItems.addAll(menuItems);
        popMenuAdapter = new PopMenuAdapter(menuItems);
        init();
    }

    private void init() {
    }


    public void setMenuItems(ArrayList<PopItem> menuItems) {
        popItems.clear();
        popItems.addAll(menuItems);
        popMenuAdapter.setPopItems(menuItems);
    }

    /**
     * Only stores data. The title is read, and the extension list gets its adapter, during the
     * first showPopMenu only, so a title set after that point is not shown.
     */
    public void setExtensionMenu(String title, ArrayList<PopItem> liteItems) {
        mExtensionTitle = title;
        extensionItems.clear();
        extensionItems.addAll(liteItems);
    }


    /**
     * The dismiss listener is registered again on each call, replacing any earlier one, even when
     * the menu is already showing.
     */
    public void showPopMenu(PopWindowDismissListener listener) {
        try {
            if (mPopupMenu == null) {
                View contentView = mActivity.get().getLayoutInflater().inflate(R.layout.popwindow_layout, null);
                // -1 is MATCH_PARENT for both width and height, and true makes the window
                // focusable.
                mPopupMenu = new PopupWindow(contentView, -1, -1, true);
                contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                mPopupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mPopupMenu.setOutsideTouchable(true);
                mPopupMenu.setFocusable(true);
                mPopupMenu.setClippingEnabled(false);
                mPopupMenu.setWidth(DisplayUtil.getScreenWidth());
                // Twice the screen height, together with clipping turned off, lets the window
                // reach past the screen bounds.
                mPopupMenu.setHeight(DisplayUtil.getScreenHeight() * 2);

                try {
                    // Sets PopupWindow's private mLayoutInScreen flag by reflection. If the field
                    // is missing or not accessible, the stack trace is printed and setup goes on
                    // without it.
                    Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                    mLayoutInScreen.setAccessible(true);
                    mLayoutInScreen.set(mPopupMenu, true);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }


                menuContentRl = contentView.findViewById(R.id.pop_menu_content_rl);
                RecyclerView menuContentList = contentView.findViewById(R.id.pop_menu_content_list);
                menuContentList.setLayoutManager(new GridLayoutManager(mActivity.get(), 5));
                // The span count given to the decoration must match the grid's 5 columns.
                menuContentList.addItemDecoration(new PopMenuAdapter.GridSpacingItemDecoration(5, (int) mActivity.get().getResources().getDimension(R.dimen.pop_menu_item_new_space), false));
                menuContentList.setHasFixedSize(true);
                menuContentList.setAdapter(popMenuAdapter);

                // Checked once, at first show. Without a title here, extensionMenuAdapter stays
                // null and showRecentLiteProgram leaves the extension section as the layout
                // defines it.
                if (!TextUtils.isEmpty(mExtensionTitle) && extensionItems != null) {
                    TextView titleView = contentView.findViewById(R.id.pop_menu_extension_title);
                    titleView.setText(mExtensionTitle);
                    RecyclerView liteProgramList = contentView.findViewById(R.id.pop_menu_extension_list);
                    liteProgramList.setLayoutManager(new LinearLayoutManager(mActivity.get(), RecyclerView.HORIZONTAL, false));
                    liteProgramList.addItemDecoration(new PopExtensionMenuAdapter.LiteItemDecoration((int) mActivity.get().getResources().getDimension(R.dimen.pop_menu_lite_right)));
                    liteProgramList.setHasFixedSize(true);
                    extensionMenuAdapter = new PopExtensionMenuAdapter(extensionItems);
                    liteProgramList.setAdapter(extensionMenuAdapter);
                }

                View menuClose = contentView.findViewById(R.id.pop_menu_close);
                menuClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePopAnim();
                    }
                });

                popWindowBg = contentView.findViewById(R.id.pop_menu_bg);
                popWindowBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePopAnim();
                    }
                });
            }

            // The window is built even for a finishing Activity, but it is shown only while the
            // Activity is alive and the window is not already open.
            if (mActivity != null && mActivity.get() != null && !mActivity.get().isFinishing()) {
                if (mPopupMenu != null && !mPopupMenu.isShowing()) {
                    if (popMenuAdapter != null) {
                        popMenuAdapter.notifyDataSetChanged();
                    }
                    if (extensionMenuAdapter != null) {
                        extensionMenuAdapter.notifyDataSetChanged();
                    }
                    // The extension section's visibility is set before showAtLocation so that the
                    // first layout already includes it.
                    showRecentLiteProgram();
                    // The anchor view is chosen by getShowParentView.
                    mPopupMenu.showAtLocation(getShowParentView(mActivity.get()), Gravity.BOTTOM, 0, 0);
                    showPopAnim();
                }
            }
            mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
            //上报曝光事件
            HashMap<String, String> props = new HashMap<>();
            // For example, items "Home" with id 1 and "Share" with id 3 give [{index 0, title
            // Home, tagId 1}, {index 1, title Share, tagId 3}]. A put that throws drops only that
            // item. The report is sent on every call, including when the menu was already showing.
            JSONArray titles = new JSONArray();
            for (int i = 0; i < popItems.size(); i++) {
                JSONObject title = new JSONObject();
                try {
                    title.put("index", i);
                    title.put("title", popItems.get(i).getName());
                    title.put("tagId", popItems.get(i).getId());
                    titles.put(title);
                } catch (Exception e) {
                }
            }
            props.put("titles", titles.toString());
            UTLog.viewExpose("quickentrymenu", props);
        } catch (android.view.WindowManager.BadTokenException e) {
            // WindowManager$BadTokenException will be caught and the app would not display
            // the 'Force Close' message
            Log.e("TBPublicMenu", "Error displaying menu! Activity maybe not running!");
        }
    }


    private View getShowParentView(Activity mActivity) {
        // Matched by simple class name only. For that Activity the anchor is the container view
        // inside a dialog, reached through three private fields in turn; any failure along the
        // way, including a failed cast, falls back to the decor view.
        if (TextUtils.equals(mActivity.getClass().getSimpleName(), "SemiFloatCoreActivity")) {
            // 半层弹窗：使用 Activity#mPageController#mBottomSheet#mBottomSheetDialog 中的容器作为 pop 的父视图
            try {
                View contentView = mActivity.getWindow().getDecorView();
                Object mPageController = getPrivateField(mActivity,
                        "mPageController");
                Object mBottomSheet = getPrivateField(mPageController,
                        "mBottomSheet");
                Object mBottomSheetDialog = getPrivateField(mBottomSheet,
                        "mBottomSheetDialog");
                System.out.println("mBottomSheetDialog: " + mBottomSheetDialog);
                AppCompatDialog dialog = (AppCompatDialog) mBottomSheetDialog;
                contentView = dialog.findViewById(R.id.container);
                return contentView;
            } catch (Exception e) {

            }

        }

        return mActivity.getWindow().getDecorView();
    }


    /**
     * Walks from the target's class up through each superclass and returns the first declared
     * field with that name, so private fields of parent classes are found too. Throws
     * NoSuchFieldException once Object has been checked.
     */
    private static Object getPrivateField(Object target, String fieldName) throws Exception {
        if (target == null || fieldName == null) {
            throw new IllegalArgumentException("Target object or field name cannot be null");
        }
        Class<?> clazz = target.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // 继续向上查找父类
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException("Field '" + fieldName + "' not found in class hierarchy of " + target.getClass().getName());
    }


    public boolean isPopMenuShow() {
        if (mPopupMenu != null) {
            return mPopupMenu.isShowing();
        }
        return false;
    }

    public void notifyMenuData() {
        // Does nothing until the first show has created the window.
        if (popMenuAdapter == null || mPopupMenu == null) {
            return;
        }
        popMenuAdapter.notifyDataSetChanged();
        if (extensionMenuAdapter != null) {
            extensionMenuAdapter.notifyDataSetChanged();
        }
        if (mPopupMenu.isShowing()) {
            View liteContentView = mPopupMenu.getContentView().findViewById(R.id.pop_menu_extension_rl);
            // These sizes are read before showRecentLiteProgram changes visibility, so they come
            // from the last layout pass.
            int liteContentHeight = liteContentView.getMeasuredHeight();
            int contentViewBottom = mPopupMenu.getContentView().getBottom();
            int liteListBottom = liteContentView.getBottom();

            if (showRecentLiteProgram()) {
                // The section is now visible but ends below the content's bottom, so the window
                // grows by the section's height.
                if (contentViewBottom < liteListBottom) {
                    mPopupMenu.update(mPopupMenu.getContentView().getMeasuredWidth(),
                            mPopupMenu.getContentView().getMeasuredHeight() + liteContentHeight);
                }

            } else {
                // The section is now hidden but was flush with the content's bottom, so the window
                // shrinks by its height.
                if (contentViewBottom == liteListBottom) {
                    mPopupMenu.update(mPopupMenu.getContentView().getMeasuredWidth(),
                            mPopupMenu.getContentView().getMeasuredHeight() - liteContentHeight);
                }
            }
            // Anchored to the decor view here, not to the view chosen by getShowParentView in
            // showPopMenu.
            mPopupMenu.showAtLocation(mActivity.get().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void hidePopMenu() {
        if (mPopupMenu != null && mPopupMenu.isShowing()) {
            hidePopAnim();
        }
    }

    /**
     * Linear scan of the popItems copy. Returns the first match, so with duplicate ids later items
     * are never returned, and null when no id matches.
     */
    public PopItem getPopItemById(int id) {

        for (PopItem item : popItems) {
            if (id == item.getId()) {
                return item;
            }
        }

        return null;
    }

    /**
     * Same search, over the extension items.
     */
    public PopItem getExtensionItemById(int id) {

        for (PopItem item : extensionItems) {
            if (id == item.getId()) {
                return item;
            }
        }

        return null;
    }


    /**
     * Returns true only when the extension adapter exists and has at least one item, after making
     * the section, title and list visible. With zero items all three become GONE. Before the first
     * show, or when no extension adapter was made, it returns false without touching any view.
     */
    protected boolean showRecentLiteProgram() {
        if (mPopupMenu != null && extensionMenuAdapter != null) {
            View liteContentView = mPopupMenu.getContentView().findViewById(R.id.pop_menu_extension_rl);
            View liteTitle = mPopupMenu.getContentView().findViewById(R.id.pop_menu_extension_title);
            RecyclerView liteList = mPopupMenu.getContentView().findViewById(R.id.pop_menu_extension_list);

            if (extensionMenuAdapter.getItemCount() > 0) {
                liteContentView.setVisibility(View.VISIBLE);
                liteList.setVisibility(View.VISIBLE);
                liteTitle.setVisibility(View.VISIBLE);
                return true;
            } else {
                liteContentView.setVisibility(View.GONE);
                liteList.setVisibility(View.GONE);
                liteTitle.setVisibility(View.GONE);
                return false;
            }
        }
        return false;
    }

    public interface PopWindowDismissListener {
        void onDismiss();
    }


    public ArrayList<PopItem> getPopItems() {
        return popItems;
    }

    /**
     * Replaces only this field's reference; neither adapter sees the new list.
     */
    public void setPopItems(ArrayList<PopItem> popItems) {
        this.popItems = popItems;
    }

    public ArrayList<PopItem> getExtensionItems() {
        return extensionItems;
    }

    /**
     * Once created, the extension adapter keeps the list it was given, not this new one.
     */
    public void setExtensionItems(ArrayList<PopItem> extensionItems) {
        this.extensionItems = extensionItems;
    }

    public String getmExtensionTitle() {
        return mExtensionTitle;
    }

    public void setmExtensionTitle(String mExtensionTitle) {
        this.mExtensionTitle = mExtensionTitle;
    }

    /**
     * Static, so a click can be reported without a manager; each argument goes into the event as
     * given.
     */
    public static void trackInfoClick(String title, int tagId, String jumpUrl, String pageUrl) {
        HashMap<String, String> props = new HashMap<>();

        props.put("title", title);
        props.put("tagId", String.valueOf(tagId));
        props.put("jumpUrl", jumpUrl);
        props.put("pageUrl", pageUrl);

        UTLog.pageButtonClickExt("quickentrymenu", props);
    }

    /**
     * Relies on the views built by showPopMenu. The slide-in is loaded again on each call, while
     * the fade AnimatorSet is reused.
     */
    private void showPopAnim() {
        if (menuContentRl != null && popWindowBg != null && mInAnimator == null) {
            Animator bgAlpha = ObjectAnimator.ofFloat(popWindowBg, "alpha", 0.0f, 1.0f);
            bgAlpha.setDuration(300);
            bgAlpha.setInterpolator(new PathInterpolator(0.33F, 0, 0.67F, 1));
            mInAnimator = new AnimatorSet();
            mInAnimator.playTogether(bgAlpha);
        }
        Animation animation = AnimationUtils.loadAnimation(mPopupMenu.getContentView().getContext(),
                R.anim.uik_public_menu_new_bottom_in);
        menuContentRl.startAnimation(animation);
        mInAnimator.start();
    }

    /**
     * Does nothing unless the window is showing. Dismissal waits for the end of the slide-out, so
     * the window stays up while it plays.
     */
    private void hidePopAnim() {

        if (mPopupMenu != null && mPopupMenu.isShowing()) {
            if (menuContentRl != null && popWindowBg != null && mOutAnimator == null) {
                Animator bgAlpha = ObjectAnimator.ofFloat(popWindowBg, "alpha", 1.0f, 0.0f);
                bgAlpha.setDuration(300);
                bgAlpha.setInterpolator(new PathInterpolator(0.33F, 0, 0.67F, 1));
                mOutAnimator = new AnimatorSet();
                mOutAnimator.playTogether(bgAlpha);
            }
            Animation animation = AnimationUtils.loadAnimation(mPopupMenu.getContentView().getContext(),
                    R.anim.uik_public_menu_new_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Fires the OnDismissListener set in showPopMenu.
                    mPopupMenu.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            menuContentRl.startAnimation(animation);
            mOutAnimator.start();

        }
    }

}
