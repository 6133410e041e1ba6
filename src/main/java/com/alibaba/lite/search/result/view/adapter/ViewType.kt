/*
 * Holds a version number and a nullable Template together as one data-class value.
 */
package com.alibaba.lite.search.result.view.adapter

import com.alibaba.wireless.cyber.v2.model.Template

internal data class ViewType(var version: Int, var template: Template?)
