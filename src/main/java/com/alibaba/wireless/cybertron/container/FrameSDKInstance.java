/*
 * CTSDKInstance with container type "frame" that forwards resume and pause to its renderer. It
 * does so only when the renderer is a FramePageRender; otherwise, including null, the calls do
 * nothing.
 */
package com.alibaba.wireless.cybertron.container;

import android.content.Context;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.datasource.IRepertory;
import com.alibaba.wireless.cybertron.render.FramePageRender;

public class FrameSDKInstance extends CTSDKInstance {

    public FrameSDKInstance(Context context) {
        super(context);
        // Set after super, so it overrides whatever the base constructor assigned.
        this.mContainerType = "frame";
    }

    public FrameSDKInstance(Context context, IRepertory repertory) {
        super(context, repertory);
        this.mContainerType = "frame";
    }

    /**
     * 设备显示到屏幕上
     */
    public void resume() {
        if (renderer instanceof FramePageRender) {
            ((FramePageRender) renderer).resume();
        }
    }

    /**
     * 设备终止前台显示
     */
    public void pause() {
        if (renderer instanceof FramePageRender) {
            ((FramePageRender) renderer).pause();
        }
    }
}
