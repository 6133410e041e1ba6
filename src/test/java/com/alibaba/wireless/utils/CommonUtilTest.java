package com.alibaba.wireless.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login pages' agreement texts: the short one and the full legal statement of the register page. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void theShortAgreementShownFirstLeavesTheRegisterPagesFullStatement() {
        String shortTitle = CommonUtil.getTitleNew();
        String fullTitle = CommonUtil.getTitle();

        assertFalse(shortTitle.contains("愿同步创建支付宝账户"));
        assertTrue(fullTitle.startsWith("我已充分理解"));
        assertTrue(fullTitle.endsWith("愿同步创建支付宝账户。"));
    }
}
