package com.selvanor.audio.tool.merge

import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.bean.Music
import com.selvanor.audio.dialog.DealMergeDialog
import com.selvanor.audio.select.SelectActivity
import com.selvanor.audio.tool.blank.BlankActivity
import kotlinx.android.synthetic.main.activity_audio_merge.*
import kotlinx.android.synthetic.main.include_merge_audio.view.*
import java.io.File
import kotlin.math.roundToInt

/**
 * 拼接/合并
 */

class MergeActivity : MainBaseViewActivity() {

    lateinit var mMusicList : MutableList<Music>
    var cutPath = ""
    var dealMergeDialog: DealMergeDialog? = null // 进度对话框

    /**
     * These flags are kept per player. The End flags mark finished playback, and the FirstPlay
     * flags mark a player not yet loaded.
     */
    private var isOneEnd = false
    private var isTwoEnd = false
    private var isWaveComplete = false
    private var oneFirstPlay = true
    private var twoFirstPlay = true
    private var oneMediaPlayer = MediaPlayer()
    private var twoMediaPlayer = MediaPlayer()
    /**
     * Each player gets its own main-thread handler, which is passed to playMediaPlay with that
     * player.
     */
    private val mOneHandler: Handler = Handler(Looper.getMainLooper())
    private val mTwoHandler: Handler = Handler(Looper.getMainLooper())

    override fun setContentView(): Int {
        return R.layout.activity_audio_merge
    }

    override fun initEventAndData() {
        // initView must run before initEvent because the click handlers read mMusicList, which is
        // lateinit and first assigned in initView.
        initView()
        initEvent()
    }

    private fun initView() {
        mTopView.title_view = "拼接/合并"
        mMusicList = ArrayList()
        mMusicList.clear()
        // The extra is null when no "audio" list was passed, and the list then stays empty.
        val mMusic: MutableList<Music>? = intent.getParcelableArrayListExtra("audio")
        if (mMusic != null) {
            mMusicList.addAll(mMusic)
        }

    }

    private fun initEvent() {
        iv_back.setOnClickListener {
            finish()
        }
        iv_add_music.setOnClickListener {
            // The list is capped at 10 tracks, so "sum" is the number of slots left. With 3
            // tracks, 7 more may be picked.
            val add = 10 - mMusicList.size
            val intent = Intent(this, SelectActivity::class.java)
            intent.putExtra("sum", add)
            intent.putExtra("title", "拼接/合并")
            intent.putExtra("mode", "merge_add")
            // Request code 2 marks added music and request code 1 marks inserted silence. Results
            // are told apart by these codes.
            startActivityForResult(intent, 2)
        }
        iv_input_silence.setOnClickListener {
            val intent = Intent(this, BlankActivity::class.java)
            intent.putExtra("mode", "add")
            startActivityForResult(intent,1)
        }
        iv_merge_add_detail.setOnClickListener {
            if (ll_merge_add.visibility == View.GONE){
                ll_merge_add.visibility = View.VISIBLE
            }else{
                ll_merge_add.visibility = View.GONE
            }
        }
        tv_merge.setOnClickListener {
            // Merging is refused until isWaveComplete is true. Otherwise a toast asks the user to
            // wait.
            if (isWaveComplete) {
                val fileName = FileUtils.getFileNameNoExtension(mMusicList[0].path)
                cutPath = externalCacheDir.toString() + File.separator + fileName+ "@Speed1" + ".mp3"
                try {
                    if (mMusicList.size != 0)
                        // No dialog is created for an empty list, so dealMergeDialog can stay
                        // null.
                        dealMergeDialog = DealMergeDialog.newInstance(mMusicList.size)
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                }
                // Processing starts at index 0 and covers all mMusicList.size tracks.
                setVideo(0, mMusicList.size)
            } else {
                Toast.makeText(this, "请等待音乐文件加载完成", Toast.LENGTH_SHORT).show()
            }
        }
        include_one.iv_merge_close.setOnClickListener {
            include_one.ll_merge_detail.visibility = View.GONE
            include_one.rl_merge_time_pick.visibility = View.GONE
        }
        include_one.iv_merge_audio_play.setOnClickListener {
            // The first seek position is the progress bar max scaled by the selection start. With
            // max 200000 and start 0.25 this gives 50000.
            val playPos =
                (include_one.sb_merge_audio_progress.max *( include_one.cv_merge_container.start)).toInt()
            // The first tap loads the track through playMediaPlay and seeks to the start. After
            // that, taps only pause, resume or replay the same player.
            if (oneFirstPlay) {
                playMediaPlay(oneMediaPlayer, mMusicList[0].path, mOneHandler)
                oneMediaPlayer.seekTo(playPos)
                ThreadUtils.runOnUiThread {
                    include_one.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
                }
                oneFirstPlay = false
            } else {
                if (oneMediaPlayer.isPlaying) {
                    oneMediaPlayer.pause()
                    ThreadUtils.runOnUiThread {
                        include_one.iv_merge_audio_play.setImageResource(R.mipmap.icon_play)
                    }
                } else {
                    // If isOneEnd is false, a paused player resumes where it stopped. If it is
                    // true, playback restarts from the selection start and the flag is cleared.
                    if (!isOneEnd) {
                        oneMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            include_one.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
                        }
                    } else {
                        // replay from the selected start, rounded to whole seconds
                        oneMediaPlayer.seekTo(((((include_one.cv_merge_container.start * mMusicList[0].duration).toFloat() / 1000).roundToInt()) * 1000))
                        oneMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            include_one.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
                        }
                        isOneEnd = false
                    }
                }
            }
        }

        include_one.iv_merge_min_back.setOnClickListener {
            // The argument 0 addresses the include_one track and 1 addresses include_two. Each
            // pair of buttons steps the start or end time down or up by minute, second or
            // millisecond.
            startMinReduce(0)
        }

        include_one.iv_merge_min_clear.setOnClickListener {
            startMinAdd(0)
        }

        include_one.iv_merge_second_back.setOnClickListener {

            startSecondReduce(0)
        }

        include_one.iv_merge_second_clear.setOnClickListener {
            startSecondAdd(0)

        }

        include_one.iv_merge_millisecond_back.setOnClickListener {
            startMillisecondReduce(0)

        }

        include_one.iv_merge_millisecond_clear.setOnClickListener {
            startMillisecondAdd(0)

        }

        include_one.iv_merge_end_min_back.setOnClickListener {
            endMinReduce(0)
        }

        include_one.iv_merge_end_min_clear.setOnClickListener {

            endMinAdd(0)
        }

        include_one.iv_merge_end_second_back.setOnClickListener {
            endSecondReduce(0)

        }

        include_one.iv_merge_end_second_clear.setOnClickListener {
            endSecondAdd(0)
        }

        include_one.iv_merge_end_millisecond_back.setOnClickListener {
            endMillisecondReduce(0)

        }

        include_one.iv_merge_end_millisecond_clear.setOnClickListener {
            endMillisecondAdd(0)
        }

        include_one.iv_merge_show.setOnClickListener {
            if (include_one.ll_merge_detail.visibility == View.GONE) {
                include_one.ll_merge_detail.visibility = View.VISIBLE
                include_one.rl_merge_time_pick.visibility = View.VISIBLE
                include_one.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_up_20)
            } else {
                include_one.ll_merge_detail.visibility = View.GONE
                include_one.rl_merge_time_pick.visibility = View.GONE
                include_one.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_down_20)
            }
        }

        include_two.iv_merge_close.setOnClickListener {
            include_two.ll_merge_detail.visibility = View.GONE
            include_two.rl_merge_time_pick.visibility = View.GONE
        }

        include_two.iv_merge_audio_play.setOnClickListener {
            val playPos = include_two.sb_merge_audio_progress.max * include_two.cv_merge_container.start
            if (twoFirstPlay) {
                // The second panel plays mMusicList[1], so it needs at least two tracks in the
                // list.
                playMediaPlay(twoMediaPlayer, mMusicList[1].path, mTwoHandler)
                twoMediaPlayer.seekTo(playPos.toInt())
                ThreadUtils.runOnUiThread {
                    include_two.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
                }
                twoFirstPlay = false
            } else {
                if (twoMediaPlayer.isPlaying) {
                    twoMediaPlayer.pause()
                    ThreadUtils.runOnUiThread {
                        include_two.iv_merge_audio_play.setImageResource(R.mipmap.icon_play)
                    }
                } else {
                    if (!isTwoEnd) {
                        twoMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            include_two.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
                        }
                    } else {
                        // replay from the selected start, rounded to whole seconds
                        twoMediaPlayer.seekTo(((((include_two.cv_merge_container.start * mMusicList[1].duration).toFloat() / 1000).roundToInt()) * 1000))
                        twoMediaPlayer.start()
                        ThreadUtils.runOnUiThread {
                            include_two.iv_merge_audio_play.setImageResource(R.mipmap.icon_pause)
                        }
                        isTwoEnd = false
                    }
                }
            }
        }

        include_two.iv_merge_min_back.setOnClickListener {

            startMinReduce(1)
        }

        include_two.iv_merge_min_clear.setOnClickListener {
            startMinAdd(1)
        }

        include_two.iv_merge_second_back.setOnClickListener {
            startSecondReduce(1)
        }

        include_two.iv_merge_second_clear.setOnClickListener {
            startSecondAdd(1)

        }

        include_two.iv_merge_millisecond_back.setOnClickListener {
            startMillisecondReduce(1)

        }

        include_two.iv_merge_millisecond_clear.setOnClickListener {
            startMillisecondAdd(1)

        }

        include_two.iv_merge_end_min_back.setOnClickListener {
            endMinReduce(1)

        }

        include_two.iv_merge_end_min_clear.setOnClickListener {
            endMinAdd(1)

        }

        include_two.iv_merge_end_second_back.setOnClickListener {
            endSecondReduce(1)
        }

        include_two.iv_merge_end_second_clear.setOnClickListener {
            endSecondAdd(1)

        }

        include_two.iv_merge_end_millisecond_back.setOnClickListener {
            endMillisecondReduce(1)

        }

        include_two.iv_merge_end_millisecond_clear.setOnClickListener {
            endMillisecondAdd(1)

        }

        include_two.iv_merge_show.setOnClickListener {
            if (include_two.ll_merge_detail.visibility == View.GONE) {
                include_two.ll_merge_detail.visibility = View.VISIBLE
                include_two.rl_merge_time_pick.visibility = View.VISIBLE
                include_two.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_up_20)
            } else {
                include_two.ll_merge_detail.visibility = View.GONE
                include_two.rl_merge_time_pick.visibility = View.GONE
                include_two.iv_merge_show.setImageResource(R.drawable.ic_white_arrow_down_20)
            }
        }

    }
}
