/*
 * Lets the user pick local videos, narrow the list by folder or by a name search, and then either
 * extract audio from every picked video with FFmpeg ("bgm" mode) or pass the last picked video to
 * SynthesisActivity ("synthesis" mode). initView creates the lists and adapters, initLoadData
 * fills mVideoList newest-first from FileManager and derives the folder lists through getFolder,
 * and initEvent wires every click. mVideoList is the list on screen and is refilled in place by
 * the folder and search filters. mChooseList holds the checked flags by screen position, while
 * mPickedList holds the picked videos across filters, so syncChoose must run after each refill. In
 * bgm mode videoBgm chains one extraction after another and records each output in AudioRealmDB.
 */
package com.selvanor.audio.tool.videoSelect

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.Video
import com.selvanor.audio.db.AudioRealmDB
import com.selvanor.audio.dialog.BgmDialog
import com.selvanor.audio.dialog.OperationDialog
import com.selvanor.audio.record.RecordActivity
import com.selvanor.audio.select.SelectChooseAdapter
import com.selvanor.audio.tool.synthesis.SynthesisActivity
import com.selvanor.audio.util.FileManager

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File
import java.util.Calendar

class VideoSelectActivity : MainBaseViewActivity() {
    /**
     * Refilled with clear/add rather than reassigned, because VideoSelectAdapter was built on this
     * same list object in initView.
     */
    private var mVideoList: MutableList<Video?>? = null//视频list
    private var mFolderList: MutableList<String?>? = null//文件夹标题list
    /**
     * Indexed by the position in mVideoList, not by video, so it goes stale whenever mVideoList is
     * refilled until syncChoose rebuilds it.
     */
    private var mChooseList: MutableList<Boolean?>? = null//视频选中list
    private var mSelectList: MutableList<Video>? = null//选中视频list
    private var mFileManager: FileManager? = null//工具类加载本地视频
    private var mLoadDialog: OperationDialog? = null//dialog
    private var mSelectDialog: Dialog? = null
    private var mBgmDialog: BgmDialog? = null//dialog
    private var transaction: FragmentTransaction? = null
    private var mVideoSelectAdapter: VideoSelectAdapter? = null
    private var mFolderSelectAdapter: FolderSelectAdapter? = null
    private var mSelectAdapter: SelectChooseAdapter? = null
    /**
     * Picked videos in the order they were picked. They are shared with SelectChooseAdapter and
     * kept when the folder or search changes the shown list.
     */
    private var mPickedList: MutableList<Video?>? = null
    /**
     * getFolder keeps mFolderTitleList, mFolderSumList and mFolderPathList at the same index for
     * the same folder, and a click in the folder dialog reads mFolderPathList at the clicked
     * position.
     */
    private var mFolderTitleList: MutableList<String?>? = null
    private var mFolderPathList: MutableList<String?>? = null
    private var mFolderSumList: MutableList<Int?>? = null
    private var mAudioRealmDB: AudioRealmDB? = null//数据库类
    private var mode = ""
    private var mSearchList: MutableList<Video>? = null
    /**
     * Gathers every video that was on screen when a search ran, so each search filters the full
     * set and leaving search can restore it.
     */
    private var cacheList: MutableList<Video?>? = null
    private var mFolderBitmap: MutableList<Bitmap?>? = null
    /**
     * Gathers every video that was on screen before a folder was chosen, forming the pool the
     * folder filter picks from.
     */
    private var mNowList: MutableList<Video?>? = null
    private var mCompleted = 0
    /**
     * True allows only one pick; "bgm" mode turns it off so several videos can be extracted in one
     * run.
     */
    private var mSingle = true
    override fun initView() {
        super.initView()
        mVideoList = ArrayList()
        mFolderList = ArrayList()
        mChooseList = ArrayList()
        mPickedList = ArrayList()
        mFolderTitleList = ArrayList()
        mFolderPathList = ArrayList()
        mFolderSumList = ArrayList()
        mSelectList = ArrayList()
        mSearchList = ArrayList()
        cacheList = ArrayList()
        mFolderBitmap = ArrayList()
        mAudioRealmDB = AudioRealmDB()
        mNowList = ArrayList()
        mFileManager = FileManager.getInstance(this)
        mSelectDialog = Dialog(this, R.style.CustomDialog)
        // A missing extra gives the text "null" here, which matches neither "bgm" nor "synthesis".
        mode = intent.getStringExtra("mode").toString()
        if (mode == "bgm") {
            mSingle = false
        }
        // The casts hand the field lists themselves to the adapters, so later clear/add on these
        // fields shows up after notifyDataSetChanged.
        mVideoSelectAdapter = VideoSelectAdapter(mVideoList as List<Video>, mChooseList as List<Boolean>)
        mFolderSelectAdapter = FolderSelectAdapter(mFolderTitleList as List<String>, mFolderSumList as List<Int>, mFolderBitmap as List<Bitmap>)
        mSelectAdapter = SelectChooseAdapter(mPickedList)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_video_select_container).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_video_select_container).adapter = mVideoSelectAdapter
        val chooseLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_video_select_choose).layoutManager = chooseLayoutManager
        findViewById<RecyclerView>(R.id.rv_video_select_choose).adapter = mSelectAdapter

    }

    override fun initLoadData() {
        super.initLoadData()
        mLoadDialog = OperationDialog.newInstance("音频提取", "音频提取")
        transaction = supportFragmentManager.beginTransaction()
        mVideoList!!.clear()
        mVideoList!!.addAll(mFileManager!!.videos)
        if (mVideoList!!.size > 1) {
            // Newest first by date.
            mVideoList!!.sortByDescending { it!!.date }
        }
        for (i in 0..mVideoList!!.size) {
            mChooseList!!.add(false)
        }
        // Each video's folder name is the name of its parent directory, for example "Camera" for
        // /sdcard/DCIM/Camera/a.mp4, so mFolderList lines up index by index with mVideoList for
        // getFolder.
        for (i in mVideoList!!.indices) {
            val path = mVideoList!![i]!!.path
            val name = File(path).parentFile.name
            mFolderList!!.add(name)
        }
        getFolder(mFolderList, mVideoList)
        mVideoSelectAdapter!!.notifyDataSetChanged()
        mFolderSelectAdapter!!.notifyDataSetChanged()
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<ImageView>(R.id.iv_video_select_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_select_video).setOnClickListener { setFolderDialog() }
        findViewById<ImageView>(R.id.iv_video_select_search).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_video_select_normal_heard).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_video_select_search_heard).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.iv_video_select_exit).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_video_select_normal_heard).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_video_select_search_heard).visibility = View.GONE
            // Restores the list collected in cacheList when a search ran (else it is empty).
            if (cacheList!!.size != 0) {
                mVideoList!!.clear()
                for (i in cacheList!!.indices) {
                    mVideoList!!.add(cacheList!![i])
                }
            }
            syncChoose()
        }

        // Only the keyboard's search action filters, yet true is returned for every action, so the
        // event is always consumed.
        findViewById<EditText>(R.id.et_video_select_key).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mSearchList!!.clear()
                // Adds the shown videos to cacheList first, so a second search still starts from
                // every video seen and not from the last result.
                for (i in mVideoList!!.indices) {
                    if (!cacheList!!.contains(mVideoList!![i])) {
                        cacheList!!.add(mVideoList!![i])
                    }
                }
                for (i in cacheList!!.indices) {
                    // Case-sensitive substring match on the name. An empty key keeps every cached
                    // video, and a key "trip" keeps "trip.mp4" but not "Trip2.mp4".
                    if (cacheList!![i]!!.name.contains(findViewById<EditText>(R.id.et_video_select_key).text.toString())) {
                        mSearchList!!.add(cacheList!![i]!!)
                    }
                }
                mVideoList!!.clear()
                for (i in mSearchList!!.indices) {
                    mVideoList!!.add(mSearchList!![i])
                }
                syncChoose()
            }
            true
        }

        // Does the same search as the keyboard's search action, started from the apply icon.
        findViewById<ImageView>(R.id.iv_video_select_apply).setOnClickListener {
            mSearchList!!.clear()
            Log.i("guo", "mVideoList : $mVideoList")
            for (i in mVideoList!!.indices) {
                if (!cacheList!!.contains(mVideoList!![i])) {
                    cacheList!!.add(mVideoList!![i])
                }
            }
            for (i in cacheList!!.indices) {
                if (cacheList!![i]!!.name.contains(findViewById<EditText>(R.id.et_video_select_key).text.toString())) {
                    mSearchList!!.add(cacheList!![i]!!)
                }
            }
            mVideoList!!.clear()
            for (i in mSearchList!!.indices) {
                mVideoList!!.add(mSearchList!![i])
            }
            syncChoose()
        }
        mVideoSelectAdapter!!.setOnItemClickListener(object : VideoSelectAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Single mode clears every flag and then toggles this one, so it always ends up
                // true. Clicking the picked video again keeps it picked.
                if (mSingle) {
                    mPickedList!!.clear()
                    mPickedList!!.add(mVideoList!![position])
                    for (i in mVideoList!!.indices) {
                        mChooseList!![i] = false
                    }
                    mChooseList!![position] = !mChooseList!![position]!!
                    mVideoSelectAdapter!!.notifyDataSetChanged()
                } else {
                    // Multi mode toggles membership in mPickedList (by Video equality) and flips
                    // the flag at the same position to match.
                    if (!mPickedList!!.contains(mVideoList!![position])) {
                        mPickedList!!.add(mVideoList!![position])
                        mChooseList!![position] = !mChooseList!![position]!!
                        mVideoSelectAdapter!!.notifyDataSetChanged()
                    } else {
                        mPickedList!!.remove(mVideoList!![position])
                        mChooseList!![position] = !mChooseList!![position]!!
                        mVideoSelectAdapter!!.notifyDataSetChanged()
                    }
                }
                // The name line shows the first picked file, and the next button turns white while
                // at least one video is picked and grey otherwise.
                if (mPickedList!!.size != 0) {
                    findViewById<TextView>(R.id.tv_video_select_name).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_video_select_name).text = FileUtils.getFileName(mPickedList!![0]!!.path)
                    findViewById<TextView>(R.id.tv_video_select_next).setTextColor(resources.getColor(R.color.white))
                } else {
                    findViewById<TextView>(R.id.tv_video_select_name).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_video_select_next).setTextColor(Color.parseColor("#7D7D7D"))
                }
                mSelectAdapter!!.notifyDataSetChanged()
            }
        })
        // Opens or closes the picked-videos panel, only while something is picked.
        findViewById<TextView>(R.id.tv_video_select).setOnClickListener {
            if (mPickedList!!.size != 0) {
                if (findViewById<LinearLayout>(R.id.ll_video_select_choose).visibility == View.GONE) {
                    findViewById<LinearLayout>(R.id.ll_video_select_choose).visibility = View.VISIBLE
                    mSelectAdapter!!.notifyDataSetChanged()
                } else if (findViewById<LinearLayout>(R.id.ll_video_select_choose).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.ll_video_select_choose).visibility = View.GONE
                    mSelectAdapter!!.notifyDataSetChanged()
                }
            }
        }
        mSelectAdapter!!.setOnDeleteClickListener(object : SelectChooseAdapter.OnDeleteClickListener {
            override fun onDeleteClick(v: View, position: Int) {
                // position comes from SelectChooseAdapter, so it indexes mPickedList directly.
                // syncChoose then clears the removed video's check if it is on screen.
                mPickedList!!.removeAt(position)
                if (mPickedList!!.size == 0) {
                    findViewById<LinearLayout>(R.id.ll_video_select_choose).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_video_select_name).visibility = View.INVISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_video_select_name).text = FileUtils.getFileName(mPickedList!![0]!!.path)
                }
                mSelectAdapter!!.notifyDataSetChanged()
                syncChoose()
            }
        })
        findViewById<TextView>(R.id.tv_video_select_next).setOnClickListener {
            if (mPickedList!!.size != 0) {
                if (mode == "bgm") {
                    // BgmDialog is told the total count before the chain starts at index 0.
                    mBgmDialog = BgmDialog.newInstance(mPickedList!!.size)
                    videoBgm(mPickedList!!.size, 0)
                } else if (mode == "synthesis") {
                    if (mVideoList!!.size != 0) {
                        SPStaticUtils.put("video_time", 0)
                        val intent = Intent(this, SynthesisActivity::class.java)
                        // Uses the last picked video. With mSingle on in this mode, that is the
                        // only one.
                        intent.putExtra("path", mPickedList!![mPickedList!!.size - 1]!!.path)
                        intent.putExtra("duration", mPickedList!![mPickedList!!.size - 1]!!.duration)
                        intent.putExtra("mode", "synthesis")
                        // Request code 1 is the one onActivityResult waits for.
                        startActivityForResult(intent, 1)
                    } else {
                        ToastUtils.showShort("当前无可用视频")
                    }
                }
            } else {
                Toast.makeText(this, "请选择需要处理的视频", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return from SynthesisActivity is passed back to this screen's caller with
        // its own launch intent, and this screen closes.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Extracts audio from mPickedList[index], then calls itself with index + 1 once that finishes, so
     * files are processed one at a time in selection order. count is the number selected: with 3
     * selected, calls run for index 0, 1 and 2, and the last one opens RecordActivity with mark =
     * 3.
     */
    private fun videoBgm(count: Int, index: Int) {
        val title = FileUtils.getFileNameNoExtension(mPickedList!![index]!!.path)
        val file = "$externalCacheDir${File.separator}$title@音频提取.mp3"
        layoutInflater.inflate(R.layout.layout_video_bgm, findViewById<ViewGroup>(R.id.ll_bgm_container))
        // The subscriber callbacks can arrive off the main thread, so the dialog updates are
        // posted with runOnUiThread.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(getVideoBgm(mPickedList!![index]!!.path, file))
                .subscribe(object : RxFFmpegSubscriber() {
                    override fun onStart() {
                        super.onStart()
                        ThreadUtils.runOnUiThread {
                            mBgmDialog!!.show(supportFragmentManager, "dialog")
                            // Shows the 1-based number of the file being processed.
                            mBgmDialog!!.setNow(index + 1)
                        }
                    }

                    override fun onFinish() {}
                    override fun onProgress(progress: Int, progressTime: Long) {
                        ThreadUtils.runOnUiThread { mBgmDialog!!.setContent(progress) }
                    }

                    override fun onCancel() {
                        ThreadUtils.runOnUiThread {
                            ToastUtils.showShort("用户取消")
                            mBgmDialog!!.setContent(0)
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        mBgmDialog!!.setContent(0)
                        mBgmDialog!!.dismissAllowingStateLoss()
                        val time = TimeUtils.getNowDate()
                        val calendar = Calendar.getInstance()
                        calendar.time = time
                        // Builds the stored date as year, 1-based month and day from the current
                        // time.
                        val date = calendar[Calendar.YEAR].toString() + "-" + (calendar[Calendar.MONTH] + 1) + " -" + calendar[Calendar.DAY_OF_MONTH]
                        // Removes any existing record with the same file name before adding, so
                        // extracting the same video again leaves one record. The lookup only runs
                        // while the DB is open.
                        if (!mAudioRealmDB!!.isClose()) {
                            if (mAudioRealmDB!!.QueryByKey("audioName", FileUtils.getFileName(file))) {
                                mAudioRealmDB!!.deleteByKeyCollectData("audioName", FileUtils.getFileName(file))
                            }
                        }
                        mAudioRealmDB!!.addCollectToDB(FileUtils.getFileName(file), FileUtils.getFileName(file),
                                file, date, mPickedList!![index]!!.duration.toInt())
                        // The next extraction starts only here, after this one completes. onError
                        // and onCancel do not continue the chain, so RecordActivity opens only
                        // after every file succeeds. Example: with count 2, index 0 calls index 1,
                        // and index 1 opens RecordActivity.
                        if (index < count - 1) {
                            videoBgm(count, index + 1)
                        } else {
                            val intent = Intent(this@VideoSelectActivity, RecordActivity::class.java)
                            intent.putExtra("fragment", 0)
                            intent.putExtra("mark", count)
                            startActivity(intent)
                            finish()
                        }
                    }

                    override fun onError(message: String?) {
                        ThreadUtils.runOnUiThread {
                            mBgmDialog!!.setContent(0)
                            mBgmDialog!!.dismissAllowingStateLoss()
                        }
                    }
                })
    }

    /**
     * Sets the flags again from the picked videos after the shown list changed (a folder, a
     * search or leaving it, a removed pick), so the checks follow the files.
     */
    private fun syncChoose() {
        for (i in mVideoList!!.indices) {
            mChooseList!![i] = mPickedList!!.contains(mVideoList!![i])
        }
        mVideoSelectAdapter!!.notifyDataSetChanged()
    }

    private fun getVideoBgm(path: String, file: String): Array<String> {
        val cmdlist = RxFFmpegCommandList()
        cmdlist.append("-y")
        cmdlist.append("-i")
        cmdlist.append(path)
        cmdlist.append("-f")
        cmdlist.append("mp3")
        cmdlist.append("-vn")
        cmdlist.append(file)
        return cmdlist.build()
    }

    /**
     * Walks the folder names alongside the videos. A new name appends its title, a count of 1 at
     * the next slot, and its parent path; a repeated name adds 1 to that title's count. Example:
     * names [Camera, Download, Camera] give titles [Apple-free order: Camera, Download] and counts
     * [2, 1]. The folder lists are only appended to, so this runs once from initLoadData.
     */
    private fun getFolder(mFolderList: MutableList<String?>?, mVideoList: MutableList<Video?>?) {
        mFolderBitmap!!.clear()
        var i = 0
        var now = 0
        while (i < mFolderList!!.size) {
            if (!mFolderTitleList!!.contains(mFolderList[i])) {
                mFolderTitleList!!.add(mFolderList[i])
                mFolderSumList!!.add(now++, 1)
                if (!mFolderPathList!!.contains(File(mVideoList!![i]!!.path).parentFile.absolutePath)) {
                    val path = File(mVideoList[i]!!.path).parentFile.absolutePath
                    mFolderPathList!!.add(path)
                }
            } else {
                for (j in mFolderTitleList!!.indices) {
                    if (mFolderList[i] == mFolderTitleList!![j]) {
                        mFolderSumList!![j] = mFolderSumList!![j]!! + 1
                    }
                }
            }
            i++
        }
    }

    private fun setFolderDialog() {
        val scWidth = windowManager.defaultDisplay.width
        // A new Dialog is built on each open. The shared mFolderSelectAdapter is reused and its
        // click listener is replaced.
        mSelectDialog = Dialog(this, R.style.CustomDialog)
        //设置点击外面消失
        mSelectDialog!!.setCanceledOnTouchOutside(true)
        //主布局
        val layout = LayoutInflater.from(this).inflate(R.layout.layout_video_choose, null) as LinearLayout
        val rvList = layout.findViewById<RecyclerView>(R.id.rv_video_select_folder)
        val linearLayoutManager = LinearLayoutManager(this)
        rvList.layoutManager = linearLayoutManager
        rvList.adapter = mFolderSelectAdapter
        mFolderSelectAdapter!!.setOnItemClickListener(object : FolderSelectAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                findViewById<TextView>(R.id.tv_video_title).text = mFolderTitleList!![position]
                // Merges the shown videos into mNowList first, so choosing a folder after another
                // folder still picks from every video seen.
                for (i in mVideoList!!.indices) {
                    if (!mNowList!!.contains(mVideoList!![i])) {
                        mNowList!!.add(mVideoList!![i])
                    }
                }
                mVideoList!!.clear()
                for (i in mNowList!!.indices) {
                    val path = mNowList!![i]!!.path
                    val absolutePath = File(path).parentFile.absolutePath
                    // A video is kept only when its parent's absolute path equals the chosen
                    // folder's stored path.
                    if (absolutePath == mFolderPathList!![position]) {
                        mVideoList!!.add(mNowList!![i])
                    }
                }
                syncChoose()
                mSelectDialog!!.dismiss()
            }
        })
        //添加布局
        mSelectDialog!!.setContentView(layout)
        //获取对话框所在的窗体
        val dialogWindow = mSelectDialog!!.window
        if (dialogWindow != null) {
            // The dialog sits at the top, 120 px down, spans the screen width, and is as tall as
            // its measured content. After show, setLayout makes it match the parent's width and
            // wrap its content.
            dialogWindow.setGravity(Gravity.TOP)
        }
        //设置Window属性
        val layoutParams = if (dialogWindow == null) null else dialogWindow.attributes
        if (layoutParams != null) {
            layoutParams.y = 120
            layoutParams.width = resources.displayMetrics.widthPixels
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            layoutParams.height = layout.measuredHeight
            layoutParams.alpha = 9.0f
        }
        if (dialogWindow != null) {
            dialogWindow.attributes = layoutParams
            //显示
            mSelectDialog!!.show()
            //设置宽高
            if (mSelectDialog!!.window != null) {
                mSelectDialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * Builds a bottom dialog that shows the number of videos in mList, with the seek bar's max set
     * to that number, using the same sizing steps as setFolderDialog.
     */
    private fun setBgmDialog(mList: MutableList<Video?>?) {
        val scWidth = windowManager.defaultDisplay.width
        mSelectDialog = Dialog(this, R.style.CustomDialog)
        //设置点击外面消失
        mSelectDialog!!.setCanceledOnTouchOutside(true)
        //主布局
        val layout = LayoutInflater.from(this).inflate(R.layout.layout_video_bgm, null) as LinearLayout
        val mNow: TextView = layout.findViewById(R.id.tv_bgm_now)
        val mBar: SeekBar = layout.findViewById(R.id.sb_bgm_progress)
        val mAll = layout.findViewById<TextView>(R.id.tv_bgm_all)
        mAll.text = mList!!.size.toString()
        mBar.max = mList.size
        mSelectDialog!!.setContentView(layout)
        //获取对话框所在的窗体
        val dialogWindow = mSelectDialog!!.window
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM)
        }
        //设置Window属性
        val layoutParams = if (dialogWindow == null) null else dialogWindow.attributes
        if (layoutParams != null) {
            layoutParams.width = resources.displayMetrics.widthPixels
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            layoutParams.height = layout.measuredHeight
            layoutParams.alpha = 9.0f
        }
        if (dialogWindow != null) {
            dialogWindow.attributes = layoutParams
            //显示
            mSelectDialog!!.show()
            //设置宽高
            if (mSelectDialog!!.window != null) {
                mSelectDialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_video_select
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while searching leaves search mode and restores the cached list (when a search
            // ran) instead of closing the screen.
            if (findViewById<RelativeLayout>(R.id.rl_video_select_search_heard).visibility == View.VISIBLE) {
                // Same restore as the exit icon's handler.
                findViewById<RelativeLayout>(R.id.rl_video_select_normal_heard).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_video_select_search_heard).visibility = View.GONE
                if (cacheList!!.size != 0) {
                    mVideoList!!.clear()
                    for (i in cacheList!!.indices) {
                        mVideoList!!.add(cacheList!![i])
                    }
                }
                syncChoose()
            } else {
                finish()
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the DB this screen opened in initView when the screen is destroyed.
        mAudioRealmDB!!.close()
        mAudioRealmDB!!.closeTransaction()
    }
}
