package com.selvanor.audio.tool.merge

import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.MergeData
import com.selvanor.audio.bean.Music
import com.selvanor.audio.util.MusicUtils
import kotlin.math.roundToInt

/**
 * Every list below is indexed by the same position, so mDataList, mMusicList and mediaPlayerList
 * must stay aligned and have the same length.
 */
class MergeActivity : MainBaseViewActivity() {

    lateinit var mDataList: MutableList<MergeData>

    lateinit var mMusicList: MutableList<Music>

    lateinit var mediaPlayerList: MutableList<MediaPlayer>

    var volume = 1.0
    private var speed = 1.0

    private var mStartMinTime = 0
    private var mStartSecondTime = 0
    private var mStartMillisecondTime = 0

    private var mEndMinTime = 0
    private var mEndSecondTime = 0

    private fun showPauseIcon(mActivity: MergeActivity) {
        mActivity.findViewById<View>(R.id.include_ten).findViewById<ImageView>(R.id.iv_merge_audio_play)
            .setImageResource(R.mipmap.icon_pause)
    }

    /**
     * Every click handler here acts on list index 9, so each list needs at least ten entries or
     * the lookup throws IndexOutOfBoundsException.
     */
    private fun onStartMinReduceClick(mActivity: MergeActivity, view: View) {
        mActivity.startMinReduce(9)
    }

    private fun onStartMinAddClick(mActivity: MergeActivity, view: View) {
        mActivity.startMinAdd(9)
    }

    private fun onStartSecondReduceClick(mActivity: MergeActivity, view: View) {
        mActivity.startSecondReduce(9)
    }

    private fun onStartSecondAddClick(mActivity: MergeActivity, view: View) {
        mActivity.startSecondAdd(9)
    }

    private fun onStartMillisecondReduceClick(mActivity: MergeActivity, view: View) {
        mActivity.startMillisecondReduce(9)
    }

    private fun onStartMillisecondAddClick(mActivity: MergeActivity, view: View) {
        mActivity.startMillisecondAdd(9)
    }

    private fun onEndMinReduceClick(mActivity: MergeActivity, view: View) {
        mActivity.endMinReduce(9)
    }

    private fun onEndMinAddClick(mActivity: MergeActivity, view: View) {
        mActivity.endMinAdd(9)
    }

    private fun onEndSecondReduceClick(mActivity: MergeActivity, view: View) {
        mActivity.endSecondReduce(9)
    }

    private fun onEndSecondAddClick(mActivity: MergeActivity, view: View) {
        mActivity.endSecondAdd(9)
    }

    private fun onEndMillisecondReduceClick(mActivity: MergeActivity, view: View) {
        mActivity.endMillisecondReduce(9)
    }

    private fun onEndMillisecondAddClick(mActivity: MergeActivity, view: View) {
        mActivity.endMillisecondAdd(9)
    }

    /**
     * The detail panel and the time picker are always shown or hidden together, and the arrow icon
     * follows their state.
     */
    private fun toggleMergeDetail(mActivity: MergeActivity, view: View) {
        if (mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<LinearLayout>(R.id.ll_merge_detail).visibility
            == View.GONE
        ) {
            mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<LinearLayout>(R.id.ll_merge_detail).visibility =
                View.VISIBLE
            mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility =
                View.VISIBLE
            mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<ImageView>(R.id.iv_merge_show)
                .setImageResource(R.drawable.ic_white_arrow_up_20)
        } else {
            mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<LinearLayout>(R.id.ll_merge_detail).visibility = View.GONE
            mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<RelativeLayout>(R.id.rl_merge_time_pick).visibility = View.GONE
            mActivity.findViewById<View>(R.id.include_ten)
                .findViewById<ImageView>(R.id.iv_merge_show)
                .setImageResource(R.drawable.ic_white_arrow_down_20)
        }
    }

    /**
     * The progress is read as hundredths with a floor of 0.5, and the player gets half the stored
     * value on each channel. For example, progress 80 is stored as 0.8 and played at 0.4; progress
     * 30 is raised to 0.5 and played at 0.25.
     */
    private fun volume(progress: Int, position: Int) {
        var volume = progress.toDouble().roundToInt() / 100.00
        if (volume < 0.5) {
            volume = 0.5
        }
        mDataList[position].volume = volume
        mediaPlayerList[position].setVolume(volume.toFloat() / 2, volume.toFloat() / 2)
    }

    /**
     * Same scale and 0.5 floor as volume. The value is stored even when the player cannot take it.
     */
    private fun speed(progress: Int, position: Int) {
        var speed = progress.toDouble().roundToInt() / 100.00
        if (speed < 0.5) {
            speed = 0.5
        }
        mDataList[position].speed = speed
        // PlaybackParams needs API 23 (M). Below that, only the stored speed changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val playbackParams: PlaybackParams =
                        mediaPlayerList[position].playbackParams
                    playbackParams.speed = speed.toFloat()
                    try {
                        // Setting playback params can throw IllegalStateException in some player
                        // states. The exception is logged and the call continues.
                        mediaPlayerList[position].playbackParams = playbackParams
                    } catch (e: IllegalStateException) {
                        Log.e("guo", "setPlaySpeed: ", e)
                    }
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The raw slider progress is stored without any scaling.
     */
    private fun fadeStart(progress: Int, position: Int) {
        mDataList[position].startFade = progress
    }

    private fun fadeEnd(progress: Int, position: Int) {
        mDataList[position].endFade = progress
    }

    private fun startMinReduce(position: Int) {
        // Each step changes the stored field by one, clamps it, writes it back, and then calls
        // adjustTime.
        mStartMinTime = mDataList[position].startMinTime - 1
        // 最小为0
        if (mStartMinTime < 0) mStartMinTime = 0
        mDataList[position].startMinTime = mStartMinTime
        adjustTime(position)
    }

    /**
     * The start minute may never pass the end minute.
     */
    private fun startMinAdd(position: Int) {
        mStartMinTime = mDataList[position].startMinTime + 1
        // 最大为结束时间
        if (mStartMinTime > mDataList[position].endMinTime) mStartMinTime =
            mDataList[position].endMinTime
        Log.i("guo", mStartMinTime.toString())
        mDataList[position].startMinTime = mStartMinTime
        adjustTime(position)
    }

    private fun startSecondReduce(position: Int) {
        mStartSecondTime = mDataList[position].startSecondTime - 1
        // 最小为0
        if (mStartSecondTime < 0) mStartSecondTime = 0
        mDataList[position].startSecondTime = mStartSecondTime
        adjustTime(position)
    }

    private fun startSecondAdd(position: Int) {
        mStartSecondTime = mDataList[position].startSecondTime + 1
        // 最大为结束时间
        val startMinTime = mDataList[position].startMinTime
        // The end-second limit applies only when start and end share a minute. The cap of 59 is
        // applied afterwards, so it always wins.
        if (startMinTime == mDataList[position].endMinTime) {
            if (mStartSecondTime > mDataList[position].endSecondTime) mStartSecondTime =
                mDataList[position].endSecondTime
        }
        // 最大为59
        if (mStartSecondTime > 59) mStartSecondTime = 59
        mDataList[position].startSecondTime = mStartSecondTime
        adjustTime(position)
    }

    private fun startMillisecondReduce(position: Int) {
        mStartMillisecondTime = mDataList[position].startMillSecondTime - 1
        // 最小为0
        if (mStartMillisecondTime < 0) mStartMillisecondTime = 0
        mDataList[position].startMillSecondTime = mStartMillisecondTime
        adjustTime(position)
    }

    private fun startMillisecondAdd(position: Int) {
        mStartMillisecondTime = mDataList[position].startMillSecondTime + 1
        // 最大为结束时间
        val startMinTime = mDataList[position].startMinTime
        // The end-millisecond limit applies only when the minute and second both match the end.
        // The cap of 999 is applied afterwards.
        if (startMinTime == mDataList[position].endMinTime) {
            val startSecondTime = mDataList[position].startSecondTime
            if (startSecondTime == mDataList[position].endSecondTime) {
                if (mStartMillisecondTime > mDataList[position].endMillSecondTime) mStartMillisecondTime =
                    mDataList[position].endMillSecondTime
            }
        }
        // 最大为999
        if (mStartMillisecondTime > 999) mStartMillisecondTime = 999
        mDataList[position].startMillSecondTime = mStartMillisecondTime
        adjustTime(position)
    }

    private fun endMinReduce(position: Int) {
        mEndMinTime = mDataList[position].endMinTime - 1
        // 最小为0
        if (mEndMinTime < 0) mEndMinTime = 0
        mDataList[position].endMinTime = mEndMinTime
        adjustTime(position)
    }

    private fun endMinAdd(position: Int) {
        // The end minute may not pass the track's last minute, as computed by
        // MusicUtils.formatTimeMin from the track duration.
        mEndMinTime = mDataList[position].endMinTime + 1
        // 最大为总时间
        if (mEndMinTime > MusicUtils.formatTimeMin(mMusicList[position].duration)) mEndMinTime =
            MusicUtils.formatTimeMin(mMusicList[position].duration)
        mDataList[position].endMinTime = mEndMinTime
        adjustTime(position)
    }

    private fun endSecondReduce(position: Int) {
        mEndSecondTime = mDataList[position].endSecondTime - 1
        // 最小为0
        if (mEndSecondTime < 0) mEndSecondTime = 0
        mDataList[position].endSecondTime = mEndSecondTime
        adjustTime(position)
    }

    private fun endSecondAdd(position: Int) {
        mEndSecondTime = mDataList[position].endSecondTime + 1
        // 最大为总时间
        val endMinTime = mDataList[position].endMinTime
        // The duration's seconds limit the end second only when the end sits in the track's last
        // minute. Otherwise the limit is 59.
        if (endMinTime == MusicUtils.formatTimeMin(mMusicList[position].duration)) {
            if (mEndSecondTime > MusicUtils.formatTimeSecond(mMusicList[position].duration)) mEndSecondTime = MusicUtils.formatTimeSecond(mMusicList[position].duration)
        }
        // 最大为59
        if (mEndSecondTime > 59) mEndSecondTime = 59
        mDataList[position].endSecondTime = mEndSecondTime
        adjustTime(position)
    }

}
