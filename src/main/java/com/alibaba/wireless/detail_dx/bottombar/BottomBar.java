/*
 * Bottom action bar of the offer detail page. fillChildren clears the bar and rebuilds a left row
 * of icons and a right rounded group of operation buttons from a BottomBarModel, using the base
 * class's fill helpers. For network-sourced data, its listeners add each created view and attach
 * click tracking args, logging exposures for every item except favorite icons. If
 * fillRightOperateItem returns false and the A/B config picks the new bucket, a hard-coded
 * fallback order button is appended. While attached to a window, the bar listens on the default
 * EventBus. A matching FavEvent replays a click on the favorite icon, and an OrderClickEvent
 * clicks the last operation button; both rely on state set by fillChildren.
 */
package com.alibaba.wireless.detail_dx.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.lite.R;
import com.alibaba.wireless.abtest.fakebottombar.FakeBottomBarABConfig;
import com.alibaba.wireless.detail.event.OrderClickEvent;
import com.alibaba.wireless.detail_dx.bottombar.component.BaseBottomBar;
import com.alibaba.wireless.detail_dx.bottombar.item.base.IOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.item.icons.FavorIcon;
import com.alibaba.wireless.detail_dx.bottombar.listener.SimpleButtonCreateListener;
import com.alibaba.wireless.detail_dx.bottombar.listener.SimpleIconCreateListener;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_ng.view.RoundLinearLayout;
import com.alibaba.wireless.photopicker.event.FavEvent;
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;
import com.alibaba.wireless.ut.DetailUTHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class BottomBar extends BaseBottomBar {

    /**
     * Compared with OrderClickEvent.isMenuModel so that only a bar in the same mode reacts to an
     * order click.
     */
    public boolean isMenuModel = false;
    private LinearLayout mIconContainer;
    protected RoundLinearLayout mOperateLayout;
    private PopupWindow mPopupWindow;
    private View mPopContentView;
    private BottomBarModel mBottomBarModel;
    private TrackInfoDo trackInfo;

    /**
     * Captured in onOperateCreated so a FavEvent can replay the favorite click with the same icon
     * model.
     */
    private IconItemModel mFavorModel;
    private FavorIcon mFavorIcon;

    /**
     * Non-null only after fillRightOperateItemFail adds the fallback button, and reset on every
     * fillChildren. onEvent(OrderClickEvent) compares the last operate item with it to choose
     * between the fallback models and the server models.
     */
    private IOperateItem mFailOrderItem;
    private BottomBarModel mFailBarModel;
    private ButtonItemModel mFailButtonModel;

    public BottomBar(Context context) {
        super(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // Inflating with this as root attaches the layout directly to the bar, so the containers
        // are found in it.
        View layout = inflate(context, R.layout.dx_bottom_bar_layout, this);
        mIconContainer = (LinearLayout) layout.findViewById(R.id.icon_container);
        mOperateLayout = (RoundLinearLayout) layout.findViewById(R.id.operate_container);
    }

    public void setTrackInfo(TrackInfoDo trackInfo) {
        this.trackInfo = trackInfo;
    }

    /**
     * Null until fillChildren runs with non-null data; onEvent(FavEvent) returns early while it is
     * null.
     */
    private DXOfferDetailData offerDetailData;

    @Override
    public void fillChildren(final DXOfferDetailData offerDetailData, BottomBarModel bottomBarModel) {
        // Null data leaves the previous views and models in place.
        if (offerDetailData == null) {
            return;
        }
        this.offerDetailData = offerDetailData;
        this.mBottomBarModel = bottomBarModel;
        // Clearing both containers and the fallback reference lets fillChildren run again without
        // duplicating views or keeping a stale fallback.
        mIconContainer.removeAllViews();
        mOperateLayout.removeAllViews();
        mFailOrderItem = null;
        fillLeftIconItems(offerDetailData, bottomBarModel, new SimpleIconCreateListener() {
            @Override
            public void onViewCreated(View view) {
                mIconContainer.addView(view);
            }

            @Override
            public void onOperateCreated(IconItemModel iconItemModel, IOperateItem operateItem) {
                // Only a FavorIcon is remembered; if several are created, the last one wins.
                if (operateItem instanceof FavorIcon) {
                    mFavorIcon = (FavorIcon) operateItem;
                    mFavorModel = iconItemModel;
                }


                // Tracking runs only when the data came from the network; other data sources
                // attach no click args and log no exposure.
                if ("network".equals(offerDetailData.getDataFrom())) {
                    if (operateItem != null && trackInfo != null && trackInfo.uiTrackInfo != null) {
                        try {
                            operateItem.trackInfo = trackInfo.getClickArgs(iconItemModel.type);
                            // Favorite icons receive click args but no exposure event at this
                            // point.
                            if (!(operateItem instanceof FavorIcon)) {
                                DetailUTHelper.commitExposureEvent(getContext(), "detail_od_bottom_bar." + iconItemModel.type, operateItem.trackInfo);
                            }

                        } catch (Exception e) {
                            Log.e("onOperateCreated", "Operate Created Error");
                        }
                    }


                }


            }
        });
        // The fallback order button is added only when fillRightOperateItem returns false and
        // FakeBottomBarABConfig.isNewBucket is true; either condition alone adds nothing.
        if (!fillRightOperateItem(offerDetailData, bottomBarModel, new SimpleButtonCreateListener() {
            @Override
            public void onViewCreated(View view) {
                mOperateLayout.addView(view);
            }

            @Override
            public void onOperateCreated(ButtonItemModel buttonItemModel, IOperateItem operateItem) {
                if (operateItem != null) {
                    operateItem.onCreate();
                }
                if ("network".equals(offerDetailData.getDataFrom())) {

                    if (operateItem != null && trackInfo != null && trackInfo.uiTrackInfo != null) {
                        try {
                            operateItem.trackInfo = trackInfo.getClickArgs(buttonItemModel.type);
                            DetailUTHelper.commitExposureEvent(getContext(), "detail_od_bottom_bar." + buttonItemModel.type, operateItem.trackInfo);
                        } catch (Exception e) {
                            Log.e("onOperateCreated", "Operate Created Error");
                        }
                    }


                }

            }
        }) && FakeBottomBarABConfig.isNewBucket()) {
            fillRightOperateItemFail();
        }
        // A radius of 0 or less keeps the layout's current radius.
        if (bottomBarModel.operationRadius > 0) {
            mOperateLayout.setRadius(bottomBarModel.operationRadius);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(FavEvent favEvent) {
        // An event with an empty offer id, or one that arrives before any fillChildren, is
        // ignored.
        if (offerDetailData == null || TextUtils.isEmpty(favEvent.getOfferId())) {
            return;
        }
        if (offerDetailData.getTempModel() != null && favEvent.getOfferId().equals(offerDetailData.getTempModel().getOfferId())) {
            if (null != mFavorIcon) {
                // Passing a null view runs the favorite icon's click action as if the icon had
                // been tapped, using the models stored during fillChildren.
                mFavorIcon.onItemClick(null, getContext(), mBottomBarModel, mFavorModel);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(OrderClickEvent orderClickEvent) {
        // All four conditions must hold: there are operate items, the menu mode matches, at least
        // one button view exists, and the event carries this bar's own context, compared by
        // identity, so bars on other screens ignore it.
        if (!operateItems.isEmpty() && orderClickEvent.isMenuModel == isMenuModel && this.mOperateLayout.getChildCount() > 0 && orderClickEvent.context == getContext()) {
            // The last operate item is paired with the last child of mOperateLayout; e.g. with
            // items [addCart, order], position is 1 and the order item is clicked with the second
            // child view.
            int position = operateItems.size() - 1;
            IOperateItem operateItem = operateItems.get(position);
            // The fallback button has no entry in mBottomBarModel.operationItems, so it is clicked
            // with its own models and the method returns before reaching that list.
            if (operateItem == mFailOrderItem) {
                operateItem.onItemClick(mOperateLayout.getChildAt(mOperateLayout.getChildCount() - 1), getContext(), mFailBarModel, mFailButtonModel);
                return;
            }
            // For a normal button, the model is the last entry of operationItems, matching the
            // last operate item.
            BaseItemModel buttonItemModel = mBottomBarModel.operationItems.get(mBottomBarModel.operationItems.size() - 1);
            operateItem.onItemClick(mOperateLayout.getChildAt(mOperateLayout.getChildCount() - 1), getContext(), mBottomBarModel, buttonItemModel);
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so a detached bar receives no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Builds an order button with fixed styling: white text on orange, radius 19 and gap 0. It
     * uses a private BottomBarModel instead of the server model.
     */
    private void fillRightOperateItemFail() {
        final IOperateItem item = BottomOptionProvider.getOption("button", "order", offerDetailData);
        // getOption returns null when the order class cannot be built; in that case no fallback
        // appears.
        if (item == null) {
            return;
        }
        final ButtonItemModel buttonItemModel = new ButtonItemModel();
        buttonItemModel.type = "order";
        buttonItemModel.prefixFontSize = 12;
        buttonItemModel.textColor = "#FFFFFF";
        buttonItemModel.subNameFontSize = 15;
        buttonItemModel.backColor = "#FF602D";
        buttonItemModel.name = "立即下单";
        buttonItemModel.nameFontSize = 14;
        buttonItemModel.radius = 19;
        final BottomBarModel bottomBarModel = new BottomBarModel();
        bottomBarModel.operationRadius = 19;
        bottomBarModel.operationGap = 0;
        final View child = item.createItemView(getContext(), 0, bottomBarModel, buttonItemModel, this, false);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onItemClick(child, getContext(), bottomBarModel, buttonItemModel);
            }
        });
        // Stored so onEvent(OrderClickEvent) can recognize this button and pass these models.
        mFailOrderItem = item;
        mFailBarModel = bottomBarModel;
        mFailButtonModel = buttonItemModel;
        // The fallback is added last to both operateItems and the layout, so it is the last item
        // and the last child that an OrderClickEvent targets.
        operateItems.add(item);
        mOperateLayout.addView(child);
    }
}
