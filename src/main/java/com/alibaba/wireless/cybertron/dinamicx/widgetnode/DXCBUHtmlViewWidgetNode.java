/*
 * Renders an HTML string as rich text in a plain TextView for DinamicX. The html and maxHeight
 * attributes come in through the attribute setters, are copied by onClone, and are turned into a
 * Spanned by configSpanned. configSpanned also sets the text size, a 26dp line height, the color
 * and an optional height cap. Images in the markup are downloaded in the background and inserted
 * once they load, and links react to taps through LinkMovementMethod. onMeasure sizes the node by
 * measuring a second TextView set up the same way, and any change to html or maxHeight marks that
 * view to be rebuilt.
 */
package com.alibaba.wireless.cybertron.dinamicx.widgetnode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.XMLReader;

public class DXCBUHtmlViewWidgetNode extends DXWidgetNode {
    public static final long DXCBUHTMLVIEW_CBUHTMLVIEW = -9189078935924869355L;
    /**
     * Key that onSetStringAttribute matches to receive the HTML string.
     */
    public static final long DXCBUHTMLVIEW_HTML = 34732018249L;
    /**
     * Key that onSetIntAttribute matches to receive maxHeight, which is treated as dp.
     */
    public static final long DXCBUHTMLVIEW_MAXHEIGHT = -2628143228636041048L;
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object tag) {
            return new DXCBUHtmlViewWidgetNode();
        }
    }

    public DXCBUHtmlViewWidgetNode() {
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new DXCBUHtmlViewWidgetNode();
    }




    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isDeep) {
        // A node of another type is ignored completely, including the base-class copy.
        if (widgetNode == null || !(widgetNode instanceof DXCBUHtmlViewWidgetNode)) {
            return;
        }
        super.onClone(widgetNode, isDeep);
        DXCBUHtmlViewWidgetNode recyclerView = (DXCBUHtmlViewWidgetNode) widgetNode;
        // Only the two inputs are copied; hasMeasure and fakeTextview are not.
        this.html = recyclerView.html;
        this.maxHeight = recyclerView.maxHeight;
    }

    @Override
    protected View onCreateView(Context context) {
        return new TextView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof TextView){
            TextView textView = (TextView) view;
            // Empty html leaves whatever text the view already had.
            if (TextUtils.isEmpty(html)){
                return;
            }

            configSpanned(textView);
        }
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    /**
     * Html passes tags it does not support to this handler, and because handleTag does nothing
     * they are dropped.
     */
    private static class MyTagHandler implements Html.TagHandler {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        }
    }

    /**
     * 类的功能- 支持html的图片获取类
     *
     */
    private class ImageGetter implements Html.ImageGetter {
        private TextView target;

        public ImageGetter() {
            super();
        }

        public ImageGetter(TextView target) {
            this.target = target;
        }

        @Override
        public Drawable getDrawable(final String source) {
            // Returns this empty LevelListDrawable at once so parsing can go on. AsyncTask fetches
            // the image off the main thread and places it into the drawable at level 1 when it
            // arrives.
            final LevelListDrawable drawable = new LevelListDrawable();
            new AsyncTask<Void, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(Void... params) {
                    InputStream in = null;
                    try {
                        in = new URL(source).openStream();
                        // Any failure opening or decoding the URL gives null, and the placeholder
                        // stays empty. The finally block closes the stream on both paths.
                        return Drawable.createFromStream(in, "src");
                    } catch (Exception e) {
                        return null;
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }

                @Override
                protected void onPostExecute(Drawable drawables) {
                    if (drawables != null) {
                        drawable.addLevel(1, 1, drawables);
                        // The placeholder takes the image's intrinsic size as its bounds;
                        // otherwise it would keep zero-sized bounds and draw nothing.
                        drawable.setBounds(0, 0, drawables.getIntrinsicWidth(), drawables.getIntrinsicHeight());
                        drawable.setLevel(1);
                        if (target != null) {
                            // Setting the same text again makes the TextView lay out and redraw,
                            // so the resized drawable appears.
                            target.setText(target.getText());
                        }
                    }
                }
            }.execute(new Void[0]);
            return drawable;
        }
    }
    /**
     * 类的功能- html的url点击事件类
     *
     */
    private static class MyClickableSpan extends ClickableSpan {
        private final String url;

        public MyClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
        }
    }
    /**
     * 配置富文本
     * @param textView
     */
    private void configSpanned(TextView textView) {
        // Removes each head section, across line breaks because of (?s), and up to its first
        // closing tag because of the lazy match, so text such as a title is not shown. For
        // example, "<head><title>T</title></head><p>x</p>" becomes "<p>x</p>".
        String htmls=html.replaceAll("(?s)<head>.*?</head>","");
        Spanned  spanned ;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            spanned= Html.fromHtml(htmls, Html.FROM_HTML_MODE_LEGACY, new ImageGetter(textView), new MyTagHandler());
        }else{
            spanned= Html.fromHtml(htmls, new ImageGetter(textView), new MyTagHandler());
        }

        textView.setText(spanned);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextSize(16);
        // The target line height is 26dp, and the gap from the natural height at 16sp is added as
        // extra spacing. For example, at 3x density 26dp is 78px, so if getLineHeight() returns
        // 60, 18px is added.
        int lineHeightP = DisplayUtil.dipToPixel(26);
        int lineHeight = textView.getLineHeight();
        if (lineHeightP - lineHeight != 0) {
            textView.setLineSpacing(lineHeightP - lineHeight, 1);
        }
        textView.setTextColor(Color.parseColor("#333333"));
        // A maxHeight of 0 or less means no cap.
        if (maxHeight > 0){
            textView.setMaxHeight(DisplayUtil.dipToPixel(maxHeight));
        }
    }
    /**
     * Cleared whenever html or maxHeight changes, so the next onMeasure rebuilds fakeTextview with
     * the new inputs.
     */
    private boolean hasMeasure = false;
    private String html;
    /**
     * Built on the application context and never attached to a window; it is used only for
     * measuring.
     */
    private TextView fakeTextview;
    private int maxHeight;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (TextUtils.isEmpty(html)) {
            return;
        }
        // The height comes from a separate TextView configured exactly like the rendered one and
        // measured with the same width spec, so it does not depend on the real view. It is
        // configured once per html and maxHeight; every pass measures it and sets the height.
        if (!hasMeasure) {
            fakeTextview = new TextView(AppUtil.getApplication());
            fakeTextview.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            configSpanned(fakeTextview);
            hasMeasure = true;
        }

        // The height is unspecified, so the view reports its full text height, or the setMaxHeight
        // cap when maxHeight is set. The width follows the parent's spec.
        fakeTextview.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int fakeMeasuredHeight = fakeTextview.getMeasuredHeight();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec), fakeMeasuredHeight);
    }

    @Override
    protected void onSetStringAttribute(long key, String value) {
        if (DXCBUHTMLVIEW_HTML==key){
            this.html = value;
            hasMeasure = false;
        }else {
            super.onSetStringAttribute(key, value);

        }
    }
    @Override
    protected void onSetIntAttribute(long attrId, int value) {
        if (attrId == DXCBUHTMLVIEW_MAXHEIGHT) {
            maxHeight = value;
            // Resetting the flag makes the next measure apply the new cap to the measuring view.
            hasMeasure = false;
        } else {
            super.onSetIntAttribute(attrId, value);
        }
    }

}
