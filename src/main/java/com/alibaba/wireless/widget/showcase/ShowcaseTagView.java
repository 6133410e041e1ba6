/*
 * Frame layout that inflates the showcase tag layout into itself and attaches a holder whose
 * bindData fills that layout. Both constructors run the same setup, so the content exists before
 * the holder looks up its child views. Subclasses can replace the holder through the protected
 * setter.
 */
package com.alibaba.wireless.widget.showcase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.lite.R;

public class ShowcaseTagView extends FrameLayout {

    private View mContent;
    private IViewHolder mHolder;

    public ShowcaseTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShowcaseTagView(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as the attached parent returns this view itself, so mContent is
        // the frame that holds the inflated children.
        mContent = LayoutInflater.from(context).inflate(R.layout.layout_showcase_tag, this);
        setViewHolder(new ShowcaseTagViewHolder(this));
    }

    protected View getContentView() {
        return mContent;
    }

    protected void setViewHolder(IViewHolder holder) {
        this.mHolder = holder;
    }

    public IViewHolder getViewHolder() {
        return mHolder;
    }

    public interface IViewHolder {
        void bindData(Object data);
    }
}
