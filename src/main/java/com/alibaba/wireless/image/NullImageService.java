/*
 * Implements ImageService with no effect. Every lifecycle, binding, strategy-setting and
 * asynchronous download method has an empty body, so listeners passed to them are never called.
 * The synchronous byte downloads return a new empty array, while the bitmap downloads and
 * getStrategyConfig return null. The two optimizeUrl overloads differ: the one taking an
 * ImageStrategyConfig returns an empty string, and the other returns null.
 */
package com.alibaba.wireless.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.image.quality.ImageConfig;
import com.taobao.tao.image.ImageStrategyConfig;

public class NullImageService implements ImageService {
	@Override
	public void init(Context context, ServiceConfig serviceConfig) {
	}

	@Override
	public void destory() {
	}

	@Override
	public void lazyInit() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void stop() {
	}

	/**
	 * Leaves whatever the ImageView already shows unchanged.
	 */
	@Override
	public void bindImage(ImageView imageView, String url) {
	}

	@Override
	public void bindImage(ImageView imageView, String url, int width, int height) {
	}

	@Override
	public void bindImage(ImageView imageView, String url, int width, int height, ImageLoadedListener imageLoadedListener) {
	}

	@Override
	public void bindImage(ImageView imageView, ImageStrategyConfig config, String url, int width, int height, int source) {
	}

	@Override
	public void bindImage(ImageView imageView, String url, int width, int height, int source) {
	}

	@Override
	public void bindImageWithoutStrategy(ImageView imageView, String url) {
	}

	@Override
	public void bindImageWithoutStrategy(ImageView imageView, String url, int width, int height) {
	}

	@Override
	public void setStrategyMode(int quality) {
	}

	@Override
	public void asynDownloadImageData(String url) {
	}

	@Override
	public void asynDownloadImageData(String url, ImageDataListener listener) {
	}

	@Override
	public void asynDownloadImageData(String url, int w, int h) {
	}

	@Override
	public void asynDownloadImageData(String url, int w, int h, ImageDataListener listener) {
	}

	@Override
	public byte[] syncDownloadImageData(String url) {
		// A new zero-length array on each call, so callers can read its length without a null
		// check.
		return new byte[0];
	}

	@Override
	public byte[] syncDownloadImageData(String url, int width, int height) {
		return new byte[0];
	}

	@Override
	public Bitmap syncDownloadBitmap(String url, int width, int height) {
		// Null rather than a bitmap; callers must check before drawing or decoding.
		return null;
	}

	@Override
	public Bitmap syncDownloadBitmap(String url) {
		return null;
	}

	@Override
	public ImageConfig getStrategyConfig() {
		return null;
	}

	@Override
	public void setStragegyConfig(ImageConfig config) {
	}

	@Override
	public String optimizeUrl(String url, ImageStrategyConfig config, int w, int h, ImageView imageView) {
		return "";
	}

	@Override
	public String optimizeUrl(String url, int w, int h, ImageView imageView) {
		return null;
	}
}
