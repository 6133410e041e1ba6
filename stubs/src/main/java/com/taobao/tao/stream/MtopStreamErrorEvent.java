// Stand-in for the mtop stream SDK: the streamed request ended with an error (retCode/retMsg say which).
package com.taobao.tao.stream;

public class MtopStreamErrorEvent extends MtopBaseStreamEvent {
}
