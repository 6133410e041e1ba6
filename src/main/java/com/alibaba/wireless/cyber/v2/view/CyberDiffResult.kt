package com.alibaba.wireless.cyber.v2.view

import androidx.recyclerview.widget.DiffUtil

/**
 * 比较Diff结果
 *
 * @property result 比较Diff结果
 * @property notSame 不相同的数量
 */
data class CyberDiffResult(val result: DiffUtil.DiffResult, val notSame: Int)
