// Stand-in for the Taobao UIKit: image load options for TUrlImageView.
package com.taobao.uikit.extend.feature.features;

public class PhenixOptions {
    public boolean preloadWithSmall;
    public boolean scaleFromLarge;

    public PhenixOptions scaleFromLarge(boolean value) {
        this.scaleFromLarge = value;
        return this;
    }

    public PhenixOptions preloadWithSmall(boolean value) {
        this.preloadWithSmall = value;
        return this;
    }
}
