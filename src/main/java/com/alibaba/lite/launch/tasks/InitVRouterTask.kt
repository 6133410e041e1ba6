package com.alibaba.lite.launch.tasks

import android.app.Application

import com.alibaba.wireless.api.speech.ISpeechRecognizer
import com.alibaba.wireless.componentservice.NodeManager
import com.alibaba.wireless.componentservice.NodeType
import com.alibaba.wireless.componentservice.node.NodeFactory
import com.alibaba.wireless.video.tool.practice.impl.AliSpeechRecognizerImpl
import com.taobao.android.launcher.biz.task.TaggedTask

class InitVRouterTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        // Binds the ISpeechRecognizer interface to AliSpeechRecognizerImpl as a component service
        // node, reachable under route /divineVideoTool/speech_recognizer.
        NodeManager.instance().putNode(ISpeechRecognizer::class.java,
            NodeFactory.genNode(NodeType.COMPONENT_SERVICE,
                "/divineVideoTool/speech_recognizer",
                AliSpeechRecognizerImpl::class.java))
    }
}
