// Stand-in for the Kuikly core reactive state: how an observable guards its value (pages use NONE: main thread only).
package com.tencent.kuikly.core.reactive

enum class ObservableThreadSafetyMode { NONE }
