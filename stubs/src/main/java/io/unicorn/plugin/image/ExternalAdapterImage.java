// Stand-in for io.unicorn.plugin.image: TODO
package io.unicorn.plugin.image;

public class ExternalAdapterImage {
}
