// Stand-in for com.taobao.pexode.mimetype: TODO
package com.taobao.pexode.mimetype;

public class DefaultMimeTypes {
}
