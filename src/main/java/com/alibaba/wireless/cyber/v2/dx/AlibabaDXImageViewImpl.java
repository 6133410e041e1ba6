package com.alibaba.wireless.cyber.v2.dx;

import com.alibaba.wireless.cybertron.view.AlibabaImageViewDXImpl;

/**
 * Web image adapter of the cyber v2 DX engine: the same AlibabaImageView-based loading as
 * cybertron's AlibabaImageViewDXImpl, under the name DXGlobalInitializer uses.
 */
public class AlibabaDXImageViewImpl extends AlibabaImageViewDXImpl {
}
