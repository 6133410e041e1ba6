/*
 * Lets a holder expose its FavBOV2 favorites helper to callers.
 */
package com.alibaba.wireless.detail_dx.fav;

/**
 * 收藏请求接口
 */
public interface FavBoProvider {
    FavBOV2 getFavBOV2();
}
