package com.alibaba.wireless.yuanbao.container;

/**
 * Events that the page's views send to the chat container (IContainer.fireEvent).
 */
public enum Event {
    /** The user sent text; data holds "text" (and optional request fields). */
    SEND_TEXT,
    /** The welcome request answered; data is its result (null after a failure). */
    WELCOME_DATA_ARRIVE,
    /** The first-screen (v1) request answered. */
    V1_DATA_ARRIVE,
    /** A new greeting card arrived; data is the greeting. */
    NEW_GREET_DATA_ARRIVE,
    /** The head animation of the first card started. */
    HEAD_ANIMATION_START,
    /** The user cleared the chat history. */
    CLEAR_HISTORY,
    EVENT_REFRESH,
    EVENT_DESTROY
}
