/*
 * A DinamicX widget node that stores video view attributes as the template engine sets them: URLs,
 * cover delay, aspect ratios, scale mode, autoplay flag and tracking data. Each typed
 * onSet*Attribute override matches its key against the long identifiers declared here and passes
 * any other key to DXWidgetNode. onClone copies all eleven stored fields onto the clone. View
 * creation, rendering, event binding and measuring are left to the base class. The
 * getDefaultValueFor* overrides give the fallback values for hmaspectRatio, aspectRatio and
 * canPlay.
 */
package com.alibaba.lite.search.dx.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXCBUVideoViewWidgetNode extends DXWidgetNode {


    /* dx widget properties begin */
    public static final long DXCBUVIDEOVIEW_ASPECTRATIO = 7594222789952419722L;
    public static final long DXCBUVIDEOVIEW_CANPLAY = 4728577732966363983L;
    public static final long DXCBUVIDEOVIEW_CANPLAYIN4G = -1856305852398254075L;
    /**
     * Unlike the attribute keys, this identifies the widget itself; SearchConfig registers the
     * node under it.
     */
    public static final long DXCBUVIDEOVIEW_CBUVIDEOVIEW = 1725520605520943992L;
    public static final long DXCBUVIDEOVIEW_COVERSHOWTIME = 5116417889787135836L;
    public static final long DXCBUVIDEOVIEW_COVERURL = 1756289496339923034L;
    public static final long DXCBUVIDEOVIEW_DATA = 33556442494L;
    public static final long DXCBUVIDEOVIEW_DURATION = 2057626925900400238L;
    public static final long DXCBUVIDEOVIEW_HMASPECTRATIO = 3768847776014124897L;
    public static final long DXCBUVIDEOVIEW_SCALETYPE = 1015096712691932083L;
    public static final long DXCBUVIDEOVIEW_TRACKINFO = -5120052440427199286L;
    public static final long DXCBUVIDEOVIEW_VIDEOURL = 7344459856848172626L;
    /* dx widget properties  end */

    /* dx cbuVideoView scaleType begin */
    public static final int DXCBUVIDEOVIEW_SCALETYPE_CENTERCROP = 2;
    public static final int DXCBUVIDEOVIEW_SCALETYPE_FITCENTER = 0;
    public static final int DXCBUVIDEOVIEW_SCALETYPE_FITXY = 1;
    /* dx cbuVideoView scaleType  end */

    /* dx widget properties value begin */
    // canPlay : 是否允许自动播放
    private boolean canPlay = true;
    /**
     * Filled from a map attribute; it is the only map-valued key this node keeps.
     */
    private JSONObject trackinfo;
    /**
     * Kept as the raw string, unlike canPlay, which arrives as an int flag.
     */
    private String canPlayIn4G;
    private String videoUrl;
    // coverUrl : 视频封面
    private String coverUrl;
    // coverShowTime : 视频封面图延迟展示时间
    private long coverShowTime;
    // aspectRatio : 视频宽高比例
    private double aspectRatio = 0.0;
    // hmaspectRatio : 混合流视频宽高比
    private String hmaspectRatio = "1";
    private Object data;
    // duration : 轨道时长
    private String duration;
    // scaleType : 填充模式
    private int scaleType;

    /* dx widget properties value end */


    @Override
    public DXWidgetNode build(Object userContext) {
        // Returns a blank node holding the field initial values. Attributes arrive later through
        // the setters or onClone.
        return new DXCBUVideoViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oriWidgetNode, boolean isClone) {
        // Returns before calling super when the source is null or another node type. In that case
        // nothing is copied, not even base-class state.
        if (oriWidgetNode == null || !(oriWidgetNode instanceof DXCBUVideoViewWidgetNode)) {
            return;
        }
        super.onClone(oriWidgetNode, isClone);
        DXCBUVideoViewWidgetNode in = (DXCBUVideoViewWidgetNode) oriWidgetNode;

        // trackinfo and data are copied as references, so the clone shares those objects with its
        // source.
        aspectRatio = in.aspectRatio;
        canPlay = in.canPlay;
        canPlayIn4G = in.canPlayIn4G;
        coverShowTime = in.coverShowTime;
        coverUrl = in.coverUrl;
        data = in.data;
        duration = in.duration;
        hmaspectRatio = in.hmaspectRatio;
        scaleType = in.scaleType;
        trackinfo = in.trackinfo;
        videoUrl = in.videoUrl;
    }

    @Override
    protected View onCreateView(Context context) {
        View ret = super.onCreateView(context);

        return ret;
    }


    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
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
    protected void onSetMapAttribute(long key, JSONObject value) {
        if (key == DXCBUVIDEOVIEW_TRACKINFO) {
            trackinfo =  value;
        } else {
            super.onSetMapAttribute(key, value);
        }
    }


    @Override
    protected void onSetStringAttribute(long key, String value) {
        if (key == DXCBUVIDEOVIEW_CANPLAYIN4G) {
            canPlayIn4G = value;
        } else if (key == DXCBUVIDEOVIEW_COVERURL) {
            coverUrl = value;
        } else if (key == DXCBUVIDEOVIEW_DURATION) {
            duration = value;
        } else if (key == DXCBUVIDEOVIEW_HMASPECTRATIO) {
            hmaspectRatio = value;
        } else if (key == DXCBUVIDEOVIEW_VIDEOURL) {
            videoUrl = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }


    @Override
    protected void onSetDoubleAttribute(long key, double value) {
        if (key == DXCBUVIDEOVIEW_ASPECTRATIO) {
            aspectRatio = value;
        } else {
            super.onSetDoubleAttribute(key, value);
        }
    }


    @Override
    protected void onSetIntAttribute(long key, int value) {
        if (key == DXCBUVIDEOVIEW_CANPLAY) {
            // Any non-zero value enables autoplay. For example, 2 gives true and 0 gives false.
            canPlay = value == 0? false : true;
        } else if (key == DXCBUVIDEOVIEW_SCALETYPE) {
            scaleType = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }


    @Override
    protected void onSetLongAttribute(long key, long value) {
        if (key == DXCBUVIDEOVIEW_COVERSHOWTIME) {
            coverShowTime = value;
        } else {
            super.onSetLongAttribute(key, value);
        }
    }


    @Override
    public String getDefaultValueForStringAttr(long key) {
        // "1" is also hmaspectRatio's initial value, so a fresh node and the default agree.
        if (key == DXCBUVIDEOVIEW_HMASPECTRATIO) {
            return "1";
        }

        return super.getDefaultValueForStringAttr(key);
    }


    @Override
    public double getDefaultValueForDoubleAttr(long key)
    {
        if (key == DXCBUVIDEOVIEW_ASPECTRATIO) {
            // 0 is also aspectRatio's initial value.
            return 0;
        }

        return super.getDefaultValueForDoubleAttr(key);
    }

    @Override
    public int getDefaultValueForIntAttr(long key)
    {
        if (key == DXCBUVIDEOVIEW_CANPLAY) {
            // 1 becomes true through onSetIntAttribute, matching canPlay's initial value.
            return 1;
        }

        return super.getDefaultValueForIntAttr(key);
    }


    /**
     * Builds a blank node, giving the same result as build on an existing node.
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object userContext) {
            return new DXCBUVideoViewWidgetNode();
        }
    }
}
