/*
 * Maps DinamicX template attributes onto an AILottieView and drives its playback on each render.
 * The attribute setters store strings and an int keyed by the ids below, onClone copies them
 * between node instances, and onRenderView pushes them to the view and then starts playback when
 * infinite or playNow is "true". When the animation ends, the view's listener writes "false" under
 * playKey in the chat item's data and asks the chat list to update that card, so the next render
 * does not start the animation again.
 */
package com.alibaba.wireless.yuanbao.view.lottie;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.yuanbao.core.ChatItemContext;
import com.alibaba.wireless.yuanbao.core.ChatListRender;
import com.alibaba.wireless.yuanbao.data.DXChatData;
import com.taobao.android.dinamicx.DXUserContext;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXAILottieWidgetNode extends DXWidgetNode {

    /**
     * Values of initState: 1 starts on the like image and 0 on the normal image.
     */
    public static final int DXAILOTTIE_INITSTATE_LIKE = 1;
    public static final int DXAILOTTIE_INITSTATE_NORMAL = 0;

    /**
     * Attribute ids; the setters and default lookups below compare keys against these same literal
     * values.
     */
    public static final long DXAILOTTIE_AILOTTIE = -8299769528627451901L;
    public static final long DXAILOTTIE_ANIMATIONURL = 1834779843558155007L;
    public static final long DXAILOTTIE_INFINITE = 3521954159916500574L;
    public static final long DXAILOTTIE_INITSTATE = -8998268428651285826L;
    public static final long DXAILOTTIE_LIKEIMAGEURL = 2791520624231057095L;
    public static final long DXAILOTTIE_NORMALIMAGEURL = 6987078198976585133L;
    public static final long DXAILOTTIE_PLAYKEY = 5213366851598077158L;
    public static final long DXAILOTTIE_PLAYNOW = 5213366851623969393L;
    private String animationUrl;
    /**
     * Only the exact string "true" turns these flags on; any other value, such as "TRUE", counts
     * as off.
     */
    private String infinite = "false";
    private int initState = DXAILOTTIE_INITSTATE_NORMAL;
    private String likeImageUrl;
    private String normalImageUrl;
    private String playKey;
    private String playNow = "false";

    @Override
    public DXWidgetNode build(Object context) {
        return new DXAILottieWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oriNode, boolean recycle) {
        // Nodes of another type are ignored, and in that case even the base class's state is not
        // copied.
        if (oriNode == null || !(oriNode instanceof DXAILottieWidgetNode)) {
            return;
        }

        super.onClone(oriNode, recycle);
        DXAILottieWidgetNode aIlottie = (DXAILottieWidgetNode) oriNode;
        this.animationUrl = aIlottie.animationUrl;
        this.infinite = aIlottie.infinite;
        this.initState = aIlottie.initState;
        this.likeImageUrl = aIlottie.likeImageUrl;
        this.normalImageUrl = aIlottie.normalImageUrl;
        this.playKey = aIlottie.playKey;
        this.playNow = aIlottie.playNow;
    }

    @Override
    protected View onCreateView(Context context) {
       return new AILottieView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        if (view == null || !(view instanceof AILottieView)) {
            return;
        }

        AILottieView aILottieView = (AILottieView) view;
        aILottieView.setAttrs(animationUrl, initState, likeImageUrl, normalImageUrl);
        // Set on every render, replacing the previous listener; the lambda reads this node's
        // playKey at the moment the animation ends.
        aILottieView.setListener(() -> {
            DXUserContext userContext = getDXRuntimeContext().getUserContext();
            // Only a chat item context carries the data and list renderer needed here; any other
            // context leaves the data untouched. The renderer is held weakly and may already be
            // gone.
            if (userContext instanceof ChatItemContext) {
                ChatItemContext chatItemContext = (ChatItemContext) userContext;
                ChatListRender chatListRender = chatItemContext.getChatListRenderRef().get();
                DXChatData chatData = chatItemContext.getChatData();
                if (chatListRender != null) {
                    if (playKey != null) {
                        // Replaces the data with a JSONObject built from it and then stores
                        // "false" under playKey. For example, playKey "anim" ends up as
                        // {"anim":"false"}, so the refreshed card does not replay.
                        JSONObject jsonObject = new JSONObject(chatData.getData());
                        chatData.setData(jsonObject);
                        //重新设置false
                        chatData.getData().put(playKey, "false");
                        chatListRender.updateCard(chatData);
                    }
                }
            }
        });

        //无限播放
        if ("true".equals(infinite)) {
            // When both flags are "true", looping wins and playNow is not consulted.
            aILottieView.playInfinite();
        } else {
            //立即播放
            if ("true".equals(playNow)) {
                // With neither flag set to "true", the view keeps showing its image without
                // playing.
                aILottieView.play();
            }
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
        // Ids not matched here go to the base class.
        if (key == 1834779843558155007L) {
            this.animationUrl = value;
        } else {
            if (key == 3521954159916500574L) {
                this.infinite = value;
            } else {
                if (key == 2791520624231057095L) {
                    this.likeImageUrl = value;
                } else {
                    if (key == 6987078198976585133L) {
                        this.normalImageUrl = value;
                    } else {
                        if (key == 5213366851598077158L) {
                            this.playKey = value;
                        } else {
                            if (key == 5213366851623969393L) {
                                this.playNow = value;
                            } else {
                                super.onSetStringAttribute(key, value);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onSetIntAttribute(long key, int value) {
        // initState is the only int attribute this node handles.
        if (key == -8998268428651285826L) {
            this.initState = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    public String getDefaultValueForStringAttr(long attrId) {
        // Defaults: infinite and playNow are "false", and initState is 0, the normal image.
        if (attrId == 3521954159916500574L) {
            return "false";
        } else {
            if (attrId == 5213366851623969393L) {
                return "false";
            } else {
                return super.getDefaultValueForStringAttr(attrId);
            }
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long attrId) {
        if (attrId == -8998268428651285826L) {
            return DXAILOTTIE_INITSTATE_NORMAL;
        } else {
            return super.getDefaultValueForIntAttr(attrId);
        }
    }

    /**
     * Builder used by the engine; each build returns a fresh node with default attributes.
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            return new DXAILottieWidgetNode();
        }
    }
}
