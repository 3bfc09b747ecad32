/*
 * Lists the app's saved recordings and offers play, edit, rename, open, share, alarm-ringtone,
 * delete and format-conversion actions for each one. A Realm-backed AudioRealmDB supplies the
 * rows, which queryAllCollectData loads into mAllList, the list backing AudioResultAdapter; every
 * action that touches a file also updates or deletes the matching database row keyed by
 * "audioPath". Row taps open one of three bottom sheets (edit, menu, format) that are built fresh
 * on each tap into dialogs created once in initView. Format conversion runs an FFmpeg command
 * through RxFFmpeg, reports progress in a PatternDialog and reloads the list when it finishes.
 * onResume reloads the list, so results written by the other activities appear on return.
 */
package com.selvanor.audio.record.audio

import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.contrarywind.view.WheelView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.selvanor.audio.R
import com.selvanor.audio.bean.Music
import com.selvanor.audio.db.AudioRealmDB
import com.selvanor.audio.db.model.AudioBean
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.dialog.PatternDialog
import com.selvanor.audio.main.complete.CompleteActivity
import com.selvanor.audio.record.RecordActivity
import com.selvanor.audio.tool.audioPlay.AudioPlayActivity
import com.selvanor.audio.tool.cut.CutActivity
import com.selvanor.audio.tool.merge.MergeActivity
import com.selvanor.audio.tool.mix.Mix2Activity
import com.selvanor.audio.util.MapTable
import com.selvanor.audio.util.WrapContentLinearLayoutManager

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Comparator

/*
类功能：本地音频列表Fragment
* */
class AudioFragment : Fragment() {

    /**
     * Set only by newInstance; the actions below read the Activity through requireActivity() or
     * requireContext() instead of this field.
     */
    private var mContext: Context? = null
    /**
     * Forwarded unchanged to AudioResultAdapter; onDestroy and onDetach reset it to 0.
     */
    private var sum: Int = 0

    private lateinit var mAudioRealmDB: AudioRealmDB
    private lateinit var mMenuDialog: Dialog
    private lateinit var mEditDialog: Dialog
    private lateinit var mFormatDialog: Dialog
    private lateinit var mLoadDialog: OperationDialog
    private lateinit var mPatternDialog: PatternDialog
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * reassigned, and every change here must be followed by a notify call on mAudioResultAdapter.
     */
    private lateinit var mAllList: MutableList<AudioBean>
    private lateinit var mAudioResultAdapter: AudioResultAdapter
    /**
     * The order of these labels must match the index-to-extension mapping in setFormatDialog's
     * save handler: wheel index 0 is "MP3" and becomes "mp3", index 4 is "M4A" and becomes "m4a".
     */
    private val mFormatItems = mutableListOf<String>()

    /**
     * Replaced with a new instance whenever the old one is disposed. Its onComplete reads
     * mFormatPath and mFormatDuration, so those two fields must be set before it runs.
     */
    private lateinit var myFormatRxFFmpegSubscriber: MyFormatRxFFmpegSubscriber
    /**
     * Source path and duration of the most recent conversion, written just before the FFmpeg
     * command starts.
     */
    private var mFormatPath = ""
    private var mFormatDuration = 0

    companion object {
        fun newInstance(sum: Int, context: Context): AudioFragment {
            return AudioFragment().apply {
                // Only a RecordActivity is accepted; any other Context throws ClassCastException
                // before the fragment is returned. A fragment the system recreates has no
                // mContext, so the open and share actions take the package name for the
                // FileProvider authority from requireContext().
                this.mContext = context as RecordActivity
                this.sum = sum
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_audio, container, false)
    }

    /**
     * The order matters: initView creates mAllList and the dialogs, initData builds the adapter on
     * that list, and initEvent attaches listeners to that adapter. Reordering would touch lateinit
     * fields before they are set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initPresent()
        initEvent()
    }

    private fun initView() {
        mAllList = ArrayList()
        mAudioRealmDB = AudioRealmDB()
        mMenuDialog = Dialog(requireActivity(), R.style.CustomDialog)
        mEditDialog = Dialog(requireActivity(), R.style.CustomDialog)
        mFormatDialog = Dialog(requireActivity(), R.style.CustomDialog)
        mPatternDialog = PatternDialog()
        myFormatRxFFmpegSubscriber =
            MyFormatRxFFmpegSubscriber(
                this@AudioFragment
            )
        // externalCacheDir may be null when the activity is detached or no external storage is
        // available, and toString() on a null value yields "null". That string is shorter than the
        // cut below, so it falls into the catch.
        val cacheDirPath = activity?.externalCacheDir.toString()
        // The first 19 characters of the cache path are dropped and a fixed label is put in front.
        // A path of 19 characters or fewer throws StringIndexOutOfBoundsException, and the catch
        // then hides the address line instead of showing a wrong path.
        try {
            // 去掉外部存储根目录前缀
            val path = cacheDirPath.substring(19)

            var realPath = "内部存储$path"
            this.requireView().findViewById<TextView>(R.id.tv_audio_address).text =
                "储存路径：$realPath"
        } catch (e: StringIndexOutOfBoundsException) {
            e.printStackTrace()
            ToastUtils.showShort("存储路径获取失败")
            this.requireView().findViewById<TextView>(R.id.tv_audio_address).visibility = View.GONE
        }
    }

    private fun initData() {
        // The adapter receives the live mAllList reference, so queryAllCollectData can refill the
        // list and only call notifyDataSetChanged.
        mAudioResultAdapter = AudioResultAdapter(mAllList, sum)
        val layoutManager = WrapContentLinearLayoutManager(requireActivity())
        this.requireView().findViewById<RecyclerView>(R.id.rv_audio_container)
            .layoutManager = layoutManager
        this.requireView().findViewById<RecyclerView>(R.id.rv_audio_container).adapter = mAudioResultAdapter
        // The list is cleared first so a recreated view does not append the five formats a second
        // time.
        mFormatItems.clear()
        mFormatItems.add("MP3")
        mFormatItems.add("WAV")
        mFormatItems.add("AAC")
        mFormatItems.add("FLAC")
        mFormatItems.add("M4A")
        mLoadDialog = OperationDialog.newInstance("淡入淡出", "淡入淡出")
        mLoadDialog.setOnPromptListener(object : OperationDialog.OnPromptListener {
            override fun onPrompt(isPositive: Boolean) {
            }
        })

    }

    private fun initEvent() {
        // The position is checked against the current list size because the list may have been
        // reloaded between the bind and the click.
        mAudioResultAdapter.setOnItemClickListener(object : AudioResultAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                ThreadUtils.runOnUiThread {
                    if (position < mAllList.size) {
                        if (FileUtils.isFileExists(mAllList[position].audioPath)) {

                            val intent = Intent(activity, AudioPlayActivity::class.java)
                            intent.putExtra("path", mAllList[position].audioPath)
                            intent.putExtra("duration", mAllList[position].audioDuration as Serializable?)
                            startActivity(intent)
                        } else {
                            ToastUtils.showShort("此文件不存在，请重新生成所需文件")
                            FileUtils.delete(mAllList[position].audioPath)
                            mAudioRealmDB.deleteByKeyCollectData(
                                "audioPath",
                                mAllList[position].audioPath
                            )
                            mAllList.removeAt(position)
                            mAudioResultAdapter.notifyDataSetChanged()


                        }
                    }

                }


            }
        })

        mAudioResultAdapter.setOnEditClickListener(object : AudioResultAdapter.OnEditClickListener {
            override fun onEditClick(v: View, position: Int) {


                // The duration is force-unwrapped, so a row with a non-null path but a null
                // audioDuration throws NullPointerException here.
                ThreadUtils.runOnUiThread {
                    if (position < mAllList.size) {
                        val mPath = mAllList[position].audioPath
                        val mDuration = mAllList[position].audioDuration
                        if (mPath != null) {
                            setEditDialog(mPath, mDuration!!, position)
                        }
                    }
                }
            }
        })

        mAudioResultAdapter.setOnAudioMoreClickListener(object :
            AudioResultAdapter.OnAudioMoreClickListener {
            override fun onMoreClick(v: View, position: Int) {
                ThreadUtils.runOnUiThread {
                    // Only the list being non-empty is checked before indexing by position.
                    if (mAllList.size != 0) {
                        val mAudioUrl = mAllList[position].audioPath
                        if (mAudioUrl != null) {
                            setMenuDialog(mAudioUrl, position)
                        }
                    }


                }
            }
        })

        this.requireView().findViewById<LinearLayout>(R.id.ll_audio_merge).setOnClickListener {

        }

        this.requireView().findViewById<LinearLayout>(R.id.ll_audio_mix).setOnClickListener {

        }

        this.requireView().findViewById<LinearLayout>(R.id.ll_audio_format).setOnClickListener {

        }

        this.requireView().findViewById<LinearLayout>(R.id.ll_audio_delete).setOnClickListener {

        }
    }


    /**
     * Runs on the main thread and is called from onResume and after a format conversion.
     */
    fun queryAllCollectData() {
        ThreadUtils.runOnUiThread {
            mAllList.clear()
            mAudioRealmDB.queryAllCollectData { results ->
                for (bean in results) {
                    // Each result is inserted at index 0, which reverses the database order. The
                    // size guard stops the list from growing past the number of results if the
                    // callback delivers them again.
                    if (mAllList.size < results.size) {
                        mAllList.add(0, bean)
                    }
                }
                // 按录制时间倒序排列
                if (!mAllList.isEmpty() && mAllList.size > 1) {
                    // Arguments are swapped in compareValues to sort by audioTime descending, so
                    // the newest recording comes first. The date string is not zero-padded, so it
                    // is compared as a date.
                    mAllList.sortWith(Comparator { obj, another ->
                        compareValues(
                            TimeUtils.string2Millis(another.audioTime, "yyyy-M -d"),
                            TimeUtils.string2Millis(obj.audioTime, "yyyy-M -d")
                        )
                    })
                }

                // A single full refresh is used because the list was rebuilt and resorted as a
                // whole.
                mAudioResultAdapter.notifyDataSetChanged()
            }



        }

    }

    /**
     * Reloading here picks up files added, renamed or converted by CutActivity, MergeActivity,
     * Mix2Activity or the format dialog while this fragment was paused.
     */
    override fun onResume() {
        super.onResume()
        queryAllCollectData()
    }

    private fun initPresent() {

    }

    /**
     * Builds a new layout on each call and sets it as the content of the one mEditDialog, so
     * listeners from an earlier call are replaced, not stacked. mPosition is only passed on to
     * setFormatDialog.
     */
    private fun setEditDialog(mPath: String, mDuration: Int, mPosition: Int) {
        val windowManager = activity?.windowManager
        val deviceWidth = windowManager?.defaultDisplay?.width
        mEditDialog.setCanceledOnTouchOutside(true) // 外部点击取消

        val layout = LayoutInflater.from(requireActivity())
            .inflate(R.layout.layout_audio_edit, null) as LinearLayout
        val iv_edit_audio_close = layout.findViewById<ImageView>(R.id.ll_edit_audio_close)

        val ll_audio_cut = layout.findViewById<LinearLayout>(R.id.ll_edit_audio_cut)
        val ll_audio_merge = layout.findViewById<LinearLayout>(R.id.ll_edit_audio_merge)
        val ll_audio_mix = layout.findViewById<LinearLayout>(R.id.ll_edit_audio_mix)
        val ll_audio_format = layout.findViewById<LinearLayout>(R.id.ll_edit_audio_format)

        iv_edit_audio_close.setOnClickListener { mEditDialog.dismiss() }

        ll_audio_cut.setOnClickListener {
            val intent = Intent(requireActivity(), CutActivity::class.java)
            intent.putExtra("path", mPath)
            intent.putExtra("duration", mDuration)
            intent.putExtra("mode", "cut")
            startActivity(intent)
            mEditDialog.dismiss()
        }

        // MergeActivity receives a one-element ArrayList under "list" holding the chosen
        // recording, built with its file name, path, a zero long and its duration.
        ll_audio_merge.setOnClickListener {

            val music = com.selvanor.audio.bean.Music(
                FileUtils.getFileName(mPath), mPath, "",
                "", 0.toLong(), mDuration
            )
            val merges = ArrayList<Music>()
            merges.add(music)

            val intent = Intent(requireActivity(), MergeActivity::class.java)
            intent.putExtra("list", merges)
            startActivity(intent)
            mEditDialog.dismiss()
        }
        ll_audio_mix.setOnClickListener {
            // The source is sent as name, path and duration under separate extras, together with
            // mode "complete" and size 1.
            val intent = Intent(requireActivity(), Mix2Activity::class.java)
            intent.putExtra("mode", "complete")
            intent.putExtra("size", 1)
            intent.putExtra("srcName", FileUtils.getFileName(mPath))
            intent.putExtra("srcPath", mPath)
            intent.putExtra("srcDuration", mDuration)
            startActivity(intent)
            mEditDialog.dismiss()
        }
        // The edit sheet closes and the format sheet opens for the same path and duration.
        ll_audio_format.setOnClickListener {
            setFormatDialog(mPath, mDuration, mPosition)
            mEditDialog.dismiss()
        }

        mEditDialog.setContentView(layout)
        // 设置弹窗布局
        val dialogWindow = mEditDialog.window
        // 设置Dialog从窗体底部弹出
        dialogWindow?.setGravity(Gravity.BOTTOM)

        // The width is set to the full screen width. The height comes from measuring the inflated
        // layout with UNSPECIFIED specs, so it is the layout's natural height. Example: on a
        // 1080-pixel-wide screen lp.width is 1080.
        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.width = resources.displayMetrics.widthPixels// 宽度
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            lp.height = layout.measuredHeight // 高度
            lp.alpha = 9f // 透明度
        }
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            mEditDialog.show()
            // Called after show(), this sets the window to match the parent's width and wrap its
            // content's height, replacing the sizes set through lp.
            mEditDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Same construction as setEditDialog: a new menu layout on each call, placed into the one
     * mMenuDialog and shown at the bottom of the screen.
     */
    private fun setMenuDialog(mPath: String, mPosition: Int) {
        val windowManager = activity?.windowManager
        val deviceWidth = windowManager?.defaultDisplay?.width
        mMenuDialog.setCanceledOnTouchOutside(true) // 外部点击取消

        val layout = LayoutInflater.from(requireActivity())
            .inflate(R.layout.layout_audio_menu, null) as LinearLayout
        val iv_menu_audio_close = layout.findViewById<ImageView>(R.id.ll_menu_audio_close)

        val ll_audio_rename = layout.findViewById<LinearLayout>(R.id.ll_menu_audio_rename)
        val ll_audio_open = layout.findViewById<LinearLayout>(R.id.ll_menu_audio_open)
        val ll_audio_ring = layout.findViewById<LinearLayout>(R.id.ll_menu_audio_ring)
        val ll_audio_path = layout.findViewById<LinearLayout>(R.id.ll_menu_audio_path)
        val ll_audio_delete = layout.findViewById<LinearLayout>(R.id.ll_menu_audio_delete)
        val ll_audio_share = layout.findViewById<LinearLayout>(R.id.ll_menu_audio_share)

        iv_menu_audio_close.setOnClickListener { mMenuDialog.dismiss() }


        // The input popup starts with the current file name. On confirm, the file is renamed
        // inside its own directory, and the database row changes only if FileUtils.rename returns
        // true.
        ll_audio_rename.setOnClickListener {
            XPopup.Builder(requireActivity())
                .hasStatusBarShadow(true)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .autoOpenSoftInput(true)
                .isDarkTheme(false)
                .asInputConfirm(
                    "重命名",
                    null,
                    FileUtils.getFileName(mPath),
                    null
                ) { text ->
                    ThreadUtils.runOnUiThread {
                        try {
                            // Once the file is renamed, the database row is rekeyed from the old
                            // path to the parent directory plus the entered text. FileUtils.rename
                            // receives only the new name.
                            val rename_path = File(mPath).parentFile.absolutePath + "/" + text
                            // Example: mPath "/a/b/rec.mp3" with text "x.mp3" renames the file to
                            // "/a/b/x.mp3", and the row whose audioPath was "/a/b/rec.mp3" is
                            // rekeyed to that new path.
                            if (FileUtils.rename(mPath, text)) mAudioRealmDB.updatePathByKey(
                                "audioPath",
                                mPath,
                                rename_path
                            )
                            mAudioResultAdapter.notifyDataSetChanged()
                            mMenuDialog.dismiss()
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            e.printStackTrace()
                        }
                    }
                }
                .show()
            mMenuDialog.dismiss()
        }

        // FLAG_GRANT_READ_URI_PERMISSION lets the app that is picked read the content URI;
        // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
        ll_audio_open.setOnClickListener {



            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.action  = Intent.ACTION_VIEW

            var uri: Uri? = null
            try {
                // The authority is packageName + ".fileProvider" and must match the provider
                // declared for this app. getUriForFile throws IllegalArgumentException for a file
                // outside the provider's configured paths; nothing is started then.
                uri = requireContext().let { FileProvider.getUriForFile(it, it.packageName + ".fileProvider", File(mPath)) }

                intent.setDataAndType(
                    uri, MapTable.getMIMEType(mPath)
                ) //Uri uri, String type	//自定义的Uri和intent的类型(通过该方法获取)
                startActivity(Intent.createChooser(intent, "请选择打开文件的软件"))
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: java.lang.StringIndexOutOfBoundsException) {
                e.printStackTrace()
            }



            mMenuDialog.dismiss()
        }



        // WRITE_SETTINGS is requested through XXPermissions because
        // RingtoneManager.setActualDefaultRingtoneUri writes a system setting. The menu closes at
        // once while the permission result arrives later.
        ll_audio_ring.setOnClickListener {
            /*
                   申请修改系统设置权限，用于设置闹钟铃声*/
            XXPermissions.with(this)
                .permission("android.permission.WRITE_SETTINGS")
                .request(object : OnPermissionCallback {
                    // setAlarm runs whenever any permission is reported granted, whatever the
                    // allGranted flag says.
                    override fun onGranted(
                        permissions: List<String>,
                        allGranted: Boolean
                    ) {
                        setAlarm(mPath)
                    }

                    override fun onDenied(
                        permissions: List<String>,
                        doNotAskAgain: Boolean
                    ) {
                        super.onDenied(permissions, doNotAskAgain)
                        Toast.makeText(requireActivity(), "请授予应用相关权限", Toast.LENGTH_SHORT).show()
                    }
                })

            mMenuDialog.dismiss()
        }
        // Shows the full file path in a confirm popup whose buttons have no listeners, so the
        // popup only displays the path.
        ll_audio_path.setOnClickListener {
            XPopup.Builder(requireContext())
                .isDestroyOnDismiss(true)
                .asConfirm("存储路径", mPath, "取消", "确定", null, null, true)
                .show()


            mMenuDialog.dismiss()
        }
        ll_audio_delete.setOnClickListener {
            XPopup.Builder(requireContext())
                .isDestroyOnDismiss(true)
                .asConfirm("警告", "是否确定删除该文件", "取消", "确定", {
                    // The deletion runs only after the user confirms. It removes the file and its
                    // Realm row, then drops the entry at the position captured when the menu was
                    // opened.
                    ThreadUtils.runOnUiThread {
                        FileUtils.delete(mPath)
                        mAudioRealmDB.deleteByKeyCollectData(
                            "audioPath",
                            mPath
                        )
                        mAllList.removeAt(mPosition)
                        mAudioResultAdapter.notifyDataSetChanged()

                        mMenuDialog.dismiss()

                    }
                }, null, false)
                .show()
            mMenuDialog.dismiss()
        }

        // Shares the file as EXTRA_STREAM through a content URI built with the same FileProvider
        // authority used by the open action, and sets the MIME type from MapTable.getMIMEType.
        ll_audio_share.setOnClickListener {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND

            // Unlike the open action, this call is not wrapped in a try, so a path outside the
            // provider's configured paths throws IllegalArgumentException here.
            val uri: Uri? = requireContext().let { context ->
                FileProvider.getUriForFile(context, context.packageName + ".fileProvider", File(mPath))
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.setType(MapTable.getMIMEType(mPath)) //此处可发送多种文件
            startActivity(Intent.createChooser(shareIntent, "分享音频至..."))

            mMenuDialog.dismiss()
        }
        mMenuDialog.setContentView(layout)
        // 设置弹窗布局
        val dialogWindow = mMenuDialog.window
        // 设置Dialog从窗体底部弹出
        dialogWindow?.setGravity(Gravity.BOTTOM)

        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.width = resources.displayMetrics.widthPixels// 宽度
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            lp.height = layout.measuredHeight // 高度
            lp.alpha = 9f // 透明度
        }
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            mMenuDialog.show()
            mMenuDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * The wheel shows mFormatItems without cycling. The save button turns the chosen index into an
     * extension and converts the file into the app's external cache directory under the same base
     * name.
     */
    private fun setFormatDialog(mPath: String, mDuration: Int, mPosition: Int) {
        val windowManager = activity?.windowManager
        val deviceWidth = windowManager?.defaultDisplay?.width
        mFormatDialog.setCanceledOnTouchOutside(true) // 外部点击取消

        val layout = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_format, null) as LinearLayout
        val wv_format = layout.findViewById<WheelView>(R.id.wv_format_format)
        val iv_format_close = layout.findViewById<ImageView>(R.id.iv_format_close)
        val rl_format_save = layout.findViewById<RelativeLayout>(R.id.rl_format_save)

        iv_format_close.setOnClickListener { mFormatDialog.dismiss() }

        rl_format_save.setOnClickListener {
            val fileName = FileUtils.getFileNameNoExtension(mPath)
            // Any index outside 0 to 4 leaves the extension empty, which gives a target name that
            // ends in a dot.
            val mIndex = wv_format.currentItem
            var mFormat = ""
            when (mIndex) {
                0 -> mFormat = "mp3"
                1 -> mFormat = "wav"
                2 -> mFormat = "aac"
                3 -> mFormat = "flac"
                4 -> mFormat = "m4a"
                else -> {
                    mFormat = ""
                }
            }
            // Example: source "/x/song.wav" with "MP3" chosen gives "<externalCacheDir>/song.mp3".
            // A source already in the cache directory with the same extension would have the same
            // path as its target.
            val mTargetFile =
                activity?.externalCacheDir.toString() + File.separator + fileName + "." + mFormat
            // These are stored on the fragment because MyFormatRxFFmpegSubscriber.onComplete reads
            // them to start CompleteActivity.
            mFormatPath = mPath
            mFormatDuration = mDuration
            // A disposed RxJava subscriber cannot be subscribed again, so a new one is created in
            // that case.
            if (myFormatRxFFmpegSubscriber.isDisposed) {
                myFormatRxFFmpegSubscriber =
                    MyFormatRxFFmpegSubscriber(this@AudioFragment)
            }

            mFormatDialog.dismiss()
            // The command is started through an anonymous subscriber defined here. Its onStart
            // shows mPatternDialog, onProgress updates it, and onError and onComplete reset it to
            // 0 and dismiss it.
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(getFormat(mFormatPath, mTargetFile))
                .subscribe(object : RxFFmpegSubscriber() {
                    override fun onFinish() {
                    }

                    override fun onProgress(progress: Int, progressTime: Long) {
                        ThreadUtils.runOnUiThread { mPatternDialog.setContent(progress) }
                    }

                    override fun onCancel() {
                        ThreadUtils.runOnUiThread { mPatternDialog.setContent(0) }
                    }

                    override fun onError(message: String?) {
                        ThreadUtils.runOnUiThread {
                            if (message != null) {
                                Log.i("AudioFormat", message)
                            } else {
                                Log.i("AudioFormat", "msg : null")
                            }
                            mPatternDialog.setContent(0)
                            mPatternDialog.dismissAllowingStateLoss()
                        }
                    }

                    // After a successful conversion, the Realm row keyed by the source path is
                    // given the new file's name and path, so the list shows the converted file in
                    // place of the source. The source file stays on disk.
                    override fun onComplete() {
                        super.onComplete()
                        mPatternDialog.setContent(0)
                        mPatternDialog.dismissAllowingStateLoss()

                        ThreadUtils.runOnUiThread {
                            mAudioRealmDB.update2Audio(
                                "audioPath",
                                mPath,
                                FileUtils.getFileName(mTargetFile),
                                mTargetFile
                            )

                            // If the reload throws IllegalStateException, for example when the
                            // fragment is no longer attached, the user is shown a toast with the
                            // cache directory, where the converted file still is.
                            try {
                                queryAllCollectData()
                                mAudioResultAdapter.notifyDataSetChanged()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                                ToastUtils.showShort("格式转换时发生错误，数据库无法更新，请前往本地存储进行查看。存储地址：${this@AudioFragment.context?.externalCacheDir}")
                            }
                        }
                    }

                    // The progress dialog is shown on the hosting activity's fragment manager with
                    // tag "Dialog". It is not shown if the fragment has already been detached.
                    override fun onStart() {
                        super.onStart()
                        ThreadUtils.runOnUiThread {
                            activity?.supportFragmentManager?.let { fragmentManager ->
                                mPatternDialog.show(
                                    fragmentManager,
                                    "Dialog"
                                )
                            }
                        }
                    }
                })

        }
        // The wheel adapter is attached after the save listener, but before the dialog is shown,
        // so the first selection the user sees is index 0, "MP3".
        val adapter = ArrayWheelAdapter(mFormatItems)
        wv_format.isCyclic = false
        wv_format.adapter = adapter
        mFormatDialog.setContentView(layout)
        // 设置弹窗布局
        val dialogWindow = mFormatDialog.window
        // 设置Dialog从窗体底部弹出
        dialogWindow?.setGravity(Gravity.BOTTOM)

        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.width = resources.displayMetrics.widthPixels// 宽度
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            lp.height = layout.measuredHeight // 高度
            lp.alpha = 9f // 透明度
        }
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            mFormatDialog.show()
            mFormatDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }


    }

    /**
     * Builds the FFmpeg arguments "-y -i <input> <output>". FFmpeg picks the output container and
     * codec from the output file's extension, and "-y" overwrites an existing output file without
     * prompting.
     */
    private fun getFormat(musicPath: String, targetFile: String): Array<String> {
        val commands = RxFFmpegCommandList()

        commands.append("-y")
        commands.append("-i")
        commands.append(musicPath)
        commands.append(targetFile)

        return commands.build()
    }

    /**
     * Runs each UI update through ThreadUtils.runOnUiThread. It holds a strong reference to the
     * fragment and reads its mPatternDialog, mFormatPath and mFormatDuration directly.
     */
    class MyFormatRxFFmpegSubscriber(fragment: AudioFragment) : RxFFmpegSubscriber() {
        private val fragment: AudioFragment
        override fun onFinish() {
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread { fragment.mPatternDialog.setContent(progress) }
        }

        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                fragment.mPatternDialog.setContent(0)
            }
        }

        override fun onError(message: String?) {
            ThreadUtils.runOnUiThread {
                fragment.mPatternDialog.setContent(0)
                fragment.mPatternDialog.dismissAllowingStateLoss()
            }
        }

        /**
         * On success, it closes the progress dialog and opens CompleteActivity with the stored
         * source path and duration rather than the output path.
         */
        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread {
                fragment.mPatternDialog.setContent(0)
                fragment.mPatternDialog.dismissAllowingStateLoss()
                val intent = Intent(fragment.requireContext(), CompleteActivity::class.java)
                intent.putExtra("path", fragment.mFormatPath)
                intent.putExtra("duration", fragment.mFormatDuration)
                fragment.startActivity(intent)
            }
            // Disposing the fragment's current subscriber means the next save in setFormatDialog
            // sees isDisposed and creates a new instance.
            fragment.myFormatRxFFmpegSubscriber.dispose()
        }

        /**
         * Shows the same shared PatternDialog as the anonymous subscriber, with the same "Dialog"
         * tag.
         */
        override fun onStart() {
            super.onStart()
            ThreadUtils.runOnUiThread {
                fragment.activity?.supportFragmentManager?.let { fragmentManager ->
                    fragment.mPatternDialog.show(
                        fragmentManager,
                        "Dialog"
                    )
                }
            }
        }

        init {
            this.fragment = fragment
        }
    }


    /**
     * Registers the file in MediaStore as an alarm sound and makes it the default alarm. The file
     * stays where it is, and the DATA column points at its absolute path.
     */
    internal fun setAlarm(path: String) {
        val sdfile = File(path)

        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, sdfile.absolutePath)
        // File.name is empty only for paths such as "/" with no last segment, and "alarm" is then
        // used as the title.
        if (sdfile.name != "") {
            values.put(MediaStore.MediaColumns.TITLE, sdfile.name)
        } else {
            values.put(MediaStore.MediaColumns.TITLE, "alarm")
        }
        try {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
            values.put(MediaStore.Audio.Media.IS_ALARM, true)
            // getContentUriForPath picks the internal or external audio collection from the path.
            // A null result skips the insert and shows the failure toast.
            val base = MediaStore.Audio.Media.getContentUriForPath(sdfile.absolutePath)
            if (base != null) {
                // insert may return null, and that null is then passed on as the default alarm
                // URI.
                val uri = activity?.contentResolver?.insert(base, values)
                RingtoneManager.setActualDefaultRingtoneUri(
                    requireActivity(),
                    RingtoneManager.TYPE_ALARM, uri
                )
                ToastUtils.showShort("设置闹钟铃声成功")
            } else {
                ToastUtils.showShort("设置闹钟铃声失败")
            }
        } catch (e: java.lang.IllegalArgumentException) {
            e.printStackTrace()
            ToastUtils.showShort("设置闹钟铃声失败")
        } catch (e: android.database.sqlite.SQLiteConstraintException) {
            e.printStackTrace()
            ToastUtils.showShort("设置闹钟铃声失败")

        }
    }

    /**
     * The Realm handle is opened once in initView and released here, so no database call may run
     * after onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        sum = 0
        mAudioRealmDB.close()
        mAudioRealmDB.closeTransaction()
    }

    /**
     * sum is also reset here, because onDetach can run without the fragment being destroyed.
     */
    override fun onDetach() {
        super.onDetach()
        sum = 0
    }
}
