/*
 * Implements every video status callback as an empty method, so a subclass can override only the
 * events it cares about and all other events are silently ignored.
 */
package com.alibaba.wireless.mediadetail.video;

import com.alibaba.wireless.video.player.AbsVideoView;

public class SimpleVideoStatusListener implements AbsVideoView.IOnVideoStatusListener {
	public void onFirstFrameRendered() {
	}

	public void onBufferEnd() {
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onPrepared() {
	}

	public void onStalled() {
	}

	public void onComplete() {
	}

	public void onError(long errorCode) {
	}

	public void onTimeUpdate(long time) {
	}
}
