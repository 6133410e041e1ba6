// Stand-in for android.taobao.windvane.export.script: TODO
package android.taobao.windvane.export.script;

public class FSPAlgorithmScript {
}
