/*
 * Shows text with tappable topic labels built from a list of JSON objects that hold topicText,
 * topicUrl and topicColor. The attribute setters store the list, the position (0 puts topics
 * before the text, 1 after) and the original text. onSetStringAttribute also sets a plain joined
 * text as the base text. When the list is non-empty, onRenderView replaces that text with a
 * SpannableStringBuilder in which each topic is bold, not underlined, optionally colored, and
 * opens its URL when tapped. onClone copies all three inputs.
 */
package com.alibaba.wireless.cybertron.dinamicx.widgetnode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.nav.Nav;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXTopicTextViewWidgetNode extends DXTextViewWidgetNode {
    /**
     * 话题topic数组，包含数组对象，topicUrl、topicColor、topicText分别为话题的Url、Color、Text
     */
    public static final long DXTOPICTEXTVIEW_TOPICLIST = -6849153216351377468L;
    /**
     * 话题位置，before前、after后
     */
    public static final long DXTOPICTEXTVIEW_TOPICPOSITION = 2142895335892743809L;
    public static final int DXTOPICTEXTVIEW_TOPICPOSITION_BEFORE = 0;
    public static final int DXTOPICTEXTVIEW_TOPICPOSITION_AFTER = 1;
    /**
     * 带话题的文本展示控件
     */
    public static final long DXTOPICTEXTVIEW_TOPICTEXTVIEW = -8270885151439186100L;

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object tag) {
            return new DXTopicTextViewWidgetNode();
        }
    }

    /**
     * The list is shared by reference, including with clones made by onClone.
     */
    private JSONArray topicList;
    private int topicPosition;
    /**
     * The text attribute as given, without topics, kept so onRenderView can rebuild the spanned
     * text.
     */
    private String orgText;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXTopicTextViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isDeep) {
        if (widgetNode == null || !(widgetNode instanceof DXTopicTextViewWidgetNode)) {
            return;
        }
        super.onClone(widgetNode, isDeep);
        DXTopicTextViewWidgetNode topicWidgetNode = (DXTopicTextViewWidgetNode) widgetNode;
        this.topicList = topicWidgetNode.topicList;
        this.topicPosition = topicWidgetNode.topicPosition;
        this.orgText = topicWidgetNode.orgText;
    }

    @Override
    protected View onCreateView(Context context) {
        return super.onCreateView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if(view==null || !(view instanceof TextView )){
            return;
        }
        final TextView tv = (TextView) view;
        try {
            if (tv != null) {
                SpannableStringBuilder stringBuilder=new SpannableStringBuilder();
                if(topicPosition==DXTOPICTEXTVIEW_TOPICPOSITION_AFTER){
                    // Only position 1 puts the original text first. The BEFORE branch below adds
                    // it last, so any value other than 0 or 1 shows topics only.
                    stringBuilder.append(orgText);
                }
                if(topicList!=null&& topicList.size()>0){
                    int size=topicList.size();
                    for(int i=0;i<size;i++){
                        final JSONObject topicItem=topicList.getJSONObject(i);
                        String text=topicItem.getString("topicText");
                        // An empty or missing topicText skips that item, so it gets no span.
                        if(!TextUtils.isEmpty(text)) {
                            stringBuilder.append(topicItem.getString("topicText"));
                            // The span covers exactly the text just appended, from length minus
                            // text length up to length. For example, "Hello" followed by "#Sale"
                            // gives the range 5 to 10.
                            stringBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    String url=topicItem.getString("topicUrl");
                                    if(!TextUtils.isEmpty(url)) {
                                        try {
                                            // Nav is given no Activity here, and any exception
                                            // from a bad URL or from navigation is swallowed
                                            // inside the click.
                                            Nav.from(null).to(Uri.parse(url));
                                        }catch (Exception e){

                                        }
                                    }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    //去掉下划线
                                    ds.setUnderlineText(false);
                                    //加粗
                                    ds.setTypeface(Typeface.DEFAULT_BOLD);

                                    String colorStr=topicItem.getString("topicColor");
                                    if(!TextUtils.isEmpty(colorStr)) {
                                        try {
                                            // If the color cannot be parsed, the text keeps the
                                            // link color that super.updateDrawState applied.
                                            ds.setColor(Color.parseColor(colorStr));
                                        } catch (IllegalArgumentException e) {

                                        }
                                    }
                                }
                            }, stringBuilder.length()-text.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    if(topicPosition==DXTOPICTEXTVIEW_TOPICPOSITION_BEFORE){
                        // When topics come first, an empty original text is replaced by a single
                        // space.
                        stringBuilder.append(TextUtils.isEmpty(orgText)?" ":orgText);
                    }

                    // The spanned text is set only when the list is non-empty; otherwise the base
                    // text from onSetStringAttribute remains. LinkMovementMethod is needed for
                    // taps to reach each ClickableSpan's onClick.
                    tv.setText(stringBuilder);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSetListAttribute(long attrId, JSONArray value) {
        if (attrId == DXTOPICTEXTVIEW_TOPICLIST) {
            topicList = value;
        } else {
            super.onSetListAttribute(attrId, value);
        }
    }

    @Override
    protected void onSetStringAttribute(long key, String value) {
        // text 属性
        if(38178040921L ==key){
            orgText=value;
            // Builds a plain text with the topic texts joined in order with no separator, placed
            // before value when the position is 0 and after it otherwise. For example, topics "#A"
            // and "#B" with value "hi" at position 0 give "#A#Bhi". Topics appear here only if the
            // list was set before the text.
            StringBuilder stringBuilder=new StringBuilder();
            if(topicList!=null){
                // Each list element must be a JSONObject, because the raw cast checks each element
                // only as it is read in the loop.
                for(JSONObject topicItem:(Iterable<JSONObject>) (Iterable) topicList){
                    String text=topicItem.getString("topicText");
                    if(!TextUtils.isEmpty(text)) {
                        stringBuilder.append(text);
                    }
                }
                setText(topicPosition==DXTOPICTEXTVIEW_TOPICPOSITION_BEFORE?(stringBuilder+value):(value+stringBuilder));
            }else{
                setText(value);
            }
        }else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    public void onSetIntAttribute(long attrId, int value) {
        if (attrId == DXTOPICTEXTVIEW_TOPICPOSITION) {
            // Read both here and when text and render are built, so it must be set before the text
            // to affect the plain text.
            topicPosition = value;
        } else {
            super.onSetIntAttribute(attrId, value);
        }
    }
}
