// Stand-in for io.unicorn.embedding.engine: TODO
package io.unicorn.embedding.engine;

public class FlutterEngine {
}
