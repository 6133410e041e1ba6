// Stand-in for the login UI SDK: the mobile register page, with the agreement shown under it.
package com.ali.user.mobile.register.ui;

import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.BaseLoginFragment;
import com.ali.user.mobile.register.ProtocolModel;

public class AliUserMobileRegisterFragment extends BaseLoginFragment {
    protected TextView mRegBtn;

    protected ProtocolModel getProtocolModel() {
        return new ProtocolModel();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mRegBtn = findByName(view, "aliuser_reg_btn");
        if (mRegBtn != null) {
            mRegBtn.setOnClickListener(this);
        }
        TextView protocol = findByName(view, "aliuser_protocol_tv");
        ProtocolModel model = getProtocolModel();
        if (protocol != null && model != null && model.protocolTitle != null) {
            protocol.setText(model.protocolTitle);
        }
    }

    @Override
    public void onClick(View v) {
        if (mRegBtn != null && v == mRegBtn) {
            doRealAction(com.ali.user.mobile.login.ui.LoginClickAction.ACTION_REG);
            return;
        }
        super.onClick(v);
    }
}
