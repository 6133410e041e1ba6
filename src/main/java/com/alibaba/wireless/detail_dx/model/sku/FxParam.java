package com.alibaba.wireless.detail_dx.model.sku;

import java.io.Serializable;

/** The consign (distribution) parameters of an offer's order: the consign scene it belongs to. */
public class FxParam implements Serializable {
    private String fxScene;

    public String getFxScene() {
        return fxScene;
    }

    public void setFxScene(String fxScene) {
        this.fxScene = fxScene;
    }
}
