// Stand-in for the Taopai SDK: a media editing session.
package com.taobao.taopai.business.session;

public interface SessionClient {
}
