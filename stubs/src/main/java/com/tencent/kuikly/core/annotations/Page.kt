// Stand-in for the Kuikly core annotations: the name a page is opened by (the render view finds the class through it).
package com.tencent.kuikly.core.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Page(val name: String)
