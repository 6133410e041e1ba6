/*
 * Shows a full-screen dialog that pages through a list of images and videos, with a page counter
 * and close, download, favorite and find-similar controls. The constructor drops entries that have
 * neither a media id nor a URL and shifts the start index to match. onCreate then builds a
 * reuse-views manager and a pager adapter over the list and opens that index. Each page change
 * runs pageSelected, which updates the counter, zoom state and favorite icon and attaches the drag
 * listener to that page's component. Dragging fades the black background and the header and bottom
 * bar. A finished drag calls dismiss, which notifies the state listener, destroys the reuse
 * manager and then lets the dismiss listener receive the last page position.
 */
package com.alibaba.lite.dialog.lightoff;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.lite.dialog.lightoff.adapter.LightOffPagerAdapter;
import com.alibaba.lite.dialog.lightoff.bean.LightOffParams;
import com.alibaba.lite.dialog.lightoff.bean.MediaItemBean;
import com.alibaba.lite.dialog.lightoff.bean.PageItem;
import com.alibaba.lite.dialog.lightoff.interfaces.ILightOffSelectListener;
import com.alibaba.lite.dialog.lightoff.interfaces.ILightOffStateListener;
import com.alibaba.lite.dialog.lightoff.interfaces.LightOffDismissListener;
import com.alibaba.lite.dialog.lightoff.other.SimpleOnPageChangeListener;
import com.alibaba.lite.dialog.lightoff.repo.LightOffBizRepo;
import com.alibaba.lite.dialog.lightoff.reuse.AbReuseComponent;
import com.alibaba.lite.dialog.lightoff.reuse.LightOffImageComponent;
import com.alibaba.lite.dialog.lightoff.reuse.LightOffReuseViewsManager;
import com.alibaba.lite.dialog.lightoff.reuse.ReuseConfiguration;
import com.alibaba.lite.dialog.lightoff.reuse.ReuseViewsManager;
import com.alibaba.lite.dialog.lightoff.utils.ImageDownloadMenu;
import com.alibaba.lite.dialog.lightoff.widget.ImageDetailTab;
import com.alibaba.lite.dialog.lightoff.widget.LightOffViewPager;
import com.alibaba.lite.dialog.lightoff.widget.drag.DragDismissLayout;
import com.alibaba.lite.nav.BizNavUrl;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own dismiss listener, and its onClick handles only the find-similar button; the
 * close, download and favorite buttons go through mOnClickListener instead.
 */
public class LightOffDialog extends AppCompatDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private FrameLayout mRootContainer;
    private View mBgHolder;
    private ViewGroup headerContainer;
    private LinearLayout bottomBarContainer;

    /**
     * Same list object as params.mediaList, so the constructor's removals also change the caller's
     * list; every index used below, currentPosition included, refers to positions after those
     * removals.
     */
    private ArrayList<PageItem> mMediaList;
    private LightOffViewPager vpMedia;
    private LinearLayout vFindSimilar;
    private LightOffPagerAdapter mLightOffPagerAdapter;
    private ImageDetailTab vHeaderTab;
    private ImageView mCollectStateImageView;
    private Context mContext;
    /**
     * Page to open on, already corrected by the constructor for removed entries.
     */
    private int mDefaultIndex = 0;
    /**
     * Page shown now; only pageSelected changes it, and the favorite, find-similar, drag and
     * dismiss code read it.
     */
    private int currentPosition = 0;
    private int initPos = -1;
    private String searchKeywords, scene, bizName, actionName;
    public ReuseViewsManager mMainReuseViewsManager;
    private boolean isIswlImage = false;
    /**
     * Set only when a drag completes the dismissal, and passed to the state listener so it can
     * tell drag dismissal from other closes.
     */
    private boolean dismissByDrag = false;
    /**
     * Zoom of the current image as reported by the adapter; above 1 a tap resets the zoom instead
     * of closing, and each page change sets it back to 1.
     */
    private float mCurrentScale = 1.00f;
    private LightOffDismissListener listener;
    public ILightOffStateListener mStateListener;
    private ILightOffSelectListener selectListener;
    private boolean hasExposeDownload = false;

    public LightOffDialog(Context context, LightOffParams params) {
        super(context, R.style.LightOff_Dialog_FullScreen);
        this.mContext = context;
        this.mMediaList = params.mediaList;
        this.searchKeywords = params.searchKeyWords;
        this.scene = params.scene;
        this.bizName = params.bizName;
        this.actionName = params.actionName;
        this.isIswlImage = params.isIswlImage;
        this.mDefaultIndex = params.defaultIndex;
        this.mMainReuseViewsManager = params.reuseViewsManager;
        this.mStateListener = params.stateListener;
        this.listener = params.dismissListener;
        this.selectListener = params.selectListener;

        // Walks backwards so removing index i does not shift the entries still to be checked.
        // Example: four entries, defaultIndex 3, entry 1 with no id or URL; it is removed and
        // mDefaultIndex drops to 2, still pointing at the entry that was at 3. If the removed
        // entry is the default one, the start falls back to 0. Null entries are kept.
        if(mMediaList != null && mMediaList.size()>0){
            for(int i=mMediaList.size()-1;i>=0;i--){
                if(mMediaList.get(i)!=null && TextUtils.isEmpty(mMediaList.get(i).mediaId) && TextUtils.isEmpty(mMediaList.get(i).mediaUrl)){
                    mMediaList.remove(i);
                    if(params.defaultIndex > i && this.mDefaultIndex > 0){
                        this.mDefaultIndex--;
                    }else if(params.defaultIndex == i){
                        this.mDefaultIndex = 0;
                    }
                }
            }

        }

        // Registered so onDismiss can hand the last page to the dismiss listener.
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs from super.dismiss, so currentPosition is the last selected page.
        if(listener!=null) {
            listener.onDismiss(dialog,currentPosition);
        }
    }

    /**
     * static展示大图浏览弹窗方法
     *
     * @param context
     * @param data    展示参数
     */
    public static void showLightOff(Context context, LightOffParams data) {
        // Without params nothing is built or shown.
        if (data == null) {
            return;
        }
        LightOffDialog lightOffDialog = new LightOffDialog(context, data);
        // Hooks in the built-in enquirer, whose fallback rect is never empty; a dialog built
        // without this call has no enquirer, and onDragRelease then leaves the drag layout's
        // target location unchanged.
        lightOffDialog.setDismissRectEnquirer(lightOffDialog.dismissRectEnquirer);
        lightOffDialog.show();
    }

    private Rect obtainDismissRect(AbReuseComponent component) {
        if (component == null) {
            return null;
        }
        String componentId = component.getId();
        // Only the component of the page now shown yields a rect, matched by id; any other
        // component gives null, which the enquirer replaces with its fallback.
        AbReuseComponent currentComponent = mLightOffPagerAdapter.getComponent(currentPosition);
        if (currentComponent != null && TextUtils.equals(componentId, currentComponent.getId())) {
            return currentComponent.getContentScreenRect();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.next_dialog_light_off);
        // Lets the window lay out beyond the screen insets, which is why updateMargins pushes the
        // header below the status bar and the pager and bottom bar above the navigation bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        initView();
        // Reports the position held once initView has set up the pager.
        if(mStateListener != null)
            mStateListener.show(currentPosition);
    }

    private void initView() {

        bindEvent(new int[] {R.id.iv_close_page, R.id.layout_download,R.id.layout_fav});
        mRootContainer = findViewById(R.id.light_root_container);
        headerContainer = findViewById(R.id.light0ff_header_container);
        mBgHolder = findViewById(R.id.bg_holder);
        int padding = DisplayUtil.getScreenHeight() * 4 / 9;

        //添加图片到viewpager
        vpMedia = findViewById(R.id.vp_media);
        // Starts with paging allowed; the scale listener below turns it off while an image is
        // zoomed.
        vpMedia.forbidTouch(false);

        vHeaderTab = findViewById(R.id.v_selector);
        bottomBarContainer = findViewById(R.id.ll_bottom_container);
        //查找同款控件
        vFindSimilar = findViewById(R.id.layout_similar);
        mCollectStateImageView = findViewById(R.id.iv_fav);

        // With nothing to show the dialog closes at once; the reuse manager is still null here, so
        // dismiss skips destroying it.
        if (mMediaList == null || mMediaList.isEmpty()) {
            dismiss();
            return;
        }
        // The field is public, so a manager assigned before onCreate is used as is and its items
        // are not rebuilt; otherwise one is created, tied to the main manager from the params and
        // filled from the media list.
        if (mReuseViewManager == null) {
            mReuseViewManager = LightOffReuseViewsManager.create();
            mReuseViewManager.setMainReuseManager(mMainReuseViewsManager);
            ReuseConfiguration configuration = ReuseConfiguration.create();
            configuration.isWlImageMode = isIswlImage;
            configuration.context = getContext();
            mReuseViewManager.buildItems(mMediaList, configuration,false);
        }

        mLightOffPagerAdapter = new LightOffPagerAdapter(mMediaList, mContext);
        mLightOffPagerAdapter.setReuseViewManager(mReuseViewManager);
        mLightOffPagerAdapter.setIswlImage(isIswlImage);
        // A header height of 44dp, converted to pixels, is handed over before calculateMediaSize
        // is called.
        mLightOffPagerAdapter.setHeaderContainerHeight(DisplayUtil.dipToPixel(44.0f));
        mLightOffPagerAdapter.calculateMediaSize();
        mLightOffPagerAdapter.setItemClickListener(position -> {
            // A tap on a zoomed image animates it back to scale 1 and keeps the dialog open, while
            // a tap at normal scale closes it; only image components are reset, other component
            // types are left as they are.
            if (mCurrentScale > 1.00f) {
                // 缩放过，取消缩放，调回到缩放前
                if (mLightOffPagerAdapter == null) return;
                AbReuseComponent component = mLightOffPagerAdapter.getComponent(currentPosition);
                if (component instanceof LightOffImageComponent) {
                    LightOffImageComponent imageComponent = (LightOffImageComponent) component;
                    if (imageComponent.getImageView() != null) {
                        imageComponent.getImageView().setScale(1.0f, true);
                    }
                }
            } else {
                dismiss();
            }
        });
        mLightOffPagerAdapter.setImageScaleListener(scale -> {
            mCurrentScale = scale;
            // Paging is blocked from a scale of 1.1 upward, so a drag on a zoomed image is not
            // taken as a page swipe; a scale of 1.05, for example, still allows paging.
            vpMedia.forbidTouch(scale >= 1.1f);
        });
        vpMedia.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }
        });
        // The adapter is attached before setCurrentItem so the start index falls within its items;
        // the adapter is told the same position separately.
        vpMedia.setAdapter(mLightOffPagerAdapter);
        vpMedia.setCurrentItem(mDefaultIndex);
        mLightOffPagerAdapter.setCurrentPosition(mDefaultIndex);

        vFindSimilar.setOnClickListener(this);
        updateMargins();
    }

    private void updateMargins() {
        float statusBarHeight = DisplayUtil.getStatusBarHeight();
        float bottomNavBarHeight = DisplayUtil.getBottomNavBarHeight();

        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
        headerParams.topMargin = (int) statusBarHeight;
        headerContainer.setLayoutParams(headerParams);

        FrameLayout.LayoutParams viewPagerParams = (FrameLayout.LayoutParams) vpMedia.getLayoutParams();
        // Leaves 70dp plus the navigation bar height below the pager for the bottom bar, which
        // itself sits just above the navigation bar.
        viewPagerParams.bottomMargin = (int) (DisplayUtil.dipToPixel(70.0f) + bottomNavBarHeight);
        vpMedia.setLayoutParams(viewPagerParams);

        FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottomBarContainer.getLayoutParams();
        bottomParams.bottomMargin = (int) bottomNavBarHeight;
        bottomBarContainer.setLayoutParams(bottomParams);
    }

    /**
     * Runs on every page change. It tells the select listener first, then updates the counter,
     * drag handling, position, scale and favorite icon. Any exception inside is printed and the
     * remaining steps are skipped.
     */
    private void pageSelected(int position) {
        try {
            if(selectListener!=null){
                selectListener.itemSelect(position);
            }
            int count = mLightOffPagerAdapter.getCount();
            int totalCount = 0;
            for (int i = 0; i < count; i++) {
                totalCount++;
            }
            new HashMap<>();
            if(!hasExposeDownload){
                hasExposeDownload = true;
            }
            // Shows a one-based counter; for example, position 2 of 5 pages gives "3/5".
            vHeaderTab.rendImageText(String.format("%d/%d", position + 1, totalCount));
            // Attaches the drag listener to the newly shown component so dragging that page drives
            // the fade and dismissal.
            setDragListener(position);
            currentPosition = position;
            mLightOffPagerAdapter.setCurrentPosition(position);
            // A new page starts unzoomed, so taps close the dialog until its scale listener
            // reports otherwise.
            mCurrentScale = 1.0f;
            updateCollectStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCollectStatus(){
        // Posted rather than run directly. currentPosition and the flag are read when the task
        // runs, and an out-of-range or null entry shows the not-collected icon.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                boolean collected = mMediaList == null || currentPosition < 0 || currentPosition >= mMediaList.size() || mMediaList.get(currentPosition) == null?false:mMediaList.get(currentPosition).isCollected;
                mCollectStateImageView.setImageResource(collected ? R.drawable.ic_light_off_fav_like : R.drawable.ic_light_off_fav_normal);
            }
        });
    }

    private void setDragListener(int position) {
        if (mLightOffPagerAdapter == null) return;
        AbReuseComponent component = mLightOffPagerAdapter.getComponent(position);
        if (component == null) {
            return;
        }
        component.setDragPullListener(mPullListener);
    }

    private void bindEvent(int[] ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(mOnClickListener);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close_page) {
                LightOffDialog.this.dismiss();
            } else if (id == R.id.layout_download) {
                showDownloadMenu(v, vpMedia.getCurrentItem());
            } else if (id == R.id.layout_fav) {
                toggleCollectState(v);
            }
        }
    };

    /**
     * Reads the current entry once, then sends a remove or add request depending on its stored
     * flag; a missing entry and empty names are sent as empty strings.
     */
    private void toggleCollectState(View v){
        String mediaUrl = "";
        String mediaTitle = "";
        String objectId = "";
        boolean isCollected = false;
        if(mMediaList != null && currentPosition >= 0 && currentPosition < mMediaList.size() && mMediaList.get(currentPosition) != null){
            mediaUrl = mMediaList.get(currentPosition).mediaUrl;
            mediaTitle = mMediaList.get(currentPosition).mediaTitle;
            objectId = mMediaList.get(currentPosition).objectId;
            isCollected = mMediaList.get(currentPosition).isCollected;
        }
        // Kept so the reply updates the entry that was toggled, even if the user has paged on
        // before the reply arrives.
        final int currentPositionTmp = currentPosition;
        String bizNameTmp = "";
        if(!TextUtils.isEmpty(bizName)){
            bizNameTmp = bizName;
        }
        String actionNameTmp = "";
        if(!TextUtils.isEmpty(actionName)){
            actionNameTmp = actionName;
        }
        String sceneTmp = "";
        if(!TextUtils.isEmpty(scene)){
            sceneTmp = scene;
        }
        if (isCollected) {
            //取消收藏
            LightOffBizRepo.removeCollectRelation(actionNameTmp, objectId, new NetDataListener() {
                @Override
                public void onDataArrive(NetResult netResult) {
                    if (netResult != null && netResult.getData() instanceof POJOResponse) {
                        POJOResponse response = (POJOResponse) netResult.getData();
                        JSONObject responseData = response.getData();
                        // Only a response whose data field is true clears the flag and posts
                        // finishFavoriteEvent to JavaScript, with the object id as key and the new
                        // state as value, for example {"id": false}.
                        if (Boolean.TRUE.equals(responseData.getBoolean("data"))) {
                            //操作成功
                            String objectId = "";
                            if(mMediaList != null && currentPositionTmp >= 0 && currentPositionTmp < mMediaList.size() && mMediaList.get(currentPositionTmp) != null){
                                mMediaList.get(currentPositionTmp).isCollected = false;
                                objectId = mMediaList.get(currentPositionTmp).objectId;
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(objectId,false);
                            WVStandardEventCenter.postNotificationToJS("finishFavoriteEvent",jsonObject.toJSONString());
                        }
                        // Refreshes the icon for any response object, so a failed request leaves
                        // the icon showing the unchanged flag.
                        updateCollectStatus();
                    }
                }

                @Override
                public void onProgress(String s, int i, int i1) {

                }
            });
        } else {
            //添加收藏
            LightOffBizRepo.addCollectRelation(bizNameTmp, actionNameTmp, sceneTmp, objectId, mediaTitle, mediaUrl, new NetDataListener() {
                @Override
                public void onDataArrive(NetResult netResult) {
                    if (netResult != null && netResult.getData() instanceof POJOResponse) {
                        POJOResponse response = (POJOResponse) netResult.getData();
                        JSONObject responseData = response.getData();
                        // Same flow as removal, but a successful reply sets the flag and the
                        // posted value to true.
                        if (Boolean.TRUE.equals(responseData.getBoolean("data"))) {
                            //操作成功
                            String objectId = "";
                            if(mMediaList != null && currentPositionTmp >= 0 && currentPositionTmp < mMediaList.size() && mMediaList.get(currentPositionTmp) != null){
                                mMediaList.get(currentPositionTmp).isCollected = true;
                                objectId = mMediaList.get(currentPositionTmp).objectId;
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(objectId,true);
                            WVStandardEventCenter.postNotificationToJS("finishFavoriteEvent",jsonObject.toJSONString());
                        }
                        updateCollectStatus();
                    }
                }

                @Override
                public void onProgress(String s, int i, int i1) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the image search page with the current entry's URL and the search keywords, using
        // the scene or "image_search" when no scene was given.
        if (v.getId() == R.id.layout_similar) {
            String currentUrl = "";
            if(mMediaList != null && currentPosition >= 0 && currentPosition < mMediaList.size() && mMediaList.get(currentPosition) != null){
                currentUrl = mMediaList.get(currentPosition).mediaUrl;
            }
            String sceneTmp = scene;
            if (TextUtils.isEmpty(sceneTmp)) {
                //未传入场景则使用默认标识位
                sceneTmp = "image_search";
            }
            String imageSearchUrl = BizNavUrl.Companion.getImageSearchPageUrl(sceneTmp);
            Uri.Builder uriBuilder = Uri.parse(imageSearchUrl).buildUpon();
            uriBuilder.appendQueryParameter("httpUrl", currentUrl);
            uriBuilder.appendQueryParameter("keyword", searchKeywords);
            Navn.from(mContext).to(Uri.parse(uriBuilder.toString()));
        }
    }

    public void executeEnterAnim() {
        // Fades the whole content in from transparent over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRootContainer, "alpha", 0, 1.0f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Fades the content out over 500 ms and calls dismiss only when the fade ends, so the usual
     * dismiss steps still run.
     */
    public void executeDismissAnim() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRootContainer, "alpha", 1.0f, 0);
        animator.setDuration(500);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                LightOffDialog.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void show() {
        // super.show creates the dialog and runs onCreate first, so mRootContainer is set before
        // the fade-in starts.
        super.show();
        executeEnterAnim();
    }

    private void showDownloadMenu(View view, int page) {
        // A page outside the list opens no menu.
        if (page < 0 || page >= mMediaList.size()) {
            return;
        }
        String mediaUrl = mMediaList.get(page).mediaUrl;
        // Collects the URLs of entries without a media id, so entries carrying one are left out of
        // the offered list; the current page's URL is passed on its own.
        ArrayList<String> urls = new ArrayList<>(mMediaList.size());
        //只取图片url，不用视频url
        for (MediaItemBean item: mMediaList) {
            if(!TextUtils.isEmpty(item.mediaId)){
                continue;
            }
            urls.add(item.mediaUrl);
        }

        ImageDownloadMenu.INSTANCE.showDownloadMenu(mContext, view, mediaUrl, urls,  false);
    }

    /**
     * 该方法返回大图列表中的某一个小图落到Dialog中的位置，动画执行的目的地，可以重写其中的方法，返回格式化的位置等
     *
     */
    public interface OnDismissRectEnquirer {

        /**
         * @param arg 当前页对应的复用组件
         * @return 动画目的地位置
         */
        Rect obtainDismissRect(AbReuseComponent arg);

    }

    /**
     * Set only through setDismissRectEnquirer and read in onDragRelease.
     */
    private OnDismissRectEnquirer mDismissRectEnquirer;

    public OnDismissRectEnquirer dismissRectEnquirer = new OnDismissRectEnquirer() {
        @Override
        public Rect obtainDismissRect(AbReuseComponent arg) {
            Rect rect = LightOffDialog.this.obtainDismissRect(arg);

            // Falls back to a 2-pixel rect at the horizontal centre just above the top edge; a
            // screen width of 1080 gives Rect(539, -1, 541, 0), which is not empty and so passes
            // the check in onDragRelease.
            if (rect == null || rect.isEmpty()) {
                // 这里的位置随便设置下，随意定的，
                int centerX = (int) (DisplayUtil.getScreenWidth() / 2f);
                rect = new Rect(centerX - 1, -1, centerX + 1, 0);
            }
            return rect;
        }
    };

    public void setDismissRectEnquirer(OnDismissRectEnquirer dismissRectEnquirer) {
        mDismissRectEnquirer = dismissRectEnquirer;
    }


    /**
     * Maps the drag layout's progress to the fade, with alpha set to 1 minus progress; for
     * example, progress 0.25 gives a background alpha of 0.75.
     */
    private DragDismissLayout.PullListener mPullListener = new DragDismissLayout.PullListener() {
        @Override
        public void onEnterAnimStart(DragDismissLayout layout, View target) {
            // The enter animation starts with the background hidden and ends with it fully shown.
            setBlackBgAndFrontContentAlpha(0);
        }

        @Override
        public void onEnterAnimProgress(double progress) {
            mIsRunningAnimation = true;
            setBlackBgAndFrontContentAlpha((float) (1 - progress));
        }

        @Override
        public void onEnterAnimEnd(DragDismissLayout layout, View target, double progress) {
            mIsRunningAnimation = false;
            setBlackBgAndFrontContentAlpha(1);
        }

        @Override
        public void onDragStart(DragDismissLayout layout, View target) {
        }

        @Override
        public void onDragProgress(double progress) {
            mIsRunningAnimation = true;
            setBlackBgAndFrontContentAlpha((float) (1 - progress));
        }

        @Override
        public void onDragRelease(DragDismissLayout layout, View target, boolean willDismiss, double startProgress) {
            mIsRunningAnimation = true;
            // A drag that will dismiss changes nothing here. Otherwise the start progress is kept
            // for onDismissProgress, and the target's screen location is reset from the enquirer's
            // rect; this step is skipped when there is no rect or no component.
            if (willDismiss) return;
            mRestoreStartProgress = startProgress;
            if(mLightOffPagerAdapter == null) return;
            AbReuseComponent component = mLightOffPagerAdapter.getComponent(currentPosition);
            // 释放时重新计算DismissRect
            Rect rect = null;
            if (mDismissRectEnquirer != null) {
                rect = mDismissRectEnquirer.obtainDismissRect(component);
            }
            if (rect != null && !rect.isEmpty()) {
                if (component == null) return;
                layout.setTargetViewInitScreenLocation(rect);
            }
        }

        @Override
        public void onRestoreProgress(double progress) {
            mIsRunningAnimation = true;
            setBlackBgAndFrontContentAlpha((float) (1 - progress));
        }

        @Override
        public void onRestoreEnd(DragDismissLayout layout, View target, double progress) {
            mIsRunningAnimation = false;
        }

        @Override
        public void onDismissProgress(double progress) {
            mIsRunningAnimation = true;
            // Continues the fade from where the release left off; a start of 0.3 and progress of
            // 0.2 give alpha 0.5.
            setBlackBgAndFrontContentAlpha((float) (1 - (mRestoreStartProgress + progress)));
        }

        @Override
        public void onWillDismissEnd(DragDismissLayout layout, View target, double progress) {
        }

        @Override
        public void onDismissEnd(DragDismissLayout layout, View target, double progress) {
            // Set before dismiss so the state listener receives true.
            dismissByDrag = true;
            LightOffDialog.this.dismiss();
            mIsRunningAnimation = false;
        }
    };

    private volatile boolean mIsRunningAnimation;
    private volatile double mRestoreStartProgress;

    private void setBlackBgAndFrontContentAlpha(float alpha) {
        mBgHolder.setAlpha(alpha);
        float frontContentAlpha;
        if (alpha <= 0) {
            frontContentAlpha = 0;
        } else if (alpha >= 1) {
            frontContentAlpha = 1;
        } else {
            // Curves the header and bottom bar fade so they vanish well before the background:
            // alpha 0.9 gives about 0.35 and 0.5 gives about 0.001, while 0 and 1 pass through
            // unchanged.
            frontContentAlpha = (float) Math.pow(alpha, 9.96);
        }
        headerContainer.setAlpha(frontContentAlpha);
        bottomBarContainer.setAlpha(frontContentAlpha);
    }

    @Override
    public void dismiss() {
        // If this reports true, dismiss returns without running any step below.
        boolean result = startCurrentComponentExitAnimation();
        if (result) return;
        // The state listener hears of the dismissal first. The reuse views are then destroyed and
        // the field nulled, so a second call skips that step. Finally super.dismiss triggers
        // onDismiss and the dismiss listener.
        if (mStateListener != null)  mStateListener.dismiss(currentPosition, dismissByDrag);
        if (mReuseViewManager != null) {
            mReuseViewManager.destroy();
            mReuseViewManager = null;
        }
        super.dismiss();
    }

    private boolean startCurrentComponentExitAnimation() {
        return false;
    }

    /**
     * Created in initView unless assigned beforehand, and destroyed and nulled in dismiss.
     */
    public LightOffReuseViewsManager mReuseViewManager;
}
