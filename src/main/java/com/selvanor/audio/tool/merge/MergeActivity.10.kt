package com.selvanor.audio.tool.merge

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.selvanor.audio.R
import com.selvanor.audio.ad.util.DeviceUtils
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.MergeData
import com.selvanor.audio.bean.Music
import com.selvanor.audio.util.MusicUtils
import com.selvanor.audio.wave.AudioWaveView
import com.selvanor.audio.wave.MP3RadioStreamDelegate
import com.selvanor.audio.wave.MP3RadioStreamPlayer
import java.io.IOException

class MergeActivity : MainBaseViewActivity() {

    /**
     * mMusicList, mDataList and mIncludeList are all indexed by the same position, so they must
     * stay the same length and order.
     */
    lateinit var mMusicList: List<Music>

    lateinit var mDataList: List<MergeData>

    //是否播放结束
    private var onePlayEnd: Boolean = false

    //第一个文件播放器
    private lateinit var firstPlayer: MP3RadioStreamPlayer

    private var mChooseStartTime: Int = 0
    private var mChooseEndTime: Int = 0

    private var mEndMillisecondTime: Int = 0
    private var duration: Int = 0

    private lateinit var mIncludeList: List<@JvmSuppressWildcards View>

    //第一个波形播放
    private fun setOneWaveView(path: String, view: AudioWaveView) {
        firstPlayer = MP3RadioStreamPlayer()
        firstPlayer.stop()
        firstPlayer.release()

        firstPlayer = MP3RadioStreamPlayer()
        firstPlayer.setUrlString(path)
        firstPlayer.setDelegate(object : MP3RadioStreamDelegate {
            override fun onRadioPlayerBuffering(player: MP3RadioStreamPlayer) {
                Log.i("guo", "player.curPosition : " + player.getCurPosition())
            }

            override fun onRadioPlayerPlaybackStarted(player: MP3RadioStreamPlayer) {
                onePlayEnd = false
                // Player callbacks may arrive off the main thread, and views may only be touched
                // on it.
                ThreadUtils.runOnUiThread {
                    findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        .max = player.duration.toInt()
                    findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        .progress = player.curPosition.toInt()
                }
            }

            override fun onRadioPlayerStopped(player: MP3RadioStreamPlayer?) {
                onePlayEnd = true
                ThreadUtils.runOnUiThread {
                    findViewById<View>(R.id.include_one).findViewById<ImageView>(R.id.iv_merge_audio_play)
                        .setImageResource(R.mipmap.icon_play)
                }
            }

            override fun onRadioPlayerError(player: MP3RadioStreamPlayer?) {
                onePlayEnd = false
            }
        })

        // Screen width in pixels divided by pixels per dp, which gives the width in dp. For
        // example, 1080 px at 3 px per dp gives 360.
        val voice = ScreenUtils.getScreenWidth() / DeviceUtils.dp2px(this, 1F)
        firstPlayer.setDataList(view.recList, voice)

        view.setBaseRecorder(firstPlayer)
        view.startView()
        // A failing play is only logged; the wave view has already been started above.
        try {
            firstPlayer.play()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun updateTime() {
        if (mChooseStartTime < 0) {
            mChooseStartTime = 0
        }
        if (mChooseStartTime > mChooseEndTime) {
            mChooseStartTime = mChooseEndTime
        }
        if (mChooseEndTime < 0) {
            mChooseEndTime = 0
        }
        if (mChooseEndTime > duration) {
            mChooseEndTime = duration
        }
    }

    private fun endMillisecondReduce(position: Int) {
        mEndMillisecondTime = mDataList[position].endMillSecondTime
        mEndMillisecondTime -= 1
        // Floors at 0 without borrowing from seconds.
        if (mEndMillisecondTime < 0) {
            mEndMillisecondTime = 0
        }
        mDataList[position].endMillSecondTime = mEndMillisecondTime
        adjustTime(position)
    }

    private fun endMillisecondAdd(position: Int) {
        mEndMillisecondTime = mDataList[position].endMillSecondTime
        mEndMillisecondTime += 1
        // Only when the end minutes and seconds already equal the track's own, the milliseconds
        // are capped at the track's millisecond part, so the end never passes the duration. For
        // example, a 62345 ms track splits as 1, 2 and 345, so stepping up at 1:02.345 keeps 345.
        if (mDataList[position].endMinTime == MusicUtils.formatTimeMin(
                mMusicList[position].duration
            ) && mDataList[position].endSecondTime == MusicUtils.formatTimeSecond(
                mMusicList[position].duration
            ) && mEndMillisecondTime > MusicUtils.formatTimeMillisecond(mMusicList[position].duration)
        ) {
            mEndMillisecondTime = MusicUtils.formatTimeMillisecond(mMusicList[position].duration)
        }
        // Milliseconds never step past 999 here; this step never carries into seconds.
        if (mEndMillisecondTime > 999) {
            mEndMillisecondTime = 999
        }
        mDataList[position].endMillSecondTime = mEndMillisecondTime
        adjustTime(position)
    }

    //显示时间，有进位逻辑，开始时间不能大于结束时间
    private fun adjustTime(position: Int) {
        // Fields are folded into total milliseconds. For example, 1 min, 2 s and 345 ms give
        // (1*60+2)*1000+345 = 62345.
        var startTime =
            (mDataList[position].startMinTime * 60 + mDataList[position].startSecondTime) * 1000 + mDataList[position].startMillSecondTime
        var endTime = (mDataList[position].endMinTime * 60 + mDataList[position].endSecondTime) * 1000 + mDataList[position].endMillSecondTime
        if (startTime > endTime) {
            startTime = endTime - 1
        }
        if (endTime < startTime) {
            endTime = startTime + 1
        }

        // Every field and label is rewritten from the two totals, so callers only need to change
        // one field and then call this.
        mDataList[position].startMinTime = MusicUtils.formatTimeMin(startTime)
        mDataList[position].startSecondTime = MusicUtils.formatTimeSecond(startTime)
        mDataList[position].startMillSecondTime = MusicUtils.formatTimeMillisecond(startTime)

        mDataList[position].endMinTime = MusicUtils.formatTimeMin(endTime)
        mDataList[position].endSecondTime = MusicUtils.formatTimeSecond(endTime)
        mDataList[position].endMillSecondTime = MusicUtils.formatTimeMillisecond(endTime)

        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_start_time).text =
            MusicUtils.formatTime(startTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_choose_time).text =
            MusicUtils.formatTime(endTime - startTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_end_time).text =
            MusicUtils.formatTime(endTime)

        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_min_start).text =
            MusicUtils.time2Int(mDataList[position].startMinTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_second_start).text =
            MusicUtils.time2Int(mDataList[position].startSecondTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_millisecond_start).text =
            MusicUtils.time2Int(mDataList[position].startMillSecondTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_min_end).text =
            MusicUtils.time2Int(mDataList[position].endMinTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_second_end).text =
            MusicUtils.time2Int(mDataList[position].endSecondTime)
        mIncludeList[position].findViewById<TextView>(R.id.tv_merge_millisecond_end).text =
            MusicUtils.time2Int(mDataList[position].endMillSecondTime)
    }

}
