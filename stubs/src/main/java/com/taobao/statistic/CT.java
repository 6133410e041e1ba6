// Stand-in for the old TBS statistic API: control types.
package com.taobao.statistic;

public enum CT {
    Button, ListItem, Image, Text, Other
}
