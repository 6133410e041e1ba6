/*
 * Hands out the detail page's business services from one process-wide locator. The commission,
 * offer filter, auto-issue coupon and inquiry bucket services are built fresh on every call. The
 * recommend, sale-out, favourite-recommend, coupon-apply and H5 SKU services, and anything asked
 * for through the generic get, are built on first request. After that they are reused from a map
 * keyed by implementation class. All callers go through getInstance, so every cached object lives
 * as long as the singleton.
 */
package com.alibaba.wireless.detail_dx.bizservice;

import com.alibaba.wireless.detail_dx.bizserviceimp.AddCartAutoIssueCouponsImp;
import com.alibaba.wireless.detail_dx.bizserviceimp.H5SkuServiceManager;
import com.alibaba.wireless.detail_dx.bizserviceimp.InquiryBucketServiceImp;
import com.alibaba.wireless.detail_dx.bizserviceimp.OfferFilterServiceImp;
import com.alibaba.wireless.detail_dx.bizserviceimp.ShowFavRecServiceImp;
import com.alibaba.wireless.detail_dx.bizserviceimp.ShowRecommendServiceImp;
import com.alibaba.wireless.detail_dx.bizserviceimp.ShowSaleOutServiceImp;
import com.alibaba.wireless.detail_dx.bizserviceimp.chtcoupon.ChtCouponApplyServiceImp;
import com.alibaba.wireless.detail_dx.bizserviceimp.commission.CommissionServiceImp;

import java.util.HashMap;
import java.util.Map;

public class ODServiceLocator {

    /**
     * Cache of lazily built services, keyed by class; the typed getters and the generic get share
     * the same keys.
     */
    private final Map<Class<?>, Object> serviceMap;

    private ODServiceLocator() {
        serviceMap = new HashMap<>();
    }

    /**
     * volatile so that the double-checked read in getInstance sees a fully constructed locator
     * once another thread has published it.
     */
    private static volatile ODServiceLocator instance;

    /**
     * Double-checked locking: the outer null check skips the lock after the first creation, and
     * the inner check stops two threads that both saw null from each building a locator.
     */
    public static ODServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ODServiceLocator.class) {
                if (instance == null) {
                    instance = new ODServiceLocator();
                }
            }
        }
        return instance;

    }

    /**
     * A new instance per call, so no state carries from one caller to the next.
     */
    public ICommissionService getCommissionService() {
        return new CommissionServiceImp();
    }

    public IOfferFilterService getOfferFilterService() {
        return new OfferFilterServiceImp();
    }

    public IAutoIssueCoupons getAutoIssueCoupons() {
        return new AddCartAutoIssueCouponsImp();
    }

    public IInquiryBucketService getInquiryBucketService() {
        return new InquiryBucketServiceImp();
    }

    /**
     * The first call stores the new instance under ShowRecommendServiceImp.class, and later calls
     * return that same object.
     */
    public IShowRecommendService getShowRecommendService() {
        if (serviceMap.get(ShowRecommendServiceImp.class) != null) {
            return (IShowRecommendService) serviceMap.get(ShowRecommendServiceImp.class);
        }

        ShowRecommendServiceImp serviceImp = new ShowRecommendServiceImp();
        serviceMap.put(ShowRecommendServiceImp.class, serviceImp);
        return serviceImp;
    }

    /**
     * Caching matters here because ShowSaleOutServiceImp keeps the last view it built; a fresh
     * instance would return null from getSaleOutView.
     */
    public IShowSaleOutService getShowSaleOutService() {
        if (serviceMap.get(ShowSaleOutServiceImp.class) != null) {
            return (IShowSaleOutService) serviceMap.get(ShowSaleOutServiceImp.class);
        }

        ShowSaleOutServiceImp serviceImp = new ShowSaleOutServiceImp();
        serviceMap.put(ShowSaleOutServiceImp.class, serviceImp);
        return serviceImp;
    }

    public IShowFavRecService getShowFavRecService() {
        if (serviceMap.get(ShowFavRecServiceImp.class) != null) {
            return (IShowFavRecService) serviceMap.get(ShowFavRecServiceImp.class);
        }

        ShowFavRecServiceImp serviceImp = new ShowFavRecServiceImp();
        serviceMap.put(ShowFavRecServiceImp.class, serviceImp);
        return serviceImp;
    }

    public IChtCouponApplyService getChtCouponApplyService() {
        if (serviceMap.get(ChtCouponApplyServiceImp.class) != null) {
            return (IChtCouponApplyService) serviceMap.get(ChtCouponApplyServiceImp.class);
        }

        ChtCouponApplyServiceImp serviceImp = new ChtCouponApplyServiceImp();
        serviceMap.put(ChtCouponApplyServiceImp.class, serviceImp);
        return serviceImp;
    }

    public IH5SkuService getH5SkuServiceManager() {
        if (serviceMap.get(H5SkuServiceManager.class) != null) {
            return (IH5SkuService) serviceMap.get(H5SkuServiceManager.class);
        }

        H5SkuServiceManager serviceImp = new H5SkuServiceManager();
        serviceMap.put(H5SkuServiceManager.class, serviceImp);
        return serviceImp;
    }

    /**
     * Returns the cached object for clazz, or builds one through its no-argument constructor and
     * caches it. If construction throws InstantiationException or IllegalAccessException, the
     * trace is printed, nothing is cached and null is returned, so callers must handle null.
     * Because keys are shared, get(ShowSaleOutServiceImp.class) returns the same object as
     * getShowSaleOutService once either has run.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz) {
        if (serviceMap.get(clazz) != null) {
            return (T) serviceMap.get(clazz);
        }

        try {
            T skuData = clazz.newInstance();
            serviceMap.put(clazz, skuData);
            return skuData;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }


}
