/*
 * Maps the attributes of a DinamicX template node onto an HVideoView. The engine sets attributes
 * through onSetIntAttribute and onSetStringAttribute, keyed by attrKey hashes of their names, and
 * this node stores them in fields. onCreateView makes the view, and onRenderView pushes the stored
 * values into it, converting the int flags to booleans. onClone copies these fields so that a
 * cloned node renders the same card.
 */
package com.alibaba.wireless.video.widgetnode;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * DinamicX widget "CBUVideoPlayerView" (registered under id 9044557377704945131): a video card
 * shown by an {@link HVideoView}. Attributes: videoUrl, coverUrl (strings), autoPlay and muted
 * (ints, non-zero = on; both on by default). Attribute ids are {@link #attrKey(String)} of the
 * names.
 */
public class DXCBUVideoPlayerViewWidgetNode extends DXWidgetNode {

    /**
     * The widget's registered id, kept exactly as given.
     */
    public static final long DXCBUVIDEOPLAYERVIEW_CBUVIDEOPLAYERVIEW = 9044557377704945131L;
    /**
     * Each key is computed once at class load from the attribute name through attrKey.
     */
    public static final long DXCBUVIDEOPLAYERVIEW_VIDEOURL = attrKey("videoUrl");
    public static final long DXCBUVIDEOPLAYERVIEW_COVERURL = attrKey("coverUrl");
    public static final long DXCBUVIDEOPLAYERVIEW_AUTOPLAY = attrKey("autoPlay");
    public static final long DXCBUVIDEOPLAYERVIEW_MUTED = attrKey("muted");

    /**
     * Factory the engine can use to create fresh nodes of this widget.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object tag) {
            return new DXCBUVideoPlayerViewWidgetNode();
        }
    }

    private String videoUrl;
    private String coverUrl;
    /**
     * Both flags start at 1 (on), which matches getDefaultValueForIntAttr.
     */
    private int autoPlay = 1;
    private int muted = 1;

    /** Id of an attribute name: its 64-bit FNV-1a hash. */
    public static long attrKey(String name) {
        // FNV-1a 64-bit starting value.
        long h = 0xcbf29ce484222325L;
        for (int i = 0; i < name.length(); i++) {
            // Each UTF-16 char is mixed in whole, not byte by byte.
            h ^= name.charAt(i);
            // Multiplying by the FNV prime overflows and wraps modulo 2^64, as Java long
            // arithmetic does.
            h *= 0x100000001b3L;
        }
        return h;
    }

    @Override
    public DXWidgetNode build(Object tag) {
        // Returns a blank node; the attribute values arrive later through onClone or the setters.
        return new DXCBUVideoPlayerViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        // Only a node of this class is copied from; any other node returns early, before the base
        // clone runs.
        if (!(widgetNode instanceof DXCBUVideoPlayerViewWidgetNode)) {
            return;
        }
        super.onClone(widgetNode, deepClone);
        DXCBUVideoPlayerViewWidgetNode other = (DXCBUVideoPlayerViewWidgetNode) widgetNode;
        this.videoUrl = other.videoUrl;
        this.coverUrl = other.coverUrl;
        this.autoPlay = other.autoPlay;
        this.muted = other.muted;
    }

    @Override
    protected View onCreateView(Context context) {
        // Each node renders into its own HVideoView.
        return new HVideoView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // Stops here for a view of another type; the card fields are applied only to an
        // HVideoView.
        if (!(view instanceof HVideoView)) {
            return;
        }
        HVideoView video = (HVideoView) view;
        video.setVideoUrl(videoUrl);
        video.setCoverUrl(coverUrl);
        // Any non-zero value means on. For example, autoPlay 2 becomes true and 0 becomes false.
        video.setAutoPlay(autoPlay != 0);
        video.setMuted(muted != 0);
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {
        // An unset autoPlay or muted defaults to 1, so both are on unless the template sets them.
        if (key == DXCBUVIDEOPLAYERVIEW_AUTOPLAY || key == DXCBUVIDEOPLAYERVIEW_MUTED) {
            return 1;
        }
        return super.getDefaultValueForIntAttr(key);
    }

    @Override
    protected void onSetIntAttribute(long key, int value) {
        // Keys other than these two go to the base class.
        if (key == DXCBUVIDEOPLAYERVIEW_AUTOPLAY) {
            autoPlay = value;
        } else if (key == DXCBUVIDEOPLAYERVIEW_MUTED) {
            muted = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    protected void onSetStringAttribute(long key, String value) {
        // Both URLs are stored as given, null included, and applied at the next render.
        if (key == DXCBUVIDEOPLAYERVIEW_VIDEOURL) {
            videoUrl = value;
        } else if (key == DXCBUVIDEOPLAYERVIEW_COVERURL) {
            coverUrl = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
