package com.alibaba.wireless.common.user.mobile.data.b2b;

/**
 * The 1688 member data kept in a login session's ext JSON under "1688ext". Parsed with JSON, so
 * it keeps a public no-argument constructor and bean accessors.
 */
public class B2BMemberModel {

    private String memberId;
    private String loginId;
    private String companyName;
    private String mobile;
    private String email;

    public B2BMemberModel() {
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
