// Stand-in for io.unicorn.plugin.platform: TODO
package io.unicorn.plugin.platform;

public class WeexPlatformView {
}
