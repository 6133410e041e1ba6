// Stand-in for android.taobao.windvane.file: TODO
package android.taobao.windvane.file;

public class WVFileUtils {
}
