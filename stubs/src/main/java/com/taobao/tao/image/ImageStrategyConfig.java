// Stand-in for the Taobao image-strategy SDK: how a business module wants its image urls tuned (named config plus size-limit rule).
package com.taobao.tao.image;

public class ImageStrategyConfig {

    public enum SizeLimitType {
        WIDTH_LIMIT, HEIGHT_LIMIT, ALL_LIMIT
    }

    private final String name;
    private final SizeLimitType sizeLimitType;
    private final String bizIdStr;
    private final int bizId;

    private ImageStrategyConfig(Builder builder) {
        this.name = builder.name;
        this.sizeLimitType = builder.sizeLimitType;
        this.bizIdStr = builder.bizIdStr;
        this.bizId = builder.bizId;
    }

    public static Builder newBuilderWithName(String name) {
        return new Builder(name);
    }

    /** A named config that also carries the business id (kept as given, and as an int when numeric). */
    public static Builder newBuilderWithName(String name, String bizId) {
        return new Builder(name).setBizId(bizId);
    }

    /** The biz id as given, or null when none was given. */
    public String getBizIdStr() {
        return bizIdStr;
    }

    /** The biz id as a number; 0 when none was given or it is not numeric. */
    public int getBizId() {
        return bizId;
    }

    public String getName() {
        return name;
    }

    public SizeLimitType getSizeLimitType() {
        return sizeLimitType;
    }

    public static class Builder {
        private final String name;
        private SizeLimitType sizeLimitType;
        private String bizIdStr;
        private int bizId;

        Builder(String name) {
            this.name = name;
        }

        public Builder setSizeLimitType(SizeLimitType type) {
            this.sizeLimitType = type;
            return this;
        }

        public Builder setBizId(String bizId) {
            this.bizIdStr = bizId;
            int parsed = 0;
            if (bizId != null) {
                try {
                    parsed = Integer.parseInt(bizId.trim());
                } catch (NumberFormatException ignored) {
                    parsed = 0;
                }
            }
            this.bizId = parsed;
            return this;
        }

        public ImageStrategyConfig build() {
            return new ImageStrategyConfig(this);
        }
    }
}
