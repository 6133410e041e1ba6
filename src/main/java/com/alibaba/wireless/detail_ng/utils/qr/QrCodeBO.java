/*
 * Builds the parameter map for a QR code image of an offer's detail page and sends it
 * asynchronously. The overloads narrow step by step: offer id alone, then id plus a query string,
 * then explicit size and el, and finally the map form, which wraps the map in a QrCodeImageRequest
 * and calls AliApiProxy with the caller's listener. A width or height of zero or less falls back
 * to 320, and an empty el falls back to "m".
 */
package com.alibaba.wireless.detail_ng.utils.qr;

import android.text.TextUtils;

import com.alibaba.wireless.net.AliApiProxy;
import com.alibaba.wireless.util.V5RequestListener2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class QrCodeBO {
    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 320;
    private static final String DETAIL_URL = "https://m.1688.com/offer/%s.html";
    private AliApiProxy mProxy = null;

    public QrCodeBO() {
        mProxy = new AliApiProxy();
    }

    public void getQrCodeImage(long offerId, V5RequestListener2<QrCodeImageResponseData> listener) {
        getQrCodeImage(offerId + "", null, listener);
    }

    public void getQrCodeImage(String offerId, String querys, V5RequestListener2<QrCodeImageResponseData> listener) {
        getQrCodeImage(DEFAULT_WIDTH, DEFAULT_HEIGHT, "m", offerId, querys, listener);
    }

    public void getQrCodeImage(int width, int height, String el, String offerId, String querys, V5RequestListener2<QrCodeImageResponseData> listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("w", "" + (width > 0 ? width : DEFAULT_WIDTH));
        params.put("h", "" + (height > 0 ? height : DEFAULT_HEIGHT));
        params.put("el", TextUtils.isEmpty(el) ? "m" : el);
        params.put("newurl", generateNewUrl(offerId, querys));

        getQrCodeImage(params, listener);
    }

    public void getQrCodeImage(final Map<String, String> params, V5RequestListener2<QrCodeImageResponseData> listener) {
        QrCodeImageRequest request = new QrCodeImageRequest();
        request.setParams(params);

        mProxy.asyncApiCall(request, QrCodeImageResponse.class, listener);
    }

    /**
     * Puts offerId into the detail URL template. Only when querys is non-empty are "?" and querys
     * appended and the whole URL encoded as UTF-8; for example "a=1" turns the tail ".html?a=1"
     * into ".html%3Fa%3D1", while a URL with no query is returned unencoded.
     */
    private String generateNewUrl(String offerId, String querys) {
        String url = String.format(DETAIL_URL, offerId);
        if (!TextUtils.isEmpty(querys)) {
            url += "?";
            url += querys;
            try {
                // UTF-8 is a charset every Java platform must support, so the catch branch is not
                // expected to run.
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return url;
    }

}
