package com.alibaba.wireless.sharelibrary;

/**
 * Where {@link ApplicationBundleContext} keeps its services, keyed by the service's interface.
 */
public interface IServiceHelper {

    /** The service put under the class, or null. */
    <T> T getService(Class clazz);

    void putService(Class clazz, IBundleBase bundle);

    void removeService(Class clazz);

    /** Whether a service is put under the class. */
    boolean checkService(Class clazz);
}
