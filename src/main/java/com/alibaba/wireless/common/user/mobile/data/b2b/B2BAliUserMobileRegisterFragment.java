/*
 * Builds the register page's protocol model by asking the superclass for it and overwriting only
 * its title and items with the values from CommonUtil.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.register.ui.AliUserMobileRegisterFragment;
import com.alibaba.wireless.utils.CommonUtil;

import java.util.Map;

public class B2BAliUserMobileRegisterFragment extends AliUserMobileRegisterFragment {

    @Override
    protected ProtocolModel getProtocolModel() {
        ProtocolModel protocolModel = super.getProtocolModel();
        String title = CommonUtil.getTitle();
        Map<String,String> map = CommonUtil.getProtocolItems();

        // The model returned by the superclass is changed in place, so all its other fields are
        // kept.
        protocolModel.protocolTitle = title;
        protocolModel.protocolItems = map;
        return protocolModel;
    }
}
