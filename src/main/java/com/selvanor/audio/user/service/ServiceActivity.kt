/*
 * Runs a support screen with a back button, an email chooser, a clipboard copy of a contact
 * number, a feedback form and, for one ad channel, an image picker. Feedback goes out through
 * FeedbackPresentImpl. The activity registers itself with it in initLoadData and unregisters in
 * onDestroy, and results come back through the IFeedbackCallback methods as toasts. The presenter
 * field is lateinit, so initLoadData must run before the commit listener or onDestroy uses it. The
 * picked image is only shown on screen and is not added to the feedback parameters.
 */
package com.selvanor.audio.user.service

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.FeedbackBean
import com.selvanor.audio.user.service.callback.IFeedbackCallback
import com.selvanor.audio.user.service.impl.FeedbackPresentImpl
import com.selvanor.audio.util.GlideEngine
import kotlinx.android.synthetic.main.activity_service.*
import java.util.TreeMap

class ServiceActivity : MainBaseViewActivity(), IFeedbackCallback {

    private lateinit var mFeedbackPresent: FeedbackPresentImpl

    override fun getLayoutView(): Int = R.layout.activity_service

    override fun initView() {
        super.initView()
        // Falls back to "_360" when nothing is stored, so the photo view keeps its layout
        // visibility unless the stored value is exactly "_ali".
        val adChannelValue = SPStaticUtils.getString("ad_channel_values", "_360")
        if (adChannelValue == "_ali"){
            iv_photo.visibility = View.VISIBLE
        }
    }

    override fun initLoadData() {
        super.initLoadData()
        mFeedbackPresent = FeedbackPresentImpl.getInstance()
        mFeedbackPresent.registerCallback(this)
    }

    override fun initPresent() {
        super.initPresent()
    }

    override fun initEvent() {
        super.initEvent()

        iv_service_back.setOnClickListener { finish() }

        rl_service_email.setOnClickListener {
            val email = "feedback@support.example"
            val uri = Uri.parse("mailto:$email")
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail, and the
            // same address also goes in as a CC extra.
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            intent.putExtra(Intent.EXTRA_CC, email)
            startActivity(Intent.createChooser(intent, "请选择邮件类应用"))
        }

        rl_service_qq.setOnClickListener {
            // Replaces whatever is on the clipboard with the number, then shows a confirming
            // toast.
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setText("100000001")
            ToastUtils.showShort("QQ号已复制至剪切板")
        }

        rl_service_commit.setOnClickListener {
            val suggest = et_service_suggest.text.trim()
            val connect = et_service_connect.text.trim()
            // Both trimmed fields must be non-empty, or the click does nothing and shows no
            // message; for example, a suggestion of only spaces trims to empty and is ignored.
            if (suggest.isNotEmpty() && connect.isNotEmpty()) {

                // The inputs are cleared before the request is sent, so by the time
                // onFeedbackError fires the user's text is already gone.
                et_service_suggest.setText("")
                et_service_connect.setText("")
                // TreeMap iterates its keys in sorted order; only content and contact come from
                // the form, and the rest are fixed strings.
                val params = TreeMap<String, String>()
                params["user_id"] = "111"
                params["content"] = suggest.toString()
                params["contact"] = connect.toString()
                params["user_package"] = "com.valrobex.audio"
                params["user_system"] = "1"
                params["package_chn"] = "天王星音频剪辑"

                mFeedbackPresent.doFeedback(params)
            }
        }

        iv_photo.setOnClickListener {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .selectionMode(1)
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())
                .imageSpanCount(3)
                .isCamera(false)
                .previewEggs(true)
                .isPreviewImage(true)
                .isCompress(false)
                .isReturnEmpty(true)
                .setLanguage(0)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        // selectionMode(1) allows a single pick, so only the first item is read;
                        // isReturnEmpty(true) may confirm none, which leaves the image as a cancel does.
                        val realPath = (result.firstOrNull() ?: return).realPath
                        Log.i("guo", " path : $realPath")
                        Glide.with(this@ServiceActivity).load(realPath).into(iv_photo)

                    }

                    override fun onCancel() {

                    }
                })
        }
    }

    /**
     * Both callbacks are left empty, so nothing is shown while a request runs or when a general
     * error is reported.
     */
    override fun onLoading() {
    }

    override fun onError() {
    }

    override fun onFeedbackSuccess(feedbackBean: FeedbackBean) {
        Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show()
    }

    override fun onFeedbackError() {
        Toast.makeText(this, "反馈失败，请稍后再试", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerCallback in initLoadData so that the presenter's registration does
        // not outlast this activity.
        mFeedbackPresent.unregisterCallback(this)
    }

}
