/*
 * Parses CDN image URLs whose file name carries a suffix after the last underscore, such as
 * "_200x200q90.jpg", into a base URL, size, quality and crop attribute. It then builds the final
 * URL: sized URLs go through ImageStrategyDecider, and others may get "_.webp" appended. A
 * malformed suffix is logged, and the URL is then treated as plain with the requested size.
 */
package com.alibaba.wireless.image.quality;

import android.net.Uri;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

public class CDNUrlParser extends AbstractImageUrlParser {
	private String quality;
	private String cjAttribute;

	/**
	 * 解析url 生成原始的url
	 * @param imageUri
	 * @param width
	 * @param height
	 */
	public void parseUrl(Uri imageUri, int width, int height) {
		// Query, fragment and any "_.webp" are removed first; ext is whatever follows the last
		// dot.
		originUrl = getRealUrlExcludeWebp(imageUri);
		baseurl = originUrl;
		ext = originUrl.substring(originUrl.lastIndexOf(".") + 1);
		
		// These defaults hold until a valid suffix replaces them, so each early return keeps the
		// requested size and the unmodified URL as the base.
		setDefaultSize(originUrl, width, height);

		if (!matchImgSuffix(ext))
			return;

		int iUnderline = originUrl.lastIndexOf('_');
		if (iUnderline <= 0)
			return;

		int iEnd = originUrl.lastIndexOf('.');
		if (iEnd <= 0)
			return;
		// When the last dot lies before the underscore, as in "img.jpg_200x200", the info runs to
		// the end of the URL.
		if (iEnd <= iUnderline) {
			iEnd = originUrl.length();
		}

		// Only a suffix that starts with a digit from 1 to 9 or with q/Q is parsed further.
		char start = originUrl.charAt(iUnderline + 1);
		if (!((start >= 0x31 && start <= 0x39) || start == 'q' || start == 'Q')) {
			// path: ...xxx/ss/_.jpg
			setDefaultSize(originUrl, width, height);
			return;
		}

		// Example: "/p/img.jpg_200x200q90.jpg" gives info "200x200q90", quality "q90", no crop
		// attribute, size 200 by 200 and base "/p/img.jpg".
		String imageinfo = originUrl.substring(iUnderline + 1, iEnd);
		
		String quality = null;
		try{
			quality =  parseQuality(imageinfo);
		}catch(RuntimeException nfe){
			Log.w("ImageCDNUrlInfo", nfe.getMessage());
			return;
		}
		
		String cjAttribute = null;
		try{
			cjAttribute = parseCJAttribute(imageinfo);
		}catch(RuntimeException nfe){
			Log.w("ImageCDNUrlInfo", nfe.getMessage());
			return;
		}
		
		int resolutions[] = null;
		try{
			resolutions = parseResolution(imageinfo);
		}catch(RuntimeException nfe){
			Log.w("ImageCDNUrlInfo", nfe.getMessage());
			return;
		}
		
		
		// A crop attribute is accepted only together with a resolution.
		if(cjAttribute != null && resolutions == null ){
			Log.w("ImageCDNUrlInfo", "cdn image info err: lose resolution");
			return;
		}

		
		this.cjAttribute = cjAttribute;
		this.quality = quality;
		if(resolutions != null){
			this.width = resolutions[0];
			this.height = resolutions[1];
		}
		
		// The part before the last underscore, with ".jpg" appended when it has no image extension.
		if(cjAttribute != null || resolutions != null || quality != null) {
			String base = originUrl.substring(0, iUnderline);
			boolean hasExt = matchImgSuffix(base.substring(base.lastIndexOf('.') + 1));
			baseurl = hasExt ? base : new StringBuilder(base).append(".jpg").toString();
		}
		
		if(Global.isDebug()) {
			Log.d("ImageCDNUrlInfo", "cdn image info : quality-" + this.quality + " cj-"
					+ this.cjAttribute 	+ " width-" + this.width + " height-" + this.height
					+ " baseUrl-" + this.baseurl);
		}
		return;
	}

	/**
	 * Quality:
	 * Q75/q75
	 * @param imageinfo
	 * @return
	 * @throws RuntimeException
	 */
	private String parseQuality(String imageinfo) {
		// A bare "q90" yields "q90". Lowercase is searched first.
		int iquality = imageinfo.lastIndexOf('q');
		if (iquality < 0){
			iquality = imageinfo.lastIndexOf('Q');
		}
			
		if(iquality < 0){
			return null;
		}
			
		// Everything after the q must be digits up to the end, so "q90" passes and "q90x" throws;
		// a lone "q" returns "q".
		int i = iquality + 1;
		while(i<imageinfo.length()){
			if(Character.isDigit(imageinfo.charAt(i)) == false){
				break;
			}
			i++;
		}

		if(i != imageinfo.length()){
			throw new RuntimeException("cdn image info err: quality err");
		}
		
		return imageinfo.substring(iquality);
	}
	
	/**
	 * 分辨率
	 * 格式：width-”x“-height-quality
	 * @param imageinfo
	 * @return
	 * @throws RuntimeException
	 */
	private int[] parseResolution(String imageinfo) {
		// Only info starting with 1 to 9 is a resolution. The width is the text before the first x
		// (or X) and must parse as a positive int. The height is the run of digits after it, so
		// "200x300q90" gives 200 and 300, while "200x0" and "200xq" throw.
		int start = imageinfo.charAt(0);
		// resolution
		if (!((start >= 0x31 && start <= 0x39))) {
			return null;
		}
		int resolutions[] = new int[2];
		int ix = imageinfo.indexOf('x');
		if(ix <= 0){
			ix = imageinfo.indexOf('X');
		}
		if(ix <= 0){
			throw new RuntimeException("cdn image info err: resolution err");
		}
		String strWidth = imageinfo.substring(0, ix);
		
		int width = 0;
		try{
			width = resolutions[0] = Integer.parseInt(strWidth);
		}catch(NumberFormatException nfe){
			throw new RuntimeException("cdn image info err: resolution err");
		}
		
		if (width <= 0){
			throw new RuntimeException("cdn image info err: resolution err");
		}
		
		int char_length = imageinfo.length();
		resolutions[1] =0;
		for(int i =ix +1;i<char_length ;i++){
			char h = imageinfo.charAt(i);
			if(h<'0' || h > '9'){
				break;
			} else{
				resolutions[1] *= 10;
				resolutions[1] += h -'0';
			}
		}
		
		if(resolutions[1] == 0){
			throw new RuntimeException("cdn image info err: resolution err");
		}
		
		return resolutions;
	}

	/**
	 * 裁剪配置属性 xz/xc开头，最后一个q结束
	 * @param imageinfo
	 * @return
	 * @throws RuntimeException
	 */
	private String parseCJAttribute(String imageinfo) {
		// Finds the last "xz", or else "xc", past index 0 and returns those two letters. If more
		// text follows, it must start with q/Q: "400x400xzq90" gives "xz" and "400x400xzy" throws.
		int iend = imageinfo.lastIndexOf("xz");
		if(iend <= 0){
			iend = imageinfo.lastIndexOf("xc");
		}
		if(iend<=0){
			return null;
		}
		
		iend += 2;//现在iend指向“q”
		if (iend < imageinfo.length()) {
			char end = imageinfo.charAt(iend);
			if (end != 'q' && end != 'Q') {
				throw new RuntimeException("cdn image info err: CJ err");
			}
		}
		return imageinfo.substring(iend-2, iend);
	}

	/**
	 * 生成最终的url
	 * @param enalbeWebp
	 * @param strategyMode
	 * @return
	 */
	public String decideUrl(boolean enalbeWebp, int strategyMode) {
		return decideUrl(enalbeWebp, strategyMode, ImageStrategyConfig.newBuilderWithName("default").build());
	}
	/**
	 * 生成最终的url
	 * @param enalbeWebp
	 * @param strategyMode
	 * @return
	 */
	public String decideUrl(boolean enalbeWebp, int strategyMode,ImageStrategyConfig strategy) {
		// Excluded paths return the stored uri field as it is.
		if(isExcludePath()){
			return uri.toString();
		}
		// A known size hands the host-swapped base URL to ImageStrategyDecider; baseurl itself is
		// overwritten with the swapped value.
		if (width != 0 && height != 0) {
			baseurl = replaceHost(baseurl);
			String url = ImageStrategyDecider.decideUrl(baseurl, width, height,strategy);
			return url;
		}
		// Without a size, image extensions get "_.webp" when webp is enabled; other URLs only get
		// the host swap.
		if (enalbeWebp && matchImgSuffix(ext)) {
			return replaceHost(originUrl + "_.webp");
		}
		return replaceHost(originUrl);
	}
	
	/**
	 * 没有尺寸的时候进行一些设置
	 * @param url
	 * @param width
	 * @param height
	 */
	private void setDefaultSize(String url, int width, int height) {
		// Resets width, height and base URL to the request values and the rebuilt URL.
		this.width = width;
		this.height = height;
		baseurl= url;
	}
	
	

}
