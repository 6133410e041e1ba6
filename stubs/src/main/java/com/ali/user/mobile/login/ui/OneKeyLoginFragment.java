// Stand-in for the login UI SDK: the one-key (carrier number) login page; its agreement is the carrier's.
package com.ali.user.mobile.login.ui;

import com.ali.user.mobile.register.ProtocolModel;

public class OneKeyLoginFragment extends BaseLoginFragment {
    protected String mProtocolTitle;
    protected String mProtocolUrl;

    /** The carrier agreement, or null when the carrier is unknown (always here: no SIM lookup). */
    protected ProtocolModel getProtocolModel() {
        if (mProtocolTitle == null) {
            return null;
        }
        ProtocolModel model = new ProtocolModel();
        model.protocolTitle = mProtocolTitle;
        model.protocolItems.put(mProtocolTitle, mProtocolUrl);
        return model;
    }
}
