/*
 * Favorite toggle for the bottom bar that shows and flips whether the page's offer is saved.
 * createItemView builds the base view, paints the initial state from the model's selected flag
 * (logging an exposure event) and creates the tag popup manager once per instance. A click takes
 * the bar's favorite object, or makes one from the page's offer id, copies the local isFav state
 * into it and sends a delete or an add request. The shared callback repaints icon and caption and
 * logs a click event; it then either opens the tag popup when an add returned tag data, or shows a
 * toast and posts a hide event on the EventBus after a removal.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.icons;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.components.FavorPopUpManager;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.detail_ng.utils.fav.AddFavOfferResponseV2;
import com.alibaba.wireless.detail_ng.utils.fav.FavBOV2;
import com.alibaba.wireless.detail_ng.utils.fav.FavClickEvent;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.session.IgnoreRequestListener;
import com.alibaba.wireless.net.session.RemoteLogin;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.widget.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 底部收藏功能
 */
public class FavorIcon extends BaseIconItem{

    private IconItemModel iconItemModel;
    /**
     * State last painted by setFav; each click copies it into favBOV2 before choosing between add
     * and delete.
     */
    private boolean isFav = false;
    private FavBOV2 favBOV2;
    private boolean isDestroyed = false;
    private View mView;
    private FavorPopUpManager favorPopUpManager = null;

    public FavorIcon(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public View createItemView(Context mContext, int id, BottomBarModel componentData, BaseItemModel model, ViewGroup parent, boolean enableOldPadding) {
        // mView must be assigned before updateLeftIconStatus runs, since the exposure logging
        // there reads its context.
        mView = super.createItemView(mContext,id,componentData,model,parent,enableOldPadding);
        iconItemModel = (IconItemModel) model;
        updateLeftIconStatus();
        // Built only once per instance; later createItemView calls reuse the same popup manager.
        if (favorPopUpManager == null) {
            favorPopUpManager = new FavorPopUpManager(mContext, detailContext);
            favorPopUpManager.setPosition(1);
            favorPopUpManager.initView();
        }
        return mView;
    }

    @Override
    public void onItemClick(View mView, final Context mContext, final BottomBarModel componentData, BaseItemModel model) {
        // The bar's shared favorite object is preferred; otherwise a new one is made from the
        // page's offer id, with -1 when that id is empty.
        if (bottomBar != null && bottomBar.getFavBOV2() != null) {
            favBOV2 = bottomBar.getFavBOV2();
        } else {
            favBOV2 = new FavBOV2(TextUtils.isEmpty(detailContext.getOfferId()) ? -1 : Long.parseLong(detailContext.getOfferId()));
        }
        // Overwriting the object's flag with the painted state makes the request choice below
        // match what the icon currently shows.
        favBOV2.isFav = isFav;
        favorPopUpManager.setFavBOV2(favBOV2);
        FavBOV2.ResonseCallbackV2 resonseCallbackV2 = new FavBOV2.ResonseCallbackV2() {
            @Override
            public void onDone(NetResult netResult) {
                // Both callbacks stop unless the context is an Activity that is not finishing, so
                // no UI is touched on a closing page.
                if (!(mContext instanceof Activity)) {
                    return;
                }
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("offerId", componentData.offerId);
                // Branches on favBOV2.isFav() as it stands when the response arrives: true paints
                // the selected icon and may open the tag popup, false paints the normal icon and
                // confirms the cancel.
                if ((favBOV2.isFav())) {
                    // Click logging happens only when the inherited trackInfo map is present; its
                    // entries are merged with the offer id and an spm key.
                    if (trackInfo != null) {
                        params.putAll(trackInfo);
                        params.put("spm-cnt", "a262eq.8239380/24V2.bottom_bar.favor");
                        DetailUTHelper.commitClickEvent(FavorIcon.this.mView.getContext(), "/1688.od_offerdetail.bottom_bar.favor", params);
                    }

                    setFav(iconItemModel.selectedIcon, true);
                    // 添加成功才需要弹出 添加标签框
                    if (netResult == null || netResult.getData() == null) {
                        return;
                    }
                    AddFavOfferResponseV2 result = (AddFavOfferResponseV2) netResult.getData();
                    if (result != null && result.getData() != null) {
                        DetailUTHelper.commitClickEvent(mContext, "Fav_FastAddCustomTag");
                        // 显示标签弹框
                        if (favorPopUpManager != null) {
                            favorPopUpManager.resetWithTagList(result.getData().tagList);
                        }
                    }
                } else {
                    if (trackInfo != null) {
                        params.putAll(trackInfo);
                        params.put("spm-cnt", "a262eq.8239380/24V2.bottom_bar.favor_cancel");
                        DetailUTHelper.commitClickEvent(FavorIcon.this.mView.getContext(), "/1688.od_offerdetail.bottom_bar.favor_cancel", params);
                    }
                    // The popup manager is told about the cancel before the icon and caption
                    // switch back to the unselected state.
                    if (favorPopUpManager != null) favorPopUpManager.setCancelFavor(true);
                    setFav(iconItemModel.icon, false);
                    ToastUtil.showToastWithIcon("取消收藏成功", 1);
                    // A FavClickEvent with show set to false is posted on the default EventBus for
                    // any subscriber to react to.
                    FavClickEvent favClickEvent = new FavClickEvent(null);
                    favClickEvent.show = false;
                    EventBus.getDefault().post(favClickEvent);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                if (!(mContext instanceof Activity)) {
                    return;
                }
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
                // A full-storage error code opens a dialog whose positive button navigates to the
                // favorites page; any other error shows a toast with the server message, or a
                // generic failure text when that message is empty.
                if ("STORAGE_HAS_FULL".equals(errorCode)) {
                    CustomDialog.showDialogWithTitle((Activity) mContext,
                        "收藏失败",
                        "收藏夹已达到上限",
                        "取消",
                        "去清理",
                        new CustomDialog.DialogCallback() {
                            @Override
                            public void onNegative() {
                                super.onNegative();
                            }
                            @Override
                            public void onPositive() {
                                super.onPositive();
                                Navn.from(mContext).to(Uri.parse("http://fav.mall.example/index.html"));
                            }
                        }).setIcon(R.drawable.dialog_icon_warn);
                } else {
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.showToastWithIcon("收藏失败", 2);
                    } else {
                        ToastUtil.showToastWithIcon(errorMsg, 2);
                    }
                }
            }
        };
        // With no valid session, an empty ignore-request listener is registered on RemoteLogin
        // before the request goes out.
        if (!RemoteLogin.isSessionValid()) {
            RemoteLogin.setIgnoreRequestListener(new IgnoreRequestListener() {
                @Override
                public void onCall() {
                }
            });
        }
        // The request follows the state copied in above: a current favorite is deleted, otherwise
        // one is added; both use the same callback.
        if (favBOV2.isFav()) {
            favBOV2.delFavV2(resonseCallbackV2);
        } else {
            favBOV2.addFavV2(resonseCallbackV2);
        }
    }

    @Override
    public void onDestroy() {
        // Marks the instance destroyed and releases the popup manager if one was created.
        super.onDestroy();
        isDestroyed = true;
        if (favorPopUpManager != null) favorPopUpManager.destroy();
    }

    private void updateLeftIconStatus() {
        // Initial paint from the model's selected flag; the exposure logged names the action
        // available next (cancel for a selected item, favor otherwise) and happens only when
        // trackInfo is set.
        if (iconItemModel.selected) {
            if (trackInfo != null) {
                // A copy is used so adding the spm key leaves the shared trackInfo map unchanged.
                HashMap<String, String> hashMap = new HashMap<>(trackInfo);
                hashMap.put("spm-cnt", "a262eq.8239380/24V2.bottom_bar.favor_cancel");
                DetailUTHelper.commitExposureEvent(mView.getContext(), "/1688.od_offerdetail.bottom_bar.favor_cancel", hashMap);
            }
            setFav(iconItemModel.selectedIcon, true);
        } else {
            if (trackInfo != null) {
                DetailUTHelper.commitExposureEvent(mView.getContext(), "/1688.od_offerdetail.bottom_bar.favor", trackInfo);
            }
            setFav(iconItemModel.icon, false);
        }
    }

    /**
     * Records the state and rebinds the icon URL; the caption is rewritten only when it ends with
     * "收藏", so "收藏" becomes "已收藏" for true and back for false, while any other caption is kept.
     */
    private void setFav(String url, boolean isFav) {
        this.isFav = isFav;
        if (bottomTextView != null) {
            String text = bottomTextView.getText().toString().trim();
            if (text.endsWith("收藏")) {
                bottomTextView.setText(isFav ? "已收藏" : "收藏");
            }
        }
        is.bindImage(iconImgView, url);
    }
}
