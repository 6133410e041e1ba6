/*
 * Turns an image URL into the URL to request. ImageUrlParserFactory picks a parser for the
 * configured ImageConfig, the URL and the size, and the parser is asked for the final URL using
 * the webp switch and the strategy mode. setStragegyConfig also writes the global ImageSizeMatcher
 * numbers, so the config must be set before URLs are decided.
 */
package com.alibaba.wireless.image.quality;

import com.taobao.tao.image.ImageStrategyConfig;

public class AliImageQualityStrategy implements IImageQualityStrategy {

	private boolean enableWebp = true;	
	/**
	 * Static, so setStrategyMode on any instance changes the mode for all instances.
	 */
	private static volatile int strategyMode;
	private static final boolean IS_SUPPORT_PNG_WEBP = true;
	private ImageConfig stragegyConfig;
	@Override
	public void setStrategyMode(int strategyMode) {
		this.strategyMode = strategyMode;
	}

	public void setEnableWep(boolean enable) {
		this.enableWebp = enable;
	}
	
	private boolean isEnableWebp(String ext){
		if(enableWebp == false){
			return false;
		}
    	// Since IS_SUPPORT_PNG_WEBP is true, png is treated like any other extension.
    	if("png".equalsIgnoreCase(ext)){
    		return IS_SUPPORT_PNG_WEBP;
    	}
		return true;
	}
	public String decideUrl(String url){
		// A size of 0 by 0 means no requested size.
		return decideUrl(url,0,0);
	}
	public String decideUrl(String url,int width,int height){
		return decideUrl(url, width, height,
				ImageStrategyConfig.newBuilderWithName("default").build());
	}
	@Override
	public String decideUrl(String url, int width, int height,
			ImageStrategyConfig strategy) {
		AbstractImageUrlParser parser = ImageUrlParserFactory.getUrlPaser(stragegyConfig, url, width, height);
		String newUrl = parser.decideUrl(isEnableWebp(parser.getExt()),strategyMode,strategy);
		return newUrl;
	}

	@Override
	public void setStragegyConfig(ImageConfig stragegyConfig) {
		// Writes static fields, which affects every user of ImageSizeMatcher, not only this
		// instance.
		ImageSizeMatcher.DIVIDE_NUM = stragegyConfig.getDivideNum();
		ImageSizeMatcher.MULTIPLY_NUM = stragegyConfig.getMultiplyNum();
		this.stragegyConfig = stragegyConfig;
		
	}
	@Override
	public ImageConfig getStrategyConfig(){
		return stragegyConfig;
	}

	@Override
	public String getBaseUrl(String url) {
		return null;
	}

}
