/*
 * Shows each audio entry of list, paired by index with its MergeData trim settings, as an
 * expandable RecyclerView row with the file name, the length, zero-padded start and end trim
 * fields, and the computed length of the selection. Every tap on a row button, and every move of
 * its volume, speed or fade seek bar, is passed on with the row position to a listener registered
 * through the matching setter, so the adapter itself never assigns anything in list or data. A tap
 * on play goes through setWaveView, which keeps one player and one Timer for the whole adapter, so
 * starting a row stops whatever was playing before. The Timer, the player's delegate callbacks and
 * the shared playEnd flag together drive that row's progress bar, its elapsed-time text and its
 * wave view.
 */
package com.selvanor.audio.tool.merge

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.selvanor.audio.R
import com.selvanor.audio.ad.util.DeviceUtils
import com.selvanor.audio.bean.MergeData
import com.selvanor.audio.bean.Music
import com.selvanor.audio.util.MusicUtils
import com.selvanor.audio.wave.AudioWaveView
import com.selvanor.audio.wave.MP3RadioStreamDelegate
import com.selvanor.audio.wave.MP3RadioStreamPlayer
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

/**
 * list and data are read with the same index, but only list.size sets the item count, so data must
 * hold at least as many entries as list. The adapter is also the click listener of every row's
 * root view, through onClick.
 */
class MergeAdapter(val list: List<Music>, val data: List<MergeData>) :
    RecyclerView.Adapter<MergeAdapter.ViewHolder>(), View.OnClickListener {
    var isCheck: List<Boolean?>? = null
    /**
     * One player is shared by all rows. It is lateinit because nothing creates it until the first
     * play tap reaches setWaveView, which checks isInitialized before touching it.
     */
    private lateinit var player: MP3RadioStreamPlayer
    /**
     * Each listener field stays null until its setter is called, and every place that forwards an
     * event skips the call while the field is null, so events with no registered listener are
     * dropped.
     */
    private var mOnItemPlayListener: OnItemPlayListener? = null
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnItemHideListener: OnItemHideListener? = null
    private var mOnItemShowListener: OnItemShowListener? = null
    private var mOnItemVolumeListener: OnItemVolumeListener? = null
    private var mOnItemSpeedListener: OnItemSpeedListener? = null
    private var mOnItemStartFadeListener: OnItemStartFadeListener? = null
    private var mOnItemEndFadeListener: OnItemEndFadeListener? = null
    private var mOnVolumeChangeListener: OnVolumeChangeListener? = null
    private var mOnSpeedChangeListener: OnSpeedChangeListener? = null
    private var mOnStartFadeChangeListener: OnStartFadeChangeListener? = null
    private var mOnEndFadeChangeListener: OnEndFadeChangeListener? = null
    private var mOnItemStartMinReduceListener: OnItemStartMinReduceListener? = null
    private var mOnItemStartMinAddListener: OnItemStartMinAddListener? = null
    private var mOnItemStartSecondReduceListener: OnItemStartSecondReduceListener? = null
    private var mOnItemStartSecondAddListener: OnItemStartSecondAddListener? = null
    private var mOnItemStartMillSecondReduceListener: OnItemStartMillSecondReduceListener? = null
    private var mOnItemStartMillSecondAddListener: OnItemStartMillSecondAddListener? = null
    private var mOnItemEndMinReduceListener: OnItemEndMinReduceListener? = null
    private var mOnItemEndMinAddListener: OnItemEndMinAddListener? = null
    private var mOnItemEndSecondReduceListener: OnItemEndSecondReduceListener? = null
    private var mOnItemEndSecondAddListener: OnItemEndSecondAddListener? = null
    private var mOnItemEndMillSecondReduceListener: OnItemEndMillSecondReduceListener? = null
    private var mOnItemEndMillSecondAddListener: OnItemEndMillSecondAddListener? = null
    private var isPlay = true
    /**
     * Holds the Timer of the latest play tap. setWaveView cancels the one stored here before
     * scheduling a new one, so a later tap replaces the progress poller of an earlier tap.
     */
    var timer: Timer? = null
    /**
     * Shared by every row: the delegate sets it true when the player reports it has stopped, and
     * false when playback starts or fails. While it is true, the Timer task returns without
     * touching the progress bar.
     */
    var playEnd = false
    /**
     * Set from the parent in onCreateViewHolder. setWaveView needs it for the dp conversion, and a
     * play tap can only come from a row that has already been created, so it is set by then.
     */
    private lateinit var mContext: Context

    /**
     * Each listener interface has a single method that receives the touched view and the row
     * position captured at bind time. Its setter keeps only the latest instance, so registering
     * again replaces the earlier listener rather than adding another one.
     */
    interface OnVolumeChangeListener {
        fun onVolumeChange(v: View?, position: Int)
    }

    fun setOnVolumeChangeListener(listen: OnVolumeChangeListener) {
        mOnVolumeChangeListener = listen
    }

    interface OnSpeedChangeListener {
        fun onSpeedChange(v: View?, position: Int)
    }

    fun setOnSpeedChangeListener(listen: OnSpeedChangeListener) {
        mOnSpeedChangeListener = listen
    }

    interface OnStartFadeChangeListener {
        fun onStartFadeChange(v: View?, position: Int)
    }

    fun setOnStartFadeChangeListener(listen: OnStartFadeChangeListener) {
        mOnStartFadeChangeListener = listen
    }

    interface OnEndFadeChangeListener {
        fun onEndFadeChange(v: View?, position: Int)
    }

    fun setOnEndFadeChangeListener(listen: OnEndFadeChangeListener) {
        mOnEndFadeChangeListener = listen
    }

    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }

    fun setOnItemClickListener(listen: OnItemClickListener) {
        mOnItemClickListener = listen
    }

    interface OnItemHideListener {
        fun onItemHideClick(v: View?, position: Int)
    }

    fun setOnItemHideListener(listen: OnItemHideListener) {
        mOnItemHideListener = listen
    }

    interface OnItemPlayListener {
        fun onItemPlayClick(v: View?, wave: AudioWaveView?, seekBar: SeekBar?, position: Int)
    }

    fun setOnItemPlayListener(listen: OnItemPlayListener) {
        mOnItemPlayListener = listen
    }

    interface OnItemShowListener {
        fun onItemShowClick(v: View?, position: Int)
    }

    fun setOnItemShowListener(listen: OnItemShowListener) {
        mOnItemShowListener = listen
    }

    /**
     * The seek bar listeners get the bar, the row position and the raw progress value; the adapter
     * does no scaling of its own, so the receiver must interpret the value against that bar's max.
     */
    interface OnItemVolumeListener {
        fun onItemVolumeShowClick(seekBar: SeekBar?, position: Int, progress: Int)
    }

    fun setOnItemVolumeListener(listen: OnItemVolumeListener) {
        mOnItemVolumeListener = listen
    }

    interface OnItemSpeedListener {
        fun onItemSpeedShowClick(seekBar: SeekBar?, position: Int, progress: Int)
    }

    fun setOnItemSpeedListener(listen: OnItemSpeedListener) {
        mOnItemSpeedListener = listen
    }

    interface OnItemStartFadeListener {
        fun onItemStartFadeShowClick(seekBar: SeekBar?, position: Int, progress: Int)
    }

    fun setOnItemStartFadeListener(listen: OnItemStartFadeListener) {
        mOnItemStartFadeListener = listen
    }

    interface OnItemEndFadeListener {
        fun onItemEndFadeShowClick(seekBar: SeekBar?, position: Int, progress: Int)
    }

    fun setOnItemEndFadeListener(listen: OnItemEndFadeListener) {
        mOnItemEndFadeListener = listen
    }

    /**
     * The twelve step listeners cover minus and plus for the start and end minute, second and
     * millisecond fields. The adapter only reports the tap; the trim fields show new digits only
     * after the receiver changes the MergeData and the row is bound again.
     */
    interface OnItemStartMinReduceListener {
        fun onItemStartMinReduce(v: View?, position: Int)
    }

    fun setOnItemStartMinReduceListener(listen: OnItemStartMinReduceListener) {
        mOnItemStartMinReduceListener = listen
    }

    interface OnItemStartMinAddListener {
        fun onItemStartMinAdd(v: View?, position: Int)
    }

    fun setOnItemStartMinAddListener(listen: OnItemStartMinAddListener) {
        mOnItemStartMinAddListener = listen
    }

    interface OnItemStartSecondReduceListener {
        fun onItemStartSecondReduce(v: View?, position: Int)
    }

    fun setOnItemStartSecondReduceListener(listen: OnItemStartSecondReduceListener) {
        mOnItemStartSecondReduceListener = listen
    }

    interface OnItemStartSecondAddListener {
        fun onItemStartSecondAdd(v: View?, position: Int)
    }

    fun setOnItemStartSecondAddListener(listen: OnItemStartSecondAddListener) {
        mOnItemStartSecondAddListener = listen
    }

    interface OnItemStartMillSecondReduceListener {
        fun onItemStartMillSecondReduce(v: View?, position: Int)
    }

    fun setOnItemStartMillSecondReduceListener(listen: OnItemStartMillSecondReduceListener) {
        mOnItemStartMillSecondReduceListener = listen
    }

    interface OnItemStartMillSecondAddListener {
        fun onItemStartMillSecondAdd(v: View?, position: Int)
    }

    fun setOnItemStartMillSecondAddListener(listen: OnItemStartMillSecondAddListener) {
        mOnItemStartMillSecondAddListener = listen
    }

    interface OnItemEndMinReduceListener {
        fun onItemEndMinReduce(v: View?, position: Int)
    }

    fun setOnItemEndMinReduceListener(listen: OnItemEndMinReduceListener) {
        mOnItemEndMinReduceListener = listen
    }

    interface OnItemEndMinAddListener {
        fun onItemEndMinAdd(v: View?, position: Int)
    }

    fun setOnItemEndMinAddListener(listen: OnItemEndMinAddListener) {
        mOnItemEndMinAddListener = listen
    }

    interface OnItemEndSecondReduceListener {
        fun onItemEndSecondReduce(v: View?, position: Int)
    }

    fun setOnItemEndSecondReduceListener(listen: OnItemEndSecondReduceListener) {
        mOnItemEndSecondReduceListener = listen
    }

    interface OnItemEndSecondAddListener {
        fun onItemEndSecondAdd(v: View?, position: Int)
    }

    fun setOnItemEndSecondAddListener(listen: OnItemEndSecondAddListener) {
        mOnItemEndSecondAddListener = listen
    }

    interface OnItemEndMillSecondReduceListener {
        fun onItemEndMillSecondReduce(v: View?, position: Int)
    }

    fun setOnItemEndMillSecondReduceListener(listen: OnItemEndMillSecondReduceListener) {
        mOnItemEndMillSecondReduceListener = listen
    }

    interface OnItemEndMillSecondAddListener {
        fun onItemEndMillSecondAdd(v: View?, position: Int)
    }

    fun setOnItemEndMillSecondAddListener(listen: OnItemEndMillSecondAddListener) {
        mOnItemEndMillSecondAddListener = listen
    }

    /**
     * Handles taps on a row's root view, which onCreateViewHolder registered with this adapter.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            if (mOnItemClickListener != null) {
                // The cast relies on onBindViewHolder having stored the position as the view's
                // tag. The position passed on is the one from the last bind of that row.
                mOnItemClickListener!!.onItemClick(v, v.tag as Int)
            }
        }
    }

    /**
     * Called only when RecyclerView needs a new row; bound rows are reused later through
     * onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_merge_detail, parent, false)
        // The context is kept here because setWaveView runs outside any callback that would supply
        // one.
        mContext = parent.context
        // One listener serves every row. Which row was tapped is recovered from the tag in
        // onClick, not from a reference held per row.
        view.setOnClickListener(this)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // onClick reads this tag to know which row was tapped, so it must be refreshed on each
        // bind, because reused holders keep the tag of their previous item.
        holder.itemView.tag = position
        // Numbering in the row starts at 1, so position 0 shows "1".
        holder.no.text = (position + 1).toString()
        holder.title.text = FileUtils.getFileNameNoExtension(list[position].path)
        // Reset on every bind, since a reused holder would otherwise still show the elapsed time
        // of the item it showed before.
        holder.progressNow.text = "00:00"
        // duration is widened to Long because formatTime takes a Long.
        holder.progressMax.text = MusicUtils.formatTime(list[position].duration.toLong())

        // Pads single digits to two places, for example 7 becomes "07" while 12 stays "12". The
        // same rule is used for all six trim fields below.
        if (data[position].startMinTime < 10) {
            holder.startMin.text = "0" + data[position].startMinTime
        } else {
            holder.startMin.text = data[position].startMinTime.toString()
        }
        if (data[position].startSecondTime < 10) {
            holder.startSecond.text = "0" + data[position].startSecondTime
        } else {
            holder.startSecond.text = data[position].startSecondTime.toString()
        }
        // The millisecond field is padded only up to two digits as well, so 5 shows "05" and 250
        // shows "250".
        if (data[position].startMillSecondTime < 10) {
            holder.startMillSecond.text = "0" + data[position].startMillSecondTime
        } else {
            holder.startMillSecond.text = data[position].startMillSecondTime.toString()
        }

        if (data[position].endMinTime < 10) {
            holder.endMin.text = "0" + data[position].endMinTime
        } else {
            holder.endMin.text = data[position].endMinTime.toString()
        }
        if (data[position].endSecondTime < 10) {
            holder.endSecond.text = "0" + data[position].endSecondTime
        } else {
            holder.endSecond.text = data[position].endSecondTime.toString()
        }
        if (data[position].endMillSecondTime < 10) {
            holder.endMillSecond.text = "0" + data[position].endMillSecondTime
        } else {
            holder.endMillSecond.text = data[position].endMillSecondTime.toString()
        }

        // Both bounds are converted to milliseconds. For example, start 1 min 5 s 250 ms gives (60
        // + 5) * 1000 + 250 = 65250, and end 2 min 10 s 500 ms gives 130500.
        val startTime =
            (data[position].startMinTime * 60 + data[position].startSecondTime) * 1000 + data[position].startMillSecondTime
        val endTime =
            (data[position].endMinTime * 60 + data[position].endSecondTime) * 1000 + data[position].endMillSecondTime
        holder.startTime.text = MusicUtils.formatTimeDetail(
            (data[position].startMinTime * 60 + data[position].startSecondTime) * 1000 + data[position].startMillSecondTime
        )
        // The selection length is end minus start; with the example above it is 130500 - 65250 =
        // 65250 ms.
        holder.durationTime.text = MusicUtils.formatTimeDetail(endTime - startTime)
        holder.endTime.text = MusicUtils.formatTimeDetail(
            (data[position].endMinTime * 60 + data[position].endSecondTime) * 1000 + data[position].endMillSecondTime
        )

        // Every click lambda below captures the position of this bind. A reused holder gets fresh
        // lambdas on its next bind, so the listeners see the current item.
        holder.hide.setOnClickListener {
            if (mOnItemHideListener != null) {
                mOnItemHideListener!!.onItemHideClick(
                    it,
                    position
                )
            }
        }
        holder.show.setOnClickListener {
            if (mOnItemShowListener != null) {
                mOnItemShowListener!!.onItemShowClick(
                    it,
                    position
                )
            }
        }
        // Starting playback happens only here; the play listener registered through
        // setOnItemPlayListener is not called on this path.
        holder.play.setOnClickListener {
            setWaveView(holder,position)
        }
        // onProgressChanged also fires when code sets the progress, and fromUser is not checked,
        // so the volume listener sees both user moves and programmatic changes. The speed and fade
        // bars below behave the same way.
        holder.volume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (mOnItemVolumeListener != null) {
                    mOnItemVolumeListener!!.onItemVolumeShowClick(
                        seekBar,
                        position,
                        progress
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        holder.speed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (mOnItemSpeedListener != null) {
                    mOnItemSpeedListener!!.onItemSpeedShowClick(seekBar, position, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        holder.mStartFade.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (mOnItemStartFadeListener != null) {
                    mOnItemStartFadeListener!!.onItemStartFadeShowClick(seekBar, position, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        holder.mEndFade.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (mOnItemEndFadeListener != null) {
                    mOnItemEndFadeListener!!.onItemEndFadeShowClick(seekBar, position, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // Each step button only forwards its tap. Limits and carries between minutes, seconds and
        // milliseconds are left to the registered listener.
        holder.minStartReduce.setOnClickListener {
            if (mOnItemStartMinReduceListener != null) {
                mOnItemStartMinReduceListener!!.onItemStartMinReduce(
                    it,
                    position
                )
            }
        }
        holder.minStartAdd.setOnClickListener {
            if (mOnItemStartMinAddListener != null) {
                mOnItemStartMinAddListener!!.onItemStartMinAdd(
                    it,
                    position
                )
            }
        }
        holder.secondStartReduce.setOnClickListener {
            if (mOnItemStartSecondReduceListener != null) {
                mOnItemStartSecondReduceListener!!.onItemStartSecondReduce(
                    it,
                    position
                )
            }
        }
        holder.secondStartAdd.setOnClickListener {
            if (mOnItemStartSecondAddListener != null) {
                mOnItemStartSecondAddListener!!.onItemStartSecondAdd(
                    it,
                    position
                )
            }
        }
        holder.millSecondStartReduce.setOnClickListener {
            if (mOnItemStartMillSecondReduceListener != null) {
                mOnItemStartMillSecondReduceListener!!.onItemStartMillSecondReduce(
                    it,
                    position
                )
            }
        }
        holder.millSecondStartAdd.setOnClickListener {
            if (mOnItemStartMillSecondAddListener != null) {
                mOnItemStartMillSecondAddListener!!.onItemStartMillSecondAdd(
                    it,
                    position
                )
            }
        }
        holder.minEndReduce.setOnClickListener {
            if (mOnItemEndMinReduceListener != null) {
                mOnItemEndMinReduceListener!!.onItemEndMinReduce(
                    it,
                    position
                )
            }
        }
        holder.minEndAdd.setOnClickListener {
            if (mOnItemEndMinAddListener != null) {
                mOnItemEndMinAddListener!!.onItemEndMinAdd(
                    it,
                    position
                )
            }
        }
        holder.secondEndReduce.setOnClickListener {
            if (mOnItemEndSecondReduceListener != null) {
                mOnItemEndSecondReduceListener!!.onItemEndSecondReduce(
                    it,
                    position
                )
            }
        }
        holder.secondEndAdd.setOnClickListener {
            if (mOnItemEndSecondAddListener != null) {
                mOnItemEndSecondAddListener!!.onItemEndSecondAdd(
                    it,
                    position
                )
            }
        }
        holder.millSecondEndReduce.setOnClickListener {
            if (mOnItemEndMillSecondReduceListener != null) {
                mOnItemEndMillSecondReduceListener!!.onItemEndMillSecondReduce(
                    it,
                    position
                )
            }
        }
        holder.millSecondEndAdd.setOnClickListener {
            if (mOnItemEndMillSecondAddListener != null) {
                mOnItemEndMillSecondAddListener!!.onItemEndMillSecondAdd(
                    it,
                    position
                )
            }
        }

        // These replace the hide and show listeners set above, so they call the registered ones
        // too. Hiding collapses both the detail and the time panels. It does not reset showPic, so
        // the arrow keeps its last state.
        holder.hide.setOnClickListener {
                mOnItemHideListener?.onItemHideClick(it, position)
                holder.detail.visibility = View.GONE
                holder.time.visibility = View.GONE
        }
        // The choice of open or closed is made from detail's current visibility, and the arrow
        // icon, detail and time are updated together so they stay in step after a show tap.
        holder.show.setOnClickListener {
            mOnItemShowListener?.onItemShowClick(it, position)
            if (holder.detail.visibility == View.GONE) {
                holder.showPic.setImageResource(R.drawable.ic_white_arrow_up_20)
                holder.detail.visibility = View.VISIBLE
                holder.time.visibility = View.VISIBLE
            } else {
                holder.showPic.setImageResource(R.drawable.ic_white_arrow_down_20)
                holder.detail.visibility = View.GONE
                holder.time.visibility = View.GONE
            }
        }
    }

    /**
     * Driven only by list; data is indexed with the same positions during binding.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Each call stops the earlier player and Timer, makes a new player and a new Timer for this
     * holder, and rebinds the progress listener.
     */
    @SuppressLint("CheckResult")
    private fun setWaveView(holder: ViewHolder,position: Int) {
        // the player and the timer of an earlier tap are stopped, not a fresh player
        if (!::player.isInitialized) player = MP3RadioStreamPlayer()
        // Stopping and releasing the previous player first ends any playback from another row
        // before the new player is created.
        player.stop()
        player.release()
        player = MP3RadioStreamPlayer()
        timer?.cancel()
        // A new Timer is needed because a cancelled Timer cannot schedule further tasks.
        timer = Timer()
        // The task first runs one second after the tap and then once a second on the Timer's own
        // background thread.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                if (playEnd) {
                    return
                }
                // Positions of zero or less are skipped, so the bar is not reset to the start
                // before playback has advanced.
                val curPosition = player.curPosition
                if (curPosition > 0) {
                    holder.progress.setProgress(curPosition.toInt())
                }
            }
        }, 1000, 1000)
        // The listener is bound again on each play tap so it captures this row's position and
        // duration for the time text.
        holder.progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Example: progress 1500 on a bar whose max is 6000 gives 0.25; with a duration of
                // 180000 that is 45000, which divided by 1000 and rounded gives 45 and so 45000. A
                // product of 45600 would give 45.6, rounded to 46, so 46000.
                val percent = progress.toDouble() / seekBar.max
                // rounded to whole seconds
                val progressMs =
                    (percent * list[position].duration).toFloat().div(1000).roundToInt().times(1000)
                // The text update is posted to the UI thread because this callback can be
                // triggered by setProgress from the Timer thread as well as by the user.
                ThreadUtils.runOnUiThread(Runnable {
                    holder.progressNow.text = MusicUtils.formatTime(progressMs.toLong())
                })
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // The source and the delegate are set before play so that the playback-started and stopped
        // callbacks reach this holder.
        player.setUrlString(list[position].path)
        player.setDelegate(object : MP3RadioStreamDelegate {
            override fun onRadioPlayerPlaybackStarted(player: MP3RadioStreamPlayer?) {
                playEnd = false
                // The bar's max is set before its progress so the first position is not clamped to
                // the previous max.
                holder.progress.max = player!!.duration.toInt()
                holder.progress.setProgress(player.curPosition.toInt())
                holder.progress.isEnabled = true
            }

            // Setting playEnd stops the Timer task from updating the bar. The icon change is
            // posted to the UI thread because this callback is not guaranteed to arrive there.
            override fun onRadioPlayerStopped(player: MP3RadioStreamPlayer?) {
                playEnd = true
                ThreadUtils.runOnUiThread(Runnable {
                    holder.play.setImageResource(R.mipmap.icon_play)
                })
            }

            // An error sets playEnd to false, so the Timer task keeps polling curPosition
            // afterwards.
            override fun onRadioPlayerError(player: MP3RadioStreamPlayer?) {
                playEnd = false
            }

            override fun onRadioPlayerBuffering(player: MP3RadioStreamPlayer?) {}
        })
        // Screen width in pixels divided by the pixels in one dp gives the width in dp; for
        // example 1080 px at 3 px per dp gives 360.
        val width = ScreenUtils.getScreenWidth()
        val size = (width / DeviceUtils.dp2px(mContext, 1f))
        // The wave view's list is handed to the player together with that size, and the view gets
        // the player as its source, both before play starts.
        player.setDataList(holder.wave.recList, size)
        holder.wave.setBaseRecorder(player)
        holder.wave.startView()
        // An IOException from play is only printed; setWaveView then returns normally, leaving the
        // Timer and the wave view already started.
        try {
            player.play()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up every child view of one inflated row once, so binding reuses these references
     * instead of searching the layout on each bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val wave: AudioWaveView = view.findViewById(R.id.awv_merge_wave)
        val no: TextView = view.findViewById(R.id.tv_merge_no)
        val title: TextView = view.findViewById(R.id.tv_merge_title)
        val hide: ImageView = view.findViewById(R.id.iv_merge_hide)
        val play: ImageView = view.findViewById(R.id.iv_merge_audio_play)
        val minStartReduce: ImageView = view.findViewById(R.id.iv_merge_min_start_reduce)
        val minStartAdd: ImageView = view.findViewById(R.id.iv_merge_min_start_add)
        val secondStartReduce: ImageView = view.findViewById(R.id.iv_merge_second_start_reduce)
        val secondStartAdd: ImageView = view.findViewById(R.id.iv_merge_second_start_add)
        val millSecondStartReduce: ImageView = view.findViewById(R.id.iv_merge_millisecond_start_reduce)
        val millSecondStartAdd: ImageView = view.findViewById(R.id.iv_merge_millisecond_start_add)

        val minEndReduce: ImageView = view.findViewById(R.id.iv_merge_min_end_reduce)
        val minEndAdd: ImageView = view.findViewById(R.id.iv_merge_min_end_add)
        val secondEndReduce: ImageView = view.findViewById(R.id.iv_merge_second_end_reduce)
        val secondEndAdd: ImageView = view.findViewById(R.id.iv_merge_second_end_add)
        val millSecondEndReduce: ImageView = view.findViewById(R.id.iv_merge_millisecond_end_reduce)
        val millSecondEndAdd: ImageView = view.findViewById(R.id.iv_merge_millisecond_end_add)

        val show: LinearLayout = view.findViewById(R.id.ll_merge_show)
        val showPic: ImageView = view.findViewById(R.id.iv_merge_show)
        val detail: LinearLayout = view.findViewById(R.id.ll_merge_detail)
        val progress: SeekBar = view.findViewById(R.id.sb_merge_audio_progress)
        val volume: SeekBar = view.findViewById(R.id.sb_merge_volume)
        val speed: SeekBar = view.findViewById(R.id.sb_merge_speed)
        val mStartFade: SeekBar = view.findViewById(R.id.sb_fade_start)
        val mEndFade: SeekBar = view.findViewById(R.id.sb_fade_end)
        val time: RelativeLayout = view.findViewById(R.id.rl_merge_time_pick)
        val startMin: TextView = view.findViewById(R.id.tv_merge_min_start)
        val startSecond: TextView = view.findViewById(R.id.tv_merge_second_start)
        val startMillSecond: TextView = view.findViewById(R.id.tv_merge_millisecond_start)
        val endMin: TextView = view.findViewById(R.id.tv_merge_min_end)
        val endSecond: TextView = view.findViewById(R.id.tv_merge_second_end)
        val endMillSecond: TextView = view.findViewById(R.id.tv_merge_millisecond_end)
        val startTime: TextView = view.findViewById(R.id.tv_merge_start_time)
        val durationTime: TextView = view.findViewById(R.id.tv_merge_choose_time)
        val endTime: TextView = view.findViewById(R.id.tv_merge_end_time)
        val progressNow:TextView = view.findViewById(R.id.tv_merge_progress_start_first)
        val progressMax:TextView = view.findViewById(R.id.tv_merge_progress_end_first)
    }

}
