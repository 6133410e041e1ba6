/*
 * Hosts a ViewPager inside a FrameLayout so that pages can be narrower than the container and
 * neighbouring pages show at the sides. The constructor reads the side width, page margin, page
 * width and animation flag from styled attributes into fields, then initView builds the pager from
 * them, so parseAttr must run first. onMeasure gives the pager the container width less two side
 * widths, a fixed page width, or the full width, while the container always takes the full sizes
 * of its specs. Touches on the container are forwarded to the pager, and CardAnim can scale, fade
 * and shift pages by their offset.
 */
package com.alibaba.wireless.widget.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.SafeViewPager;

public class CardViewPager extends FrameLayout {
    private ViewPager mViewPager;
    private int mPagerWidth;
    private int mSideWidth;
    private int mPagerMargin;
    private boolean mUseDefAnimation;

    public CardViewPager(Context context) {
        this(context, null);
    }

    public CardViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CardViewPagerStyle);
    }

    public CardViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttr(context, attrs, defStyle);
        initView();
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardViewPager, defStyle, 0);
        // Each attribute defaults to 0, and for the side width and page width a 0 turns that
        // sizing mode off in onMeasure.
        setSidWidth(typedArray.getDimensionPixelSize(R.styleable.CardViewPager_side_width, 0));
        setPagerMargin(typedArray.getDimensionPixelOffset(R.styleable.CardViewPager_pager_margin, 0));
        setPagerWidth(typedArray.getDimensionPixelSize(R.styleable.CardViewPager_pager_width, 0));
        useDefaultAnimation(typedArray.getBoolean(R.styleable.CardViewPager_use_def_anim, false));
        typedArray.recycle();
    }

    /**
     * These setters only store the value; setupPager and generatePagerLayoutParams read the fields
     * once during construction, while onMeasure reads the two widths on every pass.
     */
    public void setPagerWidth(int width) {
        mPagerWidth = width;
    }

    public void setPagerMargin(int margin) {
        mPagerMargin = margin;
    }

    public void setSidWidth(int width) {
        mSideWidth = width;
    }

    public void useDefaultAnimation(boolean def) {
        mUseDefAnimation = def;
    }

    private void initView() {
        // Clipping is turned off here and on the pager so that neighbouring pages, which lie
        // outside the narrower pager, still draw in the side areas.
        setClipChildren(false);
        ViewPager viewPager = generateViewPager(getContext());
        setupPager(viewPager);
        addView(viewPager, generatePagerLayoutParams());
        mViewPager = viewPager;
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that land on the container outside the pager, such as in the side areas,
                // go to the pager, so a swipe there still turns pages.
                return mViewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * 如果mSideWidth != 0,则mPagerWidth失效
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Covers the time before initView assigns the pager, measuring as a plain FrameLayout.
        if (mViewPager == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (mSideWidth != 0) {
            // With a 1080 px spec and a side width of 60, the pager gets an exact width of 960 px,
            // leaving 60 px on each side.
            int width = MeasureSpec.makeMeasureSpec(widthSize - mSideWidth * 2, MeasureSpec.EXACTLY);
            mViewPager.measure(width, heightMeasureSpec);
        } else {
            if (mPagerWidth != 0) {
                widthSize = MeasureSpec.makeMeasureSpec(mPagerWidth, MeasureSpec.EXACTLY);
                mViewPager.measure(widthSize, heightMeasureSpec);
            } else {
                mViewPager.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        // The container reports the full sizes of both specs whatever width the pager got, and the
        // pager receives the height spec unchanged.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    protected ViewGroup.LayoutParams generatePagerLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT);
        // Follows the same rule as onMeasure: a fixed page width is used only when no side width
        // is set, and the pager is centred in the container.
        if (mPagerWidth != 0 && mSideWidth == 0) {
            layoutParams.width = mPagerWidth;
        }
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        return layoutParams;
    }

    protected void setupPager(ViewPager pager) {
        pager.setClipChildren(false);
        pager.setPageMargin(mPagerMargin);
        // Keeps up to three pages on each side of the current one built, so the side areas have
        // pages to show.
        pager.setOffscreenPageLimit(3);
        if (mUseDefAnimation) {
            // Shrinks side pages toward 95 percent and uses the page margin as extra shift.
            pager.setPageTransformer(false, new CardAnim(0.95f, mPagerMargin));
        }
    }

    protected ViewPager generateViewPager(Context context) {
        // Subclasses can override this to supply a different ViewPager.
        return new SafeViewPager(context);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    private class CardAnim implements ViewPager.PageTransformer {
        private float mScale;
        private float mOffset;
        private static final float FADE_PERCENT = 0.4f;
        private static final float S_DISTANCE = 4.8f;

        public CardAnim(float scale, float offset) {
            mScale = scale;
            mOffset = offset;
        }

        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            // Half the width lost to scaling plus the margin; for a 1000 px page with scale 0.95
            // and margin 20 this is 1000*0.05/2+20 = 45.
            float distance = (pageWidth * (1.0f - mScale)) / 2 + mOffset;
            // Pages more than one width to the left use the same formulas as the branch below, so
            // shrinking, fading and shifting keep growing with distance.
            if (position < -1) {
                float scale = 1 + (1 - mScale) * position;
                page.setScaleX(scale);
                page.setScaleY(scale);
                float alphaPercent = scale * FADE_PERCENT * position;
                page.setAlpha(alphaPercent + 1);
                page.setTranslationX(-distance * position - position * S_DISTANCE);
            } else if (position <= 0) {
                float scale = 1 + (1 - mScale) * position;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(scale * FADE_PERCENT * position + 1);
                page.setTranslationX(-distance * position - position * S_DISTANCE);
            } else if (position <= 1) {
                // Mirrors the left side; at position 1 the scale is 0.95, the alpha is 1-0.95*0.4
                // = 0.62 and the shift is -45-4.8 = -49.8 px, pulling the page left toward the
                // centre.
                float scale = (mScale - 1) * position + 1;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(1 - scale * FADE_PERCENT * position);
                page.setTranslationX(-distance * position - position * S_DISTANCE);
            } else {
                float scale = (mScale - 1) * position + 1;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(1 - scale * FADE_PERCENT * position);
                page.setTranslationX(-distance * position - position * S_DISTANCE);
            }
        }
    }
}
