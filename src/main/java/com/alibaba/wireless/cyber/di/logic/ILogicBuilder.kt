package com.alibaba.wireless.cyber.di.logic

import com.taobao.android.abilitykit.AKIBuilderAbility

/**
 * Builds a page logic that a page's DX engine registers under the logic's hash id.
 */
interface ILogicBuilder {

    fun logicHashId(): Long

    fun build(): ILogic<*, *, *, *>
}

/** Builds a DX data parser logic. */
interface DXDataParseLogicImplBuilder : ILogicBuilder

/** Builds a DX event handler logic. */
interface DXHandlerLogicImplBuilder : ILogicBuilder

/** Builds a DX ability logic; the engine keeps the builder itself and builds on use. */
interface DXAbilityLogicImplBuilder : ILogicBuilder, AKIBuilderAbility<DXAbilityLogicImpl>
