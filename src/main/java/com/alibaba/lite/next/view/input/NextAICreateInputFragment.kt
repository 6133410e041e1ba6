/*
 * Drives an Android input screen where the user types a prompt of up to 1000 characters, can
 * attach one album image, and is sent to a URL built from both. Setup runs in a fixed order:
 * initView binds views and reads the launching intent's keyword and picPath, then request gets
 * NextInputViewModel and observes its recommendation list and hint text. The image pick handler,
 * the delete handler, the hint observer and navToResultPage all share picPath, keyHint and
 * lastHint, so the hint and the list's visibility switch whenever an image is added or removed.
 * Submitted and tapped words are added to and removed from NextSearchWordCache through
 * currentSearchKeyword.
 */
package com.alibaba.lite.next.view.input

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.imagesearch.cam.BaseMaActivity
import com.alibaba.lite.imagesearch.customview.RoundedUrlImageView
import com.alibaba.lite.imagesearch.scan.LocalImageInfo
import com.alibaba.lite.imagesearch.util.PermissionHandler
import com.alibaba.lite.imagesearch.util.PhotoUtils
import com.alibaba.lite.login.LoginChecker
import com.alibaba.lite.next.adapter.NextRecyclerItem
import com.alibaba.lite.next.adapter.NextUnifiedAdapter
import com.alibaba.lite.next.cache.NextSearchWordCache
import com.alibaba.lite.next.view.decoration.CustomDecoration
import com.alibaba.lite.next.view.util.DataUtil
import com.alibaba.lite.next.view.util.ViewUtil
import com.alibaba.lite.next.viewmodel.NextInputViewModel
import com.alibaba.lite.util.DataTrackUtil
import com.alibaba.lite.voice.NextVoiceView
import com.alibaba.lite.voice.VoiceInputManager
import com.alibaba.wireless.detail.anim.util.UIUtil
import com.alibaba.wireless.permission.PermissionHelper
import com.alibaba.wireless.util.ToastUtil

/**
 * Holds all screen state in fields set during onCreateView; the lateinit views are bound in
 * initView and must not be used before it runs.
 */
class NextAICreateInputFragment : Fragment() {

    private var keyHint: String = "" // 添加全局变量来存储 key_hint 的值
    private val recommendAdapter = NextUnifiedAdapter()
    /**
     * Last word submitted or passed to setupCustomClickListeners; its cache entry is removed
     * before the next submit adds a new word, and again in onDestroy.
     */
    private var currentSearchKeyword: String? = null

    private lateinit var editText: EditText

    private var ivLog: View? = null

    private lateinit var ivBack: View

    private var titleText: View? = null

    /**
     * Kept in a field so closeInputActivity can detach it and the delayed registration can re-add
     * it without duplicates.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // 推荐模块
    private lateinit var recommendTextView: RecyclerView

    private lateinit var inputImage: RoundedUrlImageView
    /**
     * Empty string means no image is attached; it is set from the intent in setInput, replaced by
     * a picked image and cleared by the delete button.
     */
    private lateinit var picPath: String
    private lateinit var inputUpperBlock: LinearLayout
    private lateinit var btSearch: View

    private lateinit var inputImageDelete: ImageView

    private lateinit var searchLayout: View

    private lateinit var voiceResult: NextVoiceView

    private lateinit var voiceInputManager: VoiceInputManager

    private lateinit var speak: View

    /**
     * Text-only hint saved by the hint observer so that deleting an image can restore it.
     */
    private var lastHint = ""

    private lateinit var viewModel: NextInputViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.next_ai_create_search_page, container, false)
        // initView must run before request, because it sets picPath, which the hint observer reads
        // to choose between the two hints.
        initView(view)
        request()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        openKeyBoard()
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            view.getWindowVisibleDisplayFrame(r)

            // Example: a root height of 2400 and a nav bar of 100 give screenHeight 2300; a
            // visible frame bottom of 1400 leaves keypadHeight 900, which is above 345, so the
            // keyboard counts as shown.
            val screenHeight = view.rootView.height - UIUtil.getNavBarHeight()
            val keypadHeight = screenHeight - r.bottom
            if (keypadHeight > screenHeight * 0.15) { // 一般来说，键盘弹出的高度超过屏幕高度的15%
                // 软键盘弹出
                onKeyboardVisible()
            } else {
                // 软键盘隐藏
                onKeyboardHidden()
            }
        }
        // Registration waits 500 ms, and the listener is removed first so a second run cannot add
        // it twice.
        view.postDelayed({
            globalLayoutListener?.let {view.viewTreeObserver.removeOnGlobalLayoutListener(it)
                view.viewTreeObserver.addOnGlobalLayoutListener(it)}
        }, 500)
    }

    override fun onResume() {
        super.onResume()
        openKeyBoard()
    }

    private fun initView(view: View) {
        ivLog = view.findViewById(R.id.iv_icon_v1)
        titleText = view.findViewById(R.id.tv_guide_v1)
        ivBack = view.findViewById(R.id.iv_page_back)
        editText = view.findViewById(R.id.edit_text_search)
        btSearch = view.findViewById(R.id.bt_search)
        recommendTextView = view.findViewById(R.id.recycle_history_list)
        inputUpperBlock = view.findViewById(R.id.ll_input_recommend_block)
        inputImage = view.findViewById(R.id.iv_input_image)
        inputImageDelete = view.findViewById(R.id.iv_input_img_delete)
        searchLayout = view.findViewById(R.id.search_text_container)
        voiceResult = view.findViewById(R.id.vv_voice)
        speak = view.findViewById(R.id.bt_speak)
        voiceInputManager = VoiceInputManager(
            voiceResult,
            speak,
            editText,
            "1688ai.aicreate.voice_input.button",
            "Page_AiCreate"
        )
        // The three callbacks set the search button's off icon, set its on icon, and show a toast
        // at the 1000-character limit; ViewUtil decides when each one fires.
        ViewUtil.setupEditTextWatcherWithLimit(
            editText,
            1000,
            {
                btSearch.setBackgroundResource(R.drawable.icon_search_off)
            },
            {
                btSearch.setBackgroundResource(R.drawable.icon_search_on)
            },
            {
                // 已达到文字上限*开启吐司提示
                ToastUtil.showToast("最多不超过1000个字符")
            })
        ivBack.setOnClickListener {
            closeInputActivity()
        }
        btSearch.setOnClickListener {
            // The keyboard is closed only when navigation started; rejected input keeps it open
            // and shows a toast.
            if (navToResultPage()) {
                closeKeyBoard()
            }
        }
        DataTrackUtil.expo("/1688ai.aicreate.input.pic", "Page_AiCreate")
        DataTrackUtil.expo("/1688ai.aicreate.input.button", "Page_AiCreate")
        setInput()
        setRecommendListView()

        setupSearchLayoutClickListener()
    }

    private fun setInput() {
        // A missing keyword extra and an empty one both leave the field empty.
        val keyword = requireActivity().intent.getStringExtra("keyword")
        if (keyword.isNullOrEmpty()) {
            editText.setText("")
        } else {
            editText.setText(keyword)
        }
        val imagePath = requireActivity().intent.getStringExtra("picPath")
        if (imagePath != null) {
            picPath = imagePath
        } else {
            picPath = ""
        }

        // The flag lets the permission callback open the album only for a tap that asked for it.
        inputImage.setOnClickListener {
            isAlbumClick = true
            pickImageFromAlbum()
            DataTrackUtil.click("/1688ai.aicreate.input.pic", "Page_AiCreate")
        }

        // Deleting restores the add-picture background, the text-only hint and the recommendation
        // list, undoing what afterPickedImage did.
        inputImageDelete.setOnClickListener {
            inputImage.setImageBitmap(null)
            inputImage.setBackgroundResource(R.drawable.ic_input_add_pic)
            picPath = ""
            // keyHint is re-read from the view model's current hint, or becomes empty if no hint
            // has arrived yet.
            keyHint = viewModel.inputAiCreateHintText.value ?: ""
            inputImageDelete.visibility = View.GONE
            editText.hint = lastHint
            recommendTextView.visibility = View.VISIBLE
        }
    }

    private fun setRecommendListView() {
        recommendTextView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recommendTextView.adapter = recommendAdapter
        recommendTextView.addItemDecoration(CustomDecoration(10, 6))
        // Builds data from null so the list appears before the view model responds, and hands
        // setupCustomClickListeners to DataUtil for the items.
        val items = DataUtil.buildAiCreatePageRecommendData(null, setupCustomClickListeners = ::setupCustomClickListeners).map { NextRecyclerItem.AiCrateRec(it) }
        recommendAdapter.setData(items)
        // An image passed in the intent is shown at once and hides the recommendations, the same
        // state that afterPickedImage produces.
        if (!TextUtils.isEmpty(picPath)) {
            inputImage.setImageURI(Uri.parse(picPath))
            inputImageDelete.visibility = View.VISIBLE
            recommendTextView.visibility = View.GONE
        }
    }

    /**
     * Set on each image tap and cleared after the permission callback opens the album.
     */
    private var isAlbumClick = false

    /**
     * 从相册选择图片
     */
    private fun pickImageFromAlbum() {
        val permissions = BaseMaActivity.getStoragePermissions()
        // If permission is already granted the album opens directly; otherwise PhotoUtils asks for
        // it first and the album opens from the success callback.
        if (PermissionHelper.hasPermissions(context, *permissions)) {
            PhotoUtils.toAlbumPage(this)
        } else {
            PhotoUtils.permissionPhoto(requireActivity(), object : PermissionHandler {
                override fun onStoragePermissionSuccess(permission: String?) {
                    if (isAlbumClick) {
                        PhotoUtils.toAlbumPage(this@NextAICreateInputFragment)
                        isAlbumClick = false
                    }
                }
            })
        }
    }

    private fun closeInputActivity() {
        // Detaching the layout listener stops the keyboard checks once the screen is closing.
        globalLayoutListener?.let {
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        globalLayoutListener = null
        closeKeyBoard()
        requireActivity().finish()
    }

    /**
     * 页面请求加载数据
     */
    private fun request() {
        // The view model is scoped to this fragment, and its fetch starts before the observers are
        // attached.
        viewModel = ViewModelProviders.of(this).get(NextInputViewModel::class.java)
        viewModel.fetchAiRecWordsData()
        // Each new list replaces all of the adapter's data.
        viewModel.inputAiRecTextList.observe(viewLifecycleOwner) {
            val items = DataUtil.buildAiCreatePageRecommendData(it, setupCustomClickListeners = ::setupCustomClickListeners).map { newData ->
                NextRecyclerItem.AiCrateRec(newData)
            }
            recommendAdapter.setData(items)
        }
        // Each new hint first builds the text-only hint and saves it to lastHint; if an image is
        // attached, the image hint then replaces it, matching afterPickedImage.
        viewModel.inputAiCreateHintText.observe(viewLifecycleOwner) { hintText ->
            keyHint = hintText
            editText.hint = "  输入想要的商品开始创作，如${keyHint}"
            lastHint = editText.hint.toString()
            if (!TextUtils.isEmpty(picPath)) {
                editText.hint = "  帮我设计一个新的款式"
                keyHint = "  帮我设计一个新的款式"
            }
        }
    }

    private fun openKeyBoard() {
        editText.requestFocus()
        // The keyboard is shown after 100 ms; the isAdded and activity checks skip this if the
        // fragment was detached in the meantime.
        editText.postDelayed(
            Runnable {
                val activity = activity
                if (isAdded && activity != null) {
                    val inputmanger =
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputmanger.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
            },
            100
        )
    }

    private fun closeKeyBoard() {
        val inputmanger =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputmanger.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    private fun navToResultPage(): Boolean {
        // Empty input falls back to keyHint, without the image hint's leading spaces; keyHint
        // stays empty until the hint observer or an image pick sets it.
        var key = editText.text.toString()
        if (key.isEmpty()) {
            key = keyHint.trim()
        }
        // Whitespace-only text is rejected.
        if (key.trim().isEmpty()) {
            ToastUtil.showToast("输入不能为空")
            return false
        }
        if (key.length > 1000) {
            // 达到限制
            ToastUtil.showToast("最多不超过1000个字符")
            return false
        }
        // Removes the previous submission's word from the cache before the new word is added.
        if (!TextUtils.isEmpty(currentSearchKeyword)) {
            NextSearchWordCache.removeLastAiCreateSearchWord(currentSearchKeyword!!)
        }
        currentSearchKeyword = key
        NextSearchWordCache.addAiCreateSearchWord(currentSearchKeyword!!)
        // picPath is passed as it is, and is empty when no image is attached.
        val url = NavUrl.getKeywordsUrlFromAIMaker(key, picPath);
        LoginChecker.gotoUrlWithLoginCheck(url, requireActivity(), false, true)

        DataTrackUtil.click("/1688ai.aicreate.input.button", "Page_AiCreate", mutableMapOf("se_keyword" to key))
        // Counted only after input passes both checks and navigation has been started.
        LoginChecker.increaseTryLimitTimes()
        return true
    }

    fun setupCustomClickListeners(keyword:String) {
        // Records the given word and removes it from the search word cache; the next submit and
        // onDestroy remove the stored word again.
        currentSearchKeyword = keyword
        if (!TextUtils.isEmpty(currentSearchKeyword)) {
            NextSearchWordCache.removeLastAiCreateSearchWord(currentSearchKeyword!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 123 is ignored whatever its result code.
        if (requestCode == 123) {
            // 拍照返回
            return
        } else if (resultCode == Activity.RESULT_OK) {
            if (PhotoUtils.REQUEST_CODE_FOR_PICKER == requestCode) {
                requireActivity().overridePendingTransition(R.anim.anim_fade_in_1688, R.anim.anim_fade_out_1688)
                // A picker result carries the picked image URI in data; without it nothing changes.
                val imageUri = data?.data
                if (imageUri == null) {
                    // 系统相册返回
                    return
                }
                // Resolves the URI to a local path through PhotoUtils; an empty path leaves the
                // current image unchanged.
                val localImageInfo: LocalImageInfo? =
                    PhotoUtils.getActualImagePath(context, imageUri)
                if (TextUtils.isEmpty(localImageInfo!!.path)) {
                    return
                }
                afterPickedImage(localImageInfo)

            }
        }
    }

    private fun afterPickedImage(localImageInfo: LocalImageInfo?) {
        updateCurrentImage(localImageInfo)
        // With an image attached, the hint and keyHint switch to the image prompt, so an empty
        // field still submits that prompt.
        editText.hint = "  帮我设计一个新的款式"
        keyHint = "  帮我设计一个新的款式"
        recommendTextView.visibility = View.GONE
    }

    /**
     * 显示选取的图片
     */
    private fun updateCurrentImage(mediaInfo: LocalImageInfo?) {
        // Replaces any earlier picked image, so only one image is held at a time.
        picPath = mediaInfo?.path.toString()
        inputImage.setImageURI(Uri.parse(picPath))
        inputImageDelete.visibility=View.VISIBLE
    }

    override fun onDestroy() {
        // Removes the last submitted or tapped word from the cache when the fragment is destroyed.
        if (!TextUtils.isEmpty(currentSearchKeyword)) {
            NextSearchWordCache.removeLastAiCreateSearchWord(currentSearchKeyword!!)
        }
        super.onDestroy()
    }

    private fun setupSearchLayoutClickListener() {
        // Tapping anywhere in the search container focuses the field and asks for the keyboard,
        // like openKeyBoard but without its delay.
        searchLayout.setOnClickListener {
            // 先对editText请求焦点
            editText.requestFocus()

            // 然后显示软键盘
            val inputManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Called by the layout listener on each layout pass while the keyboard is judged to be shown.
     */
    private fun onKeyboardVisible() {
    }

    private fun onKeyboardHidden() {
    }
}
