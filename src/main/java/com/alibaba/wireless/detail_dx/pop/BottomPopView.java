/*
 * Base for bottom pop-up panels: each constructor hides the view and inflates the subclass layout
 * from getLayoutId into it. Subclasses fill the panel through setData and call
 * setPopIconVisibility as they show or hide, which posts a PopIconActionEvent on the default
 * EventBus.
 */
package com.alibaba.wireless.detail_dx.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.wireless.detail_dx.event.PopIconActionEvent;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;

import de.greenrobot.event.EventBus;

public abstract class BottomPopView extends LinearLayout {
    public BottomPopView(Context context) {
        super(context);
        initView();
    }

    public BottomPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs inside the superclass constructor, so an overriding initView executes before subclass
     * field initializers; a subclass field with an initializer would overwrite what the override
     * set.
     */
    protected void initView() {
        setVisibility(GONE);
        View popView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        addView(popView);
    }

    protected abstract int getLayoutId();

    protected void setPopIconVisibility(boolean visible) {
        // Sends 1 for visible and 0 for hidden, tagged with this view's context hash code as a
        // string.
        EventBus.getDefault().post(new PopIconActionEvent(visible ? 1 : 0,
                String.valueOf(getContext().hashCode())));
    }

    protected abstract void setData(DXOfferDetailData data);
}
