/*
 * Renders an offer title as one TextView in which each tag that carries an "img" URL becomes a
 * small inline image placed before the shortened title text. Attribute values arrive through
 * onSetListAttribute and onSetStringAttribute and are carried over by onClone. setText builds the
 * same styled text twice: once for the real view in onRenderView, and once for a private
 * off-screen TextView in onMeasure. Only the off-screen result sets the reported height. That
 * height is cached after the first positive measurement, so later passes reuse it even if the
 * title or tags change. Every setText call sends one exposure event per image tag, so measuring
 * and rendering each send their own events.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.icondialog.ClickSpan;
import com.alibaba.wireless.detail_ng.view.UrlImageSpan;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.HashMap;

public class DXAMOfferDetailTitleView_24V1WidgetNode extends DXWidgetNode {


    /**
     * Attribute keys: the framework passes one of these numbers as the index argument of the
     * onSet...Attribute methods, which compare against them to decide which field receives the
     * value.
     */
    public static final long DXAMOFFERDETAILTITLEVIEW_24V1_TAGSIZE = 5360457819081842910L;


    public static final long DXAMOFFERDETAILTITLEVIEW_24V1_TAGLIST = 5360457803753555295L;


    public static final long DXAMOFFERDETAILTITLEVIEW_24V1_AMOFFERDETAILTITLEVIEW_24V1 = 3879242080357876439L;


    public static final long DXAMOFFERDETAILTITLEVIEW_24V1_TAGDETAIL = 3347274837867144344L;


    public static final long DXAMOFFERDETAILTITLEVIEW_24V1_TITLE = 19621076582151L;


    public static final long DXAMOFFERDETAILTITLEVIEW_24V1_OFFERID = 5175332199871652550L;
    /**
     * Array of tag objects: entries with "img" become icons, "title" goes into tracking, and a
     * non-empty "detail" array makes the icon clickable. The array's size also picks the title cut
     * length.
     */
    private JSONArray tagDetail;
    private JSONArray tagList;
    private String offerId;
    private String title;
    /**
     * Off-screen view created with the application context and used only by onMeasure to lay out
     * the same text and read its height.
     */
    private TextView mFakeTextView;

    /**
     * Stays -1 until a measurement returns a positive height; if the first one returns 0, the
     * reported height becomes -1 + 8 = 7 and measuring is tried again on the next pass.
     */
    private int measuredHeight = -1;
    private boolean hasMeasure = false;

    /**
     * Every instance, including those made by build and Builder, gets its own off-screen TextView
     * with MATCH_PARENT width and WRAP_CONTENT height parameters.
     */
    public DXAMOfferDetailTitleView_24V1WidgetNode() {
        if (mFakeTextView == null) {
            mFakeTextView = new TextView(AppUtil.getApplication().getApplicationContext());
            mFakeTextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXAMOfferDetailTitleView_24V1WidgetNode();
    }

    /**
     * Copies only the four attribute fields; the clone keeps its own off-screen view and an empty
     * measurement cache, so it measures again on its first pass.
     */
    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean bIncludeChildren) {
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXAMOfferDetailTitleView_24V1WidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, bIncludeChildren);
        DXAMOfferDetailTitleView_24V1WidgetNode realOne = (DXAMOfferDetailTitleView_24V1WidgetNode) oldWidgetNode;
        this.tagList = realOne.tagList;
        this.tagDetail = realOne.tagDetail;
        this.offerId = realOne.offerId;
        this.title = realOne.title;
    }

    @Override
    protected View onCreateView(Context context) {
        return  new TextView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            setText(textView);
        }
    }

    /**
     * When runtime data is null, only the text size is applied and the view keeps whatever text it
     * had; the data object is not read any further.
     */
    private void setText(TextView textView) {
        textView.setTextSize(16);
        JSONObject data = getDXRuntimeContext().getData();
        if (data == null){
            return;
        }
        textView.getPaint().setFakeBoldText(true);
        textView.setLetterSpacing(0.05F);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setLineSpacing(6, 1f);
        textView.setPadding(0, 8, 0, 0);
        //添加icon
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (tagDetail != null && !tagDetail.isEmpty()) {
            for (Object o : tagDetail) {
                if (o == null) {
                    continue;
                }
                // Entries must be JSONObject instances; null entries are skipped before the cast.
                JSONObject tag = (JSONObject) o;
                if (!tag.containsKey("img")) {
                    continue;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("offerId", offerId);
                if (tag.containsKey("title")) {
                    params.put("iconInfo", tag.getString("title"));
                }
                DetailUTHelper.commitExposureEvent(textView.getContext(), "od_title_icon_tag_expo", params);
                // String.valueOf turns an "img" key holding null into the text "null", which is
                // then used as the URL.
                spannable.append(getImageSpan(textView, String.valueOf(tag.getString("img")), tag));
            }
        }
        // The cut length depends on the size of tagDetail, counting entries without "img" too: 34
        // for one entry, 30 for two, and 37 for none, three or more. For example, two tags and a
        // 40-character title keep the first 30 characters.
        int titleLength = 37;
        if (tagDetail != null) {
            if (tagDetail.size() == 1) {
                titleLength = 34;
            } else if (tagDetail.size() == 2) {
                titleLength = 30;
            }
        }

        // This cut removes characters without adding any ellipsis character.
        if (title.length() > titleLength) {
            spannable.append(title.substring(0, titleLength));
        } else {
            spannable.append(title);
        }

        textView.setText(spannable);
        // LinkMovementMethod lets the ClickSpan on an icon receive taps, and the transparent
        // highlight stops a tap from painting a selection color over the icon.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds a three-space placeholder and puts both spans on its first character only. The
     * ClickSpan is added only when "detail" is a non-empty array, and the image is drawn 14dp in
     * size.
     */
    private SpannableString getImageSpan(TextView textView, String url, JSONObject tag) {
        SpannableString spannableString = new SpannableString("   ");
        if (tag.containsKey("detail")) {
            JSONArray detail = tag.getJSONArray("detail");
            if (detail != null && detail.size() > 0) {
                ClickSpan clickSpan = new ClickSpan(tag, textView.getContext(), offerId);
                spannableString.setSpan(clickSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        UrlImageSpan span = new UrlImageSpan(AppUtil.getApplication(), url, DisplayUtil.dipToPixel(14), textView);
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    /**
     * The width spec is passed to the off-screen view on every measurement attempt, but once a
     * height is cached, a later width change does not update it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!hasMeasure) {
            setText(mFakeTextView);
            //重新测量
            //先构造高度
            mFakeTextView.measure(widthMeasureSpec, FrameLayout.LayoutParams.WRAP_CONTENT);
            int measureHeight = mFakeTextView.getMeasuredHeight();
            if (measureHeight > 0) {
                measuredHeight = measureHeight;
                hasMeasure = true;
            }
        }
        int width = getDefaultSize(getSuggestedMinimumWidth() , widthMeasureSpec);
        // Reported height is the cached height plus 8; for example, a measured 120 gives 128. The
        // width comes from the framework's default for this spec.
        setMeasuredDimension(width, measuredHeight + 8);

    }

    @Override
    protected void onSetListAttribute(long index, JSONArray value) {
        if (index == DXAMOFFERDETAILTITLEVIEW_24V1_TAGDETAIL){
            tagDetail=value;
        }
        else if (index == DXAMOFFERDETAILTITLEVIEW_24V1_TAGLIST)
        {
            tagList=value;
        }
        else {
            super.onSetListAttribute(index, value);
        }
    }

    @Override
    protected void onSetStringAttribute(long index, String value) {
        if (index == DXAMOFFERDETAILTITLEVIEW_24V1_OFFERID) {
            offerId = value;
        } else if (index == DXAMOFFERDETAILTITLEVIEW_24V1_TITLE) {
            title = value;
        } else {
            super.onSetStringAttribute(index, value);
        }
    }

    /**
     * Factory the framework uses to create this node from its template.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object userContext) {
            return new DXAMOfferDetailTitleView_24V1WidgetNode();
        }
    }
}
