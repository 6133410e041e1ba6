/*
 * A DinamicX widget node that renders an ODCountDownView from string attributes supplied by a
 * template. The engine delivers attributes through onSetStringAttribute, keyed by the long
 * constants below. onRenderView then pushes colours, pixel font sizes, the title and the
 * end-minus-begin span into the view, and starts it. When the count ends, the listener posts a
 * DXOfferRefreshEvent for the offer id on the default EventBus. Unlike
 * DXAMOfferDetailCountDownViewWidgetNode, the begin timestamp is taken from the template value
 * rather than from the local clock.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.countdown;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail_dx.event.DXOfferRefreshEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import de.greenrobot.event.EventBus;

public class DXAMOfferDetailNewCountDownViewWidgetNode extends DXWidgetNode {

    // amofferdetailnewcountdownview 倒计时控件
    public static final long DXAMOFFERDETAILNEWCOUNTDOWNVIEW_AMOFFERDETAILNEWCOUNTDOWNVIEW = -1678120765453275306L;
    // 开始时间
    public static final long DXAMOFFERDETAILNEWCOUNTDOWNVIEW_BEGINTIMESTAMP = 7180818860915655079L;
    // 是否显示倒计时文本
    public static final long DXAMOFFERDETAILNEWCOUNTDOWNVIEW_COUNTDOWN = 7543860832060432074L;
    // 倒计时背景色
    public static final long DXAMOFFERDETAILNEWCOUNTDOWNVIEW_COUNTDOWNBACKGROUNDCOLOR = -3888312052378472456L;
    // 倒计时字体色
    public static final long DXAMOFFERDETAILNEWCOUNTDOWNVIEW_COUNTDOWNFRONTCOLOR = 6384370673189132284L;
    // 字体大小
    public static final long DXAMOFFERDETAILNEWCOUNTDOWNVIEW_FONTSIZE = 2639694846181456986L;
    // 截止时间
    public static final long DXAMOFFERDETAILNEWCOUNTDOWNVIEW_FUTURETIMESTAMP = 6136011794905612606L;
    // 时分秒宽度, 默认 "0"
    public static final long DXAMOFFERDETAILNEWCOUNTDOWNVIEW_HMSWIDTH = 3226385651141774160L;
    // 提示文字大小
    public static final long DXAMOFFERDETAILNEWCOUNTDOWNVIEW_NOTICEFONTSIZE = -8487397199700784190L;
    // 提示文字内容
    public static final long DXAMOFFERDETAILNEWCOUNTDOWNVIEW_NOTICETEXT = 7835969803482162481L;
    // 商品ID
    public static final long DXAMOFFERDETAILNEWCOUNTDOWNVIEW_OFFERID = 5175332199871652550L;
    // 是否显示/0天
    public static final long DXAMOFFERDETAILNEWCOUNTDOWNVIEW_SHOWZERODAY = 5303053361030086538L;

    /**
     * All attributes are kept as raw strings; the two timestamps are parsed only at render time.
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
            return new DXAMOfferDetailNewCountDownViewWidgetNode();
        }
    }

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXAMOfferDetailNewCountDownViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean deepClone) {
        // Copying happens only when the source is this same class; for any other node nothing is
        // copied, not even the base-class state.
        if (dxWidgetNode != null && (dxWidgetNode instanceof DXAMOfferDetailNewCountDownViewWidgetNode)) {
            super.onClone(dxWidgetNode, deepClone);
            DXAMOfferDetailNewCountDownViewWidgetNode amOfferDetailNewCountDownViewWidgetNode = (DXAMOfferDetailNewCountDownViewWidgetNode) dxWidgetNode;
            this.beginTimeStamp = amOfferDetailNewCountDownViewWidgetNode.beginTimeStamp;
            this.countDown = amOfferDetailNewCountDownViewWidgetNode.countDown;
            this.countdownBackgroundColor = amOfferDetailNewCountDownViewWidgetNode.countdownBackgroundColor;
            this.countdownFrontColor = amOfferDetailNewCountDownViewWidgetNode.countdownFrontColor;
            this.fontSize = amOfferDetailNewCountDownViewWidgetNode.fontSize;
            this.futureTimeStamp = amOfferDetailNewCountDownViewWidgetNode.futureTimeStamp;
            this.hmsWidth = amOfferDetailNewCountDownViewWidgetNode.hmsWidth;
            this.noticeFontSize = amOfferDetailNewCountDownViewWidgetNode.noticeFontSize;
            this.noticeText = amOfferDetailNewCountDownViewWidgetNode.noticeText;
            this.offerId = amOfferDetailNewCountDownViewWidgetNode.offerId;
            this.showZeroDay = amOfferDetailNewCountDownViewWidgetNode.showZeroDay;
        }
    }

    @Override
    protected View onCreateView(Context context) {
        return new ODCountDownView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        if (view instanceof ODCountDownView) {
            ODCountDownView newCountDownView = (ODCountDownView) view;
            newCountDownView.setCountdownTextColor(countdownFrontColor);
            newCountDownView.setCountdownTextBackground(countdownBackgroundColor);
            // Both sizes go through DXScreenTool.getPx, which turns the attribute string into a
            // pixel size.
            newCountDownView.setTitleTextSize(DXScreenTool.getPx(context, noticeFontSize,0));
            newCountDownView.setCountdownTextSize(DXScreenTool.getPx(context, fontSize,0));
            // Both timestamps must hold numeric strings from the template, or Long.parseLong
            // throws NumberFormatException. The span is the end minus the begin: begin 5000 and
            // future 65000 give 60000 as both the original time and the current data, however much
            // time has passed since the template was built.
            newCountDownView.setFirstSetTime(Long.parseLong(beginTimeStamp));
            newCountDownView.setOriginalTime(Long.parseLong(futureTimeStamp) - Long.parseLong(beginTimeStamp));
            newCountDownView.setTitle(noticeText);
            newCountDownView.setData(Long.parseLong(futureTimeStamp) - Long.parseLong(beginTimeStamp));
            // Receives the raw fontSize string, separately from the pixel size set above.
            newCountDownView.setTextSize(fontSize);
            // Only onFinish acts. It reads the node's offerId field when the count ends, not when
            // rendering, and posts the refresh event with that value.
            newCountDownView.setCountDownListener(new ODCountDownView.CountDownListener() {
                @Override
                public void onFinish() {
                    EventBus.getDefault().post(new DXOfferRefreshEvent(offerId));
                }

                @Override
                public void onCountDownProcess(long all, long current) {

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
        if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_BEGINTIMESTAMP) {
            // Stored as given, so the template must supply a begin time on the same scale as
            // futureTimeStamp.
            this.beginTimeStamp = value;
        } else if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_COUNTDOWN) {
            this.countDown = value;
        } else if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_COUNTDOWNBACKGROUNDCOLOR) {
            this.countdownBackgroundColor = value;
        } else if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_COUNTDOWNFRONTCOLOR) {
            this.countdownFrontColor = value;
        } else if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_FONTSIZE) {
            this.fontSize = value;
        } else if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_FUTURETIMESTAMP) {
            this.futureTimeStamp = value;
        } else if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_HMSWIDTH) {
            this.hmsWidth = value;
        } else if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_NOTICEFONTSIZE) {
            this.noticeFontSize = value;
        } else if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_NOTICETEXT) {
            this.noticeText = value;
        } else if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_OFFERID) {
            this.offerId = value;
        } else if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_SHOWZERODAY) {
            this.showZeroDay = value;
        } else {
            // Keys not handled here fall through to the base node, so the standard attributes
            // still apply.
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    public String getDefaultValueForStringAttr(long key) {
        // These defaults are used when a template omits the key, and they match the field
        // initializers.
        if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_HMSWIDTH) {
            return "0";
        }
        if (key == DXAMOFFERDETAILNEWCOUNTDOWNVIEW_SHOWZERODAY) {
            return "false";
        }
        return super.getDefaultValueForStringAttr(key);
    }
}
