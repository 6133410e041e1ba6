package com.alibaba.wireless.image.quality;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Picks the URL parser for an image URL by its host: a host listed in the strategy config gets
 * the image-bank parser when its details carry size abbreviations, the CDN parser otherwise; any
 * other URL gets the default parser, which leaves it unchanged. Requested sizes are scaled by
 * {@link ImageSizeMatcher} before parsing.
 */
public final class ImageUrlParserFactory {

    private ImageUrlParserFactory() {
    }

    public static AbstractImageUrlParser getUrlPaser(ImageConfig config, String url, int width, int height) {
        Uri uri = Uri.parse(url == null ? "" : url);
        String host = uri.getHost();
        ImageConfig.ImageConfigDetail detail = null;
        if (config != null && !TextUtils.isEmpty(host)) {
            detail = config.getDetails().get(host);
        }

        AbstractImageUrlParser parser;
        if (detail == null) {
            parser = new DefaultUrlParser();
            detail = new ImageConfig.ImageConfigDetail();
        } else if (!detail.getAbbr().isEmpty()) {
            parser = new ImageBankUrlParser();
        } else {
            parser = new CDNUrlParser();
        }
        parser.stragegyConfig = config;
        parser.configDetail = detail;
        parser.uri = uri;
        parser.host = host == null ? "" : host;
        parser.virtualHost = parser.host;
        parser.encodedPath = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        parser.encodedQuery = uri.getEncodedQuery();
        parser.encodedFragment = uri.getEncodedFragment();
        parser.parseUrl(uri, ImageSizeMatcher.match(width), ImageSizeMatcher.match(height));
        return parser;
    }
}
