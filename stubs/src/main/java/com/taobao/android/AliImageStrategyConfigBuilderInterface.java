// Stand-in for the Ali image adapter SDK: builder of an image-strategy config, independent of the strategy library.
package com.taobao.android;

public interface AliImageStrategyConfigBuilderInterface {

    enum AliSizeLimitType {
        WIDTH_LIMIT, HEIGHT_LIMIT, ALL_LIMIT
    }

    AliImageStrategyConfigBuilderInterface setSizeLimitType(AliSizeLimitType type);

    /** The built config (the strategy library's config object). */
    Object build();
}
