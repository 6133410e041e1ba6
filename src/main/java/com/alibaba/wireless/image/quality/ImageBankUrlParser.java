/*
 * Parses image-bank URLs whose file name carries a size between the last two dots, such as
 * "img.200x200.jpg", or an abbreviation looked up in configDetail, into a base URL and size.
 * decideUrl then sizes the URL through ImageStrategyDecider, or appends "_.webp" when there is no
 * size. Non-image extensions keep the full URL as the base.
 */
package com.alibaba.wireless.image.quality;

import android.net.Uri;

import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

/**
 * 图片银行的优化策略
 */
public class ImageBankUrlParser extends AbstractImageUrlParser {
    @Override
    public void parseUrl(Uri imageUri, int width, int height) {
        originUrl = getRealUrlExcludeWebp(imageUri);
        ext = originUrl.substring(originUrl.lastIndexOf(".") + 1);
        if (!matchImgSuffix(ext)) {
            //后继流程判断
        } else {
            // A zero requested width defaults to 480 by 10000, but the parsing below may overwrite
            // it.
            if (width == 0) {
                this.width = 480;
                this.height = 10000;
            }
            int iext = originUrl.lastIndexOf(".");
            if (iext > 0) {
                String urlWithoutExt = originUrl.substring(0, iext);
                // Example: "/p/img.200x200.jpg" with a 0 by 0 request gives size 200 by 200 from
                // the name and base "/p/img", which gets ".jpg" back at the end.
                int icut = urlWithoutExt.lastIndexOf(".");
                if (icut > 0) {
                    baseurl = urlWithoutExt.substring(0, icut);
                    String imageSize = urlWithoutExt.substring(icut + 1);
                    String[] imageSizes = imageSize.split("x");
                    String[] specialSizes = getSpecialSize(imageSizes);
                    // Requested dimensions above 0 win over the parsed ones, each on its own. When
                    // the size text is not numeric, the request is used as it is, so a 0 request
                    // also drops the 480 by 10000 default.
                    if (isDigit(specialSizes)) {
                        if (width > 0) {
                            this.width = width;
                        } else {
                            this.width = Integer.parseInt(specialSizes[0]);
                        }
                        if (height > 0) {
                            this.height = height;
                        } else {
                            this.height = Integer.parseInt(specialSizes[1]);
                        }
                    } else {
                        baseurl = originUrl.substring(0, iext);
                        this.width = width;
                        this.height = height;
                    }
                }
            }
        }
        // Base stays null when the extension is not an image one or the name has no second dot;
        // then the full URI, query included, is used. Otherwise the extension is put back.
        if (baseurl == null) {
            baseurl = imageUri.toString();
        } else {
            baseurl = new StringBuilder(baseurl).append(".").append(ext).toString();
        }
    }
    /**
     * <p> 查表一次 对特殊值进行处理
     * @param args
     * @return
     */
    private String[] getSpecialSize(String[] args) {
    	// A single token, such as a name without x, is looked up as an abbreviation and becomes a
    	// square size. Unknown tokens come back unchanged and then fail the two-token digit test.
    	if(args != null && args.length == 1){
    		Integer imgSize = configDetail.getAbbr().get(args[0]);
    		if(imgSize!=null){
    			String[] rets = new String[2];
    			rets[0] = imgSize.toString();
    			rets[1] = rets[0];
    			return rets;
    		}
    	}
        return args;
    }

    @Override
    public String decideUrl(boolean enableWebp, int stragegyMode) {
        // Passes a null strategy on to ImageStrategyDecider.
        return decideUrl(enableWebp, stragegyMode, null);
    }

    @Override
    public String decideUrl(boolean enableWebp, int stragegyMode,
            ImageStrategyConfig strategy) {
        if(isExcludePath()){
            return uri.toString();
        }
        if (width != 0 && height != 0) {
        	baseurl = replaceHost(baseurl);
            String url = ImageStrategyDecider
                    .decideUrl(baseurl, width, height, strategy);
            return url;
        } else if (enableWebp && matchImgSuffix(ext)) {
            return replaceHost(originUrl + "_.webp");
        } else {
            return replaceHost(originUrl);
        }
    }

    /**
     * Needs at least two tokens and checks only the first two, so "1x2x3" passes.
     */
    private boolean isDigit(String[] args) {
        if (args == null || args.length < 2) {
            return false;
        }
        if (!(isDigit(args[0]) && isDigit(args[1]))) {
            return false;
        }
        return true;
    }

    /**
     * Scans from the last character; an empty string returns true.
     */
    private boolean isDigit(String str) {
        int charLength = str.length();
        while (--charLength >= 0) {
            if (!Character.isDigit(str.charAt(charLength))) {
                return false;
            }
        }
        return true;
    }
}
