/*
 * Holds the id under which the subscription notification channel is registered.
 */
package com.alibaba.lite.notification.channel;

public class AliChannelConstants {
    public static final String CHANNEL_AGOO_SUBSCRIBE = "subscribe";
}
