/*
 * Bottom-bar button that sets a start-of-sale reminder for the hpny activity type. createItemView
 * builds the view, then queryStatus builds a SpikeBO from the bar model and greys the button if a
 * reminder already exists. A click logs an event, checks notification status, and may call
 * doSetRemind. On success, doSetRemind greys the button, shows a toast and posts a RemindEvent on
 * EventBus. Registering in onCreate and unregistering in onDestroy lets each live instance hear
 * that event and relabel its button when the offer id matches.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.detail_ng.components.bottombar.BottomBar;
import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.view.ButtonView;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.lightoff.event.RemindEvent;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.detail_ng.utils.remind.SpikeBO;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.v5.notification.OpenNotificationHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;

/**
 * 开抢提醒
 */
public class RemindHpnyOperateItem extends BaseUIOperateItem {

    public RemindHpnyOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    /**
     * queryStatus fills these four fields. Until it has run, onEvent ignores events and
     * doSetRemind does nothing.
     */
    private String offerId;
    private ButtonItemModel currentData;
    private View container;
    private SpikeBO spikeBO;

    @Override
    public void onCreate(BottomBar bottomBar, String bundleTag) {
        super.onCreate(bottomBar, bundleTag);
        // Registration lets this item receive RemindEvent on the main thread, including events it
        // posts itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops delivery to this instance and drops the bus's reference to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(RemindEvent event) {
        if (currentData == null || container == null) {
            return;
        }

        // Only an item whose type is remind_hpny reacts to the event.
        if (!currentData.type.equals("remind_hpny")) {
            return;
        }

        if (event == null || TextUtils.isEmpty(event.getOfferId())) {
            return;
        }

        // On a matching offer id, only the label changes; subName and isGrey keep their values,
        // unlike in setRemind.
        if (offerId.equals(event.getOfferId())) {
            currentData.name = "已设置提醒";
            if (container instanceof ButtonView) {
                ((ButtonView) container).bindData(currentData);
            }
        }
    }

    @Override
    public View createItemView(Context context, int index, BottomBarModel model, BaseItemModel itemModel, ViewGroup parent, boolean showIcon) {
        container = super.createItemView(context, index, model, itemModel, parent, showIcon);
        // The cast requires the item model to be a ButtonItemModel.
        queryStatus(container, model, (ButtonItemModel) itemModel);
        return container;
    }

    private void queryStatus(final View container, BottomBarModel bottomBarModel, final ButtonItemModel item) {
        if (bottomBarModel == null || item == null) {
            return;
        }
        offerId = bottomBarModel.offerId;
        currentData = item;

        // offerId must be a decimal number string, or Long.parseLong throws NumberFormatException.
        // The dType of hpny is the one setting that differs from the plain remind item.
        spikeBO = new SpikeBO(Long.parseLong(offerId), bottomBarModel.activityId, bottomBarModel.sceneKey, true);
        spikeBO.dType = "hpny";
        spikeBO.topicId = bottomBarModel.topicId;
        spikeBO.activityStartTimestamps = bottomBarModel.activityStartTimestamps;
        spikeBO.activityEndTimestamps = bottomBarModel.activityEndTimestamps;
        spikeBO.queryStatus(new SpikeBO.ResonseCallback() {
            @Override
            public void onDone(SpikeBO bo) {
                // Only an already-set reminder changes the view; a failed query leaves the default
                // button in place.
                if (bo.isRemind()) {
                    item.name = "已设置提醒";
                    item.subName = "";
                    item.isGrey = true;

                    if (container instanceof ButtonView) {
                        ((ButtonView) container).bindData(item);
                    }

                }
            }

            @Override
            public void onFail(SpikeBO bo, int errorCode) {
            }
        });
    }

    @Override
    public void onItemClick(View v, Context context, BottomBarModel model, BaseItemModel itemModel) {
        HashMap<String, String> property = new HashMap<>(1);
        property.put("offerId", detailContext.getOfferId());
        DetailUTHelper.commitClickEvent(context, "remind_btn_click", property);

        if (context instanceof Activity) {
            // When this check returns true, the click ends here with no reminder request. A false
            // result, or any non-Activity context, goes on to doSetRemind.
            boolean isRemind = OpenNotificationHelper.checkNotificationStatusNoLimitation((Activity) context);

            if (isRemind) {
                return;
            }
            doSetRemind((ButtonItemModel) itemModel, model);
        } else {
            doSetRemind((ButtonItemModel) itemModel, model);
        }
    }

    private void doSetRemind(final ButtonItemModel item, BottomBarModel bottomBarModel) {
        // A null spikeBO means queryStatus returned early on null input, so the click sends
        // nothing.
        if (spikeBO != null) {
            // Captured so the posted event carries the offer id held at click time.
            final String refreshId = offerId;

            spikeBO.remind(new SpikeBO.ResonseCallback() {
                @Override
                public void onDone(SpikeBO bo) {
                    if (bo.isRemind()) {
                        setRemind();
                    }
                }

                @Override
                public void onFail(SpikeBO bo, int errorCode) {
                    // Error code 1001 takes the same path as success; any other code shows a
                    // failure toast.
                    if (errorCode == 1001) {
                        setRemind();
                    } else {
                        ToastUtil.showToast("设置开抢提醒失败");
                    }
                }

                private void setRemind() {
                    if (container != null) {
                        item.name = "已设置提醒";
                        item.subName = "";
                        item.isGrey = true;
                        if (container instanceof ButtonView) {
                            ((ButtonView) container).bindData(item);
                        }
                        ToastUtil.showToast("开抢提醒设置成功，将在活动开始前短信通知您");

                        // Other reminder items listening on the bus update their label through
                        // onEvent when the offer id matches.
                        RemindEvent event = new RemindEvent();
                        event.setOfferId(refreshId);
                        EventBus.getDefault().post(event);
                    }
                }

            });
        }
    }

    @Override
    protected int bgColor() {
        // Opaque orange background as an ARGB int, overriding the base colour; textColor below
        // gives opaque white.
        return 0xffff7b34;
    }

    @Override
    protected int textColor() {
        return 0xffffffff;
    }
}
