/*
 * A DinamicX widget node that renders a NewChtCountDownView from string attributes supplied by a
 * template. The engine delivers attributes through onSetStringAttribute, keyed by the long
 * constants below. onRenderView then pushes colours, pixel font sizes, the title and the span
 * between the end timestamp and the begin timestamp into the view, and starts the countdown. When
 * the count ends, the listener posts a DXOfferRefreshEvent for the offer id on the default
 * EventBus. onClone copies every attribute field, so a cloned node renders the same view.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.countdown;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_dx.event.DXOfferRefreshEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import de.greenrobot.event.EventBus;

public class DXAMOfferDetailCountDownViewWidgetNode extends DXWidgetNode {

    // amofferdetailcountdownview 倒计时控件
    public static final long DXAMOFFERDETAILCOUNTDOWNVIEW_AMOFFERDETAILCOUNTDOWNVIEW = -5198430280522388183L;
    // 开始时间
    public static final long DXAMOFFERDETAILCOUNTDOWNVIEW_BEGINTIMESTAMP = 7180818860915655079L;
    // 是否显示倒计时文本
    public static final long DXAMOFFERDETAILCOUNTDOWNVIEW_COUNTDOWN = 7543860832060432074L;
    // 倒计时背景色
    public static final long DXAMOFFERDETAILCOUNTDOWNVIEW_COUNTDOWNBACKGROUNDCOLOR = -3888312052378472456L;
    // 倒计时字体色
    public static final long DXAMOFFERDETAILCOUNTDOWNVIEW_COUNTDOWNFRONTCOLOR = 6384370673189132284L;
    // 字体大小
    public static final long DXAMOFFERDETAILCOUNTDOWNVIEW_FONTSIZE = 2639694846181456986L;
    // 截止时间
    public static final long DXAMOFFERDETAILCOUNTDOWNVIEW_FUTURETIMESTAMP = 6136011794905612606L;
    // 时分秒宽度, 默认 "0"
    public static final long DXAMOFFERDETAILCOUNTDOWNVIEW_HMSWIDTH = 3226385651141774160L;
    // 提示文字大小
    public static final long DXAMOFFERDETAILCOUNTDOWNVIEW_NOTICEFONTSIZE = -8487397199700784190L;
    // 提示文字内容
    public static final long DXAMOFFERDETAILCOUNTDOWNVIEW_NOTICETEXT = 7835969803482162481L;
    // 商品ID
    public static final long DXAMOFFERDETAILCOUNTDOWNVIEW_OFFERID = 5175332199871652550L;
    // 是否显示/0天
    public static final long DXAMOFFERDETAILCOUNTDOWNVIEW_SHOWZERODAY = 5303053361030086538L;

    /**
     * All attributes are kept as raw strings; the timestamps are parsed only at render time.
     */
    private String beginTimeStamp;
    private String countDown;
    private String countdownBackgroundColor;
    private String countdownFrontColor;
    private String fontSize;
    private String futureTimeStamp;
    /**
     * These initial values match what getDefaultValueForStringAttr returns for the same keys.
     */
    private String hmsWidth = "0";
    private String noticeFontSize;
    private String noticeText;
    private String offerId;
    private String showZeroDay = "false";

    /**
     * Each build call yields a fresh node; the tag argument is not used.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object tag) {
            return new DXAMOfferDetailCountDownViewWidgetNode();
        }
    }

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXAMOfferDetailCountDownViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean deepClone) {
        // Copying happens only when the source is this same class; for any other node nothing is
        // copied, including the base-class state that super.onClone would copy.
        if (dxWidgetNode != null && (dxWidgetNode instanceof DXAMOfferDetailCountDownViewWidgetNode)) {
            super.onClone(dxWidgetNode, deepClone);
            DXAMOfferDetailCountDownViewWidgetNode amOfferDetailCountDownViewWidgetNode = (DXAMOfferDetailCountDownViewWidgetNode) dxWidgetNode;
            this.beginTimeStamp = amOfferDetailCountDownViewWidgetNode.beginTimeStamp;
            this.countDown = amOfferDetailCountDownViewWidgetNode.countDown;
            this.countdownBackgroundColor = amOfferDetailCountDownViewWidgetNode.countdownBackgroundColor;
            this.countdownFrontColor = amOfferDetailCountDownViewWidgetNode.countdownFrontColor;
            this.fontSize = amOfferDetailCountDownViewWidgetNode.fontSize;
            this.futureTimeStamp = amOfferDetailCountDownViewWidgetNode.futureTimeStamp;
            this.hmsWidth = amOfferDetailCountDownViewWidgetNode.hmsWidth;
            this.noticeFontSize = amOfferDetailCountDownViewWidgetNode.noticeFontSize;
            this.noticeText = amOfferDetailCountDownViewWidgetNode.noticeText;
            this.offerId = amOfferDetailCountDownViewWidgetNode.offerId;
            this.showZeroDay = amOfferDetailCountDownViewWidgetNode.showZeroDay;
        }
    }

    @Override
    protected View onCreateView(Context context) {
        return new NewChtCountDownView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        if (view instanceof NewChtCountDownView) {
            NewChtCountDownView newCountDownView = (NewChtCountDownView) view;
            newCountDownView.setCountdownTextColor(countdownFrontColor);
            newCountDownView.setCountdownTextBackground(countdownBackgroundColor);
            // Both sizes go through DXScreenTool.getPx, which turns the attribute string into a
            // pixel size.
            newCountDownView.setTitleTextSize(DXScreenTool.getPx(context, noticeFontSize,0));
            newCountDownView.setCountdownTextSize(DXScreenTool.getPx(context, fontSize,0));
            // Both timestamps must hold numeric strings by now, because Long.parseLong throws
            // NumberFormatException on null or non-numeric input. The remaining time is the end
            // minus the begin: begin 1000 and future 61000 give 60000 as both the original time
            // and the current data.
            newCountDownView.setFirstSetTime(Long.parseLong(beginTimeStamp));
            newCountDownView.setOriginalTime(Long.parseLong(futureTimeStamp) - Long.parseLong(beginTimeStamp));
            newCountDownView.setTitle(noticeText);
            newCountDownView.setData(Long.parseLong(futureTimeStamp) - Long.parseLong(beginTimeStamp));
            // Receives the raw fontSize string, separately from the pixel size set above.
            newCountDownView.setTextSize(fontSize);
            // Only onFinish acts. It reads the node's offerId field when the count ends, not when
            // rendering, and posts the refresh event with that value.
            newCountDownView.setCountDownListener(new NewChtCountDownView.CountDownListener() {
                @Override
                public void onCountDownProcess(long originalTime, long curtime) {

                }

                @Override
                public void onFinish() {
                    EventBus.getDefault().post(new DXOfferRefreshEvent(offerId));
                }
            });
            // Started last, once every value the view needs has been set.
            newCountDownView.startCountDown();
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
    protected void onSetStringAttribute(long key, String value) {
        // The begin time is the clock reading at the moment the attribute is applied, so
        // futureTimeStamp must be on the System.currentTimeMillis scale. If future is 61000 and
        // the attribute is applied at 1000, the view counts down 60000.
        if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_BEGINTIMESTAMP) {
            // the begin time is taken from the local clock, not from the attribute
            this.beginTimeStamp = System.currentTimeMillis()+"";
        } else if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_COUNTDOWN) {
            this.countDown = value;
        } else if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_COUNTDOWNBACKGROUNDCOLOR) {
            this.countdownBackgroundColor = value;
        } else if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_COUNTDOWNFRONTCOLOR) {
            this.countdownFrontColor = value;
        } else if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_FONTSIZE) {
            this.fontSize = value;
        } else if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_FUTURETIMESTAMP) {
            this.futureTimeStamp = value;
        } else if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_HMSWIDTH) {
            this.hmsWidth = value;
        } else if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_NOTICEFONTSIZE) {
            this.noticeFontSize = value;
        } else if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_NOTICETEXT) {
            this.noticeText = value;
        } else if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_OFFERID) {
            this.offerId = value;
        } else if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_SHOWZERODAY) {
            this.showZeroDay = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    public String getDefaultValueForStringAttr(long key) {
        // These defaults are used when a template omits the key, and they match the field
        // initializers.
        if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_HMSWIDTH) {
            return "0";
        }
        if (key == DXAMOFFERDETAILCOUNTDOWNVIEW_SHOWZERODAY) {
            return "false";
        }
        return super.getDefaultValueForStringAttr(key);
    }
}
