// Stand-in for the Ali image adapter SDK: the builder interface on top of the Taobao ImageStrategyConfig builder.
package com.taobao.android;

import com.taobao.tao.image.ImageStrategyConfig;

public class ImageStrategyConfigBuilderAdapter implements AliImageStrategyConfigBuilderInterface {
    private final ImageStrategyConfig.Builder builder;

    public ImageStrategyConfigBuilderAdapter(ImageStrategyConfig.Builder builder) {
        this.builder = builder;
    }

    @Override
    public AliImageStrategyConfigBuilderInterface setSizeLimitType(AliSizeLimitType type) {
        builder.setSizeLimitType(type == null ? null : ImageStrategyConfig.SizeLimitType.valueOf(type.name()));
        return this;
    }

    @Override
    public ImageStrategyConfig build() {
        return builder.build();
    }
}
