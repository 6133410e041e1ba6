/*
 * Keeps a mock header key and value and pushes the value into the Mtop custom headers whenever it
 * is set. getInstance lazily creates one shared instance under the class lock. The public
 * constructor still allows separate instances that do not share this state. Set the key before the
 * value, because only the key current at that call is used.
 */
package com.alibaba.wireless.monitor;

import android.text.TextUtils;

import com.alibaba.wireless.net.support.header.MtopHeaderSetting;

public class MonitorHeaderManager {
    public static final String CBU_MOCK_CONTENT = "cbuMockContent";
    private static MonitorHeaderManager INSTANCE;
    private String mockHeaderKey = CBU_MOCK_CONTENT;
    private String mockHeader = "";

    public MonitorHeaderManager() {
    }

    public synchronized static MonitorHeaderManager getInstance(){
        if(INSTANCE == null){
            INSTANCE = new MonitorHeaderManager();
        }
        return INSTANCE;
    }

    /**
     * 获取mock header key
     */
    @Deprecated
    public String getMockHeaderKey(){
        return mockHeaderKey;
    }

    /**
     * 设置mock header key
     *
     * mockHeaderKey :{@link MonitorHeaderManager#CBU_MOCK_CONTENT}，默认值
     *
     *
     * @param mockHeaderKey
     */
    public void setMockHeaderKey(String mockHeaderKey){
        this.mockHeaderKey = mockHeaderKey;
    }
    /**
     * 获取mock header
     */
    @Deprecated
    public String getMockHeader(){
        return mockHeader;
    }
    /**
     * 设置mock header
     * @param mockHeader
     */
    public void setMockHeader(String mockHeader){
        this.mockHeader = mockHeader;
        // With a null or empty key the value is only stored here and not pushed. Changing the key
        // later does not move a header that was pushed earlier.
        if(!TextUtils.isEmpty(mockHeaderKey)){
            MtopHeaderSetting.setCustomHeader(mockHeaderKey, mockHeader);
        }
    }
}
