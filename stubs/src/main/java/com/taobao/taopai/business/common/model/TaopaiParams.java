// Stand-in for the Taopai SDK: the parameters of a media session (business code and scene), passed
// between its screens in extras.
package com.taobao.taopai.business.common.model;

import java.io.Serializable;

public class TaopaiParams implements Serializable {
    public String bizCode;
}
