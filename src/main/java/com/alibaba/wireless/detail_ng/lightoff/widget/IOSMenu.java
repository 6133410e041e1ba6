/*
 * Shows a full-screen popup that lists MenuInfo entries and hands the tapped entry's tag id to its
 * click listener. showAsUpward sets the anchor and calls showPopupWindow. On the first call that
 * method inflates the layout, builds the list adapter and wires the close and backdrop taps. On
 * every call it plays slide-in and fade-in animations and shows the window if the anchor's window
 * is still alive. Closes from this class go through MyPopupWidow.dismiss, which runs
 * dismissPopupWindowWithAnimation and closes the window for real 300 ms later;
 * finishPendingDismiss lets a reshow cut that delay short.
 */
package com.alibaba.wireless.detail_ng.lightoff.widget;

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
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.layout.MenuInfo;

import java.util.ArrayList;
import java.util.List;

public class IOSMenu {
    private View mTargetView;
    private Context mContext;
    /**
     * Backing list for the adapter; setMenus appends to it rather than replacing it.
     */
    private List<MenuInfo> mList = new ArrayList<MenuInfo>();
    private MyPopupWidow mPopupWindow;
    private BaseAdapter mPopAdapter;
    private ListView mPopList;
    private View mClose;

    private View mRoot;

    /**
     * 透明区域，点击后退出等同于退出菜单的效果
     */
    private View mTransparentView;

    /**
     * popupwindow 状况
     */
    private boolean mIsPopwindowShow;
    private boolean mFromTop;
    private int mMarginTop;
    private int mMarginBottom;

    public IOSMenu(Context mContext) {
        super();
        this.mContext = mContext;
    }

    public void setMenus(List<MenuInfo> mList) {
        // Entries are appended, not replaced: two calls with two entries each give four rows, and
        // only a null list clears it.
        if (mList != null) {
            this.mList.addAll(mList);
        } else {
            this.mList.clear();
        }

        // Rows refresh only once the adapter exists; before the first show, the list is simply
        // read when the adapter is built.
        if (null != mPopAdapter) {
            mPopAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Anchors the popup and always takes the from-bottom branch with a zero bottom margin.
     */
    public void showAsUpward(View anchor) {
        mTargetView = anchor;
        mFromTop = false;
        mMarginBottom = 0;
        showPopupWindow();
    }

    public void dismiss() {
        // Clearing the anchor keeps a later show from using a stale view. The close goes through
        // the delayed MyPopupWidow.dismiss, so the window still reports showing for 300 ms; a
        // second call in that time replays the exit animation and reschedules the close.
        mTargetView = null;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void showPopupWindow() {
        // The window is built once; later shows reuse the same window, views and adapter.
        if (mPopupWindow == null) {
            mRoot = LayoutInflater.from(mContext).inflate(R.layout.od_ng_lightoff_download_menu_layout, null);
            mRoot.setVisibility(View.INVISIBLE);

            mPopupWindow = new MyPopupWidow(mRoot, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT, true);
            mPopupWindow.setAnimationStyle(1);
            // Unclipped so the window can extend past the screen bounds; the bottom area is padded
            // by the navigation bar height to keep its content above the bar.
            mPopupWindow.setClippingEnabled(false);
            mRoot.findViewById(R.id.bottom_area).setPadding(0, 0, 0, DisplayUtil.getBottomNavBarHeight());
            mPopList = (ListView) mRoot.findViewById(R.id.v6_pop_content);
            mPopList.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.color_e5e5e5)));
            mPopList.setDividerHeight(1);
            mPopAdapter = (new BaseAdapter() {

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
                    // Recycled rows are rebound, and the click listener is set again each time so
                    // that it captures this position's MenuInfo.
                    if (null == convertView) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.od_ng_lightoff_download_item,
                                null);
                    }
                    TextView tv = (TextView) convertView.findViewById(R.id.v6_title_item_tv);
                    final MenuInfo info = (MenuInfo) getItem(position);
                    tv.setText(info.getMenuName());

                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The menu is closed before the entry's callback runs with its tag id.
                            mPopupWindow.dismiss();
                            if (null != info.getClickListener()) {
                                info.getClickListener().OnClickListener(info.getTagId());
                            }
                        }
                    });
                    return convertView;
                }
            });
            mPopList.setAdapter(mPopAdapter);


            mTransparentView = mRoot.findViewById(R.id.v6_favorite_transparent_view);
            mClose = mRoot.findViewById(R.id.close);
            // Runs the exit animations at the start of every dismiss of this window.
            mPopupWindow.setBeforeDismissEvent(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissPopupWindowWithAnimation();
                }
            });
            // The exposure event is sent only when the window is first built, not on later shows.
            DetailUTHelper.commitExposureEvent(mContext, "/1688.od_offerdetail.blackpic.download/cancel");

            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailUTHelper.commitClickEvent(v.getContext(), "/1688.od_offerdetail.blackpic.download/cancel");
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
        // On the first show nothing is pending, so this does nothing.
        mPopupWindow.finishPendingDismiss();
        DisplayUtil.getScreenHeight();
        DisplayUtil.getStatusBarHeight();
        // This cast needs the list to sit in a RelativeLayout; the margin for the chosen side is
        // reset to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPopList.getLayoutParams();

        Animation animation;
        if (mFromTop) {
            layoutParams.topMargin = 0;
            animation = AnimationUtils.loadAnimation(mContext, R.anim.pop_in_from_top);
        } else {
            layoutParams.bottomMargin = 0;
            animation = AnimationUtils.loadAnimation(mContext, R.anim.pop_in_from_bottom);
        }
        mPopList.setLayoutParams(layoutParams);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The root is made visible only once the slide-in has finished.
                mRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRoot.startAnimation(animation);

        Animation alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pop_in_alpha);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mTransparentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        mTransparentView.startAnimation(alphaAnimation);

        try {
            // The window is shown only while both the anchor's window token and its application
            // window token are alive. A BadTokenException is swallowed, so the show is just
            // skipped.
            if (mTargetView != null && mTargetView.getWindowToken() != null && mTargetView.getWindowToken().isBinderAlive()
                    && mTargetView.getApplicationWindowToken() != null && mTargetView.getApplicationWindowToken().isBinderAlive()) {
                mPopupWindow.showAtLocation(mTargetView, Gravity.NO_GRAVITY, 0, 0);
            }
        } catch (WindowManager.BadTokenException exception) {
        }
    }

    /**
     * Plays only the exit animations; the window itself stays until the delayed super.dismiss in
     * MyPopupWidow runs.
     */
    private void dismissPopupWindowWithAnimation() {
        mIsPopwindowShow = false;

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pop_out_from_top);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRoot.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRoot.startAnimation(animation);


        Animation alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pop_out_alpha);
        mTransparentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade-out the backdrop goes GONE, so it no longer takes taps.
                mTransparentView.setVisibility(View.GONE);
            }
        });
    }


    class MyPopupWidow extends PopupWindow {
        PopupWindow.OnDismissListener listener;
        /**
         * Holds the most recently scheduled close; it is compared by identity so older runnables
         * can tell they were superseded.
         */
        private Runnable mPendingDismiss;

        public MyPopupWidow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        public void setBeforeDismissEvent(PopupWindow.OnDismissListener listener) {
            this.listener = listener;
        }

        // Closes at once a window whose delayed close is still waiting, so it can be shown again
        private void finishPendingDismiss() {
            if (mPendingDismiss != null) {
                mPendingDismiss = null;
                super.dismiss();
            }
        }

        @Override
        public void dismiss() {
            // setBeforeDismissEvent must have been called first; showPopupWindow sets it when it
            // builds the window, before the window can be shown.
            listener.onDismiss();
            Runnable pending = new Runnable() {
                @Override
                public void run() {
                    // Skips stale closes: after dismiss at 0 ms and again at 100 ms, the first
                    // runnable fires at 300 ms, finds the newer one stored and returns, and the
                    // second closes at 400 ms. A reshow in between clears the field, so neither of
                    // them closes the new showing.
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
