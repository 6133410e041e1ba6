/*
 * Holds a template together with its mutable view-type version byte.
 */
package com.alibaba.wireless.cyber.v2.adapter

import com.alibaba.wireless.cyber.v2.model.Template

data class ViewType(var version: Int,
                    var template: Template?)
