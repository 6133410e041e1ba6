// Stand-in for the Taopai SDK: the parameters of a media session (business code and scene, how many
// photos, the screens' theme), passed between its screens in extras or read from a flow link.
package com.taobao.taopai.business.common.model;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

public class TaopaiParams implements Serializable {
    public String bizCode;
    public String bizScene;
    public String uniSence;
    public int photoMax = 1;
    public boolean isDegradeTaopai;
    public int theme = androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar;

    /** The parameters a flow link carries (bizcode, biz_scene, uni_scene, photo_max, degrade), or null without a link. */
    public static TaopaiParams from(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        TaopaiParams params = new TaopaiParams();
        params.bizCode = uri.getQueryParameter("bizcode");
        params.bizScene = uri.getQueryParameter("biz_scene");
        params.uniSence = uri.getQueryParameter("uni_scene");
        String max = uri.getQueryParameter("photo_max");
        if (!TextUtils.isEmpty(max) && TextUtils.isDigitsOnly(max)) {
            params.photoMax = Integer.parseInt(max);
        }
        params.isDegradeTaopai = "true".equals(uri.getQueryParameter("degrade"));
        return params;
    }

    /** The fitting-room scene posts its photos to its own page. */
    public boolean isOnionFittingRoomBizScene() {
        return "fittingroom".equals(bizScene);
    }

    /** Whether the result goes to another module, which takes paths only. */
    public boolean toOtherBundle() {
        return false;
    }
}
