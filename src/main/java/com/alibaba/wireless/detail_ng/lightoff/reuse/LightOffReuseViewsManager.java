/*
 * Builds an ordered list of image and video components for a list of page items, so that each list
 * position maps to one component. Image components are created here and cached by media URL plus
 * index, so later builds reuse them. Video components are taken from the main ReuseViewsManager at
 * the same index, so setMainReuseManager must be called before buildItems. The instance registers
 * on the default EventBus when created and applies mute events to every video player in the list,
 * and destroy must be called to unregister it and drop its state.
 */
package com.alibaba.wireless.detail_ng.lightoff.reuse;

import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.detail_ng.lightoff.event.MuteChangeEvent;
import com.taobao.avplayer.DWInstance;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理图片、视频的复用
 */
public class LightOffReuseViewsManager {

    /**
     * Filled by createVideoItem with the main manager's components, keyed by mediaId.
     */
    private HashMap<String, VideoComponent> mVideoComponentMap      = new HashMap<>();
    /**
     * Stays null until the first buildItems call and becomes null again after destroy, so every
     * reader checks for null first.
     */
    private List<AbReuseComponent>          components              = null;
    /**
     * Keyed by media URL with the item index appended, so a URL shown at two indexes gets two
     * separate components.
     */
    private HashMap<String, LightOffImageComponent> mImageComponentMap = new HashMap<>();
    private ReuseViewsManager mainReuseManager;

    private LightOffReuseViewsManager() {
        EventBus.getDefault().register(this);
    }

    public static LightOffReuseViewsManager create(){
        return new LightOffReuseViewsManager();
    }

    /**
     * 全局静音事件
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MuteChangeEvent event) {
        // Does nothing before the first build or after destroy, when the list is null or empty.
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

    public void setMainReuseManager(ReuseViewsManager mainReuseManager){
        this.mainReuseManager = mainReuseManager;
    }

    /**
     * Returns without changes for a null or empty list or a missing context, so an earlier build
     * survives. With isAppend false the list is cleared first, and with true new components are
     * added after the existing ones.
     */
    public <T extends PageItem> void buildItems(List<T> list, ReuseConfiguration configuration, boolean isAppend) {
        if (list == null || list.isEmpty() || configuration == null || configuration.context == null) {
            return;
        }

        if (components == null){
            components = new ArrayList<>();
        }

        if (!isAppend){
            components.clear();
        }

        for (int index = 0; index < list.size(); index++) {
            // Each item gets a new configuration because a new component is initialised with it.
            // Reused components instead get itemBean rewritten on their own configuration.
            ReuseConfiguration mReuseConfiguration = new ReuseConfiguration();
            mReuseConfiguration.context = configuration.context;
            mReuseConfiguration.itemBean = list.get(index);
            mReuseConfiguration.isWlImageMode = configuration.isWlImageMode;
            // The index passed on is the item's place in this call's list, not its final position
            // in components.
            createItems(mReuseConfiguration, index);
        }
    }

    public <T extends PageItem> void appendItems(List<T> list, ReuseConfiguration configuration) {
        buildItems(list,configuration,true);
    }

    /**
     * Returns null when nothing is built or the position is past the end.
     */
    public AbReuseComponent getCurComponent(int position) {
        if (components != null && position < components.size()) {
            return components.get(position);
        }
        return null;
    }

    private void createItems(ReuseConfiguration mReuseConfiguration,int index) {
        // Items skipped here add no component, so every later item moves down one position.
        if (mReuseConfiguration == null || mReuseConfiguration.itemBean == null) {
            return;
        }
        if (mReuseConfiguration.itemBean.isVideo()) {
            //视频
            createVideoItem(mReuseConfiguration, index);
        } else {
            //图片
            createImageItem(mReuseConfiguration);
        }
    }

    private AbReuseComponent getComponent(int position){
        if (components == null || components.isEmpty() || position >= components.size()) {
            return null;
        }
        return components.get(position);
    }

    public VideoComponent getVideoComponent(int position) {
        if (components == null|| components.isEmpty() || position >= components.size()) {
            return null;
        }
        AbReuseComponent component = components.get(position);
        if (component instanceof VideoComponent){
            return (VideoComponent)component;
        }
        return null;
    }

    /**
     * Runs checkImageViewInit on the component before returning it. Returns null for video
     * components and out-of-range positions.
     */
    public LightOffImageComponent getImageComponent(int position) {
        if (components != null && !components.isEmpty() && position < components.size()) {
            AbReuseComponent component = components.get(position);
            if (component instanceof LightOffImageComponent){
                LightOffImageComponent imageComponent = (LightOffImageComponent)component;
                imageComponent.checkImageViewInit();
                return imageComponent;
            }
        }
        return null;
    }

    private void createVideoItem(ReuseConfiguration mReuseConfiguration,int index) {
        PageItem imageInfo = mReuseConfiguration.itemBean;
        // With no main manager set, a video item adds nothing to the list, and every later
        // position shifts down by one.
        if (mainReuseManager != null){
            VideoComponent component = mainReuseManager.getVideoComponent(index);
            components.add(component);
            mVideoComponentMap.put(imageInfo.mediaId, component);
        }
    }

    private void createImageItem(ReuseConfiguration mReuseConfiguration) {
        PageItem imageInfo = mReuseConfiguration.itemBean;
        //按 url + index 缓存图片组件
        String key = imageInfo.mediaUrl + imageInfo.index;
        LightOffImageComponent component = mImageComponentMap.get(key);
        if (component != null) {
            // A reused component keeps its original context, and only the item and the image mode
            // are refreshed.
            if (component.mReuseConfiguration!= null) {
                component.mReuseConfiguration.itemBean = imageInfo;
                component.mReuseConfiguration.isWlImageMode = mReuseConfiguration.isWlImageMode;
            }
            components.add(component);
        } else {
            LightOffImageComponent imageComponent = LightOffImageComponent.create();
            imageComponent.initComponent(mReuseConfiguration);
            components.add(imageComponent);
            mImageComponentMap.put(key,imageComponent);
        }
    }

    public void destroy() {
        if (components != null && components.size() > 0){
            // Only image components are destroyed, because video components belong to the main
            // manager that supplied them.
            for (AbReuseComponent component : components){
                if (component instanceof LightOffImageComponent){
                    component.destroy();
                }
            }
        }

        if (components != null) {
            components.clear();
        }
        components = null;
        mVideoComponentMap.clear();
        mImageComponentMap.clear();
        // Must run, or the default EventBus keeps a reference to this manager.
        EventBus.getDefault().unregister(this);
    }
}
