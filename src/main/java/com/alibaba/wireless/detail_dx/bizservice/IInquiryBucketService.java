package com.alibaba.wireless.detail_dx.bizservice;

import com.alibaba.wireless.detail_dx.bizserviceimp.InquiryBucketServiceImp;

/** Asks which inquiry (chat) experience the buyer gets for this offer. */
public interface IInquiryBucketService {
    void execute(String categoryId, String itemId, String sellerUserId, String buyerUserId,
                 InquiryBucketServiceImp.InquiryBucketListener listener);
}
