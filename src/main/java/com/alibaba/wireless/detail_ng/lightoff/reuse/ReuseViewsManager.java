/*
 * Builds an ordered list of reusable image and video components for a list of page items, one per
 * position. Components are cached across builds, videos by mediaId and images by media URL plus
 * index, so a rebuild reuses existing views and only refreshes their item data. The collections
 * are concurrent and copy-on-write types, and iteration works on a snapshot. The manager registers
 * on the default EventBus when created and mutes or unmutes every video player in the current
 * list. destroy tears down the components and unregisters.
 */
package com.alibaba.wireless.detail_ng.lightoff.reuse;

import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.detail_ng.lightoff.event.MuteChangeEvent;
import com.taobao.avplayer.DWInstance;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理图片、视频的复用
 */
public class ReuseViewsManager {

    private ConcurrentHashMap<String, VideoComponent> mVideoComponentMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, ImageComponent> mImageComponentMap = new ConcurrentHashMap<>();
    /**
     * A new list with no null items until destroy sets it to null.
     */
    private List<AbReuseComponent> components = new CopyOnWriteArrayList<>();


    private ReuseViewsManager() {
        EventBus.getDefault().register(this);
    }

    public static ReuseViewsManager create(){
        return new ReuseViewsManager();
    }

    /**
     * 全局静音事件
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MuteChangeEvent event) {
        if (event == null || components == null || !(components.size() > 0)) {
            return;
        }
        for (int i = 0; i < components.size();i++){
            AbReuseComponent component = components.get(i);
            if (component instanceof VideoComponent){
                DWInstance videoView = ((VideoComponent)component).getOdVideoView();
                if (videoView != null){
                    videoView.mute(event.ismMute());
                }
            }
        }
    }

    /**
     * Each call replaces the list, while the cache maps keep components so repeated media reuse
     * their views. A null or empty input leaves the previous list untouched.
     */
    public <T extends PageItem> void buildItems(List<T> list, ReuseConfiguration configuration) {
        if (list == null || list.isEmpty() || configuration==null || configuration.context == null) {
            return;
        }
        components.clear();
        for (T obj : list) {
            ReuseConfiguration mReuseConfiguration = new ReuseConfiguration();
            mReuseConfiguration.context = configuration.context;
            mReuseConfiguration.itemBean = obj;
            mReuseConfiguration.isWlImageMode = configuration.isWlImageMode;
            createItems(mReuseConfiguration);
        }
    }

    public AbReuseComponent getCurComponent(int position) {
        if (components != null && position < components.size()) {
            return components.get(position);
        }
        return null;
    }

    private void createItems(ReuseConfiguration mReuseConfiguration) {
        if (mReuseConfiguration == null || mReuseConfiguration.itemBean == null) {
            return;
        }
        if (mReuseConfiguration.itemBean.isVideo()) {
            //视频
            createVideoItem(mReuseConfiguration);
        } else {
            //图片
            createImageItem(mReuseConfiguration);
        }
    }

    /**
     * Acts only when the position holds a video component. Any other type, or an out-of-range
     * position, is ignored.
     */
    public void restoreComponentState(int state,int position,boolean isWlImageMode,int videoHeight){
        AbReuseComponent component = getComponent(position);
        if (component instanceof VideoComponent){
            VideoComponent videoComponent = (VideoComponent)component;
            videoComponent.restoreVideoState(state,isWlImageMode,videoHeight);
        }
    }

    private AbReuseComponent getComponent(int position){
        if (components == null || components.isEmpty() || position >= components.size()) {
            return null;
        }
        return components.get(position);
    }

    public VideoComponent getVideoComponent(int position) {
        if (components != null && !components.isEmpty() && position < components.size()) {
            AbReuseComponent component = components.get(position);
            if (component instanceof VideoComponent){
                return (VideoComponent)component;
            }
        }
        return null;
    }

    public ImageComponent getImageComponent(int position) {
        if (components != null && !components.isEmpty() && position < components.size()) {
            AbReuseComponent component = components.get(position);
            if (component instanceof ImageComponent){
                ImageComponent imageComponent = (ImageComponent)component;
                imageComponent.checkImageViewInit();
                return imageComponent;
            }
        }
        return null;
    }

    private void createVideoItem(ReuseConfiguration mReuseConfiguration) {
        PageItem imageInfo = mReuseConfiguration.itemBean;
        // A reused video only gets its itemBean replaced, so the image mode and context from its
        // first creation stay. A view whose creation failed before is created again.
        if (mVideoComponentMap.get(imageInfo.mediaId) != null) {
            VideoComponent component = mVideoComponentMap.get(imageInfo.mediaId);
            component.mReuseConfiguration.itemBean = imageInfo;
            if (!component.isCreateVideoSuccess()) {
                component.reCreateVideoView();
            }
            components.add(component);
        } else {
            VideoComponent component = VideoComponent.create();
            component.initComponent(mReuseConfiguration);
            components.add(component);
            mVideoComponentMap.put(imageInfo.mediaId,component);

        }
    }

    private void createImageItem(ReuseConfiguration mReuseConfiguration) {
        PageItem imageInfo = mReuseConfiguration.itemBean;
        //按 url + index 缓存图片组件
        String key = imageInfo.mediaUrl + imageInfo.index;
        ImageComponent component = mImageComponentMap.get(key);
        if (component != null) {
            if (component.mReuseConfiguration!= null){
                component.mReuseConfiguration.itemBean = imageInfo;
                component.mReuseConfiguration.isWlImageMode = mReuseConfiguration.isWlImageMode;
            }
            components.add(component);
        } else {
            ImageComponent imageComponent = ImageComponent.create();
            imageComponent.initComponent(mReuseConfiguration);
            components.add(imageComponent);
            mImageComponentMap.put(key,imageComponent);
        }
    }

    public void destroy() {
        if (components != null && components.size() > 0){
            for (AbReuseComponent component : components){
                component.destroy();
            }
        }

        // Cached videos left out of the current list by earlier builds are destroyed here. Those
        // still in the list were already destroyed by the loop above.
        for (VideoComponent videoComponent : mVideoComponentMap.values()) {
            if (!components.contains(videoComponent)) {
                videoComponent.destroy();
            }
        }
        components.clear();
        // After this, getters return null and mute events are ignored through their null checks.
        components = null;
        mVideoComponentMap.clear();
        EventBus.getDefault().unregister(this);
    }
}
