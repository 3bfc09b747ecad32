package com.selvanor.audio.tool.merge

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.MergeData
import com.selvanor.audio.bean.Music
import com.selvanor.audio.util.MusicUtils

class MergeActivity : MainBaseViewActivity() {

    private var duration = 0
    private lateinit var mDataList: MutableList<MergeData>
    private lateinit var mMusicList: MutableList<Music>
    private lateinit var isPlay: MutableList<Boolean>
    private lateinit var mIncludeList: List<View>
    private val mediaPlayer = MediaPlayer()
    val screenWidth = ScreenUtils.getScreenWidth()
    val screenHeight = ScreenUtils.getAppScreenHeight()
    var lastX = 0
    var lastY = 0
    //初始化多个音频显示效果
    private fun initIncludeView() {
        if (0 < mMusicList.size) {
            // Index i ties together the clip, its row view and its merge data, so all three lists
            // must stay in the same order.
            for (i in 0 until mMusicList.size) {
                mIncludeList[i].visibility = View.VISIBLE
                val tvTitle = mIncludeList[i].findViewById<TextView>(R.id.tv_merge_title)
                tvTitle.text = FileUtils.getFileNameNoExtension(mMusicList[i].path)
                val tvEnd = mIncludeList[i].findViewById<TextView>(R.id.tv_merge_progress_end)
                tvEnd.text = MusicUtils.formatTime(mMusicList[i].duration)
                val tvNo = mIncludeList[i].findViewById<TextView>(R.id.tv_merge_no)
                // Row numbers start at 1.
                tvNo.text = (i + 1).toString()
                adjustTime(i)
            }
        }
        // The add row is hidden once ten clips are loaded, so the clip list stays no longer than
        // the ten row views it indexes into.
        if (mMusicList.size == 10) {
            findViewById<LinearLayout>(R.id.ll_merge_add).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_merge_add).visibility = View.VISIBLE
        }
    }

    override fun initLoadData() {
        super.initLoadData()
        updateTime()
        //设置音频进度条最大值
        if (0 < mMusicList.size) {
            for (i in 0 until mMusicList.size) {
                val sbProgress = mIncludeList[i].findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                // The bar's max uses the clip duration directly, so progress uses the same units.
                sbProgress.max = mMusicList[i].duration
            }
        }
        //初始化音频播放状态
        if (0 < mMusicList.size) {
            for (i in 0 until mMusicList.size) {
                // Adds one not-playing flag per clip, matching clip order.
                isPlay.add(false)
            }
        }
        //初始化选择区域音频波形
        initWavesPic(0, mMusicList)
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val path:String? = data?.getStringExtra("path")
            //获取音频播放时长
            val duration = try {
                if (path != null) {
                    mediaPlayer.setDataSource(path)
                }
                mediaPlayer.prepare()
                mediaPlayer.duration
            } catch (ex: IllegalStateException) {
                ex.printStackTrace()
                0
            }
            val music = Music(FileUtils.getFileNameNoExtension(path), path, "", "", 0L, duration)
            mMusicList.add(music)
            // The clip's full duration is split into minute, second and millisecond fields for the
            // new entry.
            val mergeData = MergeData(
                0, 0, 0,
                MusicUtils.formatTimeMin(duration),
                MusicUtils.formatTimeSecond(duration),
                MusicUtils.formatTimeMillisecond(duration),
                1, 1, 3, 3
            )
            mDataList.add(mergeData)
            // Redraws every visible row, not just the new clip.
            initIncludeView()
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Request code 2 returns a list of clips, each added in order.
            val addList = data?.getSerializableExtra("addList") as MutableList<Music>
            if (0 < addList.size) {
                for (i in addList.indices) {
                    mMusicList.add(addList[i])
                    val mergeData = MergeData(
                        0, 0, 0,
                        MusicUtils.formatTimeMin(addList[i].duration),
                        MusicUtils.formatTimeSecond(addList[i].duration),
                        MusicUtils.formatTimeMillisecond(addList[i].duration),
                        1, 1, 3, 3
                    )
                    mDataList.add(mergeData)
                }
            }
            initIncludeView()
        }
    }
}
