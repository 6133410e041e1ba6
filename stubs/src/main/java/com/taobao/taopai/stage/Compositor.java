// Stand-in for the Taopai render stage: the compositor that renders a session's effects (no renderer here).
package com.taobao.taopai.stage;

public class Compositor {
}
