// Stand-in for the mtop stream SDK: the streamed request ended normally after receivedDataCounts chunks.
package com.taobao.tao.stream;

public class MtopStreamFinishEvent extends MtopBaseStreamEvent {
}
