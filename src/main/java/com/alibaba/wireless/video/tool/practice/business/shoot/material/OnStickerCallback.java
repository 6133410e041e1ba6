package com.alibaba.wireless.video.tool.practice.business.shoot.material;

/**
 * The owner of a sticker panel: told of the chosen sticker (with its downloaded resource) and asked
 * to close the panel.
 */
public interface OnStickerCallback {
    void onStickerSelect(MaterialData data);

    void onDialogClose();
}
