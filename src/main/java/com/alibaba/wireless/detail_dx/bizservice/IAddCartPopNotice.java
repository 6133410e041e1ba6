package com.alibaba.wireless.detail_dx.bizservice;

import android.content.Context;

import com.alibaba.wireless.detail_dx.model.AddCartPopModel;

/** The reminder offered after an offer is added to the cart (the offer data's addCartPop). */
public interface IAddCartPopNotice {

    void execute(Context context, AddCartPopModel model);

    /** The detail page that remembers whether the reminder was offered already. */
    interface NoticeStateProvider {
        boolean hasNoSetNotice();

        void setHasSetNotice(boolean hasSetNotice);

        void onAddCartShowRecommend();
    }
}
