/*
 * Bottom-bar button that sets a sale-start reminder for an offer. When its view is created, a
 * SpikeBO is built from the bar model and asked for the current reminder status. If a reminder
 * already exists, the button is relabelled and greyed. A click sends a tracking event and
 * registers the reminder through the same SpikeBO, updating the button the same way on success. A
 * SkuSetRemindEvent whose business key contains this offer's id replays a click on the button.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.detail.event.SkuSetRemindEvent;
import com.alibaba.wireless.detail_ng.utils.remind.SpikeBO;
import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_dx.bottombar.view.ButtonView;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.v5.notification.OpenNotificationHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;

public class RemindOperateItem extends BaseUIOperateItem {

    /**
     * Built in queryStatus. It stays null if no view was created or either model was null, and in
     * that case doSetRemind does nothing.
     */
    private SpikeBO spikeBO;
    private String offerId;
    /**
     * Kept so the async callbacks and the bus event can update or click the view after
     * createItemView returns.
     */
    private View container;

    public RemindOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View createItemView(Context context, int position, BottomBarModel componentData, BaseItemModel itemModel, ViewGroup parent, boolean show) {
        container = super.createItemView(context, position, componentData, itemModel, parent, show);
        // The item model must be a ButtonItemModel, or this cast throws ClassCastException.
        queryStatus(container, componentData, (ButtonItemModel) itemModel);

        return container;
    }

    private void queryStatus(final View container, final BottomBarModel componentData, final ButtonItemModel item) {
        if (componentData == null) {
            return;
        }
        if (item == null) {
            return;
        }
        offerId = componentData.offerId;
        // componentData.offerId must be a numeric string, or parseLong throws
        // NumberFormatException.
        long offerIdLong = Long.parseLong(offerId);
        String activityId = componentData.activityId;
        String sceneKey = componentData.sceneKey;
        spikeBO = new SpikeBO(offerIdLong, activityId, sceneKey, true);
        spikeBO.dType = item.dtype;
        spikeBO.topicId = componentData.topicId;

        spikeBO.activityStartTimestamps = componentData.activityStartTimestamps;
        spikeBO.activityEndTimestamps = componentData.activityEndTimestamps;

        // A failed status query leaves the button with its original label and colours.
        spikeBO.queryStatus(new SpikeBO.ResonseCallback() {
            @Override
            public void onFail(SpikeBO spikeBO, int error_code) {
            }

            @Override
            public void onDone(SpikeBO spikeBO) {
                // 已经设置提醒
                if (spikeBO.isRemind()) {
                    // The menu variant of the page gets the shorter label.
                    item.name = componentData.isMenuOD ?"已提醒" :"已设置提醒";
                    item.subName = "";
                    item.isGrey = true;

                    // The button is redrawn only when the container really is a ButtonView.
                    // Otherwise only the model changes.
                    if (container instanceof ButtonView) {
                        ((ButtonView) container).bindData(item);
                    }
                }
            }
        });

    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel componentData, BaseItemModel itemModel) {

        if (offerDetailData != null && offerDetailData.getTempModel() != null) {
            HashMap<String, String> map = new HashMap<String, String>(1);
            map.put("offerId", offerDetailData.getTempModel().getOfferId());
            DetailUTHelper.commitClickEvent(context, "remind_btn_click", map);
        }

        // Only Activity contexts go through the notification-status check, and the reminder is
        // registered only when that check returns false. Any other context registers right away.
        if (context instanceof Activity) {
            if (!OpenNotificationHelper.checkNotificationStatusNoLimitation((Activity) context)) {
                // 开通提醒
                doSetRemind((ButtonItemModel) itemModel, componentData);
            }
        } else {
            // 开通提醒
            doSetRemind((ButtonItemModel) itemModel, componentData);
        }
    }

    private void doSetRemind(final ButtonItemModel item, final BottomBarModel componentData) {
        if (spikeBO != null) {
            spikeBO.remind(new SpikeBO.ResonseCallback() {
                @Override
                public void onFail(SpikeBO spikeBO, int error_code) {

                    // Error code 1001 is handled like a success: the button is greyed and a toast
                    // is shown. Other codes change nothing.
                    if (error_code == 1001) {
                        setRemind();

                    }
                }

                @Override
                public void onDone(SpikeBO spikeBO) {
                    if (spikeBO.isRemind()) {
                        // 提醒成功
                        setRemind();
                    }
                }

                // Does nothing once container is null. The toast text depends on whether the item
                // dtype is "hpny".
                private void setRemind() {
                    if (container != null) {
                        item.name = componentData.isMenuOD ?"已提醒" :"已设置提醒";
                        item.subName = "";
                        item.isGrey = true;
                        if (container instanceof ButtonView) {
                            ((ButtonView) container).bindData(item);
                        }
                        if ("hpny".equals(item.dtype)) {
                            ToastUtil.showToast("开抢提醒设置成功，将在活动开始前短信通知您");
                        } else {
                            ToastUtil.showToast("您已设置开抢提醒，可在消息中心查看");
                        }

                    }
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(SkuSetRemindEvent skuCreateNotifyEvent) {
        if (container != null) {
            // This is a substring match. For example, offerId "123" also matches a business key
            // containing "51234".
            if (!TextUtils.isEmpty(skuCreateNotifyEvent.getBusinessKey()) && skuCreateNotifyEvent.getBusinessKey().contains(offerId)) {
                // performClick fires the container's click listener, just as a user tap would.
                container.performClick();
            }
        }
    }

    @Override
    protected int bgColor() {
        return 0xFFFF7B34;
    }

    @Override
    protected int textColor() {
        return 0xFFFFFFFF;
    }

}
