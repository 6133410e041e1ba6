/*
 * Builds the share panel in code from intent extras. The static starters pack the offer id,
 * content, pictures, channels and an auto channel into an intent. onCreate reads these back into
 * shareModel, channels and shareText, lays out the panel, and registers for close-button events.
 * readIntent must run before buildPanel, because the panel reads shareModel and channels, and
 * shareTo sends shareText. A channel tap or the auto channel goes through shareTo, which copies or
 * sends the text and finishes the panel when it succeeds.
 */
package com.alibaba.wireless.share.micro.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.share.event.ShareBtnEvent;
import com.alibaba.wireless.share.micro.share.core.ChannelModel;
import com.alibaba.wireless.share.micro.share.core.ShareArgs;
import com.alibaba.wireless.share.model.ShareModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The share panel. It is opened in two ways:
 * <ul>
 * <li>by the action {@link #ACTION} with a {@link ShareModel} in the "shareModel" extra (H5 bridge,
 * offer detail menu...): the panel shows the model's title and content and offers the default
 * channels;</li>
 * <li>by the static starters below for a picture share of an offer (distribution / forwarding),
 * which may pass their own channel list and a channel to launch at once.</li>
 * </ul>
 * A channel either copies the share text to the clipboard ("copyLink") or hands it to another app
 * through {@link Intent#ACTION_SEND}: the channel's app when it is installed, else the system chooser.
 * The close button follows {@link ShareBtnEvent}s posted while the panel is open.
 */
public class ShareActivity extends Activity {

    /** Intent action the callers use to open the panel for a {@link ShareModel}. */
    public static final String ACTION = "com.alibaba.android.share.ShareActivity";

    /**
     * Extra keys shared by the starters and readIntent; modelForOffer reads the offer, content,
     * picture and scene keys whenever the shareModel extra is missing or is not a ShareModel.
     */
    public static final String EXTRA_SHARE_MODEL = "shareModel";
    public static final String EXTRA_OFFER_ID = "offerId";
    public static final String EXTRA_SELLER_ID = "sellerId";
    public static final String EXTRA_SCENE = "scene";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_PIC_URLS = "picUrls";
    public static final String EXTRA_SHARE_ARGS = "shareArgs";
    public static final String EXTRA_CHANNELS = "channelList";
    public static final String EXTRA_AUTO_CHANNEL = "autoLaunchChannel";

    /**
     * Channel type codes; shareTo treats copyLink itself, while packageOf decides by prefix which
     * app the other codes go to, and system or any unknown code goes through the chooser.
     */
    public static final String CHANNEL_COPY_LINK = "copyLink";
    public static final String CHANNEL_SYSTEM = "system";
    public static final String CHANNEL_WECHAT_FRIENDS = "wechatFriends";
    public static final String CHANNEL_WECHAT_TIMELINE = "wechatTimeline";
    public static final String CHANNEL_QQ = "qq";
    public static final String CHANNEL_DINGTALK = "dingtalk";

    /** Offer page; the "?" is replaced by the offer id. */
    static final String OFFER_URL_TEMPLATE = "https://m.1688.com/offer/?.html";

    /**
     * Set by readIntent in onCreate and not null afterwards, because both branches there yield a
     * model.
     */
    private ShareModel shareModel;
    private String shareText;
    /**
     * Filled once by readIntent; buildPanel turns each non-null entry into one button of the
     * channel row.
     */
    private final List<ChannelModel> channels = new ArrayList<>();
    /**
     * Created hidden by buildPanel; onEvent ignores events while it is still null.
     */
    private TextView closeButton;
    /**
     * Recorded at the start of shareTo, even when the share then fails.
     */
    private String lastChannel;

    // ---------------------------------------------------------------- starters

    /** Picture share started from a feed (distribution): content and pictures of one offer. */
    public static void startPicShareActivity(Context context, String content, ArrayList<String> picUrls, String offerId, ShareArgs args) {
        Intent intent = picShareIntent(context, offerId);
        intent.putExtra(EXTRA_CONTENT, content);
        if (picUrls != null) {
            intent.putStringArrayListExtra(EXTRA_PIC_URLS, picUrls);
        }
        if (args != null) {
            intent.putExtra(EXTRA_SHARE_ARGS, args);
        }
        start(context, intent);
    }

    /** Picture share of an offer with the seller's channels; a null channel list gives the defaults. */
    public static void startPicShareActivityInOffer(Context context, String offerId, String sellerId, List<ChannelModel> channelList) {
        // An empty scene, like a null one, makes modelForOffer record "offer" as the source.
        startPicShareActivityInOffer(context, offerId, sellerId, "", channelList);
    }

    public static void startPicShareActivityInOffer(Context context, String offerId, String sellerId, String scene, List<ChannelModel> channelList) {
        Intent intent = picShareIntent(context, offerId);
        intent.putExtra(EXTRA_SELLER_ID, sellerId);
        intent.putExtra(EXTRA_SCENE, scene);
        if (channelList != null) {
            // Copied into an ArrayList so the list travels as a Serializable extra; readIntent
            // keeps only its ChannelModel entries.
            intent.putExtra(EXTRA_CHANNELS, new ArrayList<>(channelList));
        }
        start(context, intent);
    }

    /** Picture share of an offer that goes straight to {@code channelType} once the panel opens. */
    public static void startPicShareActivityWithAutoLaunch(Context context, String offerId, String content, ArrayList<String> picUrls, String channelType) {
        Intent intent = picShareIntent(context, offerId);
        intent.putExtra(EXTRA_CONTENT, content);
        if (picUrls != null) {
            intent.putStringArrayListExtra(EXTRA_PIC_URLS, picUrls);
        }
        // onCreate calls shareTo with this type right after building the panel, so the panel may
        // finish before the user acts on it.
        intent.putExtra(EXTRA_AUTO_CHANNEL, channelType);
        start(context, intent);
    }

    private static Intent picShareIntent(Context context, String offerId) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_OFFER_ID, offerId);
        return intent;
    }

    /**
     * Starting an activity from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, or
     * the platform rejects the start.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- page

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before buildPanel, which reads shareModel and channels.
        readIntent(getIntent());
        setContentView(buildPanel());
        // Registered after buildPanel so closeButton exists once onEvent can run; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        String auto = getIntent().getStringExtra(EXTRA_AUTO_CHANNEL);
        // A missing or empty extra skips the auto share; otherwise shareTo runs as if that channel
        // were tapped.
        if (!TextUtils.isEmpty(auto)) {
            shareTo(auto);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private void readIntent(Intent intent) {
        // A ShareModel extra wins; anything else, including no extra, falls back to a model built
        // from the offer extras.
        Serializable model = intent.getSerializableExtra(EXTRA_SHARE_MODEL);
        if (model instanceof ShareModel) {
            shareModel = (ShareModel) model;
        } else {
            shareModel = modelForOffer(intent);
        }
        Serializable list = intent.getSerializableExtra(EXTRA_CHANNELS);
        if (list instanceof List) {
            for (Object o : (List<Object>) list) {
                if (o instanceof ChannelModel) {
                    channels.add((ChannelModel) o);
                }
            }
        }
        // An absent list, or one holding no ChannelModel entries, yields the six default channels.
        if (channels.isEmpty()) {
            channels.addAll(defaultChannels());
        }
        // Computed once here, so the shared text does not follow later changes to the model.
        shareText = composeText(shareModel);
    }

    /** The model of a picture share: the offer page and the passed content. */
    private static ShareModel modelForOffer(Intent intent) {
        ShareModel model = new ShareModel();
        String offerId = intent.getStringExtra(EXTRA_OFFER_ID);
        model.setBusinessId(offerId);
        model.setShareContent(intent.getStringExtra(EXTRA_CONTENT));
        // Without an offer id the model has no url; with id 123 the single "?" in the template
        // becomes 123, giving a path ending in offer/123.html.
        if (!TextUtils.isEmpty(offerId)) {
            model.setShareUrl(OFFER_URL_TEMPLATE.replace("?", offerId));
        }
        String scene = intent.getStringExtra(EXTRA_SCENE);
        model.setFromWhere(TextUtils.isEmpty(scene) ? "offer" : scene);
        ArrayList<String> pics = intent.getStringArrayListExtra(EXTRA_PIC_URLS);
        // Only the first picture url is kept in the model.
        if (pics != null && !pics.isEmpty()) {
            model.setSharePicUrl(pics.get(0));
        }
        return model;
    }

    /**
     * Six channels in display order, ending with copyLink and the system chooser.
     */
    static List<ChannelModel> defaultChannels() {
        List<ChannelModel> list = new ArrayList<>();
        list.add(channel("微信好友", CHANNEL_WECHAT_FRIENDS));
        list.add(channel("朋友圈", CHANNEL_WECHAT_TIMELINE));
        list.add(channel("QQ", CHANNEL_QQ));
        list.add(channel("钉钉", CHANNEL_DINGTALK));
        list.add(channel("复制链接", CHANNEL_COPY_LINK));
        list.add(channel("更多", CHANNEL_SYSTEM));
        return list;
    }

    private static ChannelModel channel(String title, String type) {
        ChannelModel m = new ChannelModel();
        m.title = title;
        m.channelType = type;
        return m;
    }

    /** Title, content and url, each on its own line, skipping empty parts. */
    static String composeText(ShareModel model) {
        // Example: title "A", null content and url "u" give "A\nu"; a null model or all-empty
        // parts give "".
        StringBuilder sb = new StringBuilder();
        if (model != null) {
            append(sb, model.getShareTitle());
            append(sb, model.getShareContent());
            append(sb, model.getShareUrl());
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String part) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        // The newline goes only between parts, so the text never starts or ends with one.
        if (sb.length() > 0) {
            sb.append('\n');
        }
        sb.append(part);
    }

    private View buildPanel() {
        FrameLayout root = new FrameLayout(this);
        // Dark translucent backdrop over the whole screen; a tap on it closes the panel.
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(v -> finish());

        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        panel.setPadding(pad, pad, pad, pad);
        // Clickable so taps inside the panel are consumed here and do not reach the backdrop's
        // finish listener.
        panel.setClickable(true);

        if (!TextUtils.isEmpty(shareModel.getShareTitle())) {
            panel.addView(text(shareModel.getShareTitle(), 16, Color.BLACK));
        }
        if (!TextUtils.isEmpty(shareModel.getShareContent())) {
            panel.addView(text(shareModel.getShareContent(), 13, Color.DKGRAY));
        }

        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, dp(12), 0, dp(12));
        for (final ChannelModel c : channels) {
            if (c == null) {
                continue;
            }
            LinearLayout item = new LinearLayout(this);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // A channel with no title shows its type code as the label.
            item.addView(text(TextUtils.isEmpty(c.title) ? c.channelType : c.title, 13, Color.BLACK));
            if (!TextUtils.isEmpty(c.advText)) {
                item.addView(text(c.advText, 10, Color.GRAY));
            }
            item.setTag(c.channelType);
            item.setOnClickListener(v -> shareTo(c.channelType));
            // Zero width with weight 1 gives each channel an equal share of the row.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        panel.addView(row);

        // The model's left button name, when set, replaces the default cancel label.
        String cancel = TextUtils.isEmpty(shareModel.getLeftButtonName()) ? "取消" : shareModel.getLeftButtonName();
        TextView cancelView = text(cancel, 15, Color.BLACK);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setOnClickListener(v -> finish());
        panel.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        FrameLayout.LayoutParams panelLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(panel, panelLp);

        // Hidden until a ShareBtnEvent with show set arrives; it sits at the top end of the
        // backdrop.
        closeButton = text("×", 22, Color.WHITE);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(v -> finish());
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    private TextView text(String s, int sp, int color) {
        TextView tv = new TextView(this);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: 12 dp at density 2.625 is 31.5, plus 0.5 gives 32.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---------------------------------------------------------------- channels

    /** Shares the text to one channel; returns whether it was handed on. */
    public boolean shareTo(String channelType) {
        lastChannel = channelType;
        // Copying puts the whole composed text, not just the url, on the clipboard.
        if (CHANNEL_COPY_LINK.equals(channelType)) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Without a clipboard service nothing is copied and the panel stays open.
            if (cm == null) {
                return false;
            }
            cm.setPrimaryClip(ClipData.newPlainText("share", shareText));
            Toast.makeText(this, "链接已复制", Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The subject is null when the model has no title.
        send.putExtra(Intent.EXTRA_SUBJECT, shareModel.getShareTitle());
        send.putExtra(Intent.EXTRA_TEXT, shareText);
        String pkg = packageOf(channelType);
        if (pkg != null) {
            send.setPackage(pkg);
            // If the channel's app cannot take the send intent, the package is cleared and the
            // chooser is used, so the share can still reach another app.
            if (send.resolveActivity(getPackageManager()) == null) {
                send.setPackage(null);
                pkg = null;
            }
        }
        try {
            // The chooser wraps the same intent; if no activity is found, the panel stays open and
            // false is returned.
            startActivity(pkg != null ? send : Intent.createChooser(send, "分享到"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可分享的应用", Toast.LENGTH_SHORT).show();
            return false;
        }
        finish();
        return true;
    }

    /** The app that serves a channel, or null for the system chooser. */
    static String packageOf(String channelType) {
        if (channelType == null) {
            return null;
        }
        // Matching is by prefix, so both the friends and the timeline codes reach the same app
        // with the same plain send intent.
        if (channelType.startsWith("wechat") || channelType.startsWith("weixin")) {
            return "com.tencent.mm";
        }
        if (channelType.startsWith("qq")) {
            return "com.tencent.mobileqq";
        }
        if (channelType.startsWith("dingtalk") || channelType.startsWith("dingding")) {
            return "com.alibaba.android.rimet";
        }
        // system and any unknown code map to null, which sends through the chooser.
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ShareBtnEvent event) {
        if (closeButton == null || event == null) {
            return;
        }
        closeButton.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
        // The cast holds because buildPanel added the button to a FrameLayout; top and right come
        // in dp and are converted here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        lp.topMargin = dp(event.getTop());
        lp.rightMargin = dp(event.getRight());
        closeButton.setLayoutParams(lp);
    }

    public ShareModel getShareModel() {
        return shareModel;
    }

    public String getShareText() {
        return shareText;
    }

    /**
     * Returns the live list, not a copy; changing it does not rebuild the panel already shown.
     */
    public List<ChannelModel> getChannels() {
        return channels;
    }

    /** The channel last chosen, or null. */
    public String getLastChannel() {
        return lastChannel;
    }
}
