/*
 * Shows a full-screen popup menu of MenuInfo entries, with a backdrop that fades in and a list
 * area that slides in. showAsUpward stores the anchor view and calls showPopupWindow. On its first
 * call, showPopupWindow builds the window, the list and its adapter, and later calls reuse them.
 * Tapping an item, the close button or the backdrop ends in MyPopupWidow.dismiss. That method
 * first runs the before-dismiss listener, which plays the exit animations, then closes the real
 * window 300 ms later through Handler_. Each new show first calls finishPendingDismiss, so a
 * window still waiting out that delay is closed at once before it is shown again.
 */
package com.alibaba.lite.dialog.lightoff.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.layout.MenuInfo;

import java.util.ArrayList;
import java.util.List;

public class IOSMenu {

    /**
     * Created lazily by the first showPopupWindow call; it and the views below stay null until
     * then.
     */
    private MyPopupWidow mPopupWindow;
    /**
     * Anchor whose window tokens decide whether the popup can be shown; dismiss sets it back to
     * null.
     */
    private View mTargetView;
    private View mRoot;
    private ListView mPopList;
    private BaseAdapter mPopAdapter;
    /**
     * Backing list the adapter reads directly, so changes here are seen on the next
     * notifyDataSetChanged.
     */
    private List<MenuInfo> mList = new ArrayList<>();
    private View mTransparentView;
    private View mClose;
    private boolean mIsPopwindowShow;
    private Context mContext;
    private int mMarginBottom;
    private int mMarginTop;
    /**
     * Chooses the slide direction in showPopupWindow; showAsUpward sets it to false.
     */
    private boolean mFromTop;

    public IOSMenu(Context context) {
        mContext = context;
    }

    /**
     * Appends to any menus already held rather than replacing them; a null list empties the menu.
     * The adapter is only notified if it already exists, because a newly built adapter reads mList
     * when it is created.
     */
    public void setMenus(List<MenuInfo> menus) {
        if (menus != null) {
            mList.addAll(menus);
        } else {
            mList.clear();
        }
        if (mPopAdapter != null) {
            mPopAdapter.notifyDataSetChanged();
        }
    }

    public void showAsUpward(View view) {
        mTargetView = view;
        mMarginBottom = 0;
        mFromTop = false;
        showPopupWindow();
    }

    /**
     * Calls dismiss only while the window is showing, so calling this twice does not start a
     * second exit animation or a second delayed close.
     */
    public void dismiss() {
        mTargetView = null;
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    private void showPopupWindow() {
        if (mPopupWindow == null) {
            mRoot = LayoutInflater.from(mContext).inflate(R.layout.next_dialog_lightoff_download_menu_layout, null);
            // Starts invisible; the end of the slide-in animation sets it to VISIBLE.
            mRoot.setVisibility(View.INVISIBLE);
            // Match-parent size covers the whole screen, so the transparent backdrop can take taps
            // outside the list.
            mPopupWindow = new MyPopupWidow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setAnimationStyle(1);
            // Clipping is off so the window can reach under system bars, and the bottom area is
            // padded by the navigation bar height so the list is not hidden behind it.
            mPopupWindow.setClippingEnabled(false);
            mRoot.findViewById(R.id.bottom_area).setPadding(0, 0, 0, DisplayUtil.getBottomNavBarHeight());
            mPopList = (ListView) mRoot.findViewById(R.id.v6_pop_content);
            mPopList.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.color_e5e5e5)));
            mPopList.setDividerHeight(1);
            mPopAdapter = new BaseAdapter() {

                @Override
                public int getCount() {
                    return mList.size();
                }

                @Override
                public Object getItem(int position) {
                    return mList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Rows are recycled, so the text and the click listener are set again for
                    // every position and a reused row never keeps an earlier item's listener.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.next_dialog_lightoff_download_item, null);
                    }
                    final TextView tv = (TextView) convertView.findViewById(R.id.v6_title_item_tv);
                    final MenuInfo info = (MenuInfo) getItem(position);
                    tv.setText(info.getMenuName());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu starts closing before the item's callback runs, and the
                            // callback gets the item's tag id.
                            mPopupWindow.dismiss();
                            if (info.getClickListener() != null) {
                                info.getClickListener().OnClickListener(info.getTagId());
                            }
                        }
                    });
                    return convertView;
                }

            };
            mPopList.setAdapter(mPopAdapter);
            mTransparentView = mRoot.findViewById(R.id.v6_favorite_transparent_view);
            mClose = mRoot.findViewById(R.id.close);
            // The exit animations are hooked in here; MyPopupWidow.dismiss calls this listener
            // before it schedules the real close.
            mPopupWindow.setBeforeDismissEvent(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissPopupWindowWithAnimation();
                }
            });
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mTransparentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mPopupWindow.setTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Needed when the menu is reopened within 300 ms of a dismiss; the old delayed close would
        // otherwise still be pending.
        mPopupWindow.finishPendingDismiss();

        int screenHeight = DisplayUtil.getScreenHeight();
        int statusHeight = DisplayUtil.getStatusBarHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopList.getLayoutParams();
        Animation animation;
        // showAsUpward always clears mFromTop, so through that entry point the bottom margin is
        // zeroed and the list slides in from the bottom.
        if (mFromTop) {
            params.topMargin = 0;
            animation = AnimationUtils.loadAnimation(mContext, R.anim.pop_in_from_top);
        } else {
            params.bottomMargin = 0;
            animation = AnimationUtils.loadAnimation(mContext, R.anim.pop_in_from_bottom);
        }
        mPopList.setLayoutParams(params);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRoot.setVisibility(View.VISIBLE);
            }

        });
        mRoot.startAnimation(animation);

        Animation mAlphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.pop_in_alpha);
        mAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The backdrop becomes visible when its fade-in starts; the exit fade sets it to
                // GONE again.
                mTransparentView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {

            }
        });
        mTransparentView.startAnimation(mAlphaAnim);
        try {
            // The window is shown only when the anchor still has live window and application
            // tokens. A BadTokenException is caught and ignored, so in that case the menu does not
            // appear even though the animations have started.
            if (mTargetView != null && mTargetView.getWindowToken() != null &&
                    mTargetView.getWindowToken().isBinderAlive() && mTargetView.getApplicationWindowToken() != null
                    && mTargetView.getApplicationWindowToken().isBinderAlive()) {
                mPopupWindow.showAtLocation(mTargetView, Gravity.NO_GRAVITY, 0, 0);
            }
        } catch (WindowManager.BadTokenException e) {
        }
    }

    /**
     * Plays the slide-out on the root and the fade-out on the backdrop. Their ends set the root
     * INVISIBLE and the backdrop GONE, while the window itself is removed by MyPopupWidow's
     * delayed close.
     */
    private void dismissPopupWindowWithAnimation() {
        mIsPopwindowShow = false;
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.pop_out_from_top);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRoot.setVisibility(View.INVISIBLE);
            }

        });
        mRoot.startAnimation(anim);
        Animation mAlphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.pop_out_alpha);
        mTransparentView.startAnimation(mAlphaAnim);
        mAlphaAnim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                mTransparentView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * PopupWindow whose dismiss is split in two: the before-dismiss listener runs at once, and the
     * real super.dismiss runs later so the exit animation can play. setBeforeDismissEvent must be
     * called before dismiss, because dismiss calls the listener without a null check.
     */
    class MyPopupWidow extends PopupWindow {
        OnDismissListener listener;
        /**
         * Holds only the most recently posted close; the runnable compares itself with this field
         * to tell whether it is still current.
         */
        private Runnable mPendingDismiss;

        public MyPopupWidow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        public void setBeforeDismissEvent(OnDismissListener listener) {
            this.listener = listener;
        }

        // Closes at once a window whose delayed close is still waiting, so it can be shown again
        private void finishPendingDismiss() {
            if (mPendingDismiss != null) {
                mPendingDismiss = null;
                super.dismiss();
            }
        }

        // Runs the exit animation first and closes the window once it has had time to play
        @Override
        public void dismiss() {
            listener.onDismiss();
            Runnable pending = new Runnable() {
                @Override
                public void run() {
                    // A close made stale by a newer dismiss or by finishPendingDismiss does
                    // nothing. For example, a dismiss at 0 ms followed by a reopen at 100 ms
                    // clears the field, so the runnable that fires at 300 ms returns without
                    // closing the reopened menu.
                    if (mPendingDismiss != this) {
                        return;
                    }
                    mPendingDismiss = null;
                    MyPopupWidow.super.dismiss();
                }
            };
            mPendingDismiss = pending;
            Handler_.getInstance().postDelayed(pending, 300);
        }
    }

}
