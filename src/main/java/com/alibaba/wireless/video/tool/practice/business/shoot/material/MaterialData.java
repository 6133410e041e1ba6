package com.alibaba.wireless.video.tool.practice.business.shoot.material;

import com.taobao.taopai.material.bean.MaterialDetail;

/**
 * A sticker of the panel: the material, the local path of its resource once downloaded, and whether
 * the download runs.
 */
public class MaterialData {
    public MaterialDetail mMaterialDetail;
    public String mMaterialPath;
    public boolean mIsLoading;
}
