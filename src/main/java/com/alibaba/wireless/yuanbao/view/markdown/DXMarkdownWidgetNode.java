/*
 * Renders markdown text in a CustomTextView for DinamicX and measures it with a separate helper
 * text view. Attribute setters store the text, colors, size, line spacing and two "true"/"false"
 * flags. onRenderView builds a Markwon instance with table support, sets the markdown and, while
 * loadingFlag is "true", appends a two-space span that carries an animated dot. onMeasure applies
 * the same text and spacing to a DXMeasuredTextView, adding two spaces that reserve room for the
 * dot, measures it and then clears its text. The helper view and a layout-attribute object are
 * cached per thread and shared by every instance measured on that thread.
 */
package com.alibaba.wireless.yuanbao.view.markdown;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lite.R;
import com.alibaba.wireless.markwon.Markwon;
import com.alibaba.wireless.markwon.ext.tables.TablePlugin;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.config.DXConfigCenter;
import com.taobao.android.dinamicx.model.DXLayoutParamAttribute;
import com.taobao.android.dinamicx.view.DXMeasuredTextView;
import com.taobao.android.dinamicx.widget.DXLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.android.dinamicx.widget.utils.DXUtils;

import java.util.HashMap;

public class DXMarkdownWidgetNode extends DXWidgetNode {

    public static final long DXMARKDOWN_LINESPACINGEXTRA = 8930726146592155777L;
    public static final long DXMARKDOWN_LINESPACINGMULTIPLIER = 4922783861443428265L;
    public static final long DXMARKDOWN_LINKCOLOR = -1442701935908468042L;
    public static final long DXMARKDOWN_LINKEDLINED = 3870311006308807022L;
    public static final long DXMARKDOWN_LOADINGFLAG = -3682772830726800541L;
    public static final long DXMARKDOWN_MARKDOWN = -4738336568362183093L;
    public static final long DXMARKDOWN_TEXT = 38178040921L;
    public static final long DXMARKDOWN_TEXTCOLOR = 5737767606580872653L;
    public static final long DXMARKDOWN_TEXTSIZE = 6751005219504497256L;

    /**
     * Per-thread cache of measuring views keyed by node class, so every node of one class measured
     * on a thread reuses one DXMeasuredTextView.
     */
    private static ThreadLocal<HashMap<Class, DXMeasuredTextView>> measuredTextViewHashMapThreadLocal = new ThreadLocal<>();
    /**
     * Per-thread layout attribute object reused by each node measured on that thread;
     * onBeforeMeasure overwrites its fields every time.
     */
    private static ThreadLocal<DXLayoutParamAttribute> attributeThreadLocal = new ThreadLocal<>();
    private static int DEFAULT_FLAGS = 0;
    private DXLayoutParamAttribute beforeMeasureAttribute;
    private int linkColor;
    private String text;
    private int textColor;
    private int textSize;
    private DXMeasuredTextView textViewUtilForMeasure;
    /**
     * Defaults, also returned by getDefaultValueForDoubleAttr: 5.0 extra pixels and a 1.0
     * multiplier.
     */
    private double lineSpacingExtra = 5.0D;
    private double lineSpacingMultiplier = 1.0D;
    /**
     * linkedLined is read with Boolean.parseBoolean, which ignores case, while loadingFlag counts
     * as on only for the exact string "true".
     */
    private String linkedLined = "true";

    private String loadingFlag = "true";

    /**
     * Picks up this thread's cached measuring view and layout attribute object, creating and
     * caching each one on first use. If the engine has no application context, the measuring view
     * stays null here.
     */
    public DXMarkdownWidgetNode() {
        HashMap<Class, DXMeasuredTextView> measuredTextViewHashMap = measuredTextViewHashMapThreadLocal.get();
        if (null == measuredTextViewHashMap) {
            measuredTextViewHashMap = new HashMap<>();
            measuredTextViewHashMapThreadLocal.set(measuredTextViewHashMap);
        }
        this.textViewUtilForMeasure = measuredTextViewHashMap.get(this.getClass());
        if (null == this.textViewUtilForMeasure && DinamicXEngine.getApplicationContext() != null) {
            this.textViewUtilForMeasure = new DXMeasuredTextView(DinamicXEngine.getApplicationContext());
            DEFAULT_FLAGS = this.textViewUtilForMeasure.getPaintFlags();
            measuredTextViewHashMap.put(this.getClass(), this.textViewUtilForMeasure);
        }
        this.beforeMeasureAttribute = attributeThreadLocal.get();
        if (null == this.beforeMeasureAttribute) {
            this.beforeMeasureAttribute = new DXLayoutParamAttribute();
            attributeThreadLocal.set(this.beforeMeasureAttribute);
        }
    }

    @Override
    public DXWidgetNode build(Object context) {
        return new DXMarkdownWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oldDXRootView, boolean supportYogaStyledNode)
    {
        // Other node types are ignored, and in that case base-class state is not copied either.
        if ((oldDXRootView == null) || (!(oldDXRootView instanceof DXMarkdownWidgetNode))) {
            return;
        }

        super.onClone(oldDXRootView, supportYogaStyledNode);
        DXMarkdownWidgetNode dxMarkdownWidgetNode = (DXMarkdownWidgetNode)oldDXRootView;
        this.lineSpacingExtra = dxMarkdownWidgetNode.lineSpacingExtra;
        this.lineSpacingMultiplier = dxMarkdownWidgetNode.lineSpacingMultiplier;
        this.linkColor = dxMarkdownWidgetNode.linkColor;
        this.linkedLined = dxMarkdownWidgetNode.linkedLined;
        this.loadingFlag = dxMarkdownWidgetNode.loadingFlag;
        this.text = dxMarkdownWidgetNode.text;
        this.textColor = dxMarkdownWidgetNode.textColor;
        this.textSize = dxMarkdownWidgetNode.textSize;
    }

    @Override
    protected View onCreateView(Context context) {
        return new CustomTextView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        if (view == null || !(view instanceof CustomTextView)) {
            return;
        }

        CustomTextView textView = (CustomTextView) view;

        // textSize is stored in template units and converted to pixels with ap2px for this
        // context.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DXScreenTool.ap2px(context, textSize));
        textView.setTextColor(textColor);

        textView.setLineSpacing((float) lineSpacingExtra, (float) lineSpacingMultiplier);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Mode 1 is Android's inter-word justification, which is available from API 26.
            textView.setJustificationMode(1);
        }

        // Empty text skips markdown and clears the view's existing text.
        if (!TextUtils.isEmpty(text)) {
            // A new Markwon instance is built on every render with the table plugin, the link
            // color and the parsed linkedLined flag.
            Markwon markwon = Markwon.builder(this.getDXRuntimeContext().getContext())
                    .usePlugin(TablePlugin.create(this.getDXRuntimeContext().getContext()))
                    .setLinkColor(linkColor)
                    .setLinkedLined(Boolean.parseBoolean(linkedLined))
                    .build();
            markwon.setMarkdown(textView, text);
        } else {
            textView.setText("");
        }

        // The dot span is appended after the markdown, so it trails the last line. With the flag
        // off, clear() is called on the view instead.
        if ("true".equals(loadingFlag)) {
            SpannableString spannableString = getLoadingSpan(textView);
            textView.append(spannableString);
        } else {
            textView.clear();
        }
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When both specs are exact, they are passed straight through and no text layout is done.
        if ((View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) &&
                (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY)) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // With prefetch on, measuring can run on a thread other than the one that built this node.
        // The helper is therefore re-fetched from the current thread's cache when it is missing or
        // was created on another thread.
        if (DXConfigCenter.isOpenRecyclerLayoutPrefetch() &&
                ((this.textViewUtilForMeasure == null) || (this.textViewUtilForMeasure.getInitThreadId() != Thread.currentThread().getId()))) {
            HashMap<Class, DXMeasuredTextView> measuredTextViewHashMap = measuredTextViewHashMapThreadLocal.get();
            if (null == measuredTextViewHashMap) {
                measuredTextViewHashMap = new HashMap<>();
                measuredTextViewHashMapThreadLocal.set(measuredTextViewHashMap);
            }
            this.textViewUtilForMeasure = measuredTextViewHashMap.get(this.getClass());
            if (null == this.textViewUtilForMeasure) {
                this.textViewUtilForMeasure = new DXMeasuredTextView(DinamicXEngine.getApplicationContext());
                DEFAULT_FLAGS = this.textViewUtilForMeasure.getPaintFlags();
                measuredTextViewHashMap.put(this.getClass(), this.textViewUtilForMeasure);
            }

        }

        // The helper is shared, so before each measure its size, spacing, text and layout params
        // are reset from this node.
        onBeforeMeasure(this.textViewUtilForMeasure);

        this.textViewUtilForMeasure.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With empty text and a layout height of -2, the measured height is forced to 0 while the
        // width still comes from the helper.
        if (TextUtils.isEmpty(this.text) && (getLayoutHeight() == -2)) {
            setMeasuredDimension(this.textViewUtilForMeasure.getMeasuredWidthAndState(), 0);
        } else {
            setMeasuredDimension(this.textViewUtilForMeasure.getMeasuredWidthAndState(), this.textViewUtilForMeasure.getMeasuredHeightAndState());
        }

        // Drops the text so the shared helper does not keep this node's spans until the next
        // measure.
        this.textViewUtilForMeasure.setText(null);
    }

    /**
     * Copies this node's width, height and weight into the thread's shared attribute object and
     * builds layout params for the helper from the parent, which is cast to DXLayout. Gravity is
     * converted again only when it differs from the last gravity stored on that shared object, so
     * two nodes in a row with the same gravity reuse one conversion.
     */
    protected void onBeforeMeasure(TextView textView) {
        resetMeasuredView(textView);
        this.beforeMeasureAttribute.widthAttr = getLayoutWidth();
        this.beforeMeasureAttribute.heightAttr = getLayoutHeight();
        this.beforeMeasureAttribute.weightAttr = getWeight();
        if (getLayoutGravity() != this.beforeMeasureAttribute.oldGravity) {
            this.beforeMeasureAttribute.layoutGravityAttr = DXUtils.transformToNativeGravity(getAbsoluteGravity(getLayoutGravity(), getDirection()));
            this.beforeMeasureAttribute.oldGravity = getLayoutGravity();
        }
        DXLayout parent = (DXLayout) getParentWidget();
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        if (null == params) {
            params = parent.generateLayoutParams(this.beforeMeasureAttribute);
        } else {
            params = parent.generateLayoutParams(this.beforeMeasureAttribute, params);
        }
        textView.setLayoutParams(params);
    }

    /**
     * Mirrors onRenderView on the helper (size, spacing, justification and markdown), but with a
     * Markwon instance built without the link color or linkedLined settings. With empty text, the
     * helper keeps whatever text it had, which is null after each onMeasure.
     */
    protected void resetMeasuredView(TextView textView) {
        if (textView.getTextSize() != textSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DXScreenTool.ap2px(AppUtil.getApplication(), textSize));
        }
        textView.setLineSpacing((float) lineSpacingExtra, (float) lineSpacingMultiplier);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.setJustificationMode(1);
        }
        if (!TextUtils.isEmpty(text)) {
            Markwon markwon = Markwon.builder(this.getDXRuntimeContext().getContext()).usePlugin(TablePlugin.create(this.getDXRuntimeContext().getContext())).build();
            markwon.setMarkdown(textView, text);
        }

        // Two spaces reserve the width of the loading dot that onRenderView appends, except on the
        // one device model named in the check.
        if ("true".equals(loadingFlag) && !"v2338a".equalsIgnoreCase(android.os.Build.MODEL)) {
            textView.append("  ");
        }
    }

    /**
     * Reuses the span stored on the text view and creates it only on first use, so repeated
     * renders share one animated span. If the drawable can't be loaded, plain spaces are returned
     * without a span.
     */
    private SpannableString getLoadingSpan(CustomTextView textView) {
        SpannableString spannableString = new SpannableString("  ");
        AnimatedImageSpan animatedImageSpan = textView.getAnimatedSpan();
        if (animatedImageSpan == null) {
            Drawable drawable = ContextCompat.getDrawable(getDXRuntimeContext().getContext(), R.drawable.ai_loading_dot);
            if (drawable != null) {
                // Dot bounds are 4 dp wide and 14 dp tall, converted to pixels.
                drawable.setBounds(0,0, DisplayUtil.dipToPixel(4.0F), DisplayUtil.dipToPixel(14.0F));
                animatedImageSpan = new AnimatedImageSpan(drawable, textView);
                textView.setAnimatedImageSpanRef(animatedImageSpan);
            }
        }

        if (animatedImageSpan != null) {
            // The range 1–2 covers only the second space.
            spannableString.setSpan(animatedImageSpan, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    @Override
    protected void onSetStringAttribute(long key, String value) {

        if (key == 3870311006308807022L) {
            this.linkedLined = value;
        } else {
            if (key == -3682772830726800541L) {
                this.loadingFlag = value;
            } else {
                if (key == 38178040921L) {
                    // Empty values are ignored and any earlier text is kept; other values are
                    // stored trimmed, e.g. "  **hi**\n" becomes "**hi**".
                    if (!TextUtils.isEmpty(value)) {
                        this.text = value.trim();
                    }
                } else {
                    super.onSetStringAttribute(key, value);
                }
            }
        }
    }

    @Override
    protected void onSetDoubleAttribute(long key, double value) {
        if (key == 8930726146592155777L) {
            this.lineSpacingExtra = value;
        } else {
            if (key == 4922783861443428265L) {
                this.lineSpacingMultiplier = value;
            } else {
                super.onSetDoubleAttribute(key, value);
            }
        }
    }

    @Override
    protected void onSetIntAttribute(long key, int value) {
        // No int defaults are overridden, so linkColor, textColor and textSize stay 0 until they
        // are set.
        if (key == -1442701935908468042L) {
            this.linkColor = value;
        } else {
            if (key == 5737767606580872653L) {
                this.textColor = value;
            } else {
                if (key == 6751005219504497256L) {
                    this.textSize = value;
                } else {
                    super.onSetIntAttribute(key, value);
                }
            }
        }
    }

    @Override
    public String getDefaultValueForStringAttr(long key) {
        // Both string flags default to "true", so without them in a template the loading dot is
        // shown and linkedLined is on.
        if (key == 3870311006308807022L) {
            return "true";
        } else {
            if (key == -3682772830726800541L) {
                return "true";
            } else {
                return super.getDefaultValueForStringAttr(key);
            }
        }
    }

    @Override
    public double getDefaultValueForDoubleAttr(long key) {
        if (key == 8930726146592155777L) {
            return 5.0D;
        } else {
            if (key == 4922783861443428265L) {
                return 1.0D;
            } else {
                return super.getDefaultValueForDoubleAttr(key);
            }
        }
    }

    /**
     * Builder used by the engine; each build returns a fresh node that picks up this thread's
     * cached helpers.
     */
    public static class Builder
            implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object context) {
            return new DXMarkdownWidgetNode();
        }
    }
}
