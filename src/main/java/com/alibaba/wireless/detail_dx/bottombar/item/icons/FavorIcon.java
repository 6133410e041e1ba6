/*
 * Drives the favourite toggle in the bottom bar: it shows an icon whose picture reflects whether
 * the offer is favourited, and adds or removes the favourite on tap. createItemView stores the
 * view and model, then calls updateLeftIconStatus. That method obtains a FavBOV2, from the host
 * context when it is a FavBoProvider. For logged-in users it queries the current status to pick
 * the icon and log an exposure. onItemClick sends an add or delete request through that same
 * FavBOV2. The request's callback logs the click, swaps the icon, shows a tag popup or a toast,
 * and asks a StatusUpdateListener host to reload the bar. createItemView must run before any
 * click, because the click reads the FavBOV2 set there.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.icons;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.event.FavClickEvent;
import com.alibaba.wireless.detail_dx.fav.FavBOV2;
import com.alibaba.wireless.detail_dx.fav.FavBoProvider;
import com.alibaba.wireless.detail_ng.utils.fav.AddFavOfferResponseV2;
import com.alibaba.wireless.detail_dx.fav.util.ODToastUtil;
import com.alibaba.wireless.detail_dx.fav.view.FavPopView;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_nested.status.StatusUpdateListener;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.session.IgnoreRequestListener;
import com.alibaba.wireless.net.session.RemoteLogin;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.widget.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class FavorIcon extends ExtendIconItem {

    /**
     * Set in updateLeftIconStatus. The status query, the toggle request and the tag popup all
     * share it, so they act on the same offer.
     */
    private FavBOV2 favBOV2;

    private IconItemModel iconItemModel;

    /**
     * Set by onDestroy so that a status query answering late does not touch the views.
     */
    private boolean isDestroyed = false;

    /**
     * The view returned by createItemView. Its context supplies the FavBoProvider and the tracking
     * context, and its screen position places the popup.
     */
    private View mView;

    public FavorIcon(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public View createItemView(Context context, int productId, final BottomBarModel component, BaseItemModel item, ViewGroup father, boolean isOnline) {
        View image = super.createItemView(context, productId, component, item, father, isOnline);
        mView = image;
        iconItemModel = (IconItemModel) item;
        updateLeftIconStatus(component.offerId);
        return image;
    }

    @Override
    public void onItemClick(View view, Context context, final BottomBarModel component, BaseItemModel itemModel) {

        //bo请求回调
        FavBOV2.ResonseCallbackV2 callback = new FavBOV2.ResonseCallbackV2() {
            @Override
            public void onDone(NetResult response) {
                // Results are dropped when the context is not an Activity or the Activity is
                // finishing, so no dialog or popup opens on a closing screen.
                if (!(context instanceof Activity)) {
                    return;
                }
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }

                HashMap<String, String> info = new HashMap<String, String>();
                info.put("offerId", component.offerId);
                if (favBOV2.isFav()) {
                    DetailUTHelper.commitClickEvent(context, "bar_favorite", info);
                    // The extra bottom-bar event uses the item type as its suffix. It is sent only
                    // when trackInfo exists and the page data came from the network.
                    if (trackInfo != null) {
                        if (offerDetailData.getDataFrom().equals("network")) {
                            DetailUTHelper.commitClickEvent(mView.getContext(), "detail_od_bottom_bar." + iconItemModel.type, trackInfo);
                        }
                    }
                    setFav(iconItemModel.selectedIcon, true);

                    /*中华通*/
                    if (component.isCHTOffer) {
                        showFavPop(context, response);
                    }
                    /*非中华通*/
                    else {
                        showFavPopDaShiChang(context, response);
                    }

                } else {
                    DetailUTHelper.commitClickEvent(context, "bar_favorite_cancel", info);
                    /**
                     * 底部收藏点取消跟踪
                     */
                    if (trackInfo != null) {
                        if (offerDetailData.getDataFrom().equals("network")) {
                            // A copy is changed so the inherited trackInfo keeps its original
                            // spm-cnt. For example, spm-cnt a.b.c becomes a.b.c_cancel, and a
                            // missing key gives _cancel.
                            HashMap<String, String> cancelFavTrackInfo = new HashMap<>(trackInfo);
                            String spmCnt = trackInfo.containsKey("spm-cnt") ? trackInfo.get("spm-cnt") : "";
                            cancelFavTrackInfo.put("spm-cnt", spmCnt + "_cancel");
                            DetailUTHelper.commitClickEvent(mView.getContext(), "detail_od_bottom_bar.favor_cancel", cancelFavTrackInfo);
                        }
                    }
                    setFav(iconItemModel.icon, false);
                    ToastUtil.showToastWithIcon("取消收藏成功", 1);
                    // A FavClickEvent with show set to false and no tags tells listeners to hide
                    // any tag UI.
                    FavClickEvent clickEvent = new FavClickEvent(null);
                    clickEvent.show = false;
                    EventBus.getDefault().post(clickEvent);
                }
                // Both outcomes ask a StatusUpdateListener host to reload the bottom bar.
                if (context instanceof StatusUpdateListener) {
                    StatusUpdateListener statusUpdateListener = (StatusUpdateListener) context;
                    statusUpdateListener.bottomBarReload();
                }
            }

            @Override
            public void onFail(String errorcode, String errorInfo) {
                if (!(context instanceof Activity)) {
                    return;
                }
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }

                // A full-storage error code opens a dialog whose positive button navigates to the
                // favourites management page. Any other error shows a failure toast.
                if ("STORAGE_HAS_FULL".equals(errorcode)) {
                    CustomDialog.showDialogWithTitle(activity, "收藏失败", "收藏夹已达到上限", "取消", "去清理", new CustomDialog.DialogCallback() {
                        @Override
                        public void onNegative() {
                            super.onNegative();
                        }

                        @Override
                        public void onPositive() {
                            super.onPositive();
                            Navn.from(context).to(Uri.parse("http://workbench.fav.m.shop.example/index.html"));
                        }
                    }).setIcon(R.drawable.dialog_icon_warn);

                } else {
                    ToastUtil.showToastWithIcon("收藏失败", 2);
                }
            }
        };


        // When the session is not valid, a no-op IgnoreRequestListener is registered with
        // RemoteLogin before the request is sent.
        if (!RemoteLogin.isSessionValid()) {
            RemoteLogin.setIgnoreRequestListener(new IgnoreRequestListener() {
                @Override
                public void onCall() {
                }
            });
        }

        // Picks delete when the offer is currently favourited and add otherwise, so each tap flips
        // the state.
        if (favBOV2.isFav()) {
            favBOV2.delFavV2(callback);
        } else {
            favBOV2.addFavV2(callback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * Called from createItemView once mView is set, because the provider lookup reads mView's
     * context.
     */
    private void updateLeftIconStatus(final String offerId) {
        if (mView.getContext() instanceof FavBoProvider) {
            favBOV2 = ((FavBoProvider) mView.getContext()).getFavBOV2();
        } else {
            // Without a provider, a new FavBOV2 is built from the offer id. An empty id becomes
            // -1, and a non-numeric id makes Long.parseLong throw NumberFormatException.
            favBOV2 = new FavBOV2(TextUtils.isEmpty(offerId) ? -1L : Long.parseLong(offerId));
        }
        // Logged-out users get no query, so the icon keeps the picture bound at creation and
        // favBOV2 keeps its initial state.
        if (AliMemberHelper.getService().isLogin()) {
            favBOV2.queryFavStatus(new FavBOV2.ResonseCallbackV2() {
                @Override
                public void onDone(NetResult response) {
                    if (isDestroyed) return;
                    if (favBOV2.isFav()) {
                        // When the offer is favourited, the exposure logged is for the cancel
                        // action, with the same _cancel spm-cnt suffix used on click. Otherwise
                        // the item type is used.
                        if (trackInfo != null) {
                            if (offerDetailData.getDataFrom().equals("network")) {
                                HashMap<String, String> cancelFavTrackInfo = new HashMap<>(trackInfo);
                                String spmCnt = trackInfo.containsKey("spm-cnt") ? trackInfo.get("spm-cnt") : "";
                                cancelFavTrackInfo.put("spm-cnt", spmCnt + "_cancel");
                                DetailUTHelper.commitExposureEvent(mView.getContext(), "detail_od_bottom_bar.favor_cancel", cancelFavTrackInfo);
                            }
                        }
                        setFav(iconItemModel.selectedIcon, true);
                    } else {

                        if (trackInfo != null) {
                            if (offerDetailData.getDataFrom().equals("network")) {
                                DetailUTHelper.commitExposureEvent(mView.getContext(), "detail_od_bottom_bar." + iconItemModel.type, trackInfo);
                            }

                        }

                        setFav(iconItemModel.icon, false);
                    }
                }

                @Override
                public void onFail(String errorcode, String errorInfo) {
                }
            });
        }
    }

    /**
     * 收藏后的弹窗
     * 用于大市场的pop
     */
    private void showFavPopDaShiChang(final Context context, NetResult response) {
        // The popup appears only for a live Activity whose response data holds a tag payload. A
        // null response or null data shows a plain success toast. A missing payload shows only a
        // debug toast, and only in debug builds.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null && !activity.isFinishing()) {
            if (response != null && response.getData() != null) {
                AddFavOfferResponseV2 data = (AddFavOfferResponseV2) response.getData();
                if (data != null && data.getData() != null) {
                    View contentView = LayoutInflater.from(context).inflate(R.layout.qx_fav_action_pop_layout, null);
                    final FavPopView popWindow = new FavPopView(context, favBOV2.getOfferId(), data.getData().tagList,
                            contentView,
                            R.style.style_fav_pop_window_anim, //动画
                            DisplayUtil.dipToPixel(200), //dp
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    popWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            DetailUTHelper.commitClickEvent(context, "Fav_FastAddCustomTag_SelectCustomTag");
                            // Selecting a tag sends it through editTags. On success the dismiss is
                            // posted to Handler_ and a toast confirms the note. On failure the
                            // returned error text is shown.
                            favBOV2.editTags(popWindow.getItemName(position), new FavBOV2.ResonseCallbackV2() {
                                @Override
                                public void onDone(NetResult response) {
                                    Handler_.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            popWindow.dismiss();
                                        }
                                    });
                                    ToastUtil.showToastWithIcon("备注成功，可以在收藏夹中查看", 1);
                                }

                                @Override
                                public void onFail(String errorcode, String errorInfo) {
                                    ToastUtil.showToastWithIcon(errorInfo, 2);
                                }
                            });
                        }
                    });
                    //获取位置
                    int popWindowY;
                    int[] location = new int[2];
                    //获取在整个屏幕内的绝对坐标
                    mView.getLocationOnScreen(location);
                    // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural
                    // height before it is shown. With the icon's top at 1800 px and a content
                    // height of 300 px, popWindowY is 1500. That places the popup directly above
                    // the icon, 51 dp from the left.
                    contentView.measure(0, 0);
                    popWindowY = location[1] - contentView.getMeasuredHeight();
                    // The popup is anchored to the grandparent of mView, so the icon must sit at
                    // least two levels deep in the view tree.
                    popWindow.showAtLocation((View) mView.getParent().getParent(), Gravity.TOP | Gravity.START, DisplayUtil.dipToPixel(51), popWindowY);

                    DetailUTHelper.commitClickEvent(context, "Fav_FastAddCustomTag");
                } else if (Global.isDebug()) {
                    ODToastUtil.showToast("数据为空，无法展示Popview");
                }

            } else {
                ToastUtil.showToastWithIcon("收藏成功", 1);
            }

        }
    }

    /**
     * Rebinds the main icon picture. Callers pass selectedIcon when the offer is favourited and
     * icon otherwise.
     */
    private void setFav(String url, boolean fav) {
        is.bindImage(iconImgView, url);
    }

    /**
     * 收藏成功后发送EventBus通知页面弹出PopWindow
     */
    private void showFavPop(Context context, NetResult response) {
        // Posts the tag list on EventBus for the page to show. Without a tag payload a success
        // toast appears, and a null response or null data shows nothing.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null && !activity.isFinishing()) {
            if (response != null && response.getData() != null) {
                AddFavOfferResponseV2 data = (AddFavOfferResponseV2) response.getData();
                if (data != null && data.getData() != null) {
                    DetailUTHelper.commitClickEvent(context, "Fav_FastAddCustomTag");
                    FavClickEvent clickEvent = new FavClickEvent(data.getData().tagList);
                    EventBus.getDefault().post(clickEvent);
                } else {
                    ToastUtil.showToastWithIcon("收藏成功", 1);
                }
            }
        }
    }
}
