/*
 * Shows a full-screen popup list of menu entries over a dimmed backdrop, sliding the list in and
 * fading the backdrop in. showAsUpward records the anchor view and calls showPopupWindow, which
 * builds the window, adapter and listeners on the first show and reuses them after that. A dismiss
 * of the window first runs dismissPopupWindowWithAnimation through the before-dismiss listener,
 * then closes the real window 300 ms later on a handler so the out-animations can play. Showing
 * again during that delay closes the old window at once. Entries live in mList, which the adapter
 * reads directly.
 */
package com.alibaba.wireless.photopicker.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.alibaba.wireless.widget.view.RedDotTextView;

import java.util.ArrayList;
import java.util.List;

public class IOSMenu  {


    private Context mContext;

    /**
     * Created on the first show and kept for later shows; its dismiss is split into an animation
     * hook and a delayed real close.
     */
    private MyPopupWidow mPopupWindow;

    private View mRoot;

    private ListView mPopList;

    private BaseAdapter mPopAdapter;
    /**
     * Backing data for the adapter; setMenus changes it and notifies the adapter once it exists.
     */
    private List<MenuInfo> mList = new ArrayList<MenuInfo>();

    private View mTransparentView;


    private int mMarginTop;
    private int mMarginBottom;
    /**
     * Chooses the slide-in animation and which list margin is reset; showAsUpward sets it to
     * false, so the bottom path is taken there.
     */
    private boolean mFromTop;
    private View mTargetView;

    private View mClose;
    private boolean mIsPopwindowShow;

    public IOSMenu(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * A non-null list is appended to the entries already held rather than replacing them; null
     * empties the list. The adapter is notified only if the popup has already been built.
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

    /**
     * Anchors the popup to target and shows it sliding in from the bottom; if target is not
     * attached to a live window, nothing is shown.
     */
    public void showAsUpward(View target) {
        this.mTargetView = target;
        this.mMarginBottom = 0;
        mFromTop = false;
        showPopupWindow();
    }

    /**
     * Clears the anchor and starts the window's delayed dismiss, which plays the closing
     * animations first; does nothing if the window is not showing.
     */
    public void dismiss() {
        this.mTargetView = null;
        if (this.mPopupWindow != null && this.mPopupWindow.isShowing()) {
            this.mPopupWindow.dismiss();
        }
    }

    private void showPopupWindow() {
        // First show only: inflate the layout, create the window and wire up the adapter and click
        // handlers.
        if (this.mPopupWindow == null) {
            this.mRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_ios_menu, null);
            // The root starts invisible and is made visible when the slide-in animation ends.
            mRoot.setVisibility(View.INVISIBLE);

            mPopupWindow = new MyPopupWidow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setAnimationStyle(1);
            // Lets the window extend past the screen edges so it can cover the whole display.
            mPopupWindow.setClippingEnabled(false);
            mPopList = (ListView) mRoot.findViewById(R.id.v6_pop_content);
            ColorDrawable colorDrawable = new ColorDrawable(mContext.getResources()
                    .getColor(R.color.color_e5e5e5));
            mPopList.setDivider(colorDrawable);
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
                    // Rows are recycled: a new row is inflated only when no convertView is
                    // offered. The click listener is rebound on every call so it refers to the
                    // current position's entry.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.v6_title_item,
                                null);

                    }
                    ImageView imageView = (ImageView) convertView.findViewById(R.id.v6_title_item_iv);
                    RedDotTextView mTextView = (RedDotTextView) convertView
                            .findViewById(R.id.v6_title_item_tv);
                    final MenuInfo info = (MenuInfo) getItem(position);
                    setMenuImageView(info, imageView);
                    mTextView.setText(info.getMenuName());
                    // The badge count is the sum of the no-red-point and red-point numbers; for
                    // example 2 and 3 give 5, shown with the flag true, while a total of 0 passes
                    // false.
                    if (getNum(info) > 0) {
                        mTextView.setUnReadNum(getNum(info), true);
                    } else {
                        mTextView.setUnReadNum(getNum(info), false);
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Closes the menu before invoking the entry's callback with its tag
                            // id, so the callback runs while the close animation plays.
                            mPopupWindow.dismiss();
                            if (info.getClickListener() != null) {
                                info.getClickListener().OnClickListener(info.getTagId());
                            }
                        }
                    });
                    return convertView;
                }

                private int getNum(MenuInfo info) {
                    if (info == null) {
                        return 0;
                    }
                    return info.getNoRedPointNum() + info.getRedPointNum();
                }
            };
            mPopList.setAdapter(mPopAdapter);
            mTransparentView = mRoot.findViewById(R.id.v6_favorite_transparent_view);
            mClose = mRoot.findViewById(R.id.close);
            // Runs on every call to the window's dismiss, so the close button, a backdrop tap and
            // an item tap all animate out.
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
            // An empty bitmap drawable is set as the background, which PopupWindow uses to handle
            // outside touches and the back key.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // If a delayed dismiss from an earlier close is still waiting, the window is closed now so
        // showAtLocation below starts from a closed window.
        mPopupWindow.finishPendingDismiss();

        DisplayUtil.getScreenHeight();
        DisplayUtil.getStatusBarHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopList.getLayoutParams();
        Animation animation;
        // Only one margin is zeroed, depending on direction; the other keeps its layout value.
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
            public void onAnimationEnd(Animation animation) {
                mRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRoot.startAnimation(animation);
        Animation transAnim = AnimationUtils.loadAnimation(mContext, R.anim.pop_in_alpha);
        // The backdrop becomes visible as its fade-in starts, because the closing animation leaves
        // it GONE.
        transAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mTransparentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTransparentView.startAnimation(transAnim);
        try {
            // Shows only when the anchor has both window tokens with live binders. A
            // BadTokenException from a window torn down in between is swallowed, and the popup
            // simply does not appear.
            if (mTargetView != null && mTargetView.getWindowToken() != null
                    && mTargetView.getWindowToken().isBinderAlive()
                    && mTargetView.getApplicationWindowToken() != null
                    && mTargetView.getApplicationWindowToken().isBinderAlive()) {
                mPopupWindow.showAtLocation(mTargetView, Gravity.NO_GRAVITY, 0, 0);
            }
        } catch (WindowManager.BadTokenException ex) {
        }
    }

    /**
     * PopupWindow whose dismiss runs a hook immediately and does the real close 300 ms later.
     * mPendingDismiss tracks the latest scheduled close so a newer dismiss or a reshow overrides
     * older ones.
     */
    class MyPopupWidow extends PopupWindow {
        OnDismissListener listener;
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

        @Override
        public void dismiss() {
            // The hook must be set before any dismiss; showPopupWindow sets it right after
            // creating the window.
            listener.onDismiss();
            // Each call posts a new runnable and replaces mPendingDismiss. An older runnable then
            // sees it is no longer current and returns, so only the latest one closes the window.
            Runnable pending = new Runnable() {
                @Override
                public void run() {
                    if (mPendingDismiss != this) {
                        return;
                    }
                    mPendingDismiss = null;
                    // Calls PopupWindow's own dismiss, bypassing the override so the hook does not
                    // run a second time.
                    MyPopupWidow.super.dismiss();
                }
            };
            mPendingDismiss = pending;
            Handler_.getInstance().postDelayed(pending, 300);
        }
    };

    /**
     * Slides the list out and fades the backdrop out. The root ends INVISIBLE and the backdrop
     * GONE, the states that showPopupWindow's in-animations start from.
     */
    private void dismissPopupWindowWithAnimation() {
        mIsPopwindowShow = false;
        Animation animation = null;
        animation = AnimationUtils.loadAnimation(mContext, R.anim.pop_out_from_top);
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

        Animation transAnim = null;
        transAnim = AnimationUtils.loadAnimation(mContext, R.anim.pop_out_alpha);
        mTransparentView.startAnimation(transAnim);
        transAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTransparentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Picks the icon source in priority order: a positive resource id, then a bitmap, then a URL
     * loaded through ImageService; with none of these the icon is hidden. Visibility is reset to
     * VISIBLE first because a recycled row may have been hidden.
     */
    private void setMenuImageView(MenuInfo menu, ImageView imageView) {
        if (menu == null || imageView == null) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        if (menu.getResId() > 0) {
            imageView.setImageResource(menu.getResId());
        } else if (menu.getBitmap() != null) {
            imageView.setImageBitmap(menu.getBitmap());
        } else if (!TextUtils.isEmpty(menu.getResUrl())) {
            ((ImageService) ServiceManager.get(ImageService.class))
                    .bindImage(imageView, menu.getResUrl());
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

}
