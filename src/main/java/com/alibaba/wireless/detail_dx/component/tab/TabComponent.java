/*
 * Renders the offer's scene list as a tab strip and posts a DXOfferSceneChangeEvent, with a UT
 * click event, when the user picks a tab. Data can arrive through setRocComponent, which parses
 * the component JSON, or through bindData, which then calls refreshUI to build tab models and
 * commit exposure events. Scroll offsets computed by BaseScrollStateComponent are mapped to a
 * 0–100 progress on a TabViewAnimator. setTargetX may be called before createView; the value is
 * kept and applied once the animator exists.
 */
package com.alibaba.wireless.detail_dx.component.tab;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.detail.component.tab.view.SimpleTabView;
import com.alibaba.wireless.detail.component.tab.view.TabViewAnimator;
import com.alibaba.wireless.detail.netdata.offerdatanet.tab.SceneItemModel;
import com.alibaba.wireless.detail_dx.event.DXOfferSceneChangeEvent;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.ut.DetailUTHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabComponent extends BaseScrollStateComponent<TabComponentData> {
    private SimpleTabView mTab;
    private TabViewAnimator mAnimator;

    private int mSceneCount;
    private int mCurrentIndex;

    /**
     * -1 marks that no target X has been set yet, so createView skips applying it.
     */
    private float mTargetX = -1;
    private String mBusinessKey;

    private boolean mCanExpose = true;

    public TabComponent(Context context) {
        super(context);
    }

    @Override
    public Class<TabComponentData> getTransferClass() {
        return TabComponentData.class;
    }

    @Override
    public void setRocComponent(RocComponent rocComponent) {
        super.setRocComponent(rocComponent);
        // Parses the component JSON right away. On a parse failure the stack trace is printed and
        // mData keeps its earlier value.
        if (!TextUtils.isEmpty(rocComponent.getComponentDO().getComponentData())) {
            try {
                mData = convertComponentData(rocComponent.getComponentDO().getComponentData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected View createView() {
        View content = LayoutInflater.from(mContext).inflate(R.layout.offer_detail_tab_component, null);
        mTab = content.findViewById(R.id.tab);

        mTab.setTabChangeListener(new SimpleTabView.TabChangeListener() {
            @Override
            public void onTabSelected(SimpleTabView.TabModel model, int index) {
                // The event carries the previously selected scene key and the new tab's key. The
                // previous key is null when there is no selectedScene.
                SceneItemModel selected = mData.data.selectedScene;
                EventBus.getDefault().post(new DXOfferSceneChangeEvent(mBusinessKey, selected != null ? selected.getSceneKey() : null, model.getKey()));

                HashMap<String, String> status = getUTArgs(index);
                DetailUTHelper.commitClickEvent(mTab.getContext(), "OFFERDETAIL_MARKET_TAB_" + model.getKey(), status);
            }

            @Override
            public void onTabReSelected(SimpleTabView.TabModel model, int index) {
            }
        });

        mAnimator = new TabViewAnimator(mTab);
        if (mTargetX != -1) {
            mAnimator.setTargetPosition(mTargetX, -1);
        }
        return content;
    }

    public void setBusinessKey(String key) {
        mBusinessKey = key;
    }

    @Override
    public void bindData(Object obj) {
        if (mRocComponent != null && mRocComponent.getOriginalData() != null) {
            JSONObject ruleInfo = mRocComponent.getOriginalData();
            // When the original data carries isMenuModel=true, the bound object is replaced with
            // null, so the tab strip is hidden.
            if (ruleInfo.containsKey("isMenuModel") ? ruleInfo.getBoolean("isMenuModel").booleanValue() : false) {
                obj = null;
            }
        }
        super.bindData(obj);
        if (obj instanceof TabComponentData) {
            refreshUI();
        } else {
            // mTab is used here, so bindData requires createView to have run first.
            mTab.setVisibility(View.GONE);
        }
    }

    /**
     * Each tab gets its own text color and size. The selected-state color and size are taken from
     * the currently selected scene and applied to every tab, and they are left unset when no scene
     * is selected.
     */
    private SimpleTabView.TabModel transferModel(SceneItemModel model, SceneItemModel currentSelectedModel) {
        SimpleTabView.TabModel tabModel = new SimpleTabView.TabModel();
        tabModel.setKey(model.getSceneKey());
        tabModel.setLabel(model.getSceneName());
        tabModel.setIcon(model.getIconUrl());
        tabModel.setTextColor(model.getSceneTextColor());
        tabModel.setTextSize(model.getSceneTextSize());


        if (currentSelectedModel != null) {
            tabModel.setSelectedColor(currentSelectedModel.getSceneTextColor());
            tabModel.setSelectedTextSize(currentSelectedModel.getSceneTextSize());
        }
        return tabModel;
    }

    public void refreshUI() {
        if (mData == null || mData.data == null || mData.data.sceneList == null) {
            mTab.setVisibility(View.GONE);
        } else {
            mSceneCount = mData.data.sceneList.size();
            // The strip is shown only when there are at least two scenes; a single scene leaves it
            // GONE.
            mTab.setVisibility(mSceneCount > 1 ? View.VISIBLE : View.GONE);

            mCurrentIndex = mData.data.getCurrentSelectedTabIndex();
            // An index of -1 makes getUTArgs return an empty map, so exposure events carry no
            // detailScene.
            HashMap<String, String> params = getUTArgs(-1);
            List<SimpleTabView.TabModel> sceneList = new ArrayList<>(mSceneCount);
            for (SceneItemModel model : mData.data.sceneList) {
                sceneList.add(transferModel(model, mData.data.selectedScene));
                // Exposure is committed for every scene on every refresh while mCanExpose is true.
                if (mCanExpose) {
                    DetailUTHelper.commitExposureEvent(mTab.getContext(), "OFFERDETAIL_MARKET_TAB" + "_EXPOSE_" + model.getSceneKey(), params);
                }
            }

            mTab.updateData(sceneList, mCurrentIndex);
        }
    }

    @Override
    protected void onScrollInternal(int top) {
        super.onScrollInternal(top);
        if (mHost != null && mAnimator != null) {
            // Sentinels from the base class map to no change (-100000), progress 0 (-200000) or
            // progress 100 (-3000000). A positive top gives 0, and a top above the host's height
            // gives 100.
            if (top == -100000) {
                //不存在,无需操作
            } else if (top == -200000) {
                //没展示到
                mAnimator.setProgress(0);
            } else if (top == -3000000) {
                //已经滚过了
                mAnimator.setProgress(100);
            } else if (top > 0) {
                mAnimator.setProgress(0);
            } else if (top < -mHost.getMeasuredHeight()) {
                //部件看不到
                mAnimator.setProgress(100);
            } else {
                // Progress is the scrolled fraction of the host's height. For example, with a host
                // height of 200 and top -50, the progress is (-50 × 100) / -200 = 25.
                mAnimator.setProgress((int) ((top * 100) / (float) -mHost.getMeasuredHeight()));
            }
        }
    }

    public void setTargetX(float x) {
        mTargetX = x;
        if (mAnimator != null) {
            // After the view exists, the second argument is 0 here, compared with -1 when a stored
            // value is applied in createView.
            mAnimator.setTargetPosition(x, 0);
        }
    }

    public void setCanExpose(boolean expose) {
        mCanExpose = expose;
    }

    /**
     * Adds detailScene only for an in-range index whose scene and key are non-null; otherwise the
     * map is empty.
     */
    private HashMap<String, String> getUTArgs(int index) {
        HashMap<String, String> status = new HashMap<>(1);
        if (mData != null && mData.data != null && mData.data.sceneList != null
                && index >= 0 && index < mData.data.sceneList.size()) {
            SceneItemModel scene = mData.data.sceneList.get(index);
            if (scene != null && scene.getSceneKey() != null) {
                status.put("detailScene", scene.getSceneKey());
            }
        }
        return status;
    }
}
