package com.selvanor.audio.tool.merge

import android.media.MediaPlayer
import android.view.View
import android.widget.SeekBar
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.MergeData
import com.selvanor.audio.bean.Music
import com.selvanor.audio.dialog.MergeDialog
import com.selvanor.audio.util.MusicUtils
import com.selvanor.audio.wave.MP3RadioStreamPlayer
import java.util.Timer
import java.util.TimerTask

/**
 * Screen for up to ten tracks. Each slot index ties together one include view, one MediaPlayer,
 * one MP3RadioStreamPlayer, one Timer and one end flag, and that index matches the track's
 * position in mMusicList and mDataList.
 */
class MergeActivity : MainBaseViewActivity() {

    private lateinit var mIncludeList: MutableList<View>
    private var mChooseEndTime: Int = 0
    lateinit var mDataList: MutableList<MergeData>
    lateinit var mFinalList: MutableList<String>

    /**
     * These players are created when the activity object is constructed, before initView runs.
     * They exist even for slots that have no track.
     */
    private var oneMediaPlayer = MediaPlayer()
    private var twoMediaPlayer = MediaPlayer()
    private var threeMediaPlayer = MediaPlayer()
    private var fourMediaPlayer = MediaPlayer()
    private var fiveMediaPlayer = MediaPlayer()
    private var sixMediaPlayer = MediaPlayer()
    private var sevenMediaPlayer = MediaPlayer()
    private var eightMediaPlayer = MediaPlayer()
    private var nineMediaPlayer = MediaPlayer()
    private var tenMediaPlayer = MediaPlayer()

    private var oneTimer: Timer? = null
    private var twoTimer: Timer? = null
    private var threeTimer: Timer? = null
    private var fourTimer: Timer? = null
    private var fiveTimer: Timer? = null
    private var sixTimer: Timer? = null
    private var sevenTimer: Timer? = null
    private var eightTimer: Timer? = null
    private var nineTimer: Timer? = null
    private var tenTimer: Timer? = null

    /**
     * While a slot's flag is false, its timer keeps pushing that player's position into the slot's
     * SeekBar. Once it is true, the timer keeps firing but does nothing.
     */
    private var onePlayEnd: Boolean = false
    private var twoPlayEnd: Boolean = false
    private var threePlayEnd: Boolean = false
    private var fourPlayEnd: Boolean = false
    private var fivePlayEnd: Boolean = false
    private var sixPlayEnd: Boolean = false
    private var sevenPlayEnd: Boolean = false
    private var eightPlayEnd: Boolean = false
    private var ninePlayEnd: Boolean = false
    private var tenPlayEnd: Boolean = false

    private lateinit var isPlay: MutableList<Boolean>

    private var duration: Int = 0
    private lateinit var firstPlayer: MP3RadioStreamPlayer
    private lateinit var twoPlayer: MP3RadioStreamPlayer
    private lateinit var threePlayer: MP3RadioStreamPlayer
    private lateinit var fourPlayer: MP3RadioStreamPlayer
    private lateinit var fivePlayer: MP3RadioStreamPlayer
    private lateinit var sixPlayer: MP3RadioStreamPlayer
    private lateinit var sevenPlayer: MP3RadioStreamPlayer
    private lateinit var eightPlayer: MP3RadioStreamPlayer
    private lateinit var ninePlayer: MP3RadioStreamPlayer
    private lateinit var tenPlayer: MP3RadioStreamPlayer

    lateinit var mergeDialog: MergeDialog

    lateinit var mMusicList: MutableList<Music>
    lateinit var mediaPlayerList: MutableList<MediaPlayer>
    private lateinit var wavePicList: MutableList<String>

    override fun initView() {
        super.initView()

        mMusicList = arrayListOf()
        mDataList = arrayListOf()
        mFinalList = arrayListOf()

        wavePicList = arrayListOf()
        mediaPlayerList = arrayListOf()
        isPlay = arrayListOf()
        mergeDialog = MergeDialog()
        mIncludeList = arrayListOf()

        // This replaces the empty list made above. If the "list" extra is missing, the cast of
        // null to a non-null type throws.
        mMusicList = intent.getSerializableExtra("list") as MutableList<Music>

        // Nothing has assigned duration at this point, so mChooseEndTime starts at 0.
        mChooseEndTime = duration

        mIncludeList.add(findViewById<View>(R.id.include_one))
        mIncludeList.add(findViewById<View>(R.id.include_two))
        mIncludeList.add(findViewById<View>(R.id.include_three))
        mIncludeList.add(findViewById<View>(R.id.include_four))
        mIncludeList.add(findViewById<View>(R.id.include_five))
        mIncludeList.add(findViewById<View>(R.id.include_six))
        mIncludeList.add(findViewById<View>(R.id.include_seven))
        mIncludeList.add(findViewById<View>(R.id.include_eight))
        mIncludeList.add(findViewById<View>(R.id.include_nine))
        mIncludeList.add(findViewById<View>(R.id.include_ten))

        // Added in the same order as mIncludeList, so mediaPlayerList[i] belongs to the view at
        // mIncludeList[i].
        mediaPlayerList.add(oneMediaPlayer)
        mediaPlayerList.add(twoMediaPlayer)
        mediaPlayerList.add(threeMediaPlayer)
        mediaPlayerList.add(fourMediaPlayer)
        mediaPlayerList.add(fiveMediaPlayer)
        mediaPlayerList.add(sixMediaPlayer)
        mediaPlayerList.add(sevenMediaPlayer)
        mediaPlayerList.add(eightMediaPlayer)
        mediaPlayerList.add(nineMediaPlayer)
        mediaPlayerList.add(tenMediaPlayer)

        // One MergeData per track, in list order, so mDataList[i] describes mMusicList[i].
        for (i in 0 until mMusicList.size) {
            val min: Int = MusicUtils.formatTimeMin(mMusicList[i].duration)
            val second: Int = MusicUtils.formatTimeSecond(mMusicList[i].duration)
            val millisecond: Int = MusicUtils.formatTimeMillisecond(mMusicList[i].duration)

            // The first three fields start at zero. The next three hold the track's length split
            // into minutes, seconds and milliseconds by MusicUtils.
            val data = MergeData(
                0,
                0,
                0,
                min,
                second,
                millisecond,
                1,
                1,
                3,
                3
            )
            mDataList.add(data)
        }
        //初始化控制View
        initIncludeView()

        // These must be assigned before the timers below are scheduled, because each timer task
        // reads its player. Reading an unassigned lateinit would throw inside the timer thread.
        firstPlayer = MP3RadioStreamPlayer()
        twoPlayer = MP3RadioStreamPlayer()
        threePlayer = MP3RadioStreamPlayer()
        fourPlayer = MP3RadioStreamPlayer()
        fivePlayer = MP3RadioStreamPlayer()
        sixPlayer = MP3RadioStreamPlayer()
        sevenPlayer = MP3RadioStreamPlayer()
        eightPlayer = MP3RadioStreamPlayer()
        ninePlayer = MP3RadioStreamPlayer()
        tenPlayer = MP3RadioStreamPlayer()

        oneTimer = Timer()
        // A Timer runs its task on its own background thread, not the main thread. The task first
        // runs after 1000 ms and then every 1000 ms until the timer is cancelled.
        oneTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!onePlayEnd){
                    val curPosition = firstPlayer.getCurPosition()
                    // A position of zero or below leaves the bar untouched, so it does not jump
                    // back before playback reports a position.
                    if (curPosition > 0) {
                        // Every include reuses the id sb_merge_audio_progress. The lookup is
                        // scoped to include_one, because a bare findViewById would return the
                        // first match in the layout.
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_one).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        // The position is narrowed to Int because setProgress takes an Int.
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        // Slots two to ten repeat slot one's timer, each with its own player, end flag and include
        // id. A change to one slot must be made to all ten.
        twoTimer = Timer()
        twoTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!twoPlayEnd){
                    val curPosition = twoPlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_two).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        threeTimer = Timer()
        threeTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!threePlayEnd){
                    val curPosition = threePlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_three).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        fourTimer = Timer()
        fourTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!fourPlayEnd){
                    val curPosition = fourPlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_four).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        fiveTimer = Timer()
        fiveTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!fivePlayEnd){
                    val curPosition = fivePlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_five).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        sixTimer = Timer()
        sixTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!sixPlayEnd){
                    val curPosition = sixPlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_six).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        sevenTimer = Timer()
        sevenTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!sevenPlayEnd){
                    val curPosition = sevenPlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_seven).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        eightTimer = Timer()
        eightTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!eightPlayEnd){
                    val curPosition = eightPlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_eight).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        nineTimer = Timer()
        nineTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!ninePlayEnd){
                    val curPosition = ninePlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_nine).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
        tenTimer = Timer()
        tenTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(!tenPlayEnd){
                    val curPosition = tenPlayer.getCurPosition()
                    if (curPosition > 0) {
                        val sb_merge_audio_progress: SeekBar =
                            findViewById<View>(R.id.include_ten).findViewById<SeekBar>(R.id.sb_merge_audio_progress)
                        sb_merge_audio_progress.setProgress(curPosition.toInt())
                    }
                }
            }
        }, 1000L, 1000L)
    }
}
