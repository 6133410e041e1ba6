// Stand-in for io.unicorn: TODO
package io.unicorn;

public class FlutterInjector {
}
