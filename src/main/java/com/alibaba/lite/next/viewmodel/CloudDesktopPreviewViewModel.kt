/*
 * Drives a cloud desktop preview screen for a single task: it listens to pushed ACCS messages,
 * keeps only those for its own task, and folds each into one CloudDeskTopUiState LiveData that the
 * screen observes. Messages take the path filterDesktopActions, handleAccsModelToEvent,
 * handleAccsDataEvent and then an enter…State method. Each enter…State method copies the current
 * state with a new status, so fields set earlier stay in place. Other public methods start their
 * own coroutines for repository calls and publish the results through LiveData or only log them.
 * init must be called first, because it seeds the START state and begins collecting messages.
 */
package com.alibaba.lite.next.viewmodel

import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson2.JSONObject
import com.alibaba.lite.accs.AccsEventRepository
import com.alibaba.lite.base.sls.SLSLog
import com.alibaba.lite.clouddesktop.AccsDataModel
import com.alibaba.lite.clouddesktop.CloudDeskTopUiState
import com.alibaba.lite.clouddesktop.CloudDesktopConnectInfo
import com.alibaba.lite.clouddesktop.DesktopEvent
import com.alibaba.lite.clouddesktop.DesktopRunStatus
import com.alibaba.lite.clouddesktop.DialogExtra
import com.alibaba.lite.clouddesktop.TaskIdHelper
import com.alibaba.lite.common.LogUtil
import com.alibaba.lite.next.respository.INextRepository
import com.alibaba.lite.next.respository.NResult
import com.alibaba.lite.next.respository.NextRepository
import com.alibaba.lite.next.respository.dto.CloudDesktopTokenData
import com.alibaba.lite.next.respository.param.CloudDesktopParams
import com.alibaba.lite.next.respository.param.CloudDesktopTaskIDFetchParams
import com.alibaba.lite.next.respository.param.CloudDesktopUploadParams
import com.alibaba.lite.util.AppLiteUtil
import com.alibaba.lite.windvane.util.LiteJSONHelper
import com.alibaba.wireless.user.LoginStorage
import com.alibaba.wireless.util.ToastUtil
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable.isActive
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * globalTaskId is the key every ACCS handler compares against the message's taskId, so messages
 * for other tasks never change this ViewModel's state.
 */
class CloudDesktopPreviewViewModel(private val globalTaskId: String) : ViewModel() {
    /**
     * The ViewModel constructs its own repository instance; every network call below goes through
     * it inside viewModelScope.
     */
    private val repository: INextRepository = NextRepository()

    // 用于保存启动后Loading界面配置数据
    private val _desktopInitialData = MutableLiveData<CloudDesktopTokenData>()
    val desktopInitialData: LiveData<CloudDesktopTokenData> = _desktopInitialData


    // 设备信息请求状态
    private val _desktopInfoError = MutableLiveData<Boolean>()
    val desktopInfoError: LiveData<Boolean> = _desktopInfoError

    // 设备id
    private val _desktopTaskId = MutableLiveData<String>()
    val desktopTaskId: LiveData<String> = _desktopTaskId

    // 状态驱动源
    private val _uiState = MutableLiveData<CloudDeskTopUiState>()
    val uiState: LiveData<CloudDeskTopUiState> = _uiState

    /**
     * The ticking coroutine is held here so that startTimer can replace it and onCleared can stop
     * it.
     */
    private var timerJob: Job? = null
    /**
     * Starts at "00:00" so observers have a value to show before startTimer runs; it is always
     * written with postValue from the timer coroutine.
     */
    private val _formattedTime = MutableLiveData<String>("00:00")
    val formattedTime: LiveData<String> = _formattedTime

    /**
     * Set to true by LOGIN_SUCCESS and to false by LOGIN_FAIL for this task; it stays unset until
     * one of those arrives.
     */
    private val _loginSuccess = MutableLiveData<Boolean>()
    val loginSuccess: LiveData<Boolean> = _loginSuccess

    fun init(){
        // Seeding a non-null state means the later copy() calls keep earlier fields instead of
        // falling back to a fresh state.
        _uiState.value =
                CloudDeskTopUiState(status = DesktopRunStatus.START)
        viewModelScope.launch {
            // Collection runs in viewModelScope, so it lasts until the ViewModel is cleared, and
            // each matching message is handled on the collecting coroutine in arrival order.
            AccsEventRepository.accsFlowData.collect { data ->
                LogUtil.debugPrintln("sxr", "collect data: $data")
                if(filterDesktopActions(data) == true){
                    handleAccsModelToEvent(data)
                }
            }
        }
    }
    /**
     * Only the seven listed actions pass this filter; a message with no action or any other action
     * is dropped before parsing.
     */
    private fun filterDesktopActions(accsDataModel: AccsDataModel): Boolean?{
        val action = accsDataModel.action ?: return false
        return when(action) {
            "DESKTOP_CREATE_SUCCESS" -> true
            "DO_LOGIN" -> true
            "NEED_USER_CONFIRM" -> true
            "SHOW_TOAST" -> true
            "STATUS_SYNC" -> true
            "LOGIN_SUCCESS" -> true
            "LOGIN_FAIL" -> true
            else -> false
        }
    }
    /**
     * Every branch first checks that params.taskId equals globalTaskId and returns otherwise, so
     * other tasks' messages have no effect.
     */
    private fun handleAccsModelToEvent(accsModel: AccsDataModel) {
        val action = accsModel.action ?: return
        when (action) {
            "DESKTOP_CREATE_SUCCESS" -> {
                LogUtil.debugPrintln("sxr", "Constants.RPA_TASK_CREATE_SUCCESS globalTaskId: $globalTaskId")
                val taskId = accsModel.params?.getString("taskId") ?: ""
                if (globalTaskId != taskId) {
                    return
                }
                // Desktop info cached for this taskId wins over the message payload. The first
                // message carrying both desktopId and ticket stores them with the create time, so
                // a repeated DESKTOP_CREATE_SUCCESS reuses that stored connection info.
                val desktopInfo =
                    TaskIdHelper.getInstance().getDesktopInfo(taskId)
                val desktopId: String
                val connectionTicket: String
                val connectTime: String
                if (desktopInfo != null) {
                    desktopId = desktopInfo.desktopId
                    connectionTicket = desktopInfo.connectionTicket
                    connectTime = desktopInfo.connectTime
                    LogUtil.debugPrintln("sxr", "desktopInfo != null, connectTime = $connectTime")
                } else {
                    desktopId = accsModel.params?.getString("desktopId") ?: ""
                    connectionTicket = accsModel.params?.getString("ticket") ?: ""
                    connectTime = accsModel.params?.getString("desktopCreateTime") ?: ""
                    LogUtil.debugPrintln("sxr", "desktopInfo == null, connectTime = $connectTime")
                    // The values are cached only when desktopId and ticket are both present, and
                    // later messages for the same taskId will read this entry.
                    if (!TextUtils.isEmpty(desktopId) && !TextUtils.isEmpty(connectionTicket)) {
                        TaskIdHelper.getInstance().setDesktopInfoMap(
                            taskId,
                            CloudDesktopConnectInfo(desktopId, connectionTicket, connectTime)
                        )
                    }
                }
                // 建连
                if (!TextUtils.isEmpty(desktopId) && !TextUtils.isEmpty(connectionTicket)) {
                    handleAccsDataEvent(
                        DesktopEvent.PreviewReady(
                            desktopId,
                            connectionTicket,
                            connectTime
                        )
                    )
                }
            }
            "DO_LOGIN" -> {
                val taskId = accsModel.params?.getString("taskId") ?: ""
                if (globalTaskId != taskId) {
                    return
                }
                // A missing loginPlatform becomes an empty string and falls through to the
                // phone-verify branch.
                val platform = accsModel.params?.getString("loginPlatform") ?: ""
                // 疑似登录弹窗
                if(platform == "isv" || platform == "taobaoSmscode" || platform == "douyinSmscode"){
                    handleAccsDataEvent(DesktopEvent.ShowISVVerifyDialog(platform))
                }else if(platform == "xhs" || platform == "taobaoFace" || platform == "douyinFace"){
                    val qrCodeUrl = accsModel.params?.getString("qrCodeUrl") ?: ""
                    val stringExtra = parseExtra(accsModel.params)
                    handleAccsDataEvent(DesktopEvent.ShowQRCodeDialog(qrCodeUrl, platform, stringExtra))
                }else if (platform == "pdd"){
                    val stringExtra = parseExtra(accsModel.params)
                    handleAccsDataEvent(DesktopEvent.ShowAccountLoginDialog(platform, stringExtra))
                }else if (platform == "pddSmscode"){
                    val stringExtra = parseExtra(accsModel.params)
                    handleAccsDataEvent(DesktopEvent.ShowSmscodeLoginDialog(platform, stringExtra))
                } else{
                    // 登录弹窗 手机号验证码
                    val stringExtra = parseExtra(accsModel.params)
                    handleAccsDataEvent(DesktopEvent.ShowPhoneNumVerifyDialog(platform, stringExtra))
                }
            }
            "SHOW_TOAST" -> {
                // 显示toast消息
                val taskId = accsModel.params?.getString("taskId") ?: ""
                if (globalTaskId != taskId) {
                    return
                }
                val msg = accsModel.params?.getString("content") ?: ""
                // A message without content still shows a toast, with an empty string as its text.
                ToastUtil.showToast(msg)
            }
            "LOGIN_SUCCESS" -> {
                // 登录成功
                val taskId = accsModel.params?.getString("taskId") ?: ""
                if (globalTaskId != taskId) {
                    return
                }
                _loginSuccess.value = true
            }

            "LOGIN_FAIL" -> {
                // 登录失败
                val taskId = accsModel.params?.getString("taskId") ?: ""
                if (globalTaskId != taskId) {
                    return
                }
                _loginSuccess.value = false
            }
            "NEED_USER_CONFIRM" -> {
                val taskId = accsModel.params?.getString("taskId") ?: ""
                if (globalTaskId != taskId) {
                    return
                }
                // If dialogInfo is absent the message is dropped and the state is left unchanged;
                // otherwise the object is re-serialized to a string for the dialog state.
                val jsonStr = accsModel.params?.getJSONObject("dialogInfo")?.toJSONString() ?: return
                handleAccsDataEvent(
                    DesktopEvent.ShowUserConfirmDialog(
                        dialogInfo = jsonStr
                    )
                )
            }

            "STATUS_SYNC" -> {
                val taskId = accsModel.params?.getString("taskId") ?: ""
                if (globalTaskId != taskId) {
                    return
                }
                // The whole params object, including taskId, becomes the status payload; no fields
                // are picked out here.
                handleAccsDataEvent(DesktopEvent.StatusUpdate(accsModel.params ?: return))
            }
            else -> return
        }
    }
    /**
     * Maps each event to exactly one state transition; UNKNOWN changes nothing and only prints to
     * standard output.
     */
    private fun handleAccsDataEvent(event: DesktopEvent) {
        when (event) {
            is DesktopEvent.PreviewReady -> {
                enterPreviewState(event.desktopId, event.connectionTicket, event.connectTime)
            }
            is DesktopEvent.ShowPhoneNumVerifyDialog -> {
                enterShowPhoneVerifyDialogState(event.loginPlatform, event.extra)
            }
            is DesktopEvent.ShowISVVerifyDialog -> {
                enterShowISVVerifyDialogState(event.loginPlatform)
            }
            is DesktopEvent.ShowQRCodeDialog -> {
                enterShowQRCodeDialogState(event.qrCodeUrl, event.loginPlatform, event.extra)
            }
            is DesktopEvent.ShowAccountLoginDialog -> {
                enterShowAccountLoginDialogState(event.loginPlatform, event.extra)
            }
            is DesktopEvent.ShowSmscodeLoginDialog -> {
                enterShowSmscodeLoginDialogState(event.loginPlatform, event.extra)
            }
            is DesktopEvent.StatusUpdate -> {
                enterMessageUpdateState(event.updateInfo)
            }
            is DesktopEvent.ShowUserConfirmDialog -> {
                enterShowUserConfirmDialogState(event.dialogInfo)
            }
            is DesktopEvent.UNKNOWN -> {
                println("DesktopEvent UNKNOWN")
            }
        }
    }

    // 🛫「预览态」：拿到 connectionTicket 才会触发
    private fun enterPreviewState(
        desktopId: String,
        connectionTicket: String,
        connectTime: String
    ) {
        // copy() keeps fields such as platform, extra or updateInfo from the previous state; the
        // constructor fallback applies only when the state is null, which is before init or after
        // onCleared.
        val curdata = _uiState.value
        _uiState.value = curdata?.copy(
            status = DesktopRunStatus.PREVIEW,
            connectInfo = CloudDesktopConnectInfo(desktopId, connectionTicket, connectTime),
        ) ?: CloudDeskTopUiState(
            status = DesktopRunStatus.PREVIEW,
            connectInfo = CloudDesktopConnectInfo(desktopId, connectionTicket, connectTime),
        )
    }
    // 登录弹窗 手机号验证码
    private fun enterShowPhoneVerifyDialogState(platform: String, extra: DialogExtra? = null) {
        // Passing a null extra overwrites any extra left by an earlier dialog, so the new dialog
        // never shows stale texts.
        val curdata = _uiState.value
        _uiState.value = curdata?.copy(
            status = DesktopRunStatus.SHOW_PHONE_VERIFY_DIALOG,
            platform = platform,
            extra = extra
        )  ?: CloudDeskTopUiState(
            status = DesktopRunStatus.SHOW_PHONE_VERIFY_DIALOG,
            platform = platform,
            extra = extra
        )
    }

    // 登录弹窗 疑似
    private fun enterShowISVVerifyDialogState(platform: String){
        val curdata = _uiState.value
        // This transition does not touch extra, so an extra from an earlier dialog stays in the
        // state.
        _uiState.value = curdata?.copy(
            status = DesktopRunStatus.SHOW_ISV_VERIFY_DIALOG,
            platform = platform,
        )  ?: CloudDeskTopUiState(
            status = DesktopRunStatus.SHOW_ISV_VERIFY_DIALOG,
            platform = platform,
        )
    }

    // 登录弹窗 二维码
    private fun enterShowQRCodeDialogState(qrCodeUrl: String, platform: String, extra: DialogExtra? = null){
        val curdata = _uiState.value
        // qrCodeUrl may be empty when the message lacks it; the state is still switched to the QR
        // dialog.
        _uiState.value = curdata?.copy(
            status = DesktopRunStatus.SHOW_QR_CODE_DIALOG,
            platform = platform,
            qrCodeUrl = qrCodeUrl,
            extra = extra
        )  ?: CloudDeskTopUiState(
            status = DesktopRunStatus.SHOW_QR_CODE_DIALOG,
            platform = platform,
            qrCodeUrl = qrCodeUrl,
            extra = extra
        )
    }

    // 登录弹窗 用户名密码
    private fun enterShowAccountLoginDialogState(platform: String, extra: DialogExtra? = null){
        val curdata = _uiState.value
        _uiState.value = curdata?.copy(
            status = DesktopRunStatus.SHOW_ACCOUNT_LOGIN_DIALOG,
            platform = platform,
            extra = extra
        )  ?: CloudDeskTopUiState(
            status = DesktopRunStatus.SHOW_ACCOUNT_LOGIN_DIALOG,
            platform = platform,
            extra = extra
        )
    }

    // 登录弹窗 手机号验证码
    private fun enterShowSmscodeLoginDialogState(platform: String, extra: DialogExtra? = null){
        val curdata = _uiState.value
        _uiState.value = curdata?.copy(
            status = DesktopRunStatus.SHOW_SMSCODE_LOGIN_DIALOG,
            platform = platform,
            extra = extra
        )  ?: CloudDeskTopUiState(
            status = DesktopRunStatus.SHOW_SMSCODE_LOGIN_DIALOG,
            platform = platform,
            extra = extra
        )
    }

    /**
     * Returns null when params or its "extra" object is missing; each text field is read
     * independently and is null when absent.
     */
    private fun parseExtra(params: JSONObject?): DialogExtra? {
        val extra = params?.getJSONObject("extra")

        return extra?.let{
            DialogExtra(
                platformIcon = extra.getString("platformIcon"),
                dialogTitle = extra.getString("dialogTitle"),
                inputTip = extra.getString("inputTip"),
                titleText = extra.getString("titleText"),
                contentText = extra.getString("contentText"),
                actionText = extra.getString("actionText")
            )
        }
    }
    /**
     * Each STATUS_SYNC replaces updateInfo entirely rather than merging it with the previous
     * payload.
     */
    private fun enterMessageUpdateState(updateInfo: JSONObject){
        val curdata = _uiState.value
        _uiState.value = curdata?.copy(
            status = DesktopRunStatus.SYNC_STAUS,
            updateInfo = updateInfo
        ) ?: CloudDeskTopUiState(
            status = DesktopRunStatus.SYNC_STAUS,
            updateInfo = updateInfo
        )
    }
    private fun enterShowUserConfirmDialogState(dialogInfo: String){
        val curdata = _uiState.value
        // dialogInfo holds the JSON text of the server's dialogInfo object, which the observer
        // must parse itself.
        _uiState.value = curdata?.copy(
            status = DesktopRunStatus.SHOW_USER_CONFIRM_DIALOG,
            dialogInfo = dialogInfo
        ) ?: CloudDeskTopUiState(
            status = DesktopRunStatus.SHOW_USER_CONFIRM_DIALOG,
            dialogInfo = dialogInfo
        )
    }

    /**
     * Calling this again cancels the previous ticker, so only one coroutine writes formattedTime
     * at a time.
     */
    fun startTimer(startTimeMillis: Long) {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (isActive) {
                // Example: a start 125000 ms ago gives 2 minutes and 125 % 60 = 5 seconds, so
                // "02:05"; minutes are not capped, so 3725000 ms gives "62:05".
                val elapsedMillis = System.currentTimeMillis() - startTimeMillis
                // A start time later than the device clock would give a negative elapsed value, so
                // it is shown as zero.
                if (elapsedMillis < 0) { // 避免出现负数
                    _formattedTime.postValue("00:00")
                } else {
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)
                    val seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMillis) % 60
                    val timeString = String.format("%02d:%02d", minutes, seconds)
                    _formattedTime.postValue(timeString)
                }
                // Cancelling timerJob ends the loop here, because delay throws on cancellation.
                delay(1000) // 每秒更新一次
            }
        }
    }
    /**
     * Both an unsuccessful result and a successful one with null data post true to
     * desktopInfoError; nothing ever posts false.
     */
    fun fetchDesktopInfo() {
        viewModelScope.launch {
            val param = CloudDesktopParams()
            param.taskId = globalTaskId
            when (val result = repository.fetchDesktopInfo(param)) {
                is NResult.Success -> {
                    // result.data.data unwraps the response body inside the success wrapper; only
                    // non-null data reaches the loading screen.
                    val cloudDesktopInfo = result.data.data
                    if (cloudDesktopInfo != null) {
                        _desktopInitialData.postValue(cloudDesktopInfo)
                    } else {
                        _desktopInfoError.postValue(true)
                    }
                }
                else -> {
                    _desktopInfoError.postValue(true)
                }
            }
        }
    }

    /**
     * Failures and null data are ignored silently, so observers of desktopTaskId get no signal
     * when the fetch fails.
     */
    fun fetchDeskId(taskName: String, extraData: String){
        viewModelScope.launch {
            val param = CloudDesktopTaskIDFetchParams()
            param.taskName = taskName
            param.extraData = extraData
            when (val result = repository.fetchDesktopID(param)) {
                is NResult.Success -> {
                    val id = result.data.data
                    if (id != null) {
                        _desktopTaskId.value = id.taskId
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Failures are only logged and never reach the UI.
     */
    fun postUploadInfo(action: String, params: Map<String, String>) {
        viewModelScope.launch {
            val param = CloudDesktopUploadParams()
            param.action = action
            param.userId = LoginStorage.getInstance().userId
            param.utdid = AppLiteUtil.getUtdid()
            // The timestamp is sent as epoch milliseconds in decimal string form.
            param.timestamp = "" + System.currentTimeMillis()
            param.params = params
            val logMap: MutableMap<String, String> = LinkedHashMap()
            // The request is written to the SLS log under "accs" with msgType "send" before the
            // network call, so the send is logged even if the upload fails.
            val jsonStr = LiteJSONHelper.jsonStrFromModel(param)
            logMap["content"] = jsonStr ?: ""
            logMap["msgType"] = "send"
            SLSLog.log("accs", logMap)
            try {
                val result = repository.postUploadInfo(param)
                when(result){
                    is NResult.Success -> {
                        LogUtil.debugPrintln("sxr", "postUploadInfo success")
                    }
                    else -> {
                        LogUtil.debugPrintln("sxr", "postUploadInfo failed")
                    }
                }
            } catch (ex: Exception) {
                LogUtil.debugPrintln("sxr", "postUploadInfo error: ${ex.message}")
            }
        }
    }

    /**
     * The JS notification is sent after the repository call returns or throws, whatever its
     * result, so web pages learn the task ended even when the server call fails.
     */
    fun endRpaTask(taskId: String) {
        viewModelScope.launch {
            try {
                val result = repository.endRpaTask(taskId)
                when (result) {
                    is NResult.Success -> {
                        LogUtil.debugPrintln("sxr", "endRpaTask success")
                    }

                    else -> {
                        LogUtil.debugPrintln("sxr", "endRpaTask failed")
                    }
                }
            } catch (ex: Exception) {
                LogUtil.debugPrintln("sxr", "endRpaTask error: ${ex.message}")
            }
            val rpaEndParams = JSONObject().apply {
                put("taskId", taskId)
            }
            // The payload is a JSON string of the form {"taskId":"…"} carrying the id that was
            // passed in, not globalTaskId.
            WVStandardEventCenter.postNotificationToJS("rpaTaskEnd", rpaEndParams.toString())
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled separately when the ViewModel is cleared; this explicitly
        // stops the ticker.
        timerJob?.cancel()
        // Setting the state to null means a later enter…State call would build a fresh state
        // rather than copy an old one.
        _uiState.value = null
    }
}
