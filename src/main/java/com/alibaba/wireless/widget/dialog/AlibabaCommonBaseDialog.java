/*
 * Builds a full-window popup dialog from an inflated layout and routes its clicks and key presses
 * to listeners that a wrapping AlibabaAlertDialog supplies. The constructor inflates the layout,
 * looks up every child view, attaches this object as click listener to the background, both
 * buttons and the close icon, and puts the layout into a PopupWindow. The protected setters fill
 * in title, message, detail, icon, buttons or a custom child view before show() anchors the popup
 * to the activity's decor view. onClick then decides per view id which listener to notify and
 * always dismisses the popup, except for a background tap while outside touch is disabled.
 * Listeners receive mDialog as their DialogInterface, so they see the wrapper rather than this
 * class.
 */
package com.alibaba.wireless.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.lite.R;

import java.lang.ref.SoftReference;

public class AlibabaCommonBaseDialog implements View.OnClickListener{

    private View view;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mDetailView;
    private View mDialogBG;
    private ImageView mIconView;
    private PopupWindow mPopUpWindow;
    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;
    private LinearLayout mButtonsLayout;
    private Button mFirstButton;
    private Button mSecondButton;
    private ImageView closeButton;
    private DialogInterface.OnDismissListener dismissListener = null;
    private DialogInterface.OnKeyListener mOnKeyListener;
    private boolean isCancelable = false;
    private boolean isOutsideTouchable= true;
    /**
     * Held softly so the popup does not keep the activity alive; show() does nothing once it has
     * been cleared or nulled by onDestroy().
     */
    private SoftReference<Activity> mActivity;
    private ViewGroup mCustomView;
    private AlibabaAlertDialog mDialog;

    /**
     * An animationStyle of -1 keeps the PopupWindow's default animation.
     */
    protected AlibabaCommonBaseDialog(Activity context, AlibabaAlertDialog dialog, int animationStyle) {
        mDialog = dialog;
        mActivity = new SoftReference<Activity>(context);
        view = LayoutInflater.from(context).inflate(R.layout.divine_common_dialog, null);

        // The root must be focusable in touch mode to receive key events, since the popup has no
        // Dialog window of its own to deliver the back key.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When cancelable, every key event dismisses the popup, both the down and the up
                // event of any key, not only back.
                if (isCancelable) {
                    if (mPopUpWindow != null) {
                        mPopUpWindow.dismiss();
                    }
                }
                if(mOnKeyListener!= null)
                {
                   return mOnKeyListener.onKey(mDialog,keyCode,event);
                }
                // Without an external listener every key is consumed, so back presses never reach
                // the activity while the popup is focused.
                return true;
            }
        });

        mButtonsLayout = (LinearLayout) view.findViewById(R.id.v5_dialog_buttons);
        mDialogBG = view.findViewById(R.id.v5_dialog_bg);
        mCustomView = (ViewGroup) view.findViewById(R.id.v5_dialog_custom_view);
        mTitleView = (TextView) view.findViewById(R.id.v5_dialog_title);
        mContentView = (TextView) view.findViewById(R.id.v5_button_content);
        mDetailView = (TextView) view.findViewById(R.id.v5_button_detail);
        mFirstButton = (Button) view.findViewById(R.id.v5_dialog_button1);
        mSecondButton = (Button) view.findViewById(R.id.v5_dialog_button2);
        mIconView = (ImageView) view.findViewById(R.id.v5_dialog_icon);

        closeButton = (ImageView) view.findViewById(R.id.v5_dialog_close);

        // The background view is the full-window scrim; tapping it is treated as an outside touch
        // in onClick.
        mDialogBG.setOnClickListener(this);
        mFirstButton.setOnClickListener(this);
        mSecondButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The field is always null at this point, so the popup is built on every construction; the
        // view passed here is replaced by the inflated layout below.
        if (mPopUpWindow == null) {
            mPopUpWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            if (animationStyle != -1) {
                mPopUpWindow.setAnimationStyle(animationStyle);
            }
            // A null background together with outside touch relies on the layout's own background
            // view to catch taps around the panel.
            mPopUpWindow.setBackgroundDrawable(null);
            mPopUpWindow.setOutsideTouchable(true);
            mPopUpWindow.setFocusable(true);
        }


        mPopUpWindow.setContentView(view);
    }

    protected void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    protected void setCloseButtonSrc(int resID) {
        closeButton.setImageResource(resID);
    }

    protected void hideCloseButton() {
        closeButton.setVisibility(View.GONE);
    }

    protected void setTitle(CharSequence title) {
        // Empty or null text leaves whatever the layout already shows, so a title cannot be
        // cleared through this method.
        if (!TextUtils.isEmpty(title) && mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    protected void setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message) && mContentView != null) {
            mContentView.setText(message);
        }
    }

    protected void setDetail(CharSequence detail) {
        if (!TextUtils.isEmpty(detail) && mDetailView != null) {
            // The detail line is only made visible here, so it stays in its layout-defined state
            // until non-empty text is given.
            mDetailView.setVisibility(View.VISIBLE);
            mDetailView.setText(detail);
        }
    }

    protected void setIcon(int iconId) {
        // Zero or negative ids are ignored, leaving the layout's default icon.
        if (iconId > 0) {
            mIconView.setImageResource(iconId);
        }
    }

    protected void setBackGround(Drawable background) {
        if (background != null) {
            view.setBackgroundDrawable(background);
        }
    }


    /**
     * A value of 0 for either argument leaves that attribute unchanged; textColor is resolved as a
     * color state list resource, so it needs a live activity.
     */
    public void setPositiveButtonStyle(int background, int textColor) {
        if (mFirstButton != null) {
            if (background != 0) {
                mFirstButton.setBackgroundResource(background);
            }
            if (textColor != 0) {
                mFirstButton.setTextColor(mActivity.get().getResources().getColorStateList(textColor));
            }
        }
    }


    protected void setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        // The button becomes visible only for non-empty text; with empty text the listener is not
        // stored either.
        if (!TextUtils.isEmpty(text) && mFirstButton != null) {
            mFirstButton.setVisibility(View.VISIBLE);
            mFirstButton.setText(text);
            mPositiveButtonListener = listener;
        }
    }

    protected void setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text) && mSecondButton != null) {
            mSecondButton.setVisibility(View.VISIBLE);
            mSecondButton.setText(text);
            mNegativeButtonListener = listener;
        }
    }

    protected void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    protected void show() {
        if (mActivity != null && mActivity.get() != null) {
            // With MATCH_PARENT size and a zero offset from the top-left of the decor view, the
            // popup covers the whole activity window.
            mPopUpWindow.showAtLocation(mActivity.get().getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP,
                    0, 0);
        }
    }

    protected boolean isShowing() {
        boolean result = false;
        if (mPopUpWindow != null) {
            result = mPopUpWindow.isShowing();
        }
        return result;

    }


    /**
     * Replaces any earlier custom child and hides the message and detail lines so only the given
     * view shows in the content area.
     */
    protected void setView(View view) {
        if (mCustomView != null) {
            mContentView.setVisibility(View.GONE);
            mDetailView.setVisibility(View.GONE);
            mCustomView.setVisibility(View.VISIBLE);
            mCustomView.removeAllViews();
            mCustomView.addView(view);
        }
    }

    protected void showContentIcon() {
        if (mContentView != null) {
            mContentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v5_icon_wron, 0, 0, 0);
        }
    }


    /**
     * Assumes the message view sits in a LinearLayout, since its layout params are cast to
     * LinearLayout.LayoutParams.
     */
    protected void setContentLayoutParams(int topmargin, int bottomMargin) {
        if (mContentView != null) {
            LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            margin.topMargin = topmargin;
            margin.bottomMargin = bottomMargin;
            mContentView.setLayoutParams(margin);

        }
    }


    protected void setOutsideTouchable(boolean touchable) {
        isOutsideTouchable = touchable;
    }

    protected void dismiss() {
        if (mPopUpWindow != null) {
            mPopUpWindow.dismiss();
        }

    }

    protected void hiddenButtons() {
        mButtonsLayout.setVisibility(View.GONE);
    }

    /**
     * Releases the activity and the main views; the instance is meant to be discarded afterwards,
     * since show() and dismiss() then do nothing.
     */
    protected void onDestroy() {
        if(mActivity!= null)
        {
            mActivity.clear();
        }
        mActivity = null;
        mTitleView = null;
        mContentView = null;
        mFirstButton = null;
        mSecondButton = null;
        mPopUpWindow = null;
        mDialog = null;
    }

    protected void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.mOnKeyListener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Close and background taps notify dismissListener before dismissing, so listeners run
        // while the popup is still showing.
        if (i == R.id.v5_dialog_close) {
            if (dismissListener != null) {
                dismissListener.onDismiss(mDialog);
            }
            dismiss();

        } else if (i == R.id.v5_dialog_bg) {
            // With outside touch disabled, a background tap is swallowed and the popup stays open.
            if (isOutsideTouchable) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(mDialog);
                }
                dismiss();
            }

        } else if (i == R.id.v5_dialog_button1) {
            // The positive path dismisses without calling dismissListener, unlike the close,
            // background and negative paths.
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();


        } else if (i == R.id.v5_dialog_button2) {
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);

            }
            if (dismissListener != null) {
                dismissListener.onDismiss(mDialog);
            }
            dismiss();
        }
    }
}
