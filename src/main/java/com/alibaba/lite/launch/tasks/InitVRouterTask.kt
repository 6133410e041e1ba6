/*
 * Registers three component-service nodes with the NodeManager singleton. Each node pairs an
 * interface with a route path and an implementation class. Once registered, speech recognition,
 * floating video and video view services can be looked up by interface. No node depends on
 * another, so they can be added in any order.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.alibaba.wireless.api.speech.ISpeechRecognizer
import com.alibaba.wireless.api.taolive.IFloatVideoManager
import com.alibaba.wireless.api.taolive.IVideoViewManager
import com.alibaba.wireless.componentservice.NodeManager
import com.alibaba.wireless.componentservice.NodeType
import com.alibaba.wireless.componentservice.node.NodeFactory
import com.alibaba.wireless.video.tool.practice.impl.AliSpeechRecognizerImpl
import com.taobao.android.launcher.biz.task.TaggedTask
import com.taobao.taolive.sdk.service.FloatVideoManagerImpl
import com.taobao.taolive.sdk.service.VideoViewManagerImpl

class InitVRouterTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        // Each putNode call keys its node by the interface class. genNode receives the node type,
        // the route path and the implementation class.
        NodeManager.instance().putNode(ISpeechRecognizer::class.java,
            NodeFactory.genNode(NodeType.COMPONENT_SERVICE,
                "/divineVideoTool/speech_recognizer",
                AliSpeechRecognizerImpl::class.java))
        // The live module's floating video and small video window, looked up by the offer detail page.
        NodeManager.instance().putNode(IFloatVideoManager::class.java,
            NodeFactory.genNode(NodeType.COMPONENT_SERVICE,
                FloatVideoManagerImpl.Router.PATH,
                FloatVideoManagerImpl::class.java))
        // The floating-video path is taken from FloatVideoManagerImpl.Router.PATH, but this path
        // is written as a literal string.
        NodeManager.instance().putNode(IVideoViewManager::class.java,
            NodeFactory.genNode(NodeType.COMPONENT_SERVICE,
                "/alibaba_live_sdk/videoView",
                VideoViewManagerImpl::class.java))
    }
}
