/*
 * Shows a draggable floating entry icon that opens a chat page when tapped. In V2 mode it can also
 * slide half off the screen edge ("welt") after idle delays and show hint banners through
 * EntryFloatBannerManger. The constructors call initView, which builds the image child and
 * installs the touch and click listeners. The caller then fills config and defaultUrl and calls
 * setFlotDataV2, which reads the dynamicEntrance block and posts the delayed hint or half-hide
 * steps. The inner touch listener tells taps from drags with a 20 px threshold and snaps the view
 * to the right edge after a drag. The flags floatViewWelt, needStaySecondsEnd, canAbleWelt and
 * clickEnable are shared between posted runnables and touch handling, so each delayed step
 * re-checks them when it runs.
 */
package com.alibaba.wireless.yuanbao.entry;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.PopWindowInterceptor;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.floatcell.core.FloatCell;
import com.alibaba.wireless.floatcell.core.IFloatLifeCallBack;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaBitmapImageView;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.yuanbao.home.AIYuanBaoActivity;
import com.alibaba.wireless.yuanbao.util.TrackHelper;
import com.taobao.application.common.ApmManager;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;

public class EntryFloatView extends FrameLayout {

    /**
     * Static, so the 500 ms debounce in openYuanBaoChatView applies across every instance, not per
     * view.
     */
    private static long lastTimeStamp;

    /**
     * Starts from EntryManager's static value, and autoAttach writes it back, so later instances
     * start on the side the last drag left.
     */
    private boolean alignRight = EntryManager.AI_IS_ALIGN_RIGHT;

    /**
     * Smallest Y that autoAttach lets the view rest at: status bar height plus 48dp.
     */
    private final int TOP_THRESHOLD = DisplayUtil.getStatusBarHeight() + DisplayUtil.dipToPixel(48);

    /**
     * Largest Y that autoAttach allows: screen height minus 61dp.
     */
    private final int BOTTOM_THRESHOLD = DisplayUtil.getScreenHeight() - DisplayUtil.dipToPixel(56 + 5);

    private String iconUrl = "https://gw.alicdn.com/imgextra/i4/O1CN01gQyX1B21jfh5ixDNY_!!6000000007021-2-tps-116-116.png";

    /**
     * Half of a fixed 58dp size, used to place the view so the touch point is its center and to
     * report the center in getRealCenterX/Y.
     */
    private final int halfOriginWidth = DisplayUtil.dipToPixel(58) / 2;
    private final int halfOriginHeight = DisplayUtil.dipToPixel(58) / 2;
    private final int screenWidth = DisplayUtil.getScreenWidth();

    ViewGroup parent;
    private Context context;

    private AlibabaBitmapImageView iconImage;

    private FloatingOnTouchListener touchListener;

    private IActionListener actionListener;

    private onAiMovePositionListener positionListener;

    private EntryFloatBannerManger bannerManger;

    /**
     * Gap kept from the right edge by autoAttach; setFlotDataV2 sets it to zero in V2 mode.
     */
    private int floatViewMargin = DisplayUtil.dipToPixel(6);

    public String defaultUrl = "";

    public JSONObject config = new JSONObject();

    /**
     * Cleared after a chat is launched and set again by the 3 s timer in resetClickEnable or when
     * the float cell is dismissed, whichever comes first.
     */
    private boolean clickEnable = true;

    /**
     * True between the float cell's onShowed and onDismissed callbacks; consumeBackPress relies on
     * it.
     */
    private boolean floatCellShow = false;

    private String clickName = "od_ai_entry_click";

    private String scene;

    /**
     * True while the icon is slid partly off the edge and dimmed to 0.8 alpha; animateHalfHide
     * toggles it.
     */
    private boolean floatViewWelt = false;

    /**
     * Set only when config contains a dynamicEntrance object; it enables the welt, banner and
     * delayed-move behaviour.
     */
    private boolean floatViewV2 = false;

    /**
     * Held false while a finger is down or moving, so half-hide runnables that fire mid-gesture do
     * nothing.
     */
    private boolean canAbleWelt = true;

    /**
     * Set on detach so the pending hint runnable from setFlotDataV2 returns without acting.
     */
    private boolean detachedWindow;

    /**
     * Becomes true only when the initial hint delay has elapsed; before that, animateHalfHide and
     * triggerDown return early.
     */
    private boolean needStaySecondsEnd;

    /**
     * Remote config string; only the exact value "true" lets a tap on a welted icon open the chat
     * directly.
     */
    private String shouldPopupIfWelt;

    //v2 配置参数
    private int showHintTextNeedStaySeconds = 10 * 1000;

    private int weltNeedStaySeconds = 3000;

    private int showTipsSeconds = 3000;

    private FloatCell floatCell;

    /**
     * 记录上一次点击的时间
     */
    private long lastClickTime = 0;

    /**
     * Timestamp for isActionDownShake, kept apart from lastClickTime so the two 2 s windows don't
     * block each other.
     */
    private long lastActionDownTime = 0;

    /**
     * Timestamp for isMoveShake's 1000 ms window.
     */
    private long moveTime = 0;

    /**
     * Raw X of the last ACTION_DOWN; passed to closeAiTextfloat when a tap closes an open V2
     * banner.
     */
    private float touchX;

    /**
     * Event name reported by yuanbaoIconClickTrackInfo.
     */
    public void setClickName(String clickName) {
        this.clickName = clickName;
    }

    public EntryFloatView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EntryFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    /**
     * Binds whatever iconUrl currently holds through the image service, the same call the non-V2
     * path of setFlotDataV2 makes.
     */
    public void setAiIcon() {
        ServiceManager.get(ImageService.class).bindImage(iconImage, iconUrl);
    }

    /**
     * Derived from the view's X plus half of the fixed 58dp size, not from its measured width.
     */
    public float getCenterX() {
        return touchListener.getRealCenterX();
    }

    public float getCenterY() {
        return touchListener.getRealCenterY();
    }

    public void setActionUpListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setActionCoordinateListener(onAiMovePositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Creates the banner manager once; later calls keep the existing one.
     */
    private void initBanner() {
        if (bannerManger == null) {
            bannerManger = new EntryFloatBannerManger(getContext());
        }
    }

    private void initView() {
        parent = (ViewGroup)this.getParent();
        iconImage = new AlibabaBitmapImageView(getContext());
        // 设置imageView的宽高
        LayoutParams fl = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        iconImage.setLayoutParams(fl);
        iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(iconImage);

        initBanner();
        touchListener = new FloatingOnTouchListener();
        setOnTouchListener(touchListener);
        // In V2 with a banner open, a tap only closes the banner; otherwise it opens the default
        // link.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (floatViewV2 && bannerManger.hasOpenBanner) {
                    bannerManger.closeAiTextfloat(touchX);
                } else {
                    floatViewClick("default", defaultUrl);
                }
            }
        });
    }

    /**
     * Lets the host route the back key here: if a float cell is showing it is dismissed and the
     * press reports as consumed.
     */
    public boolean consumeBackPress() {
        if (floatCellShow && floatCell != null) {
            floatCell.dismiss();
            return true;
        }
        return false;
    }

    private void floatViewClick(String iconSource, String linkUrl) {
        // When the V2 icon is welted and no banner is open, taps are ignored; touch-down handling
        // in showAiFloatViewWelt brings the icon back instead.
        if (floatViewV2 && floatViewWelt && !bannerManger.hasOpenBanner) {
            return;
        }
        openYuanBaoChatView(iconSource, linkUrl);
    }

    /**
     * Routes by link: the chat index URL goes through Nav, hosts matching the pop window go to
     * PopPageWindow, and all others open in a FloatCell. The casts require the view to be built
     * with an Activity context.
     */
    private void openYuanBaoChatView(String iconSource, String linkUrl) {
        if (clickEnable) {
            // A repeat within 500 ms is dropped but still moves the stamp. For example, taps at
            // t=1000 and t=1300 drop the second, and a third at t=1700 is dropped too, because it
            // is measured from 1300.
            if (System.currentTimeMillis() - lastTimeStamp <= 500) {
                lastTimeStamp = System.currentTimeMillis();
                return;
            }
            lastTimeStamp = System.currentTimeMillis();
            yuanbaoIconClickTrackInfo(iconSource);
            Uri uri = Uri.parse(linkUrl);
            if (linkUrl.startsWith("https://yuanbao.m.1688.com/index.html")) {
                Nav.from(context).to(uri);
                return;
            }
            if (PopWindowInterceptor.Window.POP_WINDOW.isMatchHost(uri)) {
                PopPageWindow popPageWindow = new PopPageWindow.Builder((Activity)getContext(), linkUrl).build();
                popPageWindow.start();
            } else {
                floatCell = new FloatCell.Builder((Activity)getContext(), linkUrl).build();
                // While the cell is shown the view is disabled so touches can't stack another
                // cell; dismissal restores clickEnable and re-enables the view.
                floatCell.getCellContainer().addContainerLifeCallBack(new IFloatLifeCallBack() {
                    @Override
                    public void onShowed(ViewGroup cellContainer) {
                        floatCellShow = true;
                        setEnabled(false);
                    }

                    @Override
                    public void onDismissed() {
                        clickEnable = true;
                        floatCellShow = false;
                        setEnabled(true);
                    }

                    @Override
                    public void onAttached(ViewGroup cellContainer) {

                    }

                    @Override
                    public void onDetached(ViewGroup cellContainer) {

                    }
                });
                floatCell.start();
            }
            // The index-page route returns before this line, so it leaves clickEnable unchanged;
            // the other two routes lock clicks for up to 3 s.
            clickEnable = false;
            resetClickEnable();
        }
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Expects config to be filled first. Exposure for the "default" entry is tracked before
     * anything else; without dynamicEntrance the view stays in plain mode and only binds the icon.
     */
    public void setFlotDataV2() {
        shouldPopupIfWelt = OrangeConfig.getInstance().getConfig("ai_entrance_config", "shouldPopupIfWelt", "false");
        yuanbaoIconExpoTrackInfo("default");
        JSONObject dynamicEntrance = config.getJSONObject("dynamicEntrance");
        if (dynamicEntrance == null) {
            ServiceManager.get(ImageService.class).bindImage(iconImage, iconUrl);
            return;
        } else {
            floatViewV2 = true;
            detachedWindow = false;
        }

        // Values are cast straight to int and turned into ms; for example weltNeedStaySeconds 5
        // becomes 5000.
        if (dynamicEntrance.containsKey("weltNeedStaySeconds")) {
            weltNeedStaySeconds = (int)dynamicEntrance.get("weltNeedStaySeconds") * 1000;
        }
        if (dynamicEntrance.containsKey("showHintTextNeedStaySeconds")) {
            showHintTextNeedStaySeconds = (int)dynamicEntrance.get("showHintTextNeedStaySeconds") * 1000;
        }
        if (dynamicEntrance.containsKey("showSeconds")) {
            showTipsSeconds = (int)dynamicEntrance.get("showSeconds") * 1000;
        }
        // Reached only after floatViewV2 is set, so the V2 icon is always enlarged to 76dp and
        // loses the edge margin.
        if (floatViewV2) {
            floatViewMargin = DisplayUtil.dipToPixel(0);
            iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams params = iconImage.getLayoutParams();
            params.width = DisplayUtil.dipToPixel(76);
            params.height = DisplayUtil.dipToPixel(76);
        }
        // A missing or empty aiIconImg falls back to a built-in URL.
        iconUrl = (String)dynamicEntrance.get("aiIconImg");
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = "https://gw.alicdn.com/imgextra/i4/O1CN01qmtkIl1ZSty7ylclH_!!6000000003194-54-tps-304-304.apng";
        }
        List<FloatHintTextList> hintTestList = new ArrayList<>();
        JSONArray hintTextList = null;
        if (dynamicEntrance.containsKey("hintTextList")) {
            hintTextList = dynamicEntrance.getJSONArray("hintTextList");
        }
        if (hintTextList != null) {
            for (int i = 0; i < hintTextList.size(); i++) {
                FloatHintTextList floatHintTextList = hintTextList.getJSONObject(i).toJavaObject(
                    FloatHintTextList.class);
                // A redirectPage item with a link, shown while the chat activity is not on top, is
                // kept as a plain hint when getForbidShow() is true. Otherwise it navigates at
                // once and breaks the loop, so items after it are dropped.
                if ("redirectPage".equals(floatHintTextList.getShowType()) && !TextUtils.isEmpty(
                    floatHintTextList.getLinkUrl()) && !(ApmManager.getTopActivity() instanceof AIYuanBaoActivity)) {
                    if (GlobalAIManager.INSTANCE.getForbidShow()) {
                        hintTestList.add(floatHintTextList);
                    } else {
                        Navn.from().to(Uri.parse(floatHintTextList.getLinkUrl()));
                        break;
                    }
                } else {
                    hintTestList.add(floatHintTextList);
                }
            }
        } else {
            // Builds a single hint from the flat keys hintText, linkUrl and trackInfo; an
            // exception while parsing leaves the list as it stood.
            try {
                if (dynamicEntrance.containsKey("hintText")) {
                    FloatHintTextList hintItem = new FloatHintTextList();
                    String hintText = dynamicEntrance.getString("hintText");
                    if (!TextUtils.isEmpty(hintText)) {
                        hintItem.setHintText(hintText);
                    }
                    if (dynamicEntrance.containsKey("linkUrl")) {
                        String linkUrl = dynamicEntrance.getString("linkUrl");
                        if (!TextUtils.isEmpty(linkUrl))
                            hintItem.setLinkUrl(linkUrl);
                    }
                    if (dynamicEntrance.containsKey("trackInfo")) {
                        JSONObject trackInfo = dynamicEntrance.getJSONObject("trackInfo");
                        if (trackInfo != null) {
                            TrackInfoDo trackInfoDo = trackInfo.toJavaObject(TrackInfoDo.class);
                            if (trackInfoDo != null) {
                                hintItem.setTrackInfo(trackInfoDo);
                            }
                        }
                    }
                    hintTestList.add(hintItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs after showHintTextNeedStaySeconds (default 10 s) unless the global close flag is
        // set or the view was detached. With hints, a right-aligned icon shows the banner and a
        // left-aligned one half-hides; without hints it half-hides only if not touched and not
        // already welted.
        Handler_.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (EntryManager.AI_CLOSE_CONFIG || detachedWindow) {
                    return;
                }
                needStaySecondsEnd = true;
                if (hintTestList.size() > 0) {
                    if (alignRight) {
                        showFloatHintText(hintTestList);
                    } else {
                        animateHalfHide();
                    }
                } else {
                    if (canAbleWelt && !floatViewWelt) {
                        animateHalfHide();
                    }
                }
            }
        }, showHintTextNeedStaySeconds);
        // Auto sizing is turned off before the URL is set.
        iconImage.setSkipAutoSize(true);
        iconImage.setImageUrl(iconUrl);
    }

    /**
     * Conditions are checked when the delay ends, not when it is posted, so a touch or welt that
     * happens in between cancels the half-hide.
     */
    private void floatScreen() {
        Handler_.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (canAbleWelt && !floatViewWelt) {
                    animateHalfHide();
                }
            }
        }, weltNeedStaySeconds);
    }

    /**
     * The icon fades out while the banner is shown; when the banner manager reports it is done,
     * the icon scales back in and the welt timer starts.
     */
    private void showFloatHintText(final List<FloatHintTextList> hintTestList) {
        //元宝图标在最右边
        setAiIconAlpha(false);
        bannerManger.setHintfloatV2(this, hintTestList, showTipsSeconds, scene, new EntryFloatBannerManger.OnShowAiIconListener() {
            @Override
            public void onShowAiIcon() {
                setAiIconAlpha(true);
                floatScreen();
            }
        });
    }

    /**
     * Showing scales 0.2→1 with alpha 0→1 over 500 ms; hiding only fades alpha 1→0 over 200 ms.
     */
    private void setAiIconAlpha(boolean isShow) {
        if (isShow) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconImage, "scaleX", 0.2f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconImage, "scaleY", 0.2f, 1f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(iconImage, "alpha", 0f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY, alpha);
            animatorSet.setDuration(500);
            animatorSet.start();
        } else {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float)valueAnimator.getAnimatedValue();
                    iconImage.setAlpha(alpha);
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }
    }

    /**
     * Works as a toggle. A welted icon slides back to 0 at full opacity; otherwise, if no banner
     * is open, it slides by width/2.5 toward its edge at 0.8 alpha. For example, a 200 px wide
     * image moves +80 px when right-aligned or −80 px when left-aligned. Nothing happens before
     * needStaySecondsEnd or in the "cart" scene.
     */
    private void animateHalfHide() {
        if (!needStaySecondsEnd || TextUtils.equals("cart", scene)) {
            return;
        }
        // animate to half hide
        float distance = this.iconImage.getWidth() / 2.5f;
        if (!alignRight) {
            // if not aligned right, move left
            distance = -distance;
        }
        if (floatViewWelt) {
            floatViewWelt = false;
            iconImage.setAlpha(1f);
            ViewCompat.animate(this.iconImage).translationX(0).setDuration(200).start();
        } else {
            if (!bannerManger.hasOpenBanner) {
                floatViewWelt = true;
                iconImage.setAlpha(0.8f);
                ViewCompat.animate(this.iconImage).translationX(distance).setDuration(200).start();
            }
        }
    }

    /**
     * Re-enables clicks after 3 s whether or not any float cell was dismissed.
     */
    private void resetClickEnable() {
        Handler_.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickEnable = true;
            }
        }, 3000);
    }

    /**
     * Passes true for an immediate close, whereas closeBanner passes false.
     */
    public void closeBannerNow() {
        bannerManger.closeBanner(true);
    }

    /**
     * Also puts back a plain default click handler, replacing the one expandBannerWithData
     * installed and the banner-closing handler from initView.
     */
    public void closeBanner() {
        bannerManger.closeBanner(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                floatViewClick("default", defaultUrl);
            }
        });
    }

    /**
     * Works only when right-aligned and when config has an entry for iconSource. Both the banner
     * and the icon open that entry's linkUrl with iconSource tracking, and the banner closes after
     * showSeconds (default 3 s) through closeBanner.
     */
    public void expandBannerWithData(final String iconSource) {
        if (!alignRight) {
            return;
        }
        JSONObject hintTestConfig = config.getJSONObject(iconSource);
        if (hintTestConfig == null) {
            return;
        }
        JSONArray hintTextItems = hintTestConfig.getJSONArray("styleHintText");
        SpannableStringBuilder hintText = new SpannableStringBuilder();
        if (hintTextItems != null) {
            for (int i = 0; i < hintTextItems.size(); i++) {
                JSONObject hintTextItem = hintTextItems.getJSONObject(i);
                // Default color for segments without one; Color.parseColor throws
                // IllegalArgumentException on a malformed color string.
                String color = "#111111";
                String text = "";
                if (hintTextItem.containsKey("color")) {
                    color = (String)hintTextItem.get("color");
                }
                if (hintTextItem.containsKey("text")) {
                    text = (String)hintTextItem.get("text");
                }
                int colorInt = Color.parseColor(color);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorInt);
                // each segment is colored from where it was appended
                int start = hintText.length();
                hintText.append(text);
                hintText.setSpan(colorSpan, start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        String hintTextStr = hintTestConfig.getString("hintText");
        final String linkUrl = hintTestConfig.getString("linkUrl");
        Integer showSeconds = hintTestConfig.getInteger("showSeconds");

        bannerManger.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                floatViewClick(iconSource, linkUrl);
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                floatViewClick(iconSource, linkUrl);
            }
        });
        bannerManger.expandBannerWithText(this, alignRight, hintTextStr, hintText);

        // showSeconds is in seconds from config, so 4 gives a 4000 ms delay; missing gives 3000
        // ms.
        Handler_.getInstance().postDelayed(() -> closeBanner(), (showSeconds == null) ? 3000 : showSeconds * 1000);

    }

    /**
     * Tracks only when config has an entry for the source; the entry's trackInfo is passed along.
     */
    private void yuanbaoIconExpoTrackInfo(String iconSource) {
        JSONObject hintTestConfig = config.getJSONObject(iconSource);
        if (hintTestConfig != null) {
            TrackInfoDo trackInfoDo = hintTestConfig.getObject("trackInfo", TrackInfoDo.class);
            TrackHelper.INSTANCE.yuanbaoExpoTrackinfo("icon", scene, trackInfoDo);
        }
    }

    private void yuanbaoIconClickTrackInfo(String iconSource) {
        JSONObject hintTestConfig = config.getJSONObject(iconSource);
        if (hintTestConfig != null) {
            TrackInfoDo trackInfoDo = hintTestConfig.getObject("trackInfo", TrackInfoDo.class);
            TrackHelper.INSTANCE.yuanbaoClickTrackinfo("icon", scene, clickName, trackInfoDo);
        }
    }

    /**
     * Stops the pending hint runnable from acting and closes any V2 floating text.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachedWindow = true;
        bannerManger.closeFloatV2();
    }

    /**
     * centerX and centerY hold the X/Y the view is placed at before the current drag's offset is
     * added; currentX/currentY hold the position reached when the last gesture ended.
     */
    public class FloatingOnTouchListener implements OnTouchListener {
        private int currentX;
        private int currentY;
        private int centerX;
        private int centerY;
        private int offSetX;
        private int offSetY;
        private float initialTouchX;
        private float initialTouchY;
        /**
         * Taps are told from drags by Manhattan distance in pixels; for example, 12 px right and 9
         * px down sums to 21, which counts as a drag.
         */
        private static final float TOUCH_THRESHOLD = 20;
        /**
         * The base position is taken from the first touch-down only; later gestures reuse
         * centerX/centerY as updated on up, cancel and by autoAttach.
         */
        private boolean hasInit = false;
        private boolean hasTriggerMove = false;

        public int getRealCenterX() {
            return (int)(getX() + EntryFloatView.this.halfOriginWidth);
        }

        public int getRealCenterY() {
            return (int)(getY() + EntryFloatView.this.halfOriginHeight);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    canAbleWelt = false;
                    this.hasTriggerMove = false;
                    touchX = event.getRawX();
                    this.initialTouchX = event.getRawX();
                    this.initialTouchY = event.getRawY();
                    initOriginPosition(event, v);
                    triggerDown();
                }
                return true;
                // The drag offset is folded into the base position first. A short touch goes
                // through performClick to the click listener; a drag is offered to actionListener,
                // and if it doesn't handle it the view snaps right.
                case MotionEvent.ACTION_UP: {
                    canAbleWelt = true;
                    centerX += offSetX;
                    centerY += offSetY;
                    currentX = (int)v.getX();
                    currentY = (int)v.getY();
                    int totalDiff = Math.abs(offSetX) + Math.abs(offSetY);
                    boolean hasMoved = totalDiff >= TOUCH_THRESHOLD;
                    offSetX = 0;
                    offSetY = 0;
                    // reset
                    if (!hasMoved) {
                        // 点击
                        v.performClick();
                    } else {
                        boolean handle = false;
                        if (actionListener != null) {
                            handle = actionListener.onActionUp(event);
                        }
                        if (!handle) {
                            autoAttach();
                        }
                    }

                    // Ends the welt state and starts the welt timer, unless isFastDoubleShake
                    // accepted a call within the last 2 s.
                    if (floatViewV2) {
                        floatViewWelt = false;
                        if (isFastDoubleShake(2000)) {
                            floatScreen();
                        }
                    }

                    // Reports the final Y only if this gesture crossed the drag threshold.
                    if (positionListener != null && hasTriggerMove) {
                        positionListener.onActionCoordinate(currentY, "moveUp");
                    }

                    return true;
                }
                // Commits the offset like ACTION_UP but neither clicks nor snaps to the edge.
                case MotionEvent.ACTION_CANCEL: {
                    canAbleWelt = true;
                    // A cancelled press is no tap: the delayed welt check must not open chat.
                    hasTriggerMove = true;
                    centerX += offSetX;
                    centerY += offSetY;
                    currentX = (int)v.getX();
                    currentY = (int)v.getY();
                    offSetX = 0;
                    offSetY = 0;
                    if (floatViewV2) {
                        floatViewWelt = false;
                        if (isFastDoubleShake(2000)) {
                            floatScreen();
                        }
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    canAbleWelt = false;
                    // Offsets are measured from the raw touch-down point, not from the previous
                    // move event.
                    offSetX = (int)(event.getRawX() - initialTouchX);
                    offSetY = (int)(event.getRawY() - initialTouchY);
                    int totalDiff = Math.abs(offSetX) + Math.abs(offSetY);
                    if (actionListener != null) {
                        if (totalDiff >= TOUCH_THRESHOLD) {
                            // actionListener hears onActionMove once per gesture, on the first
                            // event past the threshold.
                            if (!this.hasTriggerMove) {
                                this.hasTriggerMove = true;
                                actionListener.onActionMove(event);
                            }
                        }
                    }
                    if (floatViewV2) {
                        // In V2 the view follows only after the threshold is crossed, and only
                        // when isMoveShake returns false, which means within 1000 ms of its last
                        // stamp.
                        if (!isMoveShake() && this.hasTriggerMove) {
                            v.setX(centerX + offSetX);
                            v.setY(centerY + offSetY);
                        }
                    } else {
                        v.setX(centerX + offSetX);
                        v.setY(centerY + offSetY);
                    }

                    if (positionListener != null && hasTriggerMove) {
                        int y = centerY + offSetY;
                        positionListener.onActionCoordinate(y, "move");
                    }

                }
                return true;
            }
            // Other actions are left unconsumed.
            return false;
        }

        /**
         * In V2, once the initial delay has passed, a touch-down on a welted icon starts bringing
         * it back.
         */
        private void triggerDown() {
            if (floatViewV2) {
                if (!needStaySecondsEnd) {
                    return;
                }
                if (floatViewWelt) {
                    showAiFloatViewWelt();
                }
            }
        }

        /**
         * Runs at most once per 2 s. It checks 100 ms later: a quick tap's ACTION_UP will already
         * have cleared floatViewWelt, so with no drag it tries to open chat and slides back over
         * 200 ms. A longer hold still shows welted and snaps back instantly with duration 0.
         */
        private void showAiFloatViewWelt() {
            if (isActionDownShake(2000)) {
                Handler_.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int anim = 0;
                        if (!floatViewWelt && !hasTriggerMove) {
                            openChatPreCheck();
                            anim = 200;
                        }
                        iconImage.setAlpha(1f);
                        ViewCompat.animate(iconImage).translationX(0f).setDuration(anim).start();
                    }
                }, 100);
            }
        }

        /**
         * Opens chat only when the remote flag is "true". It forces clickEnable on to skip the 3 s
         * lock, but the 500 ms static debounce still applies.
         */
        private void openChatPreCheck() {
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(shouldPopupIfWelt) && TextUtils.equals("true", shouldPopupIfWelt)) {
                        clickEnable = true;
                        openYuanBaoChatView("default", defaultUrl);
                    }
                }
            });
        }

        private void initOriginPosition(MotionEvent event, View v) {
            if (hasInit) {
                return;
            }
            hasInit = true;
            this.currentX = v.getLeft();
            this.currentY = v.getTop();
            // Places the view so the first touch point sits at its center, using the fixed 58dp
            // half-size.
            centerX = (int)(event.getRawX() - EntryFloatView.this.halfOriginWidth);
            centerY = (int)(event.getRawY() - EntryFloatView.this.halfOriginHeight);
        }

        private void initCurrentPosition() {
            this.currentX = EntryFloatView.this.getLeft();
            this.currentY = EntryFloatView.this.getTop();
        }

        /**
         * Clamps the base X at 0 and Y into [TOP_THRESHOLD, BOTTOM_THRESHOLD], moving the view's Y
         * at once. It then animates X over 300 ms to the right edge, always marking the view
         * right-aligned. For example, screen width 1080, width 228 and margin 0 give endX 852.
         */
        private void autoAttach() {
            if (centerX < 0) {
                centerX = 0;
            }
            if (centerY < TOP_THRESHOLD) {
                centerY = TOP_THRESHOLD;
                EntryFloatView.this.setY(TOP_THRESHOLD);
            } else if (centerY > BOTTOM_THRESHOLD) {
                centerY = BOTTOM_THRESHOLD;
                EntryFloatView.this.setY(BOTTOM_THRESHOLD);
            }
            int endX = screenWidth - EntryFloatView.this.getWidth() - floatViewMargin;
            alignRight = true;
            EntryManager.AI_IS_ALIGN_RIGHT = alignRight;
            ValueAnimator animator = ValueAnimator.ofInt(currentX, endX);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame updates currentX and centerX too, so a drag that starts
                    // mid-animation begins from the shown position.
                    currentX = (int)animation.getAnimatedValue();
                    centerX = currentX;
                    EntryFloatView.this.setX(currentX);
                }
            });
            animator.start();
        }
    }

    public interface IActionListener {
        /**
         * Returning true from onActionUp suppresses the automatic snap to the edge.
         */
        boolean onActionUp(MotionEvent event);

        void onActionMove(MotionEvent event);
    }

    public interface onAiMovePositionListener {
        /**
         * Receives the view's Y with "move" during a drag and "moveUp" on release.
         */
        void onActionCoordinate(float point, String action);
    }

    /**
     * Returns false when the last accepted call was less than duration ms ago and more than 0 ms
     * ago; rejected calls don't move the stamp. With 2000, calls at 10000, 11500 and 12100 give
     * true, false, true.
     */
    public boolean isFastDoubleShake(int duration) {
        long nowTime = System.currentTimeMillis();
        if (0 < (nowTime - lastClickTime) && (nowTime - lastClickTime) < duration)
            return false;
        lastClickTime = nowTime;
        return true;
    }

    /**
     * Same rule as isFastDoubleShake, with its own timestamp for touch-downs.
     */
    public boolean isActionDownShake(int duration) {
        long nowTime = System.currentTimeMillis();
        if (0 < (nowTime - lastActionDownTime) && (nowTime - lastActionDownTime) < duration)
            return false;
        lastActionDownTime = nowTime;
        return true;
    }

    /**
     * Returns true and stamps at most once per 1000 ms, with no lower bound on the difference.
     */
    public boolean isMoveShake() {
        long nowTime = System.currentTimeMillis();
        if ((nowTime - moveTime) < 1000) {
            return false;
        }
        moveTime = nowTime;
        return true;
    }

    /**
     * Must be called by the host to release the banner manager; the view does not call it itself.
     */
    public void onDestroy() {
        if (bannerManger != null) {
            bannerManger.onDestroy();
        }
    }
}
