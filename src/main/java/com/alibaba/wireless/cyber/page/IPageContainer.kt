package com.alibaba.wireless.cyber.page

/**
 * Marks the screen (the lifecycle owner) that holds a cyber page; the renderer hands it out as
 * its page container.
 */
interface IPageContainer
