package com.alibaba.wireless.roc.converter;

/**
 * Turns raw component data (a JSON string or object) into the type a component renders.
 */
public interface Converter<F, T> {

    T convert(F value) throws Exception;

    interface Factory {
        /**
         * Returns a converter to the given type, or null when this factory does not handle it.
         */
        Converter<Object, ?> create(Class<?> type);
    }
}
