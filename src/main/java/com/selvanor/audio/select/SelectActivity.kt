/*
 * Runs an audio-picking screen with five tabs (library, download, recording, clip, all) that share
 * one container. Each tab is created on first use and then shown or hidden. Whichever tab is
 * active reports its selection through a listener callback, which the activity copies into
 * mMoreList and mirrors in a bottom list. The intent's mode string, set at launch, decides what
 * the next button does with that selection: open a tool screen with paths and durations as extras,
 * return the selection to the caller, or run an FFmpeg command here through RxFFmpegInvoke.
 * Search, sort and delete go to the fragment that currentFragment names, so that index must stay
 * in step with the tab last shown. The two nested subscriber classes show a progress dialog, post
 * their UI work to the main thread, and dispose the subscriber field when a run completes.
 */
package com.selvanor.audio.select

import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.MediaMetadataRetriever
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.contrarywind.view.WheelView
import com.hyy.highlightpro.HighlightPro
import com.hyy.highlightpro.parameter.HighlightParameter
import com.lxj.xpopup.XPopup
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.Music
import com.selvanor.audio.db.AudioRealmDB
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.dialog.PatternDialog
import com.selvanor.audio.dialog.SeparateDialog
import com.selvanor.audio.dialog.StereoDialog
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.main.complete.CompleteActivity
import com.selvanor.audio.select.all.AllFragment
import com.selvanor.audio.select.clip.ClipFragment
import com.selvanor.audio.select.custom.CustomMorePopup
import com.selvanor.audio.select.download.DownloadFragment
import com.selvanor.audio.select.library.LibraryFragment
import com.selvanor.audio.select.recording.RecordingFragment
import com.selvanor.audio.tool.cut.CutActivity
import com.selvanor.audio.tool.fade.FadeActivity
import com.selvanor.audio.tool.merge.MergeActivity
import com.selvanor.audio.tool.mix.Mix2Activity
import com.selvanor.audio.tool.noise.NoiseActivity
import com.selvanor.audio.tool.speed.SpeedActivity
import com.selvanor.audio.tool.volume.VolumeActivity
import com.selvanor.audio.util.MusicUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_select.*
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

/**
 * 选择音频界面
 */
class SelectActivity : MainBaseViewActivity(), LibraryFragment.MyLibraryListener, DownloadFragment.DownloadListener, ClipFragment.ClipListener, RecordingFragment.RecordingListener, AllFragment.AllListener {

    private var mMusic = listOf<Music>()
    private var mRecordingFragment: RecordingFragment? = null
    private var mAccompanimentDialog: Dialog? = null
    private var mLoadingDialog: Dialog? = null
    private var mWaitDialog: Dialog? = null
    private var mFormatDialog: Dialog? = null
    private var mStereoPath: List<String> = listOf()
    private var mComplexList: List<Music> = listOf()
    private var mClipFragment: ClipFragment? = null
    /**
     * Current selection, refilled in place by the return*MSG callbacks and shrunk by the delete
     * button. The next button reads it by position: index 0 is the primary file, and mode
     * "synthesis" uses the last item. It is handed to mChooseAdapter in initView and never
     * reassigned afterwards, and each change is followed by notifyDataSetChanged.
     */
    internal lateinit var mMoreList: MutableList<Music>
    /**
     * Set only in mode "complete_mix". Holds the path and duration of an earlier result, which is
     * sent to Mix2Activity as the source track ahead of the selected files.
     */
    private var completePath = ""
    private var completeDuration = 0
    private lateinit var mChooseAdapter: MusicChooseAdapter
    private var mLibraryFragment: LibraryFragment? = null
    private var mDownloadFragment: DownloadFragment? = null
    private var mAllFragment: AllFragment? = null
    // 定义数据
    private var sum = 0
    /**
     * Read from the launching intent. getStringExtra gives null when the extra is absent, and
     * Kotlin's toString on null yields the text "null". That text matches no branch in the
     * next-button handler, so the button then does nothing for a non-empty selection.
     */
    private var mode = ""
    private var title = ""
    private var mDelete = ""
    /**
     * Files for the left and right channel in mode "stereo". They are taken from the first two
     * selected items and can be swapped by the dialog's switch button before merging.
     */
    private var leftPath = ""
    private var rightPath = ""
    /**
     * Index of the tab on show: 0 library, 1 download, 2 recording, 3 clip, 4 all. Search and sort
     * act only on 0, 2 and 3, while delete acts on all five.
     */
    private var currentFragment = 0
    /**
     * Wheel labels for the format dialog, filled in initLoadData. Their order must match the
     * position-to-suffix mapping in setFormatDialog.
     */
    private val mFormatItems: MutableList<String> = ArrayList()
    /**
     * Drives mLoadDialog. Its onComplete disposes whatever instance this field holds at that
     * moment.
     */
    private lateinit var myRxFFmpegSubscriber: MyRxFFmpegSubscriber

    /**
     * Subscriber for format conversion. Once disposed after a run it cannot be subscribed again,
     * so setFormatDialog replaces it before starting the next run.
     */
    internal lateinit var myFormatRxFFmpegSubscriber: MyFormatRxFFmpegSubscriber
    internal lateinit var mPatternDialog: PatternDialog

    /**
     * Output path and duration of the pending conversion. They are stored before the command
     * starts so the subscriber's onComplete can pass them to CompleteActivity.
     */
    internal var mFormatTargetPath = ""
    internal var mFormatTargetDuration = 0
    companion object {
        const val sun_key = "key"
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_select
    }

    /**
     * Reads the launch extras, creates the dialogs, the DB handle and both subscribers, and binds
     * the selection list. mChooseAdapter must be initialized here before initEvent registers its
     * delete listener on it.
     */
    override fun initView() {
        super.initView()
        mode = intent.getStringExtra("mode").toString()
        // Defaults to 1 and is only passed on to each fragment's newInstance.
        sum = intent.getIntExtra("sum", 1)
        title = intent.getStringExtra("title").toString()

        if (mode == "complete_mix") {
            completePath = intent.getStringExtra("complete_path").toString()
            completeDuration = intent.getIntExtra("complete_duration", 0)
        }

        mAudioRealmDB = AudioRealmDB()

        mStereoPath = mutableListOf()
        mComplexList = mutableListOf()
        mMoreList = mutableListOf()

        mAccompanimentDialog = Dialog(this, R.style.CustomDialog)
        mLoadingDialog = Dialog(this, R.style.CustomDialog)
        mWaitDialog = Dialog(this, R.style.CustomDialog)
        mFormatDialog = Dialog(this, R.style.CustomDialog)
        mSeparateDialog = SeparateDialog()
        mStereoDialog = StereoDialog()
        mPatternDialog = PatternDialog()

        // The guide runs only when the stored flag reads true. The flag is then written as false,
        // so later visits skip the guide.
        if (SPStaticUtils.getBoolean("is_first_select", false)) {
            setGuide()
            SPStaticUtils.put("is_first_select", false)
        }
        // The selection list goes to the adapter here; later code changes its contents but never
        // the reference.
        mChooseAdapter = MusicChooseAdapter(mMoreList)
        rv_select_choose.layoutManager = LinearLayoutManager(this)
        rv_select_choose.adapter = mChooseAdapter

        tv_select_title.text = title

        mMusic = mutableListOf()

        // Both subscribers keep this activity so their callbacks can reach its dialogs and fields.
        myRxFFmpegSubscriber = MyRxFFmpegSubscriber(this)

        myFormatRxFFmpegSubscriber = MyFormatRxFFmpegSubscriber(this)
    }

    /**
     * Fills the format labels and creates mLoadDialog. Either answer from its prompt, whatever
     * isPositive is, stops the running FFmpeg command through RxFFmpegInvoke.exit.
     */
    override fun initLoadData() {
        super.initLoadData()
        mFormatItems.add("MP3")
        mFormatItems.add("WAV")
        mFormatItems.add("AAC")
        mFormatItems.add("FLAC")
        mFormatItems.add("M4A")
        mLoadDialog = OperationDialog.newInstance("淡入淡出", "淡入淡出")
        mLoadDialog.setOnPromptListener(object : OperationDialog.OnPromptListener {
            override fun onPrompt(isPositive: Boolean) {
                RxFFmpegInvoke.getInstance().exit()
            }
        })
    }

    /**
     * Defers showing the first tab and hiding rl_select_loading until after the resume completes.
     * Once mLibraryFragment exists, a resume only hides the overlay.
     */
    override fun onResume() {
        super.onResume()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                ThreadUtils.runOnUiThread(Runnable {
                    // The first resume shows the library tab; later ones keep the tab that
                    // currentFragment names.
                    if (mLibraryFragment == null) initLibrary()
                    rl_select_loading.setVisibility(View.GONE)
                })
            }
        }
        // Runs once, 100 ms after each resume, on the Timer's own thread, which posts showing the
        // tab and hiding the loading overlay back to the UI thread.
        Timer().schedule(task, 100)
    }

    override fun initEvent() {
        super.initEvent()

        // Modes merge_add and synthesis simply finish, returning to the screen beneath; both also
        // set a result in their next-button branches. Any other mode opens MainActivity before
        // finishing.
        iv_select_back.setOnClickListener{
            if (mode == "merge_add" || mode == "synthesis") {
                finish()
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }

        }

        // Entering search: tabs 0, 2 and 3 save their current list first, so iv_search_exit can
        // restore it with resetData. Tabs 1 and 4 save nothing.
        iv_select_search.setOnClickListener{
            rl_select_normal.setVisibility(View.GONE)
            rl_select_search_heard.setVisibility(View.VISIBLE)
            when (currentFragment) {
                0 -> {
                    mLibraryFragment?.saveList()
                }
                2 -> {
                    mRecordingFragment?.saveList()

                }
                3 -> {
                    mClipFragment?.saveList()

                }
            }
        }

        iv_search_exit.setOnClickListener{
            rl_select_normal.setVisibility(View.VISIBLE)
            rl_select_search_heard.setVisibility(View.GONE)
            // Leaving search resets the tab that saved its list (0, 2 or 3).
            when (currentFragment) {
                0 -> mLibraryFragment?.resetData()
                2 -> mRecordingFragment?.resetData()
                3 -> mClipFragment?.resetData()
            }
            et_search_key.setText("")
        }

        // The popup position, 0 name, 1 size or 2 duration in the order of the array, is passed
        // unchanged to the current tab's sort. Tabs 1 and 4 get nothing.
        iv_select_sort.setOnClickListener{
            XPopup.Builder(this).atView(iv_select_sort).asAttachList(arrayOf("名称", "大小", "时长"), intArrayOf()
            ) { position, text ->
                when (currentFragment) {
                    0 -> {
                        mLibraryFragment?.sort(position)
                    }
                    2 -> {
                        mRecordingFragment?.sort(position)
                    }
                    3 -> {
                        mClipFragment?.sort(position)
                    }
                }
            }.show()
        }

        // Opens CustomMorePopup anchored at iv_select_more, with a white bubble and no dimmed
        // background. The popup is discarded when dismissed.
        iv_select_more.setOnClickListener{
            XPopup.Builder(this)
                .navigationBarColor(Color.WHITE)
                .isDarkTheme(false)
                .isDestroyOnDismiss(true)
                .atView(iv_select_more)
                .hasShadowBg(false) // 去掉半透明背景
                .asCustom(CustomMorePopup(this).setBubbleBgColor(Color.WHITE))
                .show()
        }



        // Searches only on the IME search action. The listener returns true for every action, so
        // other editor actions are consumed without effect. Unlike iv_search_search, it does not
        // reject a blank key.
        et_search_key.setOnEditorActionListener{ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // searchMusics queries through this activity's contentResolver with the raw text.
                // The same result goes to whichever of tabs 0, 2 or 3 is current.
                val musics = MusicUtils.searchMusics(contentResolver, et_search_key.text.toString())
                when (currentFragment) {
                    0 -> {
                        mLibraryFragment?.setSearchData(musics)
                    }
                    2 -> {
                        mRecordingFragment?.setSearchData(musics)

                    }
                    3 -> {
                        mClipFragment?.setSearchData(musics)

                    }
                }
            }
            true
        }

        iv_search_search.setOnClickListener{
            val key = et_search_key.text.toString()
            // A key that is empty after trimming, for example three spaces, shows a prompt instead
            // of searching. A non-blank key is searched untrimmed.
            if (key.trim().isNotEmpty()) {
                val musics = MusicUtils.searchMusics(contentResolver, et_search_key.text.toString())
                when (currentFragment) {
                    0 -> {
                        mLibraryFragment?.setSearchData(musics)
                    }
                    2 -> {
                        mRecordingFragment?.setSearchData(musics)
                    }
                    3 -> {
                        mClipFragment?.setSearchData(musics)
                    }
                }
            } else {
                Toast.makeText(this, "请输入您想要查找的关键字", Toast.LENGTH_SHORT).show()
            }
        }

        // Each tab button stops playback in every tab, records the tab index, then shows that tab,
        // creating it on first use.
        rb_select_library.setOnClickListener{
            stopMediaPlayer()
            currentFragment = 0
            initLibrary()
        }

        rb_select_download.setOnClickListener{
            stopMediaPlayer()
            currentFragment = 1
            initDownload()
        }

        rb_select_recording.setOnClickListener{
            stopMediaPlayer()
            currentFragment = 2
            initRecording()
        }

        rb_select_clip.setOnClickListener{
            stopMediaPlayer()
            currentFragment = 3
            initClip()
        }

        rb_select_all.setOnClickListener{
            stopMediaPlayer()
            currentFragment = 4
            initAll()
        }



        // Toggles the expanded selection list. With nothing selected the tap is ignored.
        rl_select_choose_detail.setOnClickListener{
            if (mMoreList.size != 0) {
                if (ll_select_choose.visibility == View.GONE) {
                    ll_select_choose.visibility = View.VISIBLE
                    mChooseAdapter.notifyDataSetChanged()
                } else {
                    ll_select_choose.visibility = View.GONE
                    mChooseAdapter.notifyDataSetChanged()
                }
            }
        }

        // The fragment for the current tab is told first, while mMoreList[position] still exists;
        // removeAt must come after.
        mChooseAdapter.setOnDeleteClickListener(object : MusicChooseAdapter.OnDeleteClickListener {
            override fun onDeleteClick(v: View?, position: Int) {
                when (currentFragment) {
                    0 -> {
                        mLibraryFragment?.deleteMusic(mMoreList[position])
                    }
                    1 -> {
                        mDownloadFragment?.deleteMusic(mMoreList[position])

                    }
                    2 -> {
                        mRecordingFragment?.deleteMusic(mMoreList[position])

                    }
                    3 -> {
                        mClipFragment?.deleteMusic(mMoreList[position])
                    }
                    4 -> mAllFragment?.deleteMusic(mMoreList[position])
                }
                // removeAt shifts later items down one place, and updateDetail then redraws the
                // label from the new first item.
                mMoreList.removeAt(position)
                updateDetail()
            }
        })

        // Acts on mMoreList according to mode. Most branches use only the first item and stereo
        // needs exactly two. Mix takes one to three items and complete_mix one or two; other
        // counts in those two modes do nothing.
        tv_select_next.setOnClickListener{
            if (mMoreList.isNotEmpty()) {
                when (mode) {
                    "stereo" -> {
                        // Example: selecting A then B gives left A and right B until the dialog's
                        // switch button swaps them.
                        if (mMoreList.size == 2) {
                            leftPath = mMoreList[0].path
                            rightPath = mMoreList[1].path
                            setStereoSynthesisDialog()
                        } else {
                            Toast.makeText(this, "请选择两个音频进行合并", Toast.LENGTH_SHORT).show()
                        }
                    }
                    "separate" -> {
                        val leftName = FileUtils.getFileNameNoExtension(mMoreList[0].path) + "@Left"
                        val rightName = FileUtils.getFileNameNoExtension(mMoreList[0].path) + "@Right"
                        val leftTarget = externalCacheDir.toString() + File.separator + leftName + ".aac"
                        val rightTarget = externalCacheDir.toString() + File.separator + rightName + ".aac"
                        RxFFmpegInvoke.getInstance().runCommandRxJava(stereoSeparate(mMoreList[0].path, rightTarget, leftTarget)).subscribe(SeparateSubscriber(this, leftTarget, rightTarget))
                    }
                    "format" -> {
                        // The conversion starts only from the dialog's save button, not here.
                        setFormatDialog()
                    }
                    "fade" -> {
                        // Durations are narrowed with toInt, so each tool screen receives an Int
                        // duration extra. Playback is stopped after the new screen is requested.
                        val intent = Intent(this, FadeActivity::class.java)
                        intent.putExtra("path", mMoreList[0].path)
                        intent.putExtra("duration", mMoreList[0].duration.toInt())
                        intent.putExtra("mode", "fade")
                        startActivity(intent)
                        stopMediaPlayer()
                    }
                    "cut" -> {
                        // Cut and speed refuse a file whose extension equals "flac" and show a
                        // short toast instead of opening the tool.
                        if (FileUtils.getFileExtension(mMoreList[0].path) != "flac") {
                            val intent = Intent(this, CutActivity::class.java)
                            intent.putExtra("path", mMoreList[0].path)
                            intent.putExtra("duration", mMoreList[0].duration.toInt())
                            intent.putExtra("mode", "cut")
                            startActivity(intent)
                            stopMediaPlayer()
                        } else {
                            ToastUtils.showShort("暂不支持此类文件")
                        }
                    }
                    "merge" -> {
                        val intent = Intent(this, MergeActivity::class.java)
                        // The whole selection is sent as one Serializable extra, in selection
                        // order.
                        intent.putExtra("list", mMoreList as Serializable?)
                        startActivity(intent)
                        stopMediaPlayer()
                    }
                    "volume" -> {
                        val intent = Intent(this, VolumeActivity::class.java)
                        intent.putExtra("path", mMoreList[0].path)
                        intent.putExtra("duration", mMoreList[0].duration.toInt())
                        intent.putExtra("mode", "volume")
                        startActivity(intent)
                        stopMediaPlayer()
                    }
                    "speed" -> {
                        if (FileUtils.getFileExtension(mMoreList[0].path) != "flac") {
                            val intent = Intent(this, SpeedActivity::class.java)
                            intent.putExtra("path", mMoreList[0].path)
                            intent.putExtra("duration", mMoreList[0].duration.toInt())
                            intent.putExtra("mode", "speed")
                            startActivity(intent)
                            stopMediaPlayer()
                        } else {
                            ToastUtils.showShort("暂不支持此类文件")
                        }
                    }
                    "noise" -> {
                        // Noise gets only the path, with no duration or mode extra.
                        val intent = Intent(this, NoiseActivity::class.java)
                        intent.putExtra("path", mMoreList[0].path)
                        startActivity(intent)
                        stopMediaPlayer()
                    }
                    "accompaniment" -> {
                        // Accompaniment only shows the animated loading dialog; nothing further
                        // starts here.
                        setLoadingDialog()
                    }
                    "mix" -> {
                        // The first selected file is the source and any others are mix tracks;
                        // size tells Mix2Activity how many name, path and duration extras are
                        // filled. Example: two selected items give size 2, with src from item 0
                        // and mix from item 1.
                        when (mMoreList.size) {
                            1 -> {
                                val intent = Intent(this, Mix2Activity::class.java)
                                intent.putExtra("mode", "select")
                                intent.putExtra("size", 1)
                                intent.putExtra("srcName", mMoreList[0].name)
                                intent.putExtra("srcPath", mMoreList[0].path)
                                intent.putExtra("srcDuration", mMoreList[0].duration.toInt())
                                startActivity(intent)
                                stopMediaPlayer()
                            }
                            2 -> {
                                val intent = Intent(this, Mix2Activity::class.java)
                                intent.putExtra("mode", "select")
                                intent.putExtra("size", 2)
                                intent.putExtra("srcName", mMoreList[0].name)
                                intent.putExtra("srcPath", mMoreList[0].path)
                                intent.putExtra("srcDuration", mMoreList[0].duration.toInt())
                                intent.putExtra("mixName", mMoreList[1].name)
                                intent.putExtra("mixPath", mMoreList[1].path)
                                intent.putExtra("mixDuration", mMoreList[1].duration.toInt())
                                startActivity(intent)
                                stopMediaPlayer()
                            }
                            3 -> {
                                val intent = Intent(this, Mix2Activity::class.java)
                                intent.putExtra("mode", "select")
                                intent.putExtra("size", 3)
                                intent.putExtra("srcName", mMoreList[0].name)
                                intent.putExtra("srcPath", mMoreList[0].path)
                                intent.putExtra("srcDuration", mMoreList[0].duration.toInt())
                                intent.putExtra("mixName", mMoreList[1].name)
                                intent.putExtra("mixPath", mMoreList[1].path)
                                intent.putExtra("mixDuration", mMoreList[1].duration.toInt())
                                intent.putExtra("mixNextName", mMoreList[2].name)
                                intent.putExtra("mixNextPath", mMoreList[2].path)
                                intent.putExtra("mixNextDuration", mMoreList[2].duration.toInt())
                                startActivity(intent)
                                stopMediaPlayer()
                            }
                        }
                    }
                    "merge_add" -> {
                        // Hands the selection back to the caller as addList with RESULT_OK, then
                        // closes.
                        val intent = Intent()
                        intent.putExtra("addList", mMoreList as Serializable?)
                        setResult(Activity.RESULT_OK, intent)
                        stopMediaPlayer()
                        finish()
                    }
                    "complete_mix" -> {
                        // completePath is always the source here, so size is one more than the
                        // selection. Example: one selected file sends size 2, with that file as
                        // mix.
                        when (mMoreList.size) {
                            1 -> {
                                val intent = Intent(this, Mix2Activity::class.java)
                                intent.putExtra("mode", "select")
                                intent.putExtra("size", 2)
                                intent.putExtra("srcName", FileUtils.getFileName(completePath))
                                intent.putExtra("srcPath", completePath)
                                intent.putExtra("srcDuration", completeDuration)
                                intent.putExtra("mixName", mMoreList[0].name)
                                intent.putExtra("mixPath", mMoreList[0].path)
                                intent.putExtra("mixDuration", mMoreList[0].duration.toInt())
                                startActivity(intent)
                                stopMediaPlayer()
                            }
                            2 -> {
                                val intent = Intent(this, Mix2Activity::class.java)
                                intent.putExtra("mode", "select")
                                intent.putExtra("size", 3)
                                intent.putExtra("srcName", FileUtils.getFileName(completePath))
                                intent.putExtra("srcPath", completePath)
                                intent.putExtra("srcDuration", completeDuration)
                                intent.putExtra("mixName", mMoreList[0].name)
                                intent.putExtra("mixPath", mMoreList[0].path)
                                intent.putExtra("mixDuration", mMoreList[0].duration.toInt())
                                intent.putExtra("mixNextName", mMoreList[1].name)
                                intent.putExtra("mixNextPath", mMoreList[1].path)
                                intent.putExtra("mixNextDuration", mMoreList[1].duration.toInt())
                                startActivity(intent)
                                stopMediaPlayer()
                            }
                        }
                    }
                    "synthesis" -> {
                        // Reuses the launching intent as the result, adding the path and name of
                        // the last selected item. With a single selection that is the only item.
                        val intent = getIntent()
                        intent.putExtra("path", mMoreList[mMoreList.size - 1].path)
                        intent.putExtra("name", mMoreList[mMoreList.size - 1].name)
                        setResult(RESULT_OK, intent)
                        stopMediaPlayer()
                        finish()
                    }
                }
            } else {
                Toast.makeText(this, "请选择需要处理的对象", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Each init method follows one pattern: create and add the fragment once, hide all existing
     * fragments, show the target, then commit. Fragments are hidden rather than removed, so a tab
     * keeps its state between switches.
     */
    private fun initLibrary() {
        val transaction = supportFragmentManager.beginTransaction()
        if (mLibraryFragment == null) {
            // The library tab gets both mode and sum; the other tabs get only sum.
            mLibraryFragment = LibraryFragment().newInstance(mode, sum)
            transaction.add(R.id.fl_select_container, mLibraryFragment!!)
        }
        // hideFragment also hides the target, but the show that follows in the same transaction
        // wins, because the operations apply in order.
        hideFragment(transaction)
        transaction.show(mLibraryFragment!!)
        transaction.commit()
    }

    private fun initDownload() {
        val transaction = supportFragmentManager.beginTransaction()
        if (mDownloadFragment == null) {
            mDownloadFragment = DownloadFragment().newInstance(sum)
            transaction.add(R.id.fl_select_container, mDownloadFragment!!)
        }
        hideFragment(transaction)
        transaction.show(mDownloadFragment!!)
        transaction.commit()
    }

    private fun initRecording() {
        val transaction = supportFragmentManager.beginTransaction()
        if (mRecordingFragment == null) {
            mRecordingFragment = RecordingFragment().newInstance(sum)
            transaction.add(R.id.fl_select_container, mRecordingFragment!!)
        }
        hideFragment(transaction)
        transaction.show(mRecordingFragment!!)
        transaction.commit()
    }

    private fun initClip() {
        val transaction = supportFragmentManager.beginTransaction()
        if (mClipFragment == null) {
            mClipFragment = ClipFragment().newInstance(sum)
            transaction.add(R.id.fl_select_container, mClipFragment!!)
        }
        hideFragment(transaction)
        transaction.show(mClipFragment!!)
        transaction.commit()
    }

    private fun initAll() {
        val transaction = supportFragmentManager.beginTransaction()
        if (mAllFragment == null) {
            mAllFragment = AllFragment().newInstance(sum)
            transaction.add(R.id.fl_select_container, mAllFragment!!)
        }
        hideFragment(transaction)
        transaction.show(mAllFragment!!)
        transaction.commit()
    }


    /**
     * Hides every fragment created so far. A null field is a tab never opened and is skipped.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        mLibraryFragment?.let { transaction.hide(it) }
        mDownloadFragment?.let { transaction.hide(it) }
        mRecordingFragment?.let { transaction.hide(it) }
        mClipFragment?.let { transaction.hide(it) }
        mAllFragment?.let { transaction.hide(it) }
    }

    /**
     * Highlights the search, sort and more icons one after another over a dimmed background. The
     * show and dismiss callbacks do nothing.
     */
    private fun setGuide() {
        HighlightPro.with(this)
                .setHighlightParameter { HighlightParameter.Builder().setHighlightViewId(R.id.iv_select_search).build() }
                .setHighlightParameter { HighlightParameter.Builder().setHighlightViewId(R.id.iv_select_sort).build() }
                .setHighlightParameter { HighlightParameter.Builder().setHighlightViewId(R.id.iv_select_more).build() }
                .setBackgroundColor(Color.parseColor("#80000000"))
                .setOnShowCallback { }
                .setOnDismissCallback { }
                .show()
    }

    /**
     * Builds a fresh bottom sheet on each call, replacing the earlier mAccompanimentDialog. Its
     * close icon dismisses it.
     */
    private fun setAccompanimentDialog() {
        val windowManager = this.windowManager
        val display = windowManager.defaultDisplay
        val width = display.width

        mAccompanimentDialog = Dialog(this, R.style.CustomDialog)
        mAccompanimentDialog!!.setCanceledOnTouchOutside(true)
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_analysis, null) as LinearLayout

        val iv_analysis_close = inflate.findViewById<ImageView>(R.id.iv_analysis_close)

        iv_analysis_close.setOnClickListener{ v: View? -> mAccompanimentDialog!!.dismiss() }

        mAccompanimentDialog!!.setContentView(inflate)
        val dialogWindow = mAccompanimentDialog!!.window
        dialogWindow?.setGravity(Gravity.BOTTOM)

        // Width is set to the screen width and height to the measured content before show. After
        // show, setLayout sets MATCH_PARENT by WRAP_CONTENT as the final window size.
        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.width = resources.displayMetrics.widthPixels
            // Measured UNSPECIFIED in both directions, the height is the layout's natural height.
            inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            lp.height = inflate.measuredHeight

            lp.alpha = 9.0f // 透明度
        }
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            // 打开弹出对话框
            mAccompanimentDialog!!.show()
            mAccompanimentDialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

    /**
     * Opens the format picker. Save builds the output path from the wheel position and starts the
     * conversion with the first selected file as input.
     */
    private fun setFormatDialog() {
        val windowManager = this.windowManager
        val display = windowManager.defaultDisplay
        val width = display.width

        mFormatDialog = Dialog(this, R.style.CustomDialog)
        mFormatDialog!!.setCanceledOnTouchOutside(true)
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_format, null) as LinearLayout

        val wv_format_format = inflate.findViewById<WheelView>(R.id.wv_format_format)
        val iv_format_close = inflate.findViewById<ImageView>(R.id.iv_format_close)
        val rl_format_save = inflate.findViewById<RelativeLayout>(R.id.rl_format_save)

        iv_format_close.setOnClickListener { v: View? -> mFormatDialog!!.dismiss() }
        rl_format_save.setOnClickListener { v: View? ->
            val targetName = FileUtils.getFileNameNoExtension(mMoreList[0].path)
            val position = wv_format_format.currentItem
            // Positions follow mFormatItems. Example: position 2 gives "aac", so /x/song.mp3
            // becomes song.aac in externalCacheDir. Any other index leaves an empty suffix.
            val suffix = when (position) {
                0 -> "mp3"
                1 -> "wav"
                2 -> "aac"
                3 -> "flac"
                4 -> "m4a"
                else -> ""
            }
            mFormatTargetPath = externalCacheDir.toString() + File.separator + targetName + "." + suffix
            mFormatTargetDuration = mMoreList[0].duration.toInt()
            // The picker is dismissed before the command runs; the subscriber's onStart then shows
            // mPatternDialog for progress.
            mFormatDialog!!.dismiss()
            // The check reads the field at click time, so a subscriber disposed by an earlier
            // completed run is swapped for a new one.
            if (myFormatRxFFmpegSubscriber.isDisposed)
                myFormatRxFFmpegSubscriber = MyFormatRxFFmpegSubscriber(this)
            RxFFmpegInvoke.getInstance().runCommandRxJava(getFormat(mMoreList[0].path, mFormatTargetPath)).subscribe(myFormatRxFFmpegSubscriber)
        }
        // Non-cyclic, so the wheel stops at the first and last labels.
        wv_format_format.setCyclic(false)
        wv_format_format.setAdapter(ArrayWheelAdapter(mFormatItems))
        mFormatDialog!!.setContentView(inflate)
        val dialogWindow = mFormatDialog!!.window
        dialogWindow?.setGravity(Gravity.BOTTOM)

        // Same sizing steps as in setAccompanimentDialog: screen width, measured height, then
        // MATCH_PARENT by WRAP_CONTENT after show.
        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.width = resources.displayMetrics.widthPixels
            inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            lp.height = inflate.measuredHeight
            lp.alpha = 9.0f // 透明度
        }
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            // 打开弹出对话框
            mFormatDialog!!.show()
            mFormatDialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * A bottom notice whose close icon and confirm button both only dismiss it.
     */
    private fun setWaitDialog() {
        val windowManager = this.windowManager
        val display = windowManager.defaultDisplay
        val width = display.width

        mWaitDialog = Dialog(this, R.style.CustomDialog)
        mWaitDialog!!.setCanceledOnTouchOutside(true)
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_analysis_wait, null) as LinearLayout

        val iv_wait_close = inflate.findViewById<ImageView>(R.id.iv_wait_close)
        iv_wait_close.setOnClickListener { v: View? -> mWaitDialog!!.dismiss() }

        val rl_wait_sure = inflate.findViewById<RelativeLayout>(R.id.rl_wait_sure)
        rl_wait_sure.setOnClickListener { v: View? -> mWaitDialog!!.dismiss() }

        mWaitDialog!!.setContentView(inflate)
        val dialogWindow = mWaitDialog!!.window
        dialogWindow?.setGravity(Gravity.BOTTOM)

        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.width = resources.displayMetrics.widthPixels
            inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            lp.height = inflate.measuredHeight

            lp.alpha = 9.0f // 透明度
        }
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            // 打开弹出对话框
            mWaitDialog!!.show()
            mWaitDialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Starts the frame animation before the content is set. No close handler is attached, so the
     * sheet closes only by an outside tap or the back key.
     */
    private fun setLoadingDialog() {
        val windowManager = this.windowManager
        val display = windowManager.defaultDisplay
        val width = display.width

        mLoadingDialog = Dialog(this, R.style.CustomDialog)
        mLoadingDialog!!.setCanceledOnTouchOutside(true)
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_analysis_loading, null) as LinearLayout

        val animalIv = inflate.findViewById<ImageView>(R.id.iv_analysis_loading)
        animalIv.setImageResource(R.drawable.animal_loading)
        val mAnim = (animalIv.drawable as AnimationDrawable)

        mAnim.start()
        mLoadingDialog!!.setContentView(inflate)
        val dialogWindow = mLoadingDialog!!.window
        dialogWindow?.setGravity(Gravity.BOTTOM)

        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.width = resources.displayMetrics.widthPixels
            inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            lp.height = inflate.measuredHeight

            lp.alpha = 9.0f // 透明度
        }
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            // 打开弹出对话框
            mLoadingDialog!!.show()
            mLoadingDialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Stores the stereo merge sheet in mLoadingDialog, replacing any loading dialog created
     * before.
     */
    private fun setStereoSynthesisDialog() {
        val windowManager = this.windowManager
        val display = windowManager.defaultDisplay
        val width = display.width

        mLoadingDialog = Dialog(this, R.style.CustomDialog)
        mLoadingDialog!!.setCanceledOnTouchOutside(true)
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_stereo_synthesis, null) as LinearLayout

        val switchIv = inflate.findViewById<ImageView>(R.id.iv_stereo_synthesis_switch)
        val mLeftTv = inflate.findViewById<TextView>(R.id.tv_stereo_synthesis_left)
        val mRightTv = inflate.findViewById<TextView>(R.id.tv_stereo_synthesis_right)

        mLeftTv.text = FileUtils.getFileName(leftPath)
        mRightTv.text = FileUtils.getFileName(rightPath)
        // Swapping exchanges leftPath and rightPath, then redraws both labels from the new values.
        switchIv.setOnClickListener { v: View? ->
            val temp = leftPath
            leftPath = rightPath
            rightPath = temp
            mLeftTv.text = FileUtils.getFileName(leftPath)
            mRightTv.text = FileUtils.getFileName(rightPath)
        }
        val rl_stereo_synthesis_save = inflate.findViewById<RelativeLayout>(R.id.rl_stereo_synthesis_save)
        rl_stereo_synthesis_save.setOnClickListener { v: View? ->
            val outName = FileUtils.getFileNameNoExtension(leftPath) + "@Synthesis"
            val outPath = externalCacheDir.toString() + File.separator + outName + ".mp3"
            mLoadingDialog!!.dismiss()
            RxFFmpegInvoke.getInstance().runCommandRxJava(stereoSynthesisBgm(leftPath, rightPath, outPath)).subscribe(StereoSubscriber(this, outPath))
        }
        mLoadingDialog!!.setContentView(inflate)
        val dialogWindow = mLoadingDialog!!.window
        dialogWindow?.setGravity(Gravity.BOTTOM)

        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.width = resources.displayMetrics.widthPixels
            inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            lp.height = inflate.measuredHeight
            lp.alpha = 9.0f // 透明度
        }
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            // 打开弹出对话框
            mLoadingDialog!!.show()
            mLoadingDialog!!.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Builds "-i input output". FFmpeg chooses the output format from the target's extension,
     * which is why the suffix alone selects the format.
     */
    private fun getFormat(musicPath: String, targetFile: String): Array<String> {
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(musicPath)
        rxFFmpegCommandList.append(targetFile)
        return rxFFmpegCommandList.build()
    }

    /**
     * FFmpeg's amerge joins the first input's audio and the second's into one stream labeled aout,
     * and -map makes it the only output stream. With two mono inputs, the first becomes the left
     * channel and the second the right.
     */
    private fun stereoSynthesisBgm(leftPath: String, rightPath: String, targetFile: String): Array<String> {
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(leftPath)
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(rightPath)
        rxFFmpegCommandList.append("-filter_complex")
        rxFFmpegCommandList.append("[0:a][1:a]amerge=inputs=2[aout]")
        rxFFmpegCommandList.append("-map")
        rxFFmpegCommandList.append("[aout]")
        rxFFmpegCommandList.append(targetFile)
        return rxFFmpegCommandList.build()
    }

    /**
     * One input, two outputs, where each -af applies to the output file that follows it. The first
     * output keeps front left in channel 0 and the second keeps front right in channel 1; the
     * channel that pan leaves unnamed is silent. The parameters come right first and left second,
     * matching the call site.
     */
    private fun stereoSeparate(musicPath: String, targetRightPath: String, targetLeftFile: String): Array<String> {
        val rxFFmpegCommandList = RxFFmpegCommandList()
        rxFFmpegCommandList.append("-i")
        rxFFmpegCommandList.append(musicPath)
        rxFFmpegCommandList.append("-af")
        rxFFmpegCommandList.append("pan=stereo|c0=FL")
        rxFFmpegCommandList.append(targetLeftFile)
        rxFFmpegCommandList.append("-af")
        rxFFmpegCommandList.append("pan=stereo|c1=FR")
        rxFFmpegCommandList.append(targetRightPath)
        return rxFFmpegCommandList.build()
    }

    /**
     * Replaces the selection with the tab's list, copying item by item into the same mMoreList
     * object. An empty list clears the selection. The four callbacks below do the same for their
     * tabs.
     */
    override fun returnLibraryMSG(list: List<Music>) {
        mMoreList.clear()
        var i = 0
        val l = list.size
        while (i < l) {
            mMoreList.add(list[i++])
        }
        updateDetail()
    }

    override fun returnDownloadMSG(list: List<Music>) {
        mMoreList.clear()
        var i = 0
        val l = list.size
        while (i < l) {
            mMoreList.add(list[i++])
        }
        updateDetail()
    }

    override fun returnClipMSG(list: List<Music>) {
        mMoreList.clear()
        var i = 0
        val l = list.size
        while (i < l) {
            mMoreList.add(list[i++])
        }
        updateDetail()
    }

    override fun returnRecordingMSG(list: List<Music>) {
        mMoreList.clear()
        var i = 0
        val l = list.size
        while (i < l) {
            mMoreList.add(list[i++])
        }
        updateDetail()
    }

    override fun returnAllMsg(list: List<Music>) {
        mMoreList.clear()
        var i = 0
        val l = list.size
        while (i < l) {
            mMoreList.add(list[i++])
        }
        updateDetail()
    }

    /**
     * With an empty selection the label is cleared and the list hidden. A non-empty one shows the
     * first file's base name and the list again.
     */
    private fun updateDetail() {
        // The label shows the first selected file without its extension. Example: /x/song.mp3
        // shows song.
        if (mMoreList.size != 0) {
            tv_select_choose.text = FileUtils.getFileNameNoExtension(mMoreList[0].path)
            rv_select_choose.visibility = View.VISIBLE
        } else {
            tv_select_choose.text = ""
            rv_select_choose.visibility = View.GONE
        }
        mChooseAdapter.notifyDataSetChanged()
    }


    /**
     * Adds a MediaStore audio row flagged as a ringtone under Music/test, copies ringtoneFile's
     * bytes into it, then sets it as the default ringtone.
     */
    private fun setRingtoneAndroidQ(ringtoneFile: File) {
        Log.d("test", "---setRingtoneAndroidQ---")
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "ring_demo.mp3")
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
        values.put(MediaStore.MediaColumns.TITLE, "ring_demo.mp3")
        //设置RELATIVE_PATH属性，保存在Music/test文件夹
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/test")
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
        values.put(MediaStore.Audio.Media.IS_ALARM, false)
        values.put(MediaStore.Audio.Media.IS_MUSIC, false)

        //插入铃声
        val insertUri: Uri? = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
        Log.d("test", "insertUri: $insertUri")
        var uriPath: String? = null
        if (insertUri != null) {
            // The path from the DATA column is used only for logging.
            uriPath = getFilePathFromContentUri(insertUri, getContentResolver())
        }
        Log.d("test", "setRingtoneAndroidQ uriPaht: $uriPath")

        if (insertUri != null) {
            try {
                val os = getContentResolver().openOutputStream(insertUri)
                if (os != null) {
                    val input = FileInputStream(ringtoneFile)
                    var len = 0
                    val buffer = ByteArray(1024)
                    // Copies 1024 bytes at a time. read returns -1 at end of file, and len holds
                    // each read's count, so a short last chunk is written exactly.
                    while (input.read(buffer).also { len = it } != -1) {
                        os.write(buffer, 0, len)
                    }
                    input.close()
                    os.close()
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, insertUri)
        Log.d("test", "123 insertUri: $insertUri")
        Toast.makeText(this, "铃声设置完成", Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns the DATA column value of the first row the URI's query yields.
     */
    private fun getFilePathFromContentUri(selectedVideoUri: Uri, contentResolver: ContentResolver): String {
        val filePath: String
        val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
        val cursor: Cursor? = contentResolver.query(selectedVideoUri, filePathColumn, null, null, null)
        cursor!!.moveToFirst()
        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
        filePath = cursor.getString(columnIndex)
        cursor.close()
        return filePath
    }


    /**
     * Tells every created tab to stop playback, whichever tab is showing.
     */
    internal fun stopMediaPlayer() {
        mLibraryFragment?.stopMediaPlayer()
        mDownloadFragment?.stopMediaPlayer()
        mRecordingFragment?.stopMediaPlayer()
        mClipFragment?.stopMediaPlayer()
        mAllFragment?.stopMediaPlayer()
    }

    /**
     * Reads METADATA_KEY_DURATION, a string of milliseconds, through a MediaMetadataRetriever that
     * is released in finally. An exception while reading leaves the result null.
     */
    fun retrieveDuration(videoPath: String?): String? {
        var duration: String? = null
        ThreadUtils.runOnUiThread(Runnable {
            var mediaMetadataRetriever: MediaMetadataRetriever? = null
            try {
                mediaMetadataRetriever = MediaMetadataRetriever()
                mediaMetadataRetriever.setDataSource(videoPath)
                duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (mediaMetadataRetriever != null) {
                    mediaMetadataRetriever.release()
                }
            }
        })
        return duration
    }

    /**
     * Progress dialogs shown by the subscribers. mLoadDialog is created in initLoadData; the
     * separate, stereo and pattern dialogs are created in initView.
     */
    internal lateinit var mLoadDialog: OperationDialog
    internal lateinit var mSeparateDialog: SeparateDialog
    internal lateinit var mStereoDialog: StereoDialog

    /**
     * Progress reporting for mLoadDialog, with each UI change posted through
     * ThreadUtils.runOnUiThread. onCancel resets the progress but leaves the dialog showing.
     * onError and onComplete reset it and close it with dismissAllowingStateLoss, which does not
     * throw once state is saved.
     */
    class MyRxFFmpegSubscriber(private val activity: SelectActivity) : RxFFmpegSubscriber() {

        override fun onFinish() {

        }

        override fun onStart() {
            super.onStart()

            ThreadUtils.runOnUiThread(Runnable {
                activity.mLoadDialog.show(activity.supportFragmentManager, "Dialog")
            })
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread(Runnable {
                activity.mLoadDialog.setContent(progress)
            })
        }

        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mLoadDialog.setContent(0)
            }
        }

        override fun onError(message: String?) {
            ThreadUtils.runOnUiThread(Runnable {
                ToastUtils.showShort("zuowo")
                activity.mLoadDialog.setContent(0)
                activity.mLoadDialog.dismissAllowingStateLoss()
            })
        }

        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread(Runnable {
                activity.mLoadDialog.setContent(0)
                activity.mLoadDialog.dismissAllowingStateLoss()
                Toast.makeText(activity, "complete", Toast.LENGTH_SHORT).show()
            })
            // Disposes the instance the field holds. This runs on the callback's own thread,
            // outside the posted block.
            activity.myRxFFmpegSubscriber.dispose()
        }
    }

    /**
     * Same flow as MyRxFFmpegSubscriber for format conversion, using mPatternDialog. On success it
     * opens CompleteActivity with the stored target path and duration. onError closes the dialog
     * without a message.
     */
    class MyFormatRxFFmpegSubscriber(private val activity: SelectActivity) : RxFFmpegSubscriber() {

        override fun onFinish() {

        }

        override fun onStart() {
            super.onStart()
            ThreadUtils.runOnUiThread(Runnable {
                activity.mPatternDialog.show(activity.supportFragmentManager, "dialog")
            })
        }

        override fun onProgress(progress: Int, progressTime: Long) {
            ThreadUtils.runOnUiThread(Runnable {
                activity.mPatternDialog.setContent(progress)
            })
        }

        override fun onCancel() {
            ThreadUtils.runOnUiThread {
                ToastUtils.showShort("用户取消")
                activity.mPatternDialog.setContent(0)
            }
        }

        override fun onError(message: String?) {
            ThreadUtils.runOnUiThread(Runnable {
                activity.mPatternDialog.setContent(0)
                activity.mPatternDialog.dismissAllowingStateLoss()
            })
        }

        override fun onComplete() {
            super.onComplete()
            ThreadUtils.runOnUiThread(Runnable {
                activity.mPatternDialog.setContent(0)
                activity.mPatternDialog.dismissAllowingStateLoss()
                val intent = Intent(activity, CompleteActivity::class.java)
                intent.putExtra("path", activity.mFormatTargetPath)
                intent.putExtra("duration", activity.mFormatTargetDuration)
                activity.startActivity(intent)
                activity.stopMediaPlayer()
            })
            // After this, setFormatDialog finds the field disposed and creates a new subscriber
            // for the next run.
            activity.myFormatRxFFmpegSubscriber.dispose()
        }
    }


    /**
     * Closes the Realm handle created in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAudioRealmDB.close()
        mAudioRealmDB.closeTransaction()
    }

    internal lateinit var mAudioRealmDB: AudioRealmDB
}
