// Stand-in for com.taobao.pexode.decoder: TODO
package com.taobao.pexode.decoder;

public class WebPDecoder {
}
