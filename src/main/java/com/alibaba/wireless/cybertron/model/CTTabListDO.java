package com.alibaba.wireless.cybertron.model;

/**
 * Tab list data of CTTabComponent, parsed from the component data (merged with its extraInfo).
 */
public class CTTabListDO extends CTTabListBaseDO<CTTabDO> {
}
