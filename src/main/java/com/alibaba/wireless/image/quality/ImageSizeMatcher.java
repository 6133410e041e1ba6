package com.alibaba.wireless.image.quality;

/**
 * Scales a requested image size by the strategy's factors: size * MULTIPLY_NUM / DIVIDE_NUM
 * (e.g. factors 3 and 2 turn 100 into 150). A factor of 0 or less leaves sizes as they are. The
 * factors are set from the current {@link ImageConfig} by the quality strategy.
 */
public final class ImageSizeMatcher {

    public static volatile int DIVIDE_NUM = 1;
    public static volatile int MULTIPLY_NUM = 1;

    private ImageSizeMatcher() {
    }

    public static int match(int size) {
        int divide = DIVIDE_NUM;
        int multiply = MULTIPLY_NUM;
        if (size <= 0 || divide <= 0 || multiply <= 0) {
            return size;
        }
        return (int) ((long) size * multiply / divide);
    }
}
