/*
 * Shows a full-screen dark viewer over an item detail page that pages through the images and
 * videos passed in the parameters, with price, title and a bottom bar drawn from the shared detail
 * context. The static entry point builds the dialog, registers it on the detail context and shows
 * it with a fade-in, and onCreate then wires the pager adapter, header tabs and the download and
 * similar-search buttons. Each page change updates the tab text, plays or pauses video, sends
 * exposure tracking and moves the drag listener to the new page's component. Drag callbacks fade
 * the background and the surrounding controls, and dismiss first tries a component exit animation
 * toward a screen rect before releasing reuse views and clearing the context's reference.
 */
package com.alibaba.wireless.detail_ng.lightoff;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.detail_ng.components.bottombar.BottomBar;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.lightoff.adapter.LightOffPagerAdapter;
import com.alibaba.wireless.detail_ng.lightoff.bean.LightOffParams;
import com.alibaba.wireless.detail_ng.lightoff.bean.MediaItemBean;
import com.alibaba.lite.dialog.lightoff.interfaces.ILightOffSelectListener;
import com.alibaba.lite.dialog.lightoff.interfaces.ILightOffStateListener;
import com.alibaba.lite.dialog.lightoff.interfaces.LightOffDismissListener;
import com.alibaba.lite.dialog.lightoff.interfaces.OfferImageDetailView;
import com.alibaba.wireless.detail_ng.lightoff.reuse.AbReuseComponent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.LightOffImageComponent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.LightOffReuseViewsManager;
import com.alibaba.wireless.detail_ng.lightoff.reuse.ReuseConfiguration;
import com.alibaba.wireless.detail_ng.lightoff.reuse.ReuseViewsManager;
import com.alibaba.wireless.detail_ng.lightoff.reuse.VideoComponent;
import com.alibaba.wireless.detail_ng.lightoff.widget.ImageDetailTab;
import com.alibaba.wireless.detail_ng.lightoff.widget.LightOffViewPager;
import com.alibaba.wireless.detail_ng.lightoff.widget.ReuseVideoView;
import com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout;
import com.alibaba.lite.dialog.lightoff.other.SimpleOnPageChangeListener;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.detail_ng.utils.ImageDownloadMenu;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LightOffDialog extends AppCompatDialog implements OfferImageDetailView,
    View.OnClickListener, DialogInterface.OnDismissListener {
    private ILightOffSelectListener selectListener;
    private Context mContext;
    private DetailContext detailContext;
    /**
     * Filled once, in the constructor, from the keys of mOfferInfos by parseGoodInfo.
     */
    private ArrayList<String> mInfoTypes = new ArrayList<>();
    /**
     * Starting page, lowered or reset in the constructor when entries before or at it are removed.
     */
    private int mDefaultIndex = 0;
    private ArrayList<PageItem> mMediaList;
    private LinkedHashMap<String, JSONObject> mOfferInfos = new LinkedHashMap<>();

    private JSONObject mOfferDetailData;
    private ImageDetailTab vHeaderTab;
    private LinearLayout vTakePhoto;
    private LightOffViewPager vpMedia;//图片和视频列表
    /**
     * Index last handled by pageSelected; it starts at 0, which is why the exposure check also
     * accepts position 0.
     */
    private int currentPosition = 0;
    private View vDownLoad;
    private int initPos = -1;
    private LinearLayout bottomBarContainer;
    private BottomBar bottomBar;
    private boolean isIswlImage = false;
    private LightOffDismissListener listener;
    /**
     * Set only in onDismissEnd and passed to the state listener so it can tell a drag-out from
     * other closes.
     */
    private boolean dismissByDrag = false;
    /**
     * Zoom of the current image as reported by the adapter; reset to 1 on every page change.
     */
    private float mCurrentScale = 1.0f;
    public ILightOffStateListener mStateListener; //外部监听大图的显示与关闭
    /**
     * Makes the download exposure event fire once per dialog, on the first image page shown.
     */
    private boolean hasExposeDownload = false;

    private FrameLayout mRootContainer;
    private View mBgHolder;
    private ViewGroup  headerContainer;


    private LinearLayout mLlPriceContainer;   /*价格：价格 和 priceUnit  的 前边部分容器*/
    private TextView mTvPriceUnit; /*价格：priceUnit*/
    private TextView mTvPriceFront; /*价格：价格 前边部分*/
    private TextView mTvPriceBehind; /*价格：价格 后边部分*/
    private TextView mTvPriceEnd; /*价格：后缀*/
    private TextView mTvPriceDesc; /*价格： 描述 */

    private TextView mTvTitle; /*标题*/
    private LinearLayout mLlPriceContentContainer;   /*价格和描述的整体容器*/

    public ReuseViewsManager mMainReuseViewsManager;
    public LightOffReuseViewsManager mReuseViewManager;
    /**
     * Drag progress at the moment a drag was released without dismissing; onDismissProgress adds
     * it when computing alpha.
     */
    private volatile double mRestoreStartProgress;
    private volatile boolean mIsRunningAnimation;

    private LightOffPagerAdapter mLightOffPagerAdapter;
    private OnDismissRectEnquirer mDismissRectEnquirer;
    /**
     * Null params or a null detail context opens nothing. The enquirer is set before show so
     * dismiss and drag release can ask it for a target rect.
     */
    public static void showLightOff(LightOffParams params) {
        if (params == null || params.detailContext == null) {
            return;
        }
        LightOffDialog dialog = new LightOffDialog(params);
        dialog.setDismissRectEnquirer(dialog.dismissRectEnquirer);
        params.detailContext.setLightOffDialog(dialog);
        dialog.show();
    }

    /**
     * Enquirer used by this dialog: it asks the current page for its on-screen content rect and
     * falls back to a tiny rect at the top centre of the screen.
     */
    public OnDismissRectEnquirer dismissRectEnquirer = new OnDismissRectEnquirer() {
        @Override
        public Rect obtainDismissRect(AbReuseComponent dismissComponent) {
            Rect rect = LightOffDialog.this.obtainDismissRect(dismissComponent);
            if (rect == null || rect.isEmpty()) {
                // Example: a screen width of 1080 gives 540 and the rect (539, -1, 541, 0), 2 px
                // wide and 1 px high, so it is not empty and the exit animation still has a
                // target.
                int screenWidth = (int) (DisplayUtil.getScreenWidth() / 2f);
                rect = new Rect(screenWidth - 1, -1, screenWidth + 1, 0);
            }
            return rect;
        }
    };

    /**
     * Returns a rect only when the given component has the same id as the adapter's component at
     * currentPosition; any other component or a null one yields null.
     */
    private Rect obtainDismissRect(AbReuseComponent dismissComponent) {
        if (dismissComponent == null) {
            return  null;
        }
        final String dismissComponentId = dismissComponent.getId();
        final AbReuseComponent currentComponent = mLightOffPagerAdapter.getComponent(currentPosition);
        if (currentComponent != null && TextUtils.equals(dismissComponentId, currentComponent.getId())) {
            return currentComponent.getContentScreenRect();
        }
        return null;
    }

    public static interface OnDismissRectEnquirer {
        Rect obtainDismissRect(AbReuseComponent dismissComponent);
    }

    /**
     * Copies the parameters and drops media entries that have neither a media id nor a URL.
     */
    public LightOffDialog(LightOffParams params) {
        super(params.detailContext.getMActivity(), R.style.LightOff_Dialog_FullScreen);
        mContext = params.detailContext.getMActivity();
        detailContext  = params.detailContext;
        mMediaList = params.mediaList;
        isIswlImage = params.isIswlImage;
        mDefaultIndex = params.defaultIndex;
        this.mMainReuseViewsManager = params.reuseViewsManager;
        this.mStateListener = params.stateListener;
        this.listener = params.dismissListener;
        this.selectListener = params.selectListener;
        if (mMediaList != null && mMediaList.size() > 0) {
            // Walks backwards so removing an entry never shifts an index not yet visited; null
            // entries are skipped and kept.
            for (int i = mMediaList.size() - 1; i >= 0; i--) {
                if (mMediaList.get(i) == null) {
                    continue;
                }
                if (TextUtils.isEmpty(mMediaList.get(i).mediaId) && TextUtils.isEmpty(mMediaList.get(i).mediaUrl)) {
                    mMediaList.remove(i);
                    // Example: items [A, empty, B] with default index 2 drop index 1, and the
                    // default becomes 1 so it still points at B; if the removed item was the
                    // default, the viewer starts at 0.
                    if (mDefaultIndex > i) {
                        mDefaultIndex = mDefaultIndex - 1;
                    } else if (mDefaultIndex == i) {
                        mDefaultIndex =  0;
                    }
                }
            }
        }
        mOfferDetailData = params.detailContext.getDetailData();
        // Builds the price entry from the detail data before any view exists.
        parseGoodInfo(mOfferDetailData);
        // The dialog listens to its own dismiss so the external dismiss listener gets the final
        // page.
        this.setOnDismissListener(this);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        if (this.listener != null) {
            this.listener.onDismiss(dialog,currentPosition);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_od_light_off);
        // Lets content draw under the status and navigation bars; updateMargins then pushes the
        // header, pager and bottom views clear of them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        initView();
        // Notified after initView, with whatever position the pager selection has set by then.
        if (this.mStateListener != null) {
            this.mStateListener.show(this.currentPosition);
        }
    }

    private void initView() {
        // Close and download use the inner click listener; the similar-search view uses the
        // dialog's own onClick.
        bindEvent(new int[]{R.id.iv_close_page, R.id.iv_download});

        this.exposeView();
        mRootContainer = (FrameLayout) findViewById(R.id.light_root_container);
        headerContainer = (ViewGroup) findViewById(R.id.light0ff_header_container);
        mBgHolder = findViewById(R.id.bg_holder);
        int mediaLayoutHeight = DisplayUtil.getScreenHeight() *  4 / 9;
        vpMedia = (LightOffViewPager) findViewById(R.id.vp_media);
        // Swiping is allowed at first and is blocked only while an image is zoomed in.
        vpMedia.forbidTouch(false);
        vHeaderTab = (ImageDetailTab) findViewById(R.id.v_selector);
        vDownLoad = findViewById(R.id.iv_download);
        bottomBarContainer = (LinearLayout) findViewById(R.id.ll_bottom_container);
        bottomBar = (BottomBar) findViewById(R.id.ll_bottom);
        if (bottomBar != null) {
            bottomBar.setIsLightOffMode(true);
        }
        bottomBar.render(detailContext, true);

        vTakePhoto = (LinearLayout)findViewById(R.id.v_take_photo);
        if (mMediaList != null && !mMediaList.isEmpty()) {
            // Reuse views are built only once per dialog and linked to the main manager from the
            // parameters.
            if (this.mReuseViewManager == null) {
                this.mReuseViewManager = LightOffReuseViewsManager.create();
                this.mReuseViewManager.setMainReuseManager(mMainReuseViewsManager);
                ReuseConfiguration configuration = ReuseConfiguration.create();
                configuration.isWlImageMode = isIswlImage;
                configuration.context = getContext();

                this.mReuseViewManager.buildItems(mMediaList, configuration, false);
            }
            mLightOffPagerAdapter = new LightOffPagerAdapter(mMediaList,mContext);
            mLightOffPagerAdapter.setReuseViewManager(mReuseViewManager);
            mLightOffPagerAdapter.setIswlImage(isIswlImage);
            mLightOffPagerAdapter.setHeaderContainerHeight(DisplayUtil.dipToPixel(44));
            mLightOffPagerAdapter.calculateMediaSize();
            // Tapping a zoomed image animates it back to scale 1; tapping at normal scale closes
            // the viewer.
            mLightOffPagerAdapter.setItemClickListener(position -> {
                if (mCurrentScale > 1f) {
                    if (mLightOffPagerAdapter == null) {
                        return;
                    }
                    final AbReuseComponent component = mLightOffPagerAdapter.getComponent(currentPosition);
                    if (component instanceof LightOffImageComponent && ((LightOffImageComponent) component).getImageView() != null) {
                        ((LightOffImageComponent) component).getImageView().setScale(1.0f, true);
                    }
                } else {
                    dismiss();
                }
            });

            mLightOffPagerAdapter.setImageScaleListener(scale -> {
                mCurrentScale = scale;
                // Blocks page swipes from scale 1.1 up, so a slightly zoomed image still lets the
                // pager move.
                vpMedia.forbidTouch(scale >= 1.1f);
            });

            vpMedia.addOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    pageSelected(position);
                }
            });
            vpMedia.setAdapter(mLightOffPagerAdapter);
            vpMedia.setCurrentItem(mDefaultIndex);
            // The adapter is told the start index too, since it keeps its own current position.
            mLightOffPagerAdapter.setCurrentPosition(mDefaultIndex);
            vHeaderTab.setOnClickHeaderListener(new ImageDetailTab.OnClickHeaderListener() {
                @Override
                public void onClickHeader(int index) {
                    // Tab 0 is the video tab and jumps to the first page; the other tab jumps to
                    // the first non-video item when there is more than one item.
                    if (index == 0) {
                        vpMedia.setCurrentItem(0);
                    } else {
                        if (mMediaList.size() > 1) {
                            for (int i = 0; i < mMediaList.size(); i++) {
                                if (!mMediaList.get(i).isVideo()) {
                                    vpMedia.setCurrentItem(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
            vTakePhoto.setOnClickListener(this);
            // The video tab is shown if any item has a media id, the same test pageSelected uses
            // for video.
            boolean isVideo = false;
            for (int i = 0; i < mMediaList.size(); i++) {
                if (!TextUtils.isEmpty(mMediaList.get(i).mediaId)) {
                    isVideo = true;
                    break;
                }
            }
            vHeaderTab.setVideoTabShow(isVideo);

            // Views must be found before updateMargins, which reads the price container's layout
            // params.
            this.initLightOffTitleContent();
            this.updateMargins();
            this.refreshLightOffTitleContent();
        } else {
            // With no media left after filtering, the dialog closes right after creation.
            this.dismiss();
        }
    }


    /**
     * Sends three exposure events each time the view is built: close button, similar button and
     * the page itself.
     */
    private void exposeView() {
        DetailUTHelper.commitExposureEvent(getContext(),
                "/1688.od_offerdetail.blackpic.close");
        DetailUTHelper.commitExposureEvent(getContext(),
                "/1688.od_offerdetail.blackpic.similar");
        Map<String, String> args = new HashMap<String, String>();
        args.put("spm-cnt", "a262eq.8239380/24V2.blackpic.0");
        DetailUTHelper.commitExposureEvent(getContext(),
                "/1688.od_offerdetail.blackpic", args);
    }

    private void initLightOffTitleContent() {

        mLlPriceContentContainer = (LinearLayout)findViewById(R.id.od_ng_price_content_container);
        mLlPriceContainer = (LinearLayout)findViewById(R.id.od_ng_ll_price);
        mTvPriceUnit = (TextView)findViewById(R.id.od_ng_tv_price_unit);
        mTvPriceFront = (TextView)findViewById(R.id.od_ng_tv_price_front);
        mTvPriceBehind = (TextView)findViewById(R.id.od_ng_tv_price_behind);
        mTvPriceEnd = (TextView) findViewById(R.id.od_ng_tv_privacy_price_end);
        mTvPriceDesc = (TextView) findViewById(R.id.od_ng_tv_privacy_price_desc);
        mTvTitle = (TextView) findViewById(R.id.od_ng_tv_title);
    }

    /**
     * 根据详情数据刷新价格和标题等内容
     */
    private void refreshLightOffTitleContent() {
        // Reads price and title from the tempModel object; missing or empty data leaves the
        // layout's texts as they are.
        if (mOfferDetailData == null || mOfferDetailData.isEmpty()) {
            return;
        }
        JSONObject offerModelDetailData = mOfferDetailData.getJSONObject("tempModel");
        if (offerModelDetailData == null || offerModelDetailData.isEmpty()) {
            return;
        }
        //判断是否有价格
        String priceStr = "";
        String pricePart1 = "";
        String pricePart2 = "";
        if (!TextUtils.isEmpty(offerModelDetailData.getString("price"))) {
            priceStr = offerModelDetailData.getString("price");
            // Example: "12.50" splits into "12" and "50", shown as "12" and ".50"; "8" gives an
            // empty second part, so the decimal view keeps its old text.
            String[] priceArray = priceStr.split("\\.");
            pricePart1 = priceArray != null && priceArray.length >= 1 ? priceArray[0] : "";
            pricePart2 = priceArray != null && priceArray.length >= 2 ? priceArray[1] : "";
        }
        if (mTvPriceUnit != null) {
            // The unit text is set whether or not a price exists.
            mTvPriceUnit.setText("\uffe5");
        }
        if (mTvPriceFront != null && !TextUtils.isEmpty(pricePart1)) {
            mTvPriceFront.setText(pricePart1);
        }
        if (mTvPriceBehind != null && !TextUtils.isEmpty(pricePart2)) {
            mTvPriceBehind.setText("." + pricePart2); // 如果是小数，前面加上 "."
        }
        if (mLlPriceContainer != null ) {
            // INVISIBLE keeps the price row's space in the layout while hiding it.
            mLlPriceContainer.setVisibility(View.INVISIBLE);
        }


        if (mTvTitle != null && !TextUtils.isEmpty(offerModelDetailData.getString("offerTitle"))) {
            mTvTitle.setText(offerModelDetailData.getString("offerTitle"));
        }

    }


    /**
     * 更新相关控件距离,主要处理一些控件的位置
     */
    private void updateMargins() {
        //状态栏和底部导航栏的高度
        float statusBarHeight = DisplayUtil.getStatusBarHeight();
        float bottomNavigatorHeight = DisplayUtil.getBottomNavBarHeight();
        FrameLayout.LayoutParams layoutParams;
        //1、头部标题栏距离
        layoutParams = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
        layoutParams.topMargin = (int)statusBarHeight;
        headerContainer.setLayoutParams(layoutParams);

        //2、主要图片主内容部分距离
        layoutParams = (FrameLayout.LayoutParams) vpMedia.getLayoutParams();
        layoutParams.bottomMargin = (int)(bottomNavigatorHeight + DisplayUtil.dipToPixel(70));
        vpMedia.setLayoutParams(layoutParams);

        //3、底图的容器距离底部导航的距离
        layoutParams = (FrameLayout.LayoutParams) mLlPriceContentContainer.getLayoutParams();
        layoutParams.bottomMargin = (int)(bottomNavigatorHeight + DisplayUtil.dipToPixel(100));
        mLlPriceContentContainer.setLayoutParams(layoutParams);

        //4、底部bar容器的距离
        layoutParams = (FrameLayout.LayoutParams) bottomBarContainer.getLayoutParams();
        layoutParams.bottomMargin = (int)bottomNavigatorHeight;
        bottomBarContainer.setLayoutParams(layoutParams);
    }

    /**
     * Handles a new page: pauses the old video, updates tabs, tracking and the download button,
     * moves the drag listener, then stores the new position.
     */
    private void pageSelected(int position) {
        try {
            //暂停播放
            VideoComponent playView = mLightOffPagerAdapter.getVideoView(currentPosition);
            // Only the previous page's video is paused, and only when the page really changed.
            if (null != playView && currentPosition != position) {
                playView.pause();
            }
            if (this.selectListener != null) {
                this.selectListener.itemSelect(position);
            }
            // An item counts as video when it has a media id, otherwise as image.
            boolean isVideo = !TextUtils.isEmpty(mMediaList.get(position).mediaId);
            boolean isImage = TextUtils.isEmpty(mMediaList.get(position).mediaId);
            int totalSize = mLightOffPagerAdapter.getCount();
            int totalVideoSize = 0;
            int totalImageSize = 0;

            // Counts over the adapter's page count, so the adapter and mMediaList must have the
            // same length.
            for (int i = 0; i < totalSize ; i++) {
                if (!TextUtils.isEmpty(mMediaList.get(i).mediaId)) {
                    totalVideoSize ++;
                } else {
                    totalImageSize++;
                }
            }
            //曝光spm码
            String spmCode = "";
            String dataTrack = "";
            Map<String, String> args = new HashMap<String, String>();
            if (isVideo) {
                // Example: the second of three videos shows the video tab as "视频2/3".
                vHeaderTab.rendVideoText(String.format("视频%d/%d", position + 1, totalVideoSize));
                vHeaderTab.rendImageText("图片");
                spmCode = "a262eq.8239380/24V2.blackpic.video";
                dataTrack = "/1688.od_offerdetail.blackpic.video";
            } else {
                if (!this.hasExposeDownload) {
                    //首次显示图片时，统计一次下载曝光
                    DetailUTHelper.commitExposureEvent(getContext(),
                            "/1688.od_offerdetail.blackpic.download");
                    this.hasExposeDownload = true;
                }

                vHeaderTab.rendVideoText("视频");
                // The image number subtracts the video count, which relies on videos coming before
                // images; with 2 videos, position 3 shows image 2.
                vHeaderTab.rendImageText(String.format("图片%d/%d", position - totalVideoSize + 1, totalImageSize));
                spmCode = "a262eq.8239380/24V2.blackpic.pic";
                dataTrack = "/1688.od_offerdetail.blackpic.pic";
            }

            args.put("spm-cnt", spmCode);
            args.put("position", String.valueOf(position));
            // Exposure fires on a real page change, and also on page 0, whose first selection
            // matches the initial currentPosition of 0.
            if ( position != this.currentPosition || position == 0) {
                //滑动到新的页面上时，为一次图片或者视频曝光打点
                DetailUTHelper.commitExposureEvent(getContext(),
                        dataTrack, args);
            }

            vHeaderTab.setSelect(isVideo ? 0 : 1);//0:视频tab 1:图片tab
            // Download is offered only on image pages; INVISIBLE keeps its place in the header.
            vDownLoad.setVisibility(isImage ? View.VISIBLE : View.INVISIBLE);
            setDragListener(position);

            VideoComponent view = mLightOffPagerAdapter.getVideoView(position);
            // currentPosition is updated only after the old video was paused and tracking compared
            // old and new positions.
            this.currentPosition = position;
            mLightOffPagerAdapter.setCurrentPosition(position);
            if (view != null) {
                if (!isVideo) {
                    view.pause();
                } else {
                    view.play();
                }
            }
            // A new page starts unzoomed, so the tap handler dismisses instead of resetting scale.
            mCurrentScale = 1.0f;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the selected page's component gets the pull listener; pages without a component are
     * skipped.
     */
    private void setDragListener(int position) {
        if (mLightOffPagerAdapter == null) {
            return;
        }
        final AbReuseComponent component = mLightOffPagerAdapter.getComponent(position);
        if (component == null) {
            return;
        }

        component.setDragPullListener(mPullListener);
    }

    /**
     * Maps drag, enter, restore and dismiss progress to the alpha of the black background and the
     * surrounding controls.
     */
    private DragDismissLayout.PullListener mPullListener = new DragDismissLayout.PullListener() {

        @Override public void onDragStart(DragDismissLayout layout, View target) {
        }

        @Override public void onEnterAnimStart(DragDismissLayout layout, View target) {
            // Enter starts fully transparent; progress then raises alpha as 1 minus progress.
            setBlackBgAndFrontContentAlpha(0.0f);
        }

        @Override public void onEnterAnimProgress(double enterAnimProgress) {
            mIsRunningAnimation = true;
            setBlackBgAndFrontContentAlpha((float)(1 - enterAnimProgress));
        }

        @Override public void onEnterAnimEnd(DragDismissLayout layout, View target,
                                             double enterAnimProgress) {
            mIsRunningAnimation = false;
            setBlackBgAndFrontContentAlpha(1.0f);
        }

        @Override public void onDragProgress(double dragProgress) {
            mIsRunningAnimation = true;
            setBlackBgAndFrontContentAlpha((float)(1 - dragProgress));
        }

        // When a release does not dismiss, the drag progress is kept, a dragged video is moved
        // back to zero offset, and the layout gets the current content rect as its return target.
        @Override public void onDragRelease(DragDismissLayout layout, View target, boolean needDismiss,
                                            double restoreStartProgress) {
            mIsRunningAnimation = true;
            if (!needDismiss) {
                mRestoreStartProgress = restoreStartProgress;
                if (target instanceof ReuseVideoView) {
                    target.setTranslationY(0);
                }
                if (null == mLightOffPagerAdapter) {
                    return;
                }
                final AbReuseComponent component = mLightOffPagerAdapter.getComponent(currentPosition);
                Rect screenRect = null;
                if (mDismissRectEnquirer != null) {
                    screenRect = mDismissRectEnquirer.obtainDismissRect(component);
                }
                // The rect is applied only when non-empty and the current component exists.
                if (screenRect != null && !screenRect.isEmpty() && component != null) {
                    layout.setTargetViewInitScreenLocation(screenRect);
                }
            }
        }

        @Override public void onRestoreProgress(double restoreProgress) {
            mIsRunningAnimation = true;
            setBlackBgAndFrontContentAlpha((float)(1 - restoreProgress));
        }

        @Override public void onRestoreEnd(DragDismissLayout layout, View target,
                                           double restoreProgress) {
            mIsRunningAnimation = false;
        }

        @Override public void onDismissProgress(double dismissProgress) {
            mIsRunningAnimation = true;
            // Example: a restore that began at 0.3 plus dismiss progress 0.2 gives alpha 0.5.
            final float alpha = (float)(1 - (dismissProgress + mRestoreStartProgress));
            setBlackBgAndFrontContentAlpha(alpha);
        }

        @Override public void onWillDismissEnd(DragDismissLayout layout, View target,
                                              double dismissProgress) {
            // A placeholder is added to the current video before the dialog goes away.
            VideoComponent videoComponent = mReuseViewManager.getVideoComponent(currentPosition);
            if (videoComponent != null) {
                videoComponent.addVideoPlaceHolder();
            }
        }

        @Override public void onDismissEnd(DragDismissLayout layout, View target,
                                           double dismissProgress) {
            // Set before dismiss so the state listener receives true.
            dismissByDrag = true;
            dismiss();
            mIsRunningAnimation = false;
        }

    };

    /**
     * Builds one entry under the key "price" holding price and title from tempModel; a null input
     * or missing tempModel adds nothing.
     */
    private void parseGoodInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject buildTemplateModel = json.getJSONObject("tempModel");
        JSONObject mediaJson;
        if (buildTemplateModel == null) {
            return;
        }
        mediaJson = new JSONObject();
        mediaJson.put("view_type", "price");
        mediaJson.put("price_range", json.getJSONObject("tempModel").getString("price"));
        mediaJson.put("offer_title", json.getJSONObject("tempModel").getString("offerTitle"));

        mOfferInfos.put("price",  mediaJson);
        // Called once, from the constructor, so the key list holds one "price" entry.
        mInfoTypes.addAll(mOfferInfos.keySet());
    }


    /**
     * Every id passed in must exist in the content view, since the found view is used without a
     * null check.
     */
    private void bindEvent(int [] clickViewIds) {
        for (int i = 0; i < clickViewIds.length; i++) {
            findViewById(clickViewIds[i]).setOnClickListener(mOnClickListener);
        }

    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close_page) {
                dismiss();
                DetailUTHelper.commitClickEvent(getContext(),
                        "/1688.od_offerdetail.blackpic.close");
            } else if (v.getId() == R.id.iv_download) {
                // The download menu opens for the pager's current item, not for currentPosition.
                showDownloadMenu(v, vpMedia.getCurrentItem());
                DetailUTHelper.commitClickEvent(getContext(),
                        "/1688.od_offerdetail.blackpic.download");

            }
        }
    };

    @Override
    public void onClick(View v) {
        // Opens a similar-item search for this offer, adding the current image URL when the
        // current item is an image with a URL.
        if (v.getId() == R.id.v_take_photo) {
            String imageTemp = null;
            // The index is range-checked and null-checked here because currentPosition may be
            // stale.
            if (mMediaList != null && currentPosition >= 0 && currentPosition < mMediaList.size() && mMediaList.get(currentPosition) != null && !"video".equals(mMediaList.get(currentPosition).type)) {
                imageTemp = mMediaList.get(currentPosition).mediaUrl;
            } else {
                imageTemp = "";
            }
            String defalutSearchScheme = "http://search.m.1688.com/similar/index.htm?sceneName=pegasus_610742&showAnim=false&pageLayoutType=staggered&reqType=SIMILARDESIGN&offerId="+this.detailContext.getOfferId()+"&spm=" + getSpmb();
            String imageSearchScheme = "http://search.m.1688.com/similar/index.htm?sceneName=pegasus_610742&showAnim=false&pageLayoutType=staggered&reqType=SIMILARDESIGN&offerId="+this.detailContext.getOfferId()+"&spm=" + getSpmb() + "&imageUrl="+ Uri.encode(imageTemp);
            // An empty image value picks the link without the image parameter; the image URL is
            // URI-encoded before it is appended.
            String scheme = TextUtils.isEmpty(imageTemp) ? defalutSearchScheme : imageSearchScheme;
            DetailUTHelper.commitClickEvent(getContext(),
                    "/1688.od_offerdetail.blackpic.similar");
            Navn.from(mContext).to(Uri.parse(scheme));
        }
    }

    /**
     * Appends a fixed suffix to the detail context's spm value for the search link.
     */
    private String getSpmb() {
        return detailContext.getSpmb()+"0.0";
    }


    /**
     * Fades the whole root container in over 500 ms; called from show.
     */
    public void executeEnterAnim(){
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(mRootContainer, "alpha", 0f,1f);
        bgAlpha.setDuration(500);
        bgAlpha.start();
    }

    /**
     * Fades the root out over 500 ms and then calls dismiss, which may still divert into a
     * component exit animation.
     */
    public void executeDismissAnim(){
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(mRootContainer, "alpha", 1f,0f);
        bgAlpha.setDuration(500);
        bgAlpha.start();
        bgAlpha.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }
            @Override public void onAnimationEnd(Animator animation) {
                dismiss();
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void show() {
        // super.show runs onCreate first, so mRootContainer exists when the fade starts.
        super.show();
        executeEnterAnim();
    }
    /**
     * Passes the selected item's URL and the URLs of all non-video items, in list order; an
     * out-of-range position opens nothing.
     */
    private void showDownloadMenu(View vDownloadBtn, int position) {
        if (position < 0 || position >= mMediaList.size()) {
            return;
        }
        String currentUrl = mMediaList.get(position).mediaUrl;
        //urlList 为所有图片地址列表
        ArrayList<String> urlList = new ArrayList<>(mMediaList.size());
        for (MediaItemBean mediaItemBean : mMediaList) {
            if (!TextUtils.isEmpty(mediaItemBean.mediaId)) {
                //跳过视频资源，只下载图片
                continue;
            }
            urlList.add(mediaItemBean.mediaUrl);
        }
        ImageDownloadMenu.INSTANCE.showDownloadMenu(mContext,vDownloadBtn,currentUrl,urlList,false);
    }

    public void setDismissRectEnquirer(OnDismissRectEnquirer dismissRectEnquirer) {
        mDismissRectEnquirer = dismissRectEnquirer;
    }

    /**
     * Background alpha follows the value directly, while the header, bottom bar, price block and
     * seek bar fall off much faster.
     */
    private void setBlackBgAndFrontContentAlpha(float alpha) {
        mBgHolder.setAlpha(alpha);
        // Example: 0.9 gives about 0.35 for the controls, 0.5 gives about 0.001, and values
        // outside 0 to 1 are clamped.
        float backContentAlpha = (alpha <= 0) ? 0 : ((alpha >= 1) ? 1f : (float)Math.pow(alpha, 9.96));
        headerContainer.setAlpha(backContentAlpha);
        bottomBarContainer.setAlpha(backContentAlpha);
        mLlPriceContentContainer.setAlpha(backContentAlpha);
        // Looked up on every call because the seek bar may not be in the current view tree.
        View backSeekView = findViewById(R.id.light_off_seekbar_id);
        if (backSeekView != null) {
            backSeekView.setAlpha(backContentAlpha);
        }
    }

    /**
     * Closes the viewer only when no component exit animation starts; in that case it reports to
     * the state listener, clears the context's dialog, destroys reuse views and closes the window.
     */
    @Override
    public void dismiss() {
        // When the exit animation does start, this call returns with the dialog still showing.
        if (!startCurrentComponentExitAnimation()) {
            if (this.mStateListener != null) {
                this.mStateListener.dismiss(currentPosition,dismissByDrag);
            }
            detailContext.setLightOffDialog(null);
            if (this.mReuseViewManager != null) {
                this.mReuseViewManager.destroy();
                this.mReuseViewManager = null;
            }

            super.dismiss();
        }
    }

    /**
     * An exit animation is tried only when the adapter exists and the detail context reports full
     * screen; it then needs a non-empty rect for the current component and returns what the
     * component's startExitAnimation returns.
     */
    private boolean startCurrentComponentExitAnimation() {
        if (mLightOffPagerAdapter == null || !detailContext.getInsideDetailIsFullScreen()) {
            return false;
        }
        AbReuseComponent dismissComponent = mLightOffPagerAdapter.getComponent(currentPosition);
        Rect screenRect = null;
        if (mDismissRectEnquirer != null) {
            screenRect = mDismissRectEnquirer.obtainDismissRect(dismissComponent);
        }
        if (screenRect != null && !screenRect.isEmpty() && dismissComponent != null) {
            dismissComponent.setContentInitScreenLocation(screenRect);
            return dismissComponent.startExitAnimation();
        }
        return false;
    }


}
