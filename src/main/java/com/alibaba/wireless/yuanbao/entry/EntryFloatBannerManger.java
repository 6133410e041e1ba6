/*
 * Shows a floating hint banner next to an anchor view by inserting it into the anchor's parent
 * layout. The constructor inflates one host layout, and every expand reuses it. expandBanner posts
 * its work to the main handler and then takes one of two paths. The V1 path slides in a single
 * text. The V2 path, used once setHintfloatV2 has been called, shows a rotating list of hints. In
 * V2, each item the switcher reports is turned into coloured spans, sized to its text width and
 * tracked. After the last item, the banner shrinks, is removed, and the listener is told to show
 * the AI icon. hasOpenBanner and overExpandTime pair up repeated open and close calls.
 */
package com.alibaba.wireless.yuanbao.entry;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.yuanbao.util.AIBussiness;
import com.alibaba.wireless.detail_dx.util.ODViewUtil;
import com.alibaba.wireless.yuanbao.util.TrackHelper;
import com.alibaba.wireless.yuanbao.view.RoundFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class EntryFloatBannerManger {
    /**
     * Upper end of the close animation's progress range. The current progress divided by this
     * value gives the fraction of the host width to slide.
     */
    private final int MAX_PROGRESS = 100;
    /**
     * Corner radius given to the V1 frames and container. The V2 setup overrides it with 21.
     */
    private final int radius = 19;
    /**
     * Margin in dp that both expand paths subtract from the anchor's y when computing the
     * container's top margin.
     */
    private final int bannerMargin = 17;

    //banner展开控制
    public boolean hasOpenBanner = false;

    /**
     * Counts expandBanner calls made while the banner was already open. Each later closeBanner
     * call uses up one count and returns without closing. Example: expand, expand, close leaves
     * the count at 0 and the banner still open, and a second close really closes it.
     */
    private int overExpandTime = 0;

    /**
     * Used to inflate views, load animations and drawables, and navigate. closeBanner also checks
     * it as an Activity before closing.
     */
    private Context context;

    /**
     * Single hint text for V1; setHintfloatV2 hides it.
     */
    private TextView hintView;
    private ConstraintLayout conRoot;
    private RoundFrameLayout frame;
    private RoundFrameLayout innerFrame;
    private ImageView shadow;
    private ImageView bannerBackground;
    private ConstraintLayout centerArea;
    /**
     * Rotating V2 text source. It calls back with each item it shows, together with that item's
     * index.
     */
    private AiFloatTextSwitcher hintTextSwitcher;

    /**
     * Visible V2 text view whose width is animated for each item.
     */
    private TextView hint_text_v2;

    private AlibabaImageView imageTipsIcon;


    /**
     * Stored by expandBanner so that closeBanner's slide-out moves the host to positive x when
     * true and to negative x otherwise.
     */
    private boolean directionFromRight = true;

    /**
     * Background image bound to bannerBackground in the V1 expand path.
     */
    private final String bannerBackgroundUrl = "https://gw.alicdn.com/imgextra/i2/O1CN01GNLTMv1I2TdMquEeO_!!6000000000835-0-tps-424-76.jpg";

    /**
     * Background image bound to bannerBackground by setHintfloatV2.
     */
    private String bannerBgImgV2 = "https://gw.alicdn.com/imgextra/i2/O1CN01eyAWjm1bJrQbY1fhT_!!6000000003445-2-tps-1216-144.png";

    /**
     * Shadow image bound in the V1 expand path.
     */
    private final String containerShadow = "https://gw.alicdn.com/imgextra/i4/O1CN01Z04NYM1rUQM0bxeqV_!!6000000005634-2-tps-480-148.png";

    private String iconUrl = "https://gw.alicdn.com/imgextra/i1/O1CN01pdp5Xv1mwIR9U6ueS_!!6000000005018-49-tps-60-28.webp";

    /**
     * Set by setHintfloatV2 and never cleared in this class, so every later expandBanner takes the
     * V2 path.
     */
    private boolean HintfloatV2 = false;

    /**
     * Row holding the icon and the V2 text. Tapping it opens the link of the hint currently shown.
     */
    private LinearLayout lin_v2;
    /**
     * Root view, inflated once and moved between containers by the expand paths.
     */
    private ConstraintLayout mHost;

    /**
     * Owned list that setHintfloatV2 clears and refills. The switcher's reported indexes and
     * currentPosition both index into it.
     */
    private List<FloatHintTextList> hintList;

    /**
     * Index of the item the switcher last reported; openHintTextUrl reads it to pick the link. It
     * starts at 0 as the field default.
     */
    private int currentPosition;

    /**
     * Milliseconds passed to the switcher's startScroll, and also the delay before closing after
     * the last item. setHintfloatV2 replaces it with its duration argument.
     */
    private int showTipsSeconds = 3000;

    private OnShowAiIconListener aiIconListener;

    /**
     * Set by onDestroy so the delayed close posted after the last hint does nothing.
     */
    private boolean destroyed = false;

    /**
     * Called once the V2 banner has finished shrinking and been removed, so the caller can show
     * the AI icon in its place.
     */
    interface OnShowAiIconListener {
        void onShowAiIcon();
    }

    /**
     * The host exists as soon as the constructor returns, so getView works before any expand.
     */
    public EntryFloatBannerManger(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Inflates with no parent so the expand paths can attach the host to a fresh container each
     * time.
     */
    private void initView() {
        mHost = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.entry_float_banner, null);
        hintView = mHost.findViewById(R.id.hint_text);
        conRoot = mHost.findViewById(R.id.cons_root);
        frame = mHost.findViewById(R.id.round_frameLayout);
        frame.setRadius(radius);
        innerFrame = mHost.findViewById(R.id.inner_frameLayout);
        innerFrame.setRadius(radius);
        shadow = mHost.findViewById(R.id.shadow);
        bannerBackground = mHost.findViewById(R.id.banner_back_image);
        centerArea = mHost.findViewById(R.id.center_area);
        hintTextSwitcher = mHost.findViewById(R.id.hint_text_switcher);
        imageTipsIcon = mHost.findViewById(R.id.imageTipsIcon);
        lin_v2 = mHost.findViewById(R.id.lin_v2);
        hint_text_v2 = mHost.findViewById(R.id.hint_text_v2);
        lin_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHintTextUrl();
            }
        });

        hintList = new ArrayList<>();
    }

    /**
     * Set when the last hint is shown or when closeFloatV2 runs. While it is set, the switcher
     * callback returns early, so late callbacks do not restyle the text. setHintfloatV2 resets it.
     */
    private boolean stopScroll;

    /**
     * Scene name passed on to exposure and click tracking.
     */
    private String scene;

    public View getView() {
        return mHost;
    }

    /**
     * Switches to V2 mode and opens the banner. It hides the V1 text, sets 36dp heights and radius
     * 21, copies floatTexts and expands from the right. The text listener is registered after
     * expandBanner returns; this is enough because the expand work is posted and scrolling only
     * starts when the 600 ms expand animation ends.
     */
    public void setHintfloatV2(View anchorView, List<FloatHintTextList> floatTexts, int duration, String scene, OnShowAiIconListener listener) {
        HintfloatV2 = true;
        stopScroll = false;
        this.scene = scene;
        this.showTipsSeconds = duration;
        this.aiIconListener = listener;
        hintView.setVisibility(View.GONE);
        hintTextSwitcher.setVisibility(View.VISIBLE);
        centerArea.getLayoutParams().height = DisplayUtil.dipToPixel(36);
        frame.getLayoutParams().height = DisplayUtil.dipToPixel(36);
        innerFrame.setRadius(21);
        frame.setRadius(21);
        ImageService service = ServiceManager.get(ImageService.class);
        service.bindImage(bannerBackground, bannerBgImgV2);
        hintList.clear();
        hintList.addAll(floatTexts);
        expandBanner(anchorView, true);

        // The switcher calls this for each item it shows, passing the item's index.
        hintTextSwitcher.setAIHintTextChangeListener(new AiFloatTextSwitcher.OnAIHintTextListener() {
            @Override
            public void onAIHintText(String text, Integer position) {
                if (stopScroll) {
                    return;
                }
                currentPosition = position;
                FloatHintTextList aiAgentHintText = hintList.get(position);
                // Joins every styleHintText segment and gives each one its own colour span.
                // Example: {"text":"A","color":"#FF0000"} followed by {"text":"BC"} gives "ABC",
                // with A red and BC in the default #DE000000.
                SpannableStringBuilder mGreatWall = new SpannableStringBuilder();
                if (aiAgentHintText.getStyleHintText() != null) {
                    JSONArray styleHintText = aiAgentHintText.getStyleHintText();
                    if (styleHintText != null) {
                        for (int j = 0; j < styleHintText.size(); j++) {
                            JSONObject jsonObject = styleHintText.getJSONObject(j);
                            String colorStr = "#DE000000";
                            if (jsonObject.containsKey("color")) {
                                colorStr = (String) jsonObject.get("color");
                            }
                            String content = "";
                            if (jsonObject.containsKey("text")) {
                                content = (String) jsonObject.get("text");
                            }
                            // An empty colour value also falls back to the default, because
                            // Color.parseColor needs a valid colour string.
                            if (TextUtils.isEmpty(colorStr)) {
                                colorStr = "#DE000000";
                            }
                            mGreatWall.append(content);
                            // start is the index where the segment just appended begins, so the
                            // span covers only that segment.
                            int start = mGreatWall.length() - content.length();
                            if (start < 0) {
                                start = 0;
                            }
                            int linkTagColor = Color.parseColor(colorStr);
                            ForegroundColorSpan foregroundColor = new ForegroundColorSpan(linkTagColor);
                            mGreatWall.setSpan(foregroundColor, start, mGreatWall.length(), 0);
                        }
                    }
                }
                // When styled segments exist, their plain text replaces the switcher's text, so
                // width measuring and the fallback text match what is shown.
                if (mGreatWall.length() > 0) {
                    text = mGreatWall.toString();
                }
                ImageService service = ServiceManager.get(ImageService.class);
                // hasIcon widens the space held back on the left when expandTextAnimatorV2 caps
                // the text width.
                boolean hasIcon = false;
                if (!TextUtils.isEmpty(aiAgentHintText.getPreIcon())) {
                    imageTipsIcon.setVisibility(View.VISIBLE);
                    service.bindImage(imageTipsIcon, aiAgentHintText.getPreIcon());
                    hasIcon = true;
                }else{
                    imageTipsIcon.setVisibility(View.GONE);
                }

                // Replays the entry animation on the text row for each new item.
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.float_tipsicon_in_animation);
                lin_v2.setAnimation(animation);
                TrackInfoDo trackInfo = aiAgentHintText.getTrackInfo();
                if (trackInfo != null) {
                    // Exposure is tracked only for items that carry track info.
                    TrackHelper.INSTANCE.yuanbaoExpoTrackinfo("tips", scene, aiAgentHintText.getTrackInfo());
                }

                expandTextAnimatorV2(text, position, mGreatWall, hasIcon);
            }
        });


        hintTextSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHintTextUrl();
            }
        });
    }

    /**
     * Opens the banner only once. A second call while it is open only increments overExpandTime.
     * The view work is posted to the main handler, so the views are attached after this method
     * returns.
     */
    public void expandBanner(View anchorView, boolean fromDirectionRight) {

        if (hasOpenBanner) {
            overExpandTime++;
            return;
        }
        hasOpenBanner = true;
        directionFromRight = fromDirectionRight;

        Handler_.getInstance().post(() -> {

            if (HintfloatV2) {
                expandFromDirectionV2(anchorView, fromDirectionRight);
            } else {
                expandFromDirectionV1(anchorView, fromDirectionRight);
            }
        });

    }

    /**
     * Detaches the host from any earlier container and wraps it in a new rounded container. It
     * inserts that container into the anchor's parent, aligned to the top right, 84dp tall, with
     * the top margin following the anchor. Only RelativeLayout and FrameLayout parents get layout
     * params; any other parent returns with nothing attached.
     */
    private void expandFromDirectionV2(View anchorView, boolean fromDirectionRight) {
        ODViewUtil.removeFromParent(mHost);
        ViewGroup oribitRoot = (ViewGroup) anchorView.getParent();
        if (oribitRoot == null) {
            return;
        }
        int y = (int) anchorView.getY();
        bannerContainer = new RoundFrameLayout(context);
        bannerContainer.setRadius(21);
        currentContainer = bannerContainer;
        // The container goes in at the first EntryFloatView's index, so it is drawn beneath that
        // view. Example: children [A, EntryFloatView, B] give index 1. With no such child, it goes
        // in before the last child.
        int index = oribitRoot.getChildCount() - 1;
        for (int i = 0; i < oribitRoot.getChildCount(); i++) {
            View child = oribitRoot.getChildAt(i);
            if (child instanceof EntryFloatView) {
                index = i;
                break;
            }
        }

        int width = DisplayUtil.dipToPixel(0);
        //container随着AI悬浮球上下，resetTop表示 container的topMargin，需要根据AI悬浮球的位置实时变化
        int resetTop = y - DisplayUtil.dipToPixel(bannerMargin) + DisplayUtil.dipToPixel(12);
        // Example: anchor y 500 px at density 3 gives 500 - 51 + 36 = 485 px top margin. When
        // fromDirectionRight is false, no layout params are set here.
        if (fromDirectionRight) {
            if (oribitRoot instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dipToPixel(84));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, resetTop, width, 0);
                bannerContainer.setLayoutParams(params);
            } else if (oribitRoot instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dipToPixel(84));
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.setMargins(0, resetTop, width, 0);
                bannerContainer.setLayoutParams(params);
            } else {

                return;
            }
        }
        oribitRoot.addView(bannerContainer, index);
        bannerContainer.addView(mHost);
        mHost.setVisibility(View.VISIBLE);

        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(1, 0).setDuration(10);
        valueAnimator2.start();
        // The host grows from 20% scale and fades in over 600 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mHost, "scaleX", 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mHost, "scaleY", 0.2f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mHost, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.setDuration(600);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Scrolling starts only after the expand animation ends, so the first hint
                // callback arrives once the banner is fully visible.
                hintTextSwitcher.setDataList(hintList);
                hintTextSwitcher.startScroll(showTipsSeconds);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Animates hint_text_v2's width from its current width, or 30 px for the first item, to the
     * measured text width converted by dipToPixel plus 8dp. The result is capped so the text and
     * the left area fit on the screen. Example: at density 3, a measured width of 100 gives 24 +
     * 300 = 324 px. On a 1080 px screen with no icon the cap is 1080 - 240 = 840, so 324 stands.
     */
    private void expandTextAnimatorV2(String text, int position, SpannableStringBuilder mGreatWall, boolean hasIcon) {
        ViewGroup.LayoutParams layoutParams = hint_text_v2.getLayoutParams();
        int temp  = DisplayUtil.dipToPixel(8);
        int strartInt = layoutParams.width;
        if (position == 0){
            strartInt = 30;
        }
        int textLength;
        if (TextUtils.isEmpty(mGreatWall)) {
            float textWidth = getTextWidth(text);
            textLength = temp + DisplayUtil.dipToPixel(textWidth);

        }else{
            float textWidth = getTextWidth(mGreatWall.toString());
            textLength = temp + DisplayUtil.dipToPixel(textWidth);
        }

        int screenWidth = DisplayUtil.getScreenWidth();
        int leftWidth = DisplayUtil.dipToPixel(80);
        if (hasIcon) {
            leftWidth = DisplayUtil.dipToPixel(110);
        }
        if (textLength > screenWidth - leftWidth){
            textLength = screenWidth - leftWidth;
        }
        ValueAnimator anim = ValueAnimator.ofInt(strartInt, textLength);
        anim.setDuration(300);
        // The switcher is hidden while hint_text_v2 shows the content and animates its width.
        hintTextSwitcher.setVisibility(View.GONE);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                layoutParams.width = value;
                hint_text_v2.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // For the first item, the padding, the centre margin and the text are applied
                // after a 10 ms delay. Later items update the text at once.
                if (position == 0) {
                    Handler_.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int left = DisplayUtil.dipToPixel(15);
                            conRoot.setPadding(0,0, left,0);
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) centerArea.getLayoutParams();

                            layoutParams.leftMargin = DisplayUtil.dipToPixel(5);

                            centerArea.setLayoutParams(layoutParams);
                            hintTextSwitcher.setTextStr(text, mGreatWall);
                            hint_text_v2.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(mGreatWall)) {
                                hint_text_v2.setText(mGreatWall);

                            }else{
                                hint_text_v2.setText(text);
                            }
                        }
                    }, 10);
                 }else{
                    hint_text_v2.setVisibility(View.VISIBLE);
                    hintTextSwitcher.setTextStr(text, mGreatWall);
                    if (!TextUtils.isEmpty(mGreatWall)) {
                        hint_text_v2.setText(mGreatWall);

                    }else{
                        hint_text_v2.setText(text);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
        // Only the first item sets the shadow drawable and fades it in over 150 ms.
        if (position == 0) {
            shadow.setImageDrawable(context.getResources().getDrawable(R.drawable.float_background_dow));
            ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(1, 0).setDuration(5);
            valueAnimator2.start();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(shadow, "alpha", 0f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alpha);
            animatorSet.setDuration(150);
            animatorSet.start();
        }

        // Reaching the last index stops scrolling and schedules the close after showTipsSeconds,
        // unless onDestroy has run first. Example: with three hints, position 2 triggers the
        // close.
        if (hintList != null && hintList.size() > 0) {
            if (position == hintList.size() - 1) {
                stopScroll = true;
                hintTextSwitcher.stopScroll();
                Handler_.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        closeFloatViewAnimation();
                    }
                },showTipsSeconds);
            }

        }



    }


    /**
     * Hides the shadow, clears hasOpenBanner and resets the centre margin. It then shrinks the
     * host width from its current width to 54dp over 500 ms. After 500 ms it removes the host and
     * container and notifies the icon listener; this delay matches the shrink duration.
     */
    private void closeFloatViewAnimation() {


        shadow.setVisibility(View.GONE);
        hasOpenBanner = false;
        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(1, 0).setDuration(500);
        valueAnimator2.start();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) centerArea.getLayoutParams();

        layoutParams.leftMargin = DisplayUtil.dipToPixel(0);

        centerArea.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams hostLayoutParams = mHost.getLayoutParams();
        ValueAnimator anim = ValueAnimator.ofInt(mHost.getWidth(), DisplayUtil.dipToPixel(54));
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The layout params are captured once before the animation, and the null check
                // skips updates when the host had none.
                if (hostLayoutParams != null){
                    Integer value = (Integer) animation.getAnimatedValue();
                    hostLayoutParams.width = value;
                    mHost.setLayoutParams(hostLayoutParams);
                }
            }
        });
        anim.start();
        Handler_.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ODViewUtil.removeFromParent(mHost);
                ODViewUtil.removeFromParent(bannerContainer);
                if (aiIconListener != null){
                    aiIconListener.onShowAiIcon();
                }
            }
        },500);
    }


    /**
     * Only the V1 hint text receives this listener; V2 taps go to openHintTextUrl.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        hintView.setOnClickListener(clickListener);
    }

    /**
     * Opens the current hint's link, the same as tapping the banner.
     */
    public void closeAiTextfloat(float resetLeft) {
        openHintTextUrl();
    }

    /**
     * Looks up the item at currentPosition and does nothing if it has no link. Otherwise it tracks
     * the click, navigates, and reports fatigue when the item has a fatigue code.
     */
    private void openHintTextUrl() {
        if (currentPosition == -1){
            return;
        }
        FloatHintTextList aiAgentHintText = hintList.get(currentPosition);
        if (!TextUtils.isEmpty(aiAgentHintText.getLinkUrl())) {

            TrackInfoDo trackInfo = aiAgentHintText.getTrackInfo();
            TrackHelper.INSTANCE.yuanbaoClickTrackinfo("tips", scene, "od_ai_entry_click", trackInfo);
            Nav.from(context).to(Uri.parse(aiAgentHintText.getLinkUrl()));

            if (aiAgentHintText.getFatigueCode() != null) {
                setTipsFatigue(aiAgentHintText.getFatigueCode(), aiAgentHintText.getFatigueConfig());
            }
        }

    }

    /**
     * Stops scrolling. If the banner is open, it runs the shrink-and-remove close, which also
     * notifies the icon listener.
     */
    public void closeFloatV2() {
        stopScroll = true;
        hintTextSwitcher.stopScroll();
        if (hasOpenBanner){
            closeFloatViewAnimation();
        }
    }


    /**
     * Measures with a new bold Paint at text size 13. A null text counts as empty and measures 0.
     */
    private float getTextWidth(String text) {
        if (text == null){
            text = "";
        }
        float width = 0;
        Paint paint = new Paint();
        paint.setTextSize(13);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        width = paint.measureText(text);

        return width;
    }


    /**
     * V1 path: inserts a 74dp container at the same child index as V2. Its right margin puts its
     * right edge 9.5dp right of the anchor's horizontal centre. Example: screen 1080, anchor x 900
     * and width 120, so centre 960 and width 120. At density 2 the right margin is 120 - 19 = 101
     * px and the top margin is y - 34 - 10.
     */
    private void expandFromDirectionV1(View anchorView, boolean fromDirectionRight) {
        ODViewUtil.removeFromParent(mHost);
        ViewGroup oribitRoot = (ViewGroup) anchorView.getParent();
        if (oribitRoot == null) {
            return;
        }
        int x = (int) anchorView.getX() + anchorView.getWidth() / 2;
        int y = (int) anchorView.getY();
        bannerContainer = new RoundFrameLayout(context);
        bannerContainer.setRadius(radius);
        currentContainer = bannerContainer;
        int index = oribitRoot.getChildCount() - 1;
        for (int i = 0; i < oribitRoot.getChildCount(); i++) {
            View child = oribitRoot.getChildAt(i);
            if (child instanceof EntryFloatView) {
                index = i;
                break;
            }
        }
        if (fromDirectionRight) {
            int width = DisplayUtil.getScreenWidth() - x;
            //container随着AI悬浮球上下，resetTop表示 container的topMargin，需要根据AI悬浮球的位置实时变化
            int resetTop = y - DisplayUtil.dipToPixel(bannerMargin) - DisplayUtil.dipToPixel(5);
            if (oribitRoot instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dipToPixel(74));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, resetTop, width - DisplayUtil.dipToPixel(9.5f), 0);
                bannerContainer.setLayoutParams(params);
            } else if (oribitRoot instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dipToPixel(74));
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.setMargins(0, resetTop, width - DisplayUtil.dipToPixel(9.5f), 0);
                bannerContainer.setLayoutParams(params);
            } else {

                return;
            }
        }
        oribitRoot.addView(bannerContainer, index);
        bannerContainer.addView(mHost);
        // Kept invisible until the animation's start listener shows it, while the host slides in
        // from 100 px to the right over 200 ms with deceleration.
        mHost.setVisibility(View.INVISIBLE);

        ImageService service = ServiceManager.get(ImageService.class);
        service.bindImage(bannerBackground, bannerBackgroundUrl);
        service.bindImage(shadow, containerShadow);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mHost, View.TRANSLATION_X, 100, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mHost, View.SCALE_X, 1, 1);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mHost, View.SCALE_Y, 1, 1);
        animatorSet.playTogether(animator1, animator2, animator3);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mHost.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Container created by the last expand; closeBanner needs it to be non-null.
     */
    private View currentContainer;
    /**
     * Rounded wrapper added to the anchor's parent and removed together with the host on close.
     */
    private RoundFrameLayout bannerContainer;

    /**
     * Pending extra expands are used up first. The method then returns if no container exists, the
     * host is missing, the banner is not open, or the Activity is finishing or destroyed. With
     * isRemove it detaches at once; otherwise it posts a 500 ms slide-out.
     */
    public void closeBanner(boolean isRemove) {
        if (overExpandTime > 0) {
            overExpandTime--;
            return;
        }
        if (currentContainer == null) {
            return;
        }
        if (mHost == null) {
            return;
        }
        if (!hasOpenBanner) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        hasOpenBanner = false;
        if (isRemove) {
            ODViewUtil.removeFromParent(mHost);
            ODViewUtil.removeFromParent(bannerContainer);
            return;
        }
        Handler_.getInstance().post(() -> {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, MAX_PROGRESS);
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int width = mHost.getWidth();
                    // A width of 0 means the host has not been laid out yet, so that frame is
                    // skipped.
                    if (width == 0) {
                        return;
                    }
                    mHost.setVisibility(View.VISIBLE);

                    // Example: width 300 and progress 40 give an offset of 120, so x is 120 from
                    // the right or -120 otherwise. At progress 100 the host is fully out and is
                    // removed.
                    int offset = width * (int) animation.getAnimatedValue() / MAX_PROGRESS;
                    mHost.setX(directionFromRight ? offset : -offset);
                    if ((int) animation.getAnimatedValue() == MAX_PROGRESS) {
                        ODViewUtil.removeFromParent(mHost);
                        ODViewUtil.removeFromParent(bannerContainer);
                    }
                }
            });
            valueAnimator.start();
        });
    }

    /**
     * Shows the non-empty styled builder, otherwise the plain text, in the V1 hint view, then
     * expands.
     */
    public void expandBannerWithText(View anchorView, boolean fromDirectionRight, String text, SpannableStringBuilder stBuilder) {
        if (stBuilder != null) {
            if (stBuilder.length() == 0) {
                hintView.setText(text);
            } else {
                hintView.setText(stBuilder);
            }
        } else {
            hintView.setText(text);
        }
        expandBanner(anchorView, fromDirectionRight);
    }

    /**
     * Sends a fatigue request for the group code with the fatigue config; the listener ignores the
     * response.
     */
    private void setTipsFatigue(String commGroupCode, JSONObject fatigueConfig) {
        AIBussiness.INSTANCE.tipsFatigueRequest(commGroupCode, fatigueConfig, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult result) {

            }

            @Override
            public void onProgress(String desc, int progress, int total) {

            }
        });
    }

    /**
     * Marks the manager destroyed so the pending last-item close is skipped, and releases the
     * switcher.
     */
    public void onDestroy() {
        destroyed = true;
        if (hintTextSwitcher != null) {
            hintTextSwitcher.onDestroy();
        }
    }
}
