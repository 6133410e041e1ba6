package com.alibaba.wireless.detail_dx.model.sku;

import com.alibaba.wireless.detail_dx.model.FxChannelItem;

import java.io.Serializable;
import java.util.List;

/**
 * Order parameters of an offer (buy-now, cart or original variant, see DXOrderParamModel). They
 * are handed on whole, e.g. to the chat SKU page; flow names the order flow the parameters belong
 * to.
 */
public class OrderParamModel implements Serializable {
    private String flow;
    /** The consign kind; "cybImport" goes through the import dialog (displayUrl, btnImgUrl, targetLinkUrl). */
    private String bizType;
    private String displayUrl;
    private String btnImgUrl;
    private String targetLinkUrl;
    private FxParam fxParam;
    /** The share channels of the picture share page that consigning opens. */
    private List<FxChannelItem> channelList;
    /** The cart the SKUs go to when added (its cartType). */
    private AddCartParam addCartParam;
    /** Ordering needs no consign (fx) check. */
    private boolean canIgnoreCheckFx;

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public String getBtnImgUrl() {
        return btnImgUrl;
    }

    public void setBtnImgUrl(String btnImgUrl) {
        this.btnImgUrl = btnImgUrl;
    }

    public String getTargetLinkUrl() {
        return targetLinkUrl;
    }

    public void setTargetLinkUrl(String targetLinkUrl) {
        this.targetLinkUrl = targetLinkUrl;
    }

    public FxParam getFxParam() {
        return fxParam;
    }

    public void setFxParam(FxParam fxParam) {
        this.fxParam = fxParam;
    }

    public List<FxChannelItem> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<FxChannelItem> channelList) {
        this.channelList = channelList;
    }

    public AddCartParam getAddCartParam() {
        return addCartParam;
    }

    public void setAddCartParam(AddCartParam addCartParam) {
        this.addCartParam = addCartParam;
    }

    public boolean isCanIgnoreCheckFx() {
        return canIgnoreCheckFx;
    }

    public void setCanIgnoreCheckFx(boolean canIgnoreCheckFx) {
        this.canIgnoreCheckFx = canIgnoreCheckFx;
    }

    public static class AddCartParam implements Serializable {
        private String cartType;

        public String getCartType() {
            return cartType;
        }

        public void setCartType(String cartType) {
            this.cartType = cartType;
        }
    }
}
