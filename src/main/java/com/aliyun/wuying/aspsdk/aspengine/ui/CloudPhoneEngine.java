/*
 * Wraps an IASPEngine for a cloud phone session configured from a Bundle. prepare must run first:
 * it stores the instance id, ticket, user and thumbnail settings. On the first call only, it
 * builds the engine with an AspAdbShell channel; on every call it applies the thumbnail and
 * orientation settings. start turns the stored values into a ConnectionConfig. The thumbnail
 * methods do nothing unless thumbnails were enabled, and dispose stops the session, releases the
 * thumbnail listener, then disposes and clears the engine.
 */
package com.aliyun.wuying.aspsdk.aspengine.ui;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.wuying.aspsdk.aspengine.AspClientType;
import com.aliyun.wuying.aspsdk.aspengine.ConnectionConfig;
import com.aliyun.wuying.aspsdk.aspengine.IASPEngine;
import com.aliyun.wuying.aspsdk.aspengine.IThumbnailListener;
import com.aliyun.wuying.aspsdk.utils.LogUtil;

public class CloudPhoneEngine {
    public static final String CONFIG_INSTANCEID = "instanceid";
    public static final String CONFIG_USER = "user";
    public static final String CONFIG_TICKET = "ticket";
    public static final String CONFIG_ENABLE_THUMBNAIL = "thumbnail";
    public static final String CONFIG_ENABLE_THUMBNAIL_WIDTH = "thumbnail_width";
    public static final String CONFIG_ENABLE_THUMBNAIL_HEIGHT = "thumbnail_height";

    public static final String CONFIG_DISABLE_ORIENTATION_CLOUD_CONTROL = "disable_orientation_cloud_control";

    private Context context = null;
    private IASPEngine engine = null;

    private int thumbnailWidth = 0;

    private int thumbnailHeight = 0;

    private boolean thumbnailEnabled = false;

    private IThumbnailListener thumbnailListener = null;

    private AspAdbShell adbShell = null;

    private String instanceId = "";

    private String ticket = "";
    private String user = "";

    public CloudPhoneEngine(){
    }

    /**
     * Order matters: stop and listener removal still use the engine, so they run before it is
     * disposed and set to null.
     */
    public void dispose(){
        stop();
        unregisterThumbnailListener();
        engine.dispose();
        engine = null;
    }

    public IASPEngine getASPEngine(){
        return engine;
    }

    /**
     * Missing width or height keys read as 0 through getInt. Calling prepare again reuses the
     * existing engine, so builder flags from later bundles are ignored. Id, ticket, user,
     * thumbnail size and orientation control are still updated.
     */
    public void prepare(Bundle bundle, Context context) {
        this.context = context;

        this.thumbnailWidth = bundle.getInt(CONFIG_ENABLE_THUMBNAIL_WIDTH);
        this.thumbnailHeight = bundle.getInt(CONFIG_ENABLE_THUMBNAIL_HEIGHT);
        this.thumbnailEnabled = bundle.getBoolean(CONFIG_ENABLE_THUMBNAIL, false);
        instanceId = bundle.getString(CONFIG_INSTANCEID, "");
        ticket = bundle.getString(CONFIG_TICKET, "");
        user = bundle.getString(CONFIG_USER, "");

        if(engine == null){
            IASPEngine.Builder builder = new IASPEngine.Builder()
                    .enableVDAgentCheck(bundle.getBoolean("vdagent", true))

                    .enableRTC(bundle.getBoolean("rtc", true))

                    .takePermissionReq(bundle.getBoolean("takePermissionReq", true))

                    // align desktop stream resolution with system max supported resolution, default is false
                    .setAlignSystemMaxSupportedVideoResolution(bundle.getBoolean("align_sys_max_vid_res", false))

                    .enableGlCursor(bundle.getBoolean("enable_turbo_cursor", false))
                    .enableScreenOrientation(bundle.getBoolean("enable_screen_orientation_change", true))

                    .enableThumbnail(thumbnailEnabled);

            // build asp engine
            engine = builder.build(context);
            {
                // The shell channel exists only after the first prepare, so sendCmd and
                // registerAdbShellListener depend on prepare having run.
                adbShell = AspAdbShell.create();
                engine.addLyncChannel(adbShell);
            }

            // stream resolution is not aligned with surface size
            engine.setAlignStreamResolutionWithSurfaceSize(false);
        }
        if (thumbnailEnabled) {
            engine.setThumbnailDisplay(thumbnailWidth, thumbnailHeight, 1);
        }

        engine.disableOrientationCloudControl(bundle.getBoolean(CONFIG_DISABLE_ORIENTATION_CLOUD_CONTROL, false));
    }

    public void registerAdbShellListener(IAdbShellListener listener){
        adbShell.registerAdbShellListener(listener);
    }

    /**
     * Always drops the previously registered listener first; when thumbnails are disabled, the new
     * listener is neither stored nor registered.
     */
    public void registerThumbnailListener(IThumbnailListener listener) {
        unregisterThumbnailListener();
        if (thumbnailEnabled)
        {
            thumbnailListener = listener;
            engine.registerThumbnailListener(listener);
        }
    }

    public void resumeThumbnailDisplay() {
        if (thumbnailEnabled) {
            engine.resumeThumbnailDisplay();
        }
    }

    public String sendCmd(String cmd) {
        return adbShell.sendCmd(cmd);
    }

    public void setSurfaceRotation(int rotation) {
        if (thumbnailEnabled) {
            engine.setSurfaceRotation(rotation);
        }
    }

    /**
     * Refuses to connect when the id or ticket is null or empty; an empty user is passed through.
     */
    public void start() {
        if (instanceId == null || instanceId.isEmpty()) {
            LogUtil.e("CloudPhoneEngine", "InstanceId  is null, can not start");
            return;
        }

        if (ticket == null || ticket.isEmpty()) {
            LogUtil.e("CloudPhoneEngine", "Ticket  is null, can not start");
            return;
        }

        ConnectionConfig config = new ConnectionConfig();
        config.id = instanceId;
        config.connectionTicket = ticket;
        config.useVPC = false;
        config.type = AspClientType.ASP_ENGINE_CLIENT_DESKTOP;

        config.user = user;
        // The connection is fixed to a desktop client type without VPC and uses a constant uuid.
        config.uuid = "wyClient";

        engine.start(config);
    }

    public void stop(){
        engine.stop();
    }

    public void suspendThumbnailDisplay() {
        if (thumbnailEnabled) {
            engine.suspendThumbnailDisplay();
        }
    }

    /**
     * Removes only a listener registered through this class, and clears the field so a second call
     * does nothing.
     */
    public void unregisterThumbnailListener() {
        if (thumbnailListener != null) {
            engine.unregisterThumbnailListener(thumbnailListener);
            thumbnailListener = null;
        }
    }

}
