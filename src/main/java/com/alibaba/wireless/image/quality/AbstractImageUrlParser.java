/*
 * Base for image URL parsers. A subclass's parseUrl fills in the URL parts, extension and size,
 * and decideUrl turns them into the URL to request. The shared helpers rebuild URLs from a Uri,
 * test image extensions without regard to case, check configured excluded path prefixes and swap
 * the real host for a virtual one.
 */
package com.alibaba.wireless.image.quality;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.image.ImageStrategyConfig;

public abstract class AbstractImageUrlParser{
	protected ImageConfig stragegyConfig;
	protected ImageConfig.ImageConfigDetail configDetail;
	protected String baseurl;
	protected String originUrl;
	protected String encodedPath;
	protected String encodedQuery;
	protected String encodedFragment;
	protected String ext;
	protected String host;
	protected String virtualHost;
	protected int width;
	protected int height;
	protected Uri uri;
	private static final String[] IMG_SUFFIX = new String[] { "jpg", "jpeg", "png" };

	public abstract void parseUrl(Uri uri, int requestWidth, int requestHeight);

	public abstract String decideUrl(boolean enableWebp, int stragegyMode);
	
	public abstract String decideUrl(boolean enableWebp, int stragegyMode,ImageStrategyConfig strategy);
	
	/**
	 * Needs configDetail and encodedPath to be set; true when the path starts with any configured
	 * excluded prefix.
	 */
	public boolean isExcludePath(){
		for(String path : configDetail.getExcludePath()){
			if(encodedPath.startsWith(path)){
				return true;
			}
		}
		return false;
	}
	public String getExt(){
		return ext;
	}
	
	/**
	 * String.replace swaps every literal occurrence of host, not only the authority part.
	 */
	public String replaceHost(String url){
		return url.replace(host, virtualHost);
	}
	/**
	 * Keeps scheme, authority and path but drops query and fragment, and strips a trailing
	 * "_.webp"; a path "/a/b.jpg_.webp" becomes "/a/b.jpg".
	 */
	protected String getRealUrlExcludeWebp(Uri uri) {
		String path = uri.getEncodedPath();

		if (path.endsWith("_.webp")) {
			path = path.substring(0, path.length() - "_.webp".length());
		}

		StringBuilder sb = new StringBuilder();
		String scheme = uri.getScheme();
		if (!TextUtils.isEmpty(scheme)) {
			sb.append(scheme).append(":");
		}

		String host = uri.getEncodedAuthority();
		if (!TextUtils.isEmpty(host)) {
			sb.append("//").append(host);
		}

		if (!TextUtils.isEmpty(path)) {
			sb.append(path);
		}

		return sb.toString();
	}
	

	/**
	 * Only jpg, jpeg and png match, in any case; "webp" and "gif" do not.
	 */
	protected boolean matchImgSuffix(String ext){
		String[] suffixes = IMG_SUFFIX;
        int length = suffixes.length;

        for(int i = 0; i < length; ++i) {
            String suffix = suffixes[i];
            if(suffix.equalsIgnoreCase(ext)) {
                return true;
            }
        }

        return false;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Unlike getRealUrlExcludeWebp, keeps the query and fragment and leaves any webp suffix in
	 * place.
	 */
	public String uriToUrl(Uri imageUri){
		StringBuilder url = new StringBuilder();
		String scheme = imageUri.getScheme();
		if (!TextUtils.isEmpty(scheme)) {
			url.append(scheme).append(":");
		}

		String host = imageUri.getEncodedAuthority();
		if (!TextUtils.isEmpty(host)) {
			url.append("//").append(host);
		}

		String path = imageUri.getEncodedPath();
		if (!TextUtils.isEmpty(path)) {
			url.append(path);
		}

		String query = imageUri.getEncodedQuery();
		if (!TextUtils.isEmpty(query)) {
			url.append('?').append(query);
		}

		String fragment = imageUri.getEncodedFragment();
		if (!TextUtils.isEmpty(fragment)) {
			url.append("#").append(fragment);
		}

		return url.toString();
	
	}
}
