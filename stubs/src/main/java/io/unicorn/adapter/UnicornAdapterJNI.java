// Stand-in for io.unicorn.adapter: TODO
package io.unicorn.adapter;

public class UnicornAdapterJNI {
}
