package com.alibaba.wireless.detail_dx.dxui.widgetnode.icondialog;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.ut.DetailUTHelper;

import java.util.HashMap;

/**
 * Text span that, when tapped, opens a dialog built from its JSON object. It then logs a click
 * event carrying the offer id and, if present, the object's title.
 */
public class ClickSpan extends ClickableSpan {

    private ODTitleIconDialog odTitleIconDialog;
    private JSONObject object;
    private Context mContent;
    private String offerId;

    public ClickSpan(JSONObject object, Context context, String offerId) {
        super();
        this.object = object;
        this.mContent = context;
        this.offerId = offerId;
    }

    @Override
    public void onClick(View view) {
        showDialog();
        //track
        HashMap<String, String> param = new HashMap<>();
        param.put("offerId", offerId);
        if (object.containsKey("title")) {
            param.put("title", object.getString("title"));
        }
        DetailUTHelper.commitClickEvent(view.getContext(), "od_title_icon_tag_click", param);
    }

    /**
     * The dialog is created on the first tap and reused. If it is already showing, a tap neither
     * reloads its data nor shows it again.
     */
    private void showDialog() {
        if (odTitleIconDialog == null) {
            odTitleIconDialog = new ODTitleIconDialog(mContent);
        }
        if (!odTitleIconDialog.isShowing()) {
            odTitleIconDialog.setData(object);
            odTitleIconDialog.show();
        }
    }

}
