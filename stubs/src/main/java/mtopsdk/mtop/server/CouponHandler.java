// Stand-in for the coupon service (mtop.1688.coupon.getCouponAndFollow, mtop.1688.cht.coupon.apply): the offers' coupons of the gateway's offer data set, claimed in memory.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * getCouponAndFollow claims the coupon with the request's couponId; cht.coupon.apply claims the
 * coupon of the offer (offerId) and answers the two lines the buyer is shown. A coupon no offer
 * holds is refused, and so is a second claim of one coupon.
 */
public final class CouponHandler implements LocalMtopServer.Handler {
    public static final String CLAIM = "mtop.1688.coupon.getcouponandfollow";
    public static final String CHT_APPLY = "mtop.1688.cht.coupon.apply";

    private static final Set<Long> CLAIMED = ConcurrentHashMap.newKeySet();

    public static void clearClaims() {
        CLAIMED.clear();
    }

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        JSONObject offer = null;
        if (CHT_APPLY.equals(request.getApiName().toLowerCase(Locale.ROOT))) {
            offer = in.getString("offerId") == null ? null : OfferData.byId(in.getString("offerId"));
        } else {
            for (JSONObject candidate : OfferData.all()) {
                JSONObject coupon = candidate.getJSONObject("coupon");
                if (coupon != null && coupon.getLongValue("couponId") == in.getLongValue("couponId")) {
                    offer = candidate;
                }
            }
        }
        JSONObject coupon = offer == null ? null : offer.getJSONObject("coupon");
        if (coupon == null) {
            return LocalMtopServer.error(request, "FAIL_BIZ_COUPON_NOT_EXIST", "优惠券不存在", 200);
        }
        if (!CLAIMED.add(coupon.getLongValue("couponId"))) {
            return LocalMtopServer.error(request, "FAIL_BIZ_COUPON_CLAIMED", "已领取过该优惠券", 200);
        }
        JSONObject out = new JSONObject();
        out.put("couponId", coupon.getLongValue("couponId"));
        out.put("subDesc", "已领取" + offer.getString("shopName") + "优惠券");
        out.put("couponDesc", "满" + coupon.getString("threshold") + "减" + coupon.getString("amount"));
        return LocalMtopServer.success(request, out);
    }
}
