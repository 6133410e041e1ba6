/*
 * Typed response for the add-favorite call; FavBOV2.addFavV2 checks for this type and reads
 * data.message on failure.
 */
package com.alibaba.wireless.detail_ng.utils.fav;

import mtopsdk.mtop.domain.BaseOutDo;

public class AddFavOfferResponseV2 extends BaseOutDo {
    private AddFavOfferResponseDataV2 data;

    public AddFavOfferResponseDataV2 getData() {
        return data;
    }

    public void setData(AddFavOfferResponseDataV2 data) {
        this.data = data;
    }
}
