/*
 * Lists the mp3 files found in seven folders, one collapsible RecyclerView section per folder, and
 * lets the user tap rows to hear a preview and to select them for the host activity. onViewCreated
 * builds the lists and adapters. initMusic then scans each folder through FileManager and measures
 * every file's duration. Each source keeps a music list plus a parallel list of check flags
 * indexed by row. Every row tap toggles the item in the shared mMusicList, updates the flags and
 * calls upDate, which trims the selection to the newest `sum` items and passes mMusicList to the
 * DownloadListener.
 */
package com.selvanor.audio.select.download

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvanor.audio.R
import com.selvanor.audio.bean.Music
import com.selvanor.audio.constants.Constants
import com.selvanor.audio.util.FileManager
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Most state lives in lateinit lists created in onViewCreated, so the public deleteMusic throws
 * UninitializedPropertyAccessException if called before the view exists.
 */
class DownloadFragment : Fragment() {
    /**
     * Stays null until onAttach runs; upDate calls it null-safely, so no report is sent while it
     * is null.
     */
    private var downloadListener: DownloadFragment.DownloadListener? = null
    override fun onAttach(context: Context) {
        // The host activity must implement DownloadListener: the unchecked `as` cast throws
        // ClassCastException otherwise, and the attach fails.
        downloadListener = activity as DownloadListener
        super.onAttach(context)
    }

    /**
     * Callback that hands the current selection to the host; upDate calls it after every row tap,
     * with at most `sum` items.
     */
    interface DownloadListener {
        fun returnDownloadMSG(list: List<Music>)
    }

    /**
     * This is a member function, so callers need an existing instance to build a new one. The
     * returned fragment carries `sum` under the key "sum", which initView reads as the selection
     * cap; for example, newInstance(3) lets three files stay selected at once.
     */
    fun newInstance(sum: Int): DownloadFragment {
        val fragment = DownloadFragment()
        val args = Bundle()
        args.putInt("sum", sum)
        fragment.arguments = args
        return fragment
    }

    /**
     * Each source has three parallel members: the files found, one check flag per row at the same
     * index, and the adapter built over both. initData creates them, initMusic fills them, and the
     * tap handlers and deleteMusic keep flag i in step with whether row i is selected.
     */
    private lateinit var mQQMusicList: MutableList<Music>
    private lateinit var mQQMusicCheckList: MutableList<Boolean>
    private lateinit var mQQMusicAdapter: DownloadAdapter
    private lateinit var mWYCloudList: MutableList<Music>
    private lateinit var mWYCheckList: MutableList<Boolean>
    private lateinit var mWYCloudAdapter: DownloadAdapter
    private lateinit var mKuGouList: MutableList<Music>
    private lateinit var mKuGouCheckList: MutableList<Boolean>
    private lateinit var mKuGouAdapter: DownloadAdapter
    private lateinit var mMiGuList: MutableList<Music>
    private lateinit var mMiGuCheckList: MutableList<Boolean>
    private lateinit var mMiGuAdapter: DownloadAdapter
    private lateinit var mKuWoList: MutableList<Music>
    private lateinit var mKuWoCheckList: MutableList<Boolean>
    private lateinit var mKuWoAdapter: DownloadAdapter
    private lateinit var mQQList: MutableList<Music>
    private lateinit var mQQCheckList: MutableList<Boolean>
    private lateinit var mQQAdapter: DownloadAdapter
    private lateinit var mWXList: MutableList<Music>
    private lateinit var mWXCheckList: MutableList<Boolean>
    private lateinit var mWXAdapter: DownloadAdapter

    /**
     * One expand flag per section header, index 0 to 7 in the order of the header listeners in
     * initEvent; false means collapsed, so the first tap on a header expands it.
     */
    private lateinit var mExpandedList: MutableList<Boolean>

    /**
     * Cap on the number of selected files; it stays 0 until initView reads the arguments.
     */
    private var sum = 0

    private lateinit var mSelectList: MutableList<Music>
    private lateinit var mMusicCheckList: MutableList<Boolean>
    /**
     * The selection across all sources, oldest tap first; upDate drops from index 0 when it grows
     * past `sum`, and membership is decided by Music equality through contains and remove.
     */
    private lateinit var mMusicList: MutableList<Music>
    /**
     * Row indices of the selected rows in mQQMusicList, oldest first; unlike the other sources,
     * this one rebuilds its check flags from these positions on every tap.
     */
    private lateinit var mQQMusicPositionList: MutableList<Int>
    private lateinit var mKuGouPosition: MutableList<Int>
    private lateinit var mMiGuPosition: MutableList<Int>
    private lateinit var mKuWoPosition: MutableList<Int>
    private lateinit var mQQPosition: MutableList<Int>
    private lateinit var mWYPosition: MutableList<Int>
    private lateinit var mWXPosition: MutableList<Int>
    /**
     * Inflates fragment_download without attaching it to the container; the fragment manager adds
     * the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_download, container, false)
    }

    /**
     * The order matters because every list is lateinit. initView creates mExpandedList and reads
     * `sum`. initData creates the lists and adapters that initPresent fills. initEvent needs all
     * of them. Swapping any two steps throws UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        super.onViewCreated(view, savedInstance)
        initView()
        initData()
        initPresent()
        initEvent()
    }

    private fun initView() {
        mSelectList = ArrayList()
        mExpandedList = ArrayList()
        mMusicList = ArrayList()
        mMusicCheckList = ArrayList()
        // Bundle.getInt returns 0 when arguments exist but lack "sum"; the fallback 1 applies only
        // when arguments is null. For example, a fragment built with the plain constructor gets
        // sum = 1.
        sum = arguments?.getInt("sum") ?: 1
        // The do-while adds eight false flags, with j running from 1 to 8, one for each header
        // wired in initEvent.
        var j = 0
        do {
            j++
            mExpandedList.add(false)
        } while (j <= 7)
    }

    private fun initData() {
        mQQMusicList = ArrayList()
        mQQMusicCheckList = ArrayList()
        mQQMusicPositionList = ArrayList()
        mWYCloudList = ArrayList()
        mWYCheckList = ArrayList()
        mWYPosition = ArrayList()
        mKuGouList = ArrayList()
        mKuGouCheckList = ArrayList()
        mKuGouPosition = ArrayList()
        mMiGuList = ArrayList()
        mMiGuCheckList = ArrayList()
        mMiGuPosition = ArrayList()
        mKuWoList = ArrayList()
        mKuWoCheckList = ArrayList()
        mKuWoPosition = ArrayList()
        mQQList = ArrayList()
        mQQCheckList = ArrayList()
        mQQPosition = ArrayList()
        mWXList = ArrayList()
        mWXCheckList = ArrayList()
        mWXPosition = ArrayList()
        // Each adapter receives its source list and check list while both are still empty;
        // initMusic adds the items later and then calls notifyDataSetChanged on each adapter.
        mQQMusicAdapter =
            DownloadAdapter(mQQMusicList, mQQMusicCheckList)
        mWYCloudAdapter =
            DownloadAdapter(mWYCloudList, mWYCheckList)
        mKuGouAdapter =
            DownloadAdapter(mKuGouList, mKuGouCheckList)
        mMiGuAdapter =
            DownloadAdapter(mMiGuList, mMiGuCheckList)
        mKuWoAdapter =
            DownloadAdapter(mKuWoList, mKuWoCheckList)
        mQQAdapter =
            DownloadAdapter(mQQList, mQQCheckList)
        mWXAdapter =
            DownloadAdapter(mWXList, mWXCheckList)
        // Each RecyclerView needs its own LayoutManager, because one instance cannot be attached
        // to two views.
        val qqMusicManager = LinearLayoutManager(activity)
        val wyCloudManager = LinearLayoutManager(activity)
        val kuGouManager = LinearLayoutManager(activity)
        val miGuManager = LinearLayoutManager(activity)
        val kuWoManager = LinearLayoutManager(activity)
        val qqManager = LinearLayoutManager(activity)
        val wxManager = LinearLayoutManager(activity)
        // requireView works here because onViewCreated runs after onCreateView has returned the
        // view; called earlier, it throws IllegalStateException.
        requireView().findViewById<RecyclerView>(R.id.rv_download_qqMusic).setLayoutManager(qqMusicManager)
        requireView().findViewById<RecyclerView>(R.id.rv_download_qqMusic).setAdapter(mQQMusicAdapter)
        requireView().findViewById<RecyclerView>(R.id.rv_download_wyCloud).layoutManager = wyCloudManager
        requireView().findViewById<RecyclerView>(R.id.rv_download_wyCloud).adapter = mWYCloudAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_download_kuGou).layoutManager = kuGouManager
        requireView().findViewById<RecyclerView>(R.id.rv_download_kuGou).adapter = mKuGouAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_download_miGu).layoutManager = miGuManager
        requireView().findViewById<RecyclerView>(R.id.rv_download_miGu).adapter = mMiGuAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_download_kuWo).layoutManager = kuWoManager
        requireView().findViewById<RecyclerView>(R.id.rv_download_kuWo).adapter = mKuWoAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_download_qq).layoutManager = qqManager
        requireView().findViewById<RecyclerView>(R.id.rv_download_qq).adapter = mQQAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_download_wx).layoutManager = wxManager
        requireView().findViewById<RecyclerView>(R.id.rv_download_wx).adapter = mWXAdapter
    }

    /**
     * This is the only step that reads storage. Called from onViewCreated, it runs on the main
     * thread, so every folder scan and duration probe in initMusic blocks the UI until it
     * finishes.
     */
    private fun initPresent() {
        initMusic()
    }

    private fun initEvent() {
        // A collapsed section shows its RecyclerView and a down arrow; an expanded one hides it
        // with View.GONE and shows a right arrow. The flag flips after the views change, so it
        // always records the state just shown.
        requireView().findViewById<RelativeLayout>(R.id.rl_download_qqMusic).setOnClickListener {
            if (!mExpandedList[0]) {
                requireView().findViewById<ImageView>(R.id.iv_download_qqMusic_open)
                    .setImageResource(R.drawable.ic_white_arrow_down)
                requireView().findViewById<RecyclerView>(R.id.rv_download_qqMusic).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_download_qqMusic_open)
                    .setImageResource(
                        R.drawable.ic_white_arrow_right
                    )
                requireView().findViewById<RecyclerView>(R.id.rv_download_qqMusic).visibility = View.GONE
            }
            mExpandedList[0] = !mExpandedList[0]
        }
        // Same toggle for index 1; the arrow here is iv_download_wxCloud_open and the list is
        // rv_download_wyCloud.
        requireView().findViewById<RelativeLayout>(R.id.rl_download_wyCloud).setOnClickListener {
            if (!mExpandedList[1]) {
                requireView().findViewById<ImageView>(R.id.iv_download_wxCloud_open)
                    .setImageResource(R.drawable.ic_white_arrow_down)
                requireView().findViewById<RecyclerView>(R.id.rv_download_wyCloud).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_download_wxCloud_open)
                    .setImageResource(
                        R.drawable.ic_white_arrow_right
                    )
                requireView().findViewById<RecyclerView>(R.id.rv_download_wyCloud).visibility = View.GONE
            }
            mExpandedList[1] = !mExpandedList[1]
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_download_kuGou).setOnClickListener {
            if (!mExpandedList[2]) {
                requireView().findViewById<ImageView>(R.id.iv_download_kuGou_open)
                    .setImageResource(R.drawable.ic_white_arrow_down)
                requireView().findViewById<RecyclerView>(R.id.rv_download_kuGou).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_download_kuGou_open)
                    .setImageResource(
                        R.drawable.ic_white_arrow_right
                    )
                requireView().findViewById<RecyclerView>(R.id.rv_download_kuGou).visibility = View.GONE
            }
            mExpandedList[2] = !mExpandedList[2]
        }
        // Index 3 belongs to this header, so the sources after it use indices 4 to 7.
        requireView().findViewById<RelativeLayout>(R.id.rl_download_xiaMi).setOnClickListener {
            if (!mExpandedList[3]) {
                requireView().findViewById<ImageView>(R.id.iv_download_xiaMi_open)
                    .setImageResource(R.drawable.ic_white_arrow_down)
                requireView().findViewById<RecyclerView>(R.id.rv_download_xiaMi).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_download_xiaMi_open)
                    .setImageResource(
                        R.drawable.ic_white_arrow_right
                    )
                requireView().findViewById<RecyclerView>(R.id.rv_download_xiaMi).visibility = View.GONE
            }
            mExpandedList[3] = !mExpandedList[3]
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_download_miGu).setOnClickListener {
            if (!mExpandedList[4]) {
                requireView().findViewById<ImageView>(R.id.iv_download_miGu_open)
                    .setImageResource(R.drawable.ic_white_arrow_down)
                requireView().findViewById<RecyclerView>(R.id.rv_download_miGu).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_download_miGu_open)
                    .setImageResource(
                        R.drawable.ic_white_arrow_right
                    )
                requireView().findViewById<RecyclerView>(R.id.rv_download_miGu).visibility = View.GONE
            }
            mExpandedList[4] = !mExpandedList[4]
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_download_kuWo).setOnClickListener {
            if (!mExpandedList[5]) {
                requireView().findViewById<ImageView>(R.id.iv_download_kuWo_open)
                    .setImageResource(R.drawable.ic_white_arrow_down)
                requireView().findViewById<RecyclerView>(R.id.rv_download_kuWo).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_download_kuWo_open)
                    .setImageResource(
                        R.drawable.ic_white_arrow_right
                    )
                requireView().findViewById<RecyclerView>(R.id.rv_download_kuWo).visibility = View.GONE
            }
            mExpandedList[5] = !mExpandedList[5]
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_download_qq).setOnClickListener {
            if (!mExpandedList[6]) {
                requireView().findViewById<ImageView>(R.id.iv_download_qq_open)
                    .setImageResource(R.drawable.ic_white_arrow_down)
                requireView().findViewById<RecyclerView>(R.id.rv_download_qq).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_download_qq_open)
                    .setImageResource(
                        R.drawable.ic_white_arrow_right
                    )
                requireView().findViewById<RecyclerView>(R.id.rv_download_qq).visibility = View.GONE
            }
            mExpandedList[6] = !mExpandedList[6]
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_download_wx).setOnClickListener {
            if (!mExpandedList[7]) {
                requireView().findViewById<ImageView>(R.id.iv_download_wx_open)
                    .setImageResource(R.drawable.ic_white_arrow_down)
                requireView().findViewById<RecyclerView>(R.id.rv_download_wx).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_download_wx_open)
                    .setImageResource(
                        R.drawable.ic_white_arrow_right
                    )
                requireView().findViewById<RecyclerView>(R.id.rv_download_wx).visibility = View.GONE
            }
            mExpandedList[7] = !mExpandedList[7]
        }
        // Row tap for this source: it replaces the preview player and plays the tapped file, then
        // toggles the file in mMusicList and its position in mQQMusicPositionList. It trims the
        // positions to `sum`, rebuilds all check flags from them and reports through upDate.
        mQQMusicAdapter.setOnItemClickListener(object : DownloadAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // The old player is released before it is replaced; otherwise the previous preview
                // would keep playing and hold its native resources.
                mediaPlayer.release()
                // A new player starts in the Idle state, which setDataSource in initMediaPlayer
                // requires.
                mediaPlayer = MediaPlayer()
                mediaPlayer.reset()
                // The preview uses the stored path as it is, not the /sdcard form built during the
                // scan.
                val url = mQQMusicList[position].path
                initMediaPlayer(url)
                if (mMusicList.contains(mQQMusicList[position])) {
                    mMusicList.remove(
                        mQQMusicList[position]
                    )
                    // On a MutableList<Int>, Kotlin's remove takes the element, not an index
                    // (removeAt takes an index), so this drops the entry equal to the tapped row.
                    // Example: [2, 5] with a tap on row 5 becomes [2].
                    mQQMusicPositionList.remove(position)
                } else {
                    mMusicList.add(mQQMusicList[position])
                    mQQMusicPositionList.add(position)
                }
                // Keeps only the newest `sum` positions. Example with sum = 2: positions [0, 3]
                // and a tap on row 5 give [0, 3, 5], then [3, 5]. mMusicList still holds row 0's
                // item at this point, and upDate then removes it through deleteMusic.
                while (sum < mQQMusicPositionList.size) {
                    mQQMusicPositionList.removeAt(0)
                }
                // Clears every flag first, so rows whose positions were trimmed above lose their
                // check.
                val num = mQQMusicCheckList.size
                if (num > 0) {
                    var i = 0
                    do {
                        i++
                        mQQMusicCheckList[i - 1] = false
                    } while (i < num)
                }
                // Sets the flag of each remaining position; the positions come from taps on this
                // adapter, so each one is a row index within mQQMusicCheckList.
                val positionCount = mQQMusicPositionList.size
                if (positionCount > 0) {
                    var i = 0
                    do {
                        i++
                        mQQMusicCheckList[mQQMusicPositionList[i - 1]] = true
                    } while (i < positionCount)
                }
                // notifyDataSetChanged redraws every row, because several flags may have changed
                // at once.
                mQQMusicAdapter.notifyDataSetChanged()
                upDate()
            }
        })
        // The other six sources toggle the tapped row's flag directly instead of keeping
        // positions; deleteMusic clears that flag when upDate trims the item from the selection.
        mWYCloudAdapter.setOnItemClickListener(object : DownloadAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                mediaPlayer.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer.reset()
                val url = mWYCloudList[position].path
                initMediaPlayer(url)
                if (mMusicList.contains(mWYCloudList[position])) {
                    mMusicList.remove(
                        mWYCloudList[position]
                    )
                } else {
                    mMusicList.add(mWYCloudList[position])
                }
                // The flag flips on every tap, just as the item enters or leaves mMusicList above,
                // so the two stay in step while only this handler and deleteMusic change them.
                mWYCheckList[position] = !mWYCheckList[position]
                mWYCloudAdapter.notifyDataSetChanged()
                upDate()
            }
        })
        // Same steps as the mWYCloudAdapter handler, over mKuGouList and mKuGouCheckList.
        mKuGouAdapter.setOnItemClickListener(object : DownloadAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                mediaPlayer.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer.reset()
                val url = mKuGouList[position].path
                initMediaPlayer(url)
                if (mMusicList.contains(mKuGouList[position])) {
                    mMusicList.remove(
                        mKuGouList[position]
                    )
                } else {
                    mMusicList.add(mKuGouList[position])
                }
                mKuGouCheckList[position] = !mKuGouCheckList[position]
                mKuGouAdapter.notifyDataSetChanged()
                upDate()
            }
        })
        // Same steps as the mWYCloudAdapter handler, over mMiGuList and mMiGuCheckList.
        mMiGuAdapter.setOnItemClickListener(object : DownloadAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                mediaPlayer.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer.reset()
                val url = mMiGuList[position].path
                initMediaPlayer(url)
                if (mMusicList.contains(mMiGuList[position])) {
                    mMusicList.remove(
                        mMiGuList[position]
                    )
                } else {
                    mMusicList.add(mMiGuList[position])
                }
                mMiGuCheckList[position] = !mMiGuCheckList[position]
                mMiGuAdapter.notifyDataSetChanged()
                upDate()
            }
        })
        // Same steps as the mWYCloudAdapter handler, over mKuWoList and mKuWoCheckList.
        mKuWoAdapter.setOnItemClickListener(object : DownloadAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                mediaPlayer.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer.reset()
                val url = mKuWoList[position].path
                initMediaPlayer(url)
                if (mMusicList.contains(mKuWoList[position])) {
                    mMusicList.remove(
                        mKuWoList[position]
                    )
                } else {
                    mMusicList.add(mKuWoList[position])
                }
                mKuWoCheckList[position] = !mKuWoCheckList[position]
                mKuWoAdapter.notifyDataSetChanged()
                upDate()
            }
        })
        // Same steps as the mWYCloudAdapter handler, over mQQList and mQQCheckList.
        mQQAdapter.setOnItemClickListener(object : DownloadAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                mediaPlayer.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer.reset()
                val url = mQQList[position].path
                initMediaPlayer(url)
                if (mMusicList.contains(mQQList[position])) {
                    mMusicList.remove(
                        mQQList[position]
                    )
                } else {
                    mMusicList.add(mQQList[position])
                }
                mQQCheckList[position] = !mQQCheckList[position]
                mQQAdapter.notifyDataSetChanged()
                upDate()
            }
        })
        // Same steps as the mWYCloudAdapter handler, over mWXList and mWXCheckList; this is the
        // last of the seven row handlers.
        mWXAdapter.setOnItemClickListener(object : DownloadAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                mediaPlayer.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer.reset()
                val url = mWXList[position].path
                initMediaPlayer(url)
                if (mMusicList.contains(mWXList[position])) {
                    mMusicList.remove(
                        mWXList[position]
                    )
                } else {
                    mMusicList.add(mWXList[position])
                }
                mWXCheckList[position] = !mWXCheckList[position]
                mWXAdapter.notifyDataSetChanged()
                upDate()
            }
        })
    }

    /**
     * Empties the source lists, then loads each source in turn, calling FileManager.clearVector
     * before every getAllFiles scan.
     */
    private fun initMusic() {
        // clearMusic empties only the music lists; the check lists, the position list and
        // mMusicList keep their contents.
        clearMusic()
        FileManager.getInstance(activity).clearVector()
        initQQMusic()
        FileManager.getInstance(activity).clearVector()
        initWYCloud()
        FileManager.getInstance(activity).clearVector()
        initKuGou()
        FileManager.getInstance(activity).clearVector()
        initMiGu()
        FileManager.getInstance(activity).clearVector()
        initKuWo()
        FileManager.getInstance(activity).clearVector()
        initQQ()
        FileManager.getInstance(activity).clearVector()
        initWX()
    }

    private fun clearMusic() {
        mQQMusicList.clear()
        mWYCloudList.clear()
        mKuGouList.clear()
        mMiGuList.clear()
        mKuWoList.clear()
        mQQList.clear()
        mWXList.clear()
    }

    /**
     * Scans Constants.mQQMusicPath for mp3 files and builds a Music for each file, with its
     * duration in milliseconds. It adds one false flag per file, writes the count to the header
     * and redraws the section.
     */
    private fun initQQMusic() {
        val list = FileManager.getInstance(activity)
            .getAllFiles(Constants.mQQMusicPath, "mp3")
        // An empty scan skips both loops, so the header shows 0 and the lists stay empty; the
        // do-while loops need this guard because they run their body at least once.
        if (list.size > 0) {
            val count = list.size
            var i = 0
            do {
                // i runs from 1 to count, so index i - 1 covers rows 0 to count - 1.
                i++
                val name = list[i - 1].name
                val path = list[i - 1].path
                val date: String
                val time = list[0].lastModified()
                val format = SimpleDateFormat("yyyy-MM-dd")
                date = format.format(Date(time))
                val player = MediaPlayer()
                // path must not be null here: the !! throws NullPointerException, which nothing in
                // this method catches.
                val segments = path!!.split("/")
                // Rebuilds the path under /sdcard by dropping the first four "/"-separated
                // segments. Example: "/storage/emulated/0/Music/a.mp3" splits into "", "storage",
                // "emulated", "0", "Music", "a.mp3"; s then takes 5 and 6, appending segments 4
                // and 5, which gives "/sdcard/Music/a.mp3".
                var sdcardPath = "/sdcard"
                var s = 4
                val segmentCount = segments.size
                while (s < segmentCount) {
                    s++
                    sdcardPath += "/" + segments[s - 1]
                }
                // This player exists only to read the file's duration and is not the preview
                // player.
                player.reset()
                // duration stays 0 if setDataSource throws IOException.
                var duration = 0
                // setDataSource runs only when the rebuilt path exists on disk.
                try {
                    val file = File(sdcardPath)
                    if (file.exists()) {
                        player.setDataSource(sdcardPath)
                    }
                    // prepare loads the file synchronously, so the scan waits for each file to be
                    // parsed before moving on.
                    player.prepare()
                    // MediaPlayer reports the duration in milliseconds.
                    duration = player.duration
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // The probe player is released before the next file's player is created.
                player.release()
                // Only the name, path and duration come from the file; the other fields get "" and
                // 0.
                val music = Music(name, path, "", "", 0, duration)
                mQQMusicList.add(music)
            } while (i < count)
        }
        // One false flag per file keeps flag i matched to row i for the tap handlers and
        // deleteMusic.
        if (list.size > 0) {
            var i = 0
            val num = list.size
            do {
                i++
                mQQMusicCheckList.add(false)
            } while (i < num)
        }
        // The header count is the list size after the scan.
        requireView().findViewById<TextView>(R.id.tv_download_qqMusic_size).text =
            mQQMusicList.size.toString()
        mQQMusicAdapter.notifyDataSetChanged()
    }

    /**
     * Same steps as initQQMusic over Constants.mCloudMusicPath; it fills mWYCloudList and
     * mWYCheckList and writes the count to tv_download_wxCloud_size.
     */
    private fun initWYCloud() {
        val list = FileManager.getInstance(activity)
            .getAllFiles(Constants.mCloudMusicPath, "mp3")
        if (list.size > 0) {
            val count = list.size
            var i = 0
            do {
                i++
                val name = list[i - 1].name
                val path = list[i - 1].path
                val date: String
                val time = list[0].lastModified()
                val format = SimpleDateFormat("yyyy-MM-dd")
                date = format.format(Date(time))
                val player = MediaPlayer()
                val segments = path!!.split("/")
                var sdcardPath = "/sdcard"
                var s = 4
                val segmentCount = segments.size
                while (s < segmentCount) {
                    s++
                    sdcardPath += "/" + segments[s - 1]
                }
                player.reset()
                var duration = 0
                try {
                    val file = File(sdcardPath)
                    if (file.exists()) {
                        player.setDataSource(sdcardPath)
                    }
                    player.prepare()
                    duration = player.duration
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                player.release()
                val music = Music(name, path, "", "", 0, duration)
                mWYCloudList.add(music)
            } while (i < count)
        }
        if (list.size > 0) {
            var i = 0
            val num = list.size
            do {
                i++
                mWYCheckList.add(false)
            } while (i < num)
        }
        requireView().findViewById<TextView>(R.id.tv_download_wxCloud_size).text =
            mWYCloudList.size.toString()
        mWYCloudAdapter.notifyDataSetChanged()
    }

    /**
     * Same steps as initQQMusic over Constants.mKuGouMusicPath; it fills mKuGouList and
     * mKuGouCheckList.
     */
    private fun initKuGou() {
        val list = FileManager.getInstance(activity)
            .getAllFiles(Constants.mKuGouMusicPath, "mp3")
        // Logs the raw scan result under the tag "guo" before any processing.
        Log.i("guo", "kugou : $list")
        if (list.size > 0) {
            val count = list.size
            var i = 0
            do {
                i++
                val name = list[i - 1].name
                val path = list[i - 1].path
                val date: String
                val time = list[0].lastModified()
                val format = SimpleDateFormat("yyyy-MM-dd")
                date = format.format(Date(time))
                val player = MediaPlayer()
                val segments = path!!.split("/")
                var sdcardPath = "/sdcard"
                var s = 4
                val segmentCount = segments.size
                while (s < segmentCount) {
                    s++
                    sdcardPath += "/" + segments[s - 1]
                }
                player.reset()
                var duration = 0
                try {
                    val file = File(sdcardPath)
                    if (file.exists()) {
                        player.setDataSource(sdcardPath)
                    }
                    player.prepare()
                    duration = player.duration
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                player.release()
                val music = Music(name, path, "", "", 0, duration)
                mKuGouList.add(music)
            } while (i < count)
        }
        if (list.size > 0) {
            var i = 0
            val num = list.size
            do {
                i++
                mKuGouCheckList.add(false)
            } while (i < num)
        }
        requireView().findViewById<TextView>(R.id.tv_download_kuGou_size).text =
            mKuGouList.size.toString()
        mKuGouAdapter.notifyDataSetChanged()
    }

    /**
     * Same steps as initQQMusic over Constants.mMiGuMusicPath; it fills mMiGuList and
     * mMiGuCheckList.
     */
    private fun initMiGu() {
        val list = FileManager.getInstance(activity)
            .getAllFiles(Constants.mMiGuMusicPath, "mp3")
        if (list.size > 0) {
            val count = list.size
            var i = 0
            do {
                i++
                val name = list[i - 1].name
                val path = list[i - 1].path
                val date: String
                val time = list[0].lastModified()
                val format = SimpleDateFormat("yyyy-MM-dd")
                date = format.format(Date(time))
                val player = MediaPlayer()
                val segments = path!!.split("/")
                var sdcardPath = "/sdcard"
                var s = 4
                val segmentCount = segments.size
                while (s < segmentCount) {
                    s++
                    sdcardPath += "/" + segments[s - 1]
                }
                player.reset()
                var duration = 0
                try {
                    val file = File(sdcardPath)
                    if (file.exists()) {
                        player.setDataSource(sdcardPath)
                    }
                    player.prepare()
                    duration = player.duration
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                player.release()
                val music = Music(name, path, "", "", 0, duration)
                mMiGuList.add(music)
            } while (i < count)
        }
        if (list.size > 0) {
            var i = 0
            val num = list.size
            do {
                i++
                mMiGuCheckList.add(false)
            } while (i < num)
        }
        requireView().findViewById<TextView>(R.id.tv_download_miGu_size).text =
            mMiGuList.size.toString()
        mMiGuAdapter.notifyDataSetChanged()
    }

    /**
     * Same steps as initQQMusic over Constants.mKuWoMusicPath; it fills mKuWoList and
     * mKuWoCheckList.
     */
    private fun initKuWo() {
        val list = FileManager.getInstance(activity)
            .getAllFiles(Constants.mKuWoMusicPath, "mp3")
        if (list.size > 0) {
            val count = list.size
            var i = 0
            do {
                i++
                val name = list[i - 1].name
                val path = list[i - 1].path
                val date: String
                val time = list[0].lastModified()
                val format = SimpleDateFormat("yyyy-MM-dd")
                date = format.format(Date(time))
                val player = MediaPlayer()
                val segments = path!!.split("/")
                var sdcardPath = "/sdcard"
                var s = 4
                val segmentCount = segments.size
                while (s < segmentCount) {
                    s++
                    sdcardPath += "/" + segments[s - 1]
                }
                player.reset()
                var duration = 0
                try {
                    val file = File(sdcardPath)
                    if (file.exists()) {
                        player.setDataSource(sdcardPath)
                    }
                    player.prepare()
                    duration = player.duration
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                player.release()
                val music = Music(name, path, "", "", 0, duration)
                mKuWoList.add(music)
            } while (i < count)
        }
        if (list.size > 0) {
            var i = 0
            val num = list.size
            do {
                i++
                mKuWoCheckList.add(false)
            } while (i < num)
        }
        requireView().findViewById<TextView>(R.id.tv_download_kuWo_size).text =
            mKuWoList.size.toString()
        mKuWoAdapter.notifyDataSetChanged()
    }

    /**
     * Same steps as initQQMusic over Constants.mQQPath; it fills mQQList and mQQCheckList.
     */
    private fun initQQ() {
        val list = FileManager.getInstance(activity)
            .getAllFiles(Constants.mQQPath, "mp3")
        if (list.size > 0) {
            val count = list.size
            var i = 0
            do {
                i++
                val name = list[i - 1].name
                val path = list[i - 1].path
                val date: String
                val time = list[0].lastModified()
                val format = SimpleDateFormat("yyyy-MM-dd")
                date = format.format(Date(time))
                val player = MediaPlayer()
                val segments = path!!.split("/")
                var sdcardPath = "/sdcard"
                var s = 4
                val segmentCount = segments.size
                while (s < segmentCount) {
                    s++
                    sdcardPath += "/" + segments[s - 1]
                }
                player.reset()
                var duration = 0
                try {
                    val file = File(sdcardPath)
                    if (file.exists()) {
                        player.setDataSource(sdcardPath)
                    }
                    player.prepare()
                    duration = player.duration
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                player.release()
                val music = Music(name, path, "", "", 0, duration)
                mQQList.add(music)
            } while (i < count)
        }
        if (list.size > 0) {
            var i = 0
            val num = list.size
            do {
                i++
                mQQCheckList.add(false)
            } while (i < num)
        }
        requireView().findViewById<TextView>(R.id.tv_download_qq_size).text =
            mQQList.size.toString()
        mQQAdapter.notifyDataSetChanged()
    }

    /**
     * Same steps as initQQMusic over Constants.mWXPath; it is the last scan in initMusic.
     */
    private fun initWX() {
        val list = FileManager.getInstance(activity)
            .getAllFiles(Constants.mWXPath, "mp3")
        if (list.size > 0) {
            val count = list.size
            var i = 0
            do {
                i++
                val name = list[i - 1].name
                val path = list[i - 1].path
                val date: String
                val time = list[0].lastModified()
                val format = SimpleDateFormat("yyyy-MM-dd")
                date = format.format(Date(time))
                val player = MediaPlayer()
                val segments = path!!.split("/")
                var sdcardPath = "/sdcard"
                var s = 4
                val segmentCount = segments.size
                while (s < segmentCount) {
                    s++
                    sdcardPath += "/" + segments[s - 1]
                }
                player.reset()
                var duration = 0
                try {
                    val file = File(sdcardPath)
                    if (file.exists()) {
                        player.setDataSource(sdcardPath)
                    }
                    player.prepare()
                    duration = player.duration
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                player.release()
                val music = Music(name, path, "", "", 0, duration)
                mWXList.add(music)
            } while (i < count)
        }
        if (list.size > 0) {
            var i = 0
            val num = list.size
            do {
                i++
                mWXCheckList.add(false)
            } while (i < num)
        }
        requireView().findViewById<TextView>(R.id.tv_download_wx_size).text =
            mWXList.size.toString()
        mWXAdapter.notifyDataSetChanged()
    }

    /**
     * Keeps only the newest `sum` selections, unchecking the rows of those dropped, then reports
     * them. Example with sum = 3: four selections lose the first one added. The listener receives
     * mMusicList itself, so a listener that keeps it sees later taps change it unless it copies it.
     */
    private fun upDate() {
        // Each deleteMusic call removes mMusicList[0] itself, because remove drops the first equal
        // item, so the list shrinks by one on every pass and the loop ends.
        while (sum < mMusicList.size) {
            deleteMusic(mMusicList[0])
        }
        // Sent after every tap, even when nothing was trimmed, so the host always receives the
        // current selection.
        downloadListener?.returnDownloadMSG(mMusicList)
    }

    /**
     * The preview player is created with the fragment, so the release calls in the tap handlers,
     * stopMediaPlayer and onDestroy always find an instance.
     */
    private var mediaPlayer = MediaPlayer()
    /**
     * Plays url once from the start on the current mediaPlayer; the caller must supply a player in
     * the Idle state.
     */
    private fun initMediaPlayer(url: String) {
        try {
            // setDataSource needs the Idle state, which each tap handler provides by creating a
            // new player just before this call.
            mediaPlayer.setDataSource(url)
            mediaPlayer.isLooping = false
            // prepare blocks until the file is ready, so playback starts only after it returns.
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public hook for the host that ends the current preview.
     */
    fun stopMediaPlayer() {
        // Releasing the player stops its playback and frees its native resources.
        mediaPlayer.release()
        mediaPlayer = MediaPlayer()
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    /**
     * Unchecks every row equal to `music` in every source list, and drops it from mMusicList and
     * mQQMusicPositionList so the next tap does not report it again.
     */
    fun deleteMusic(music: Music) {
        // This runs first, so the mMusicList size that upDate checks shrinks even when no source
        // list holds the item.
        mMusicList.remove(music)
        // The contains check skips the index scan for sources that do not hold the item.
        if (mQQMusicList.contains(music)) {
            val size = mQQMusicList.size
            if (size > 0) {
                var i = 0
                do {
                    i++
                    if (mQQMusicList[i - 1] == music) {
                        // This removes by value, as in the tap handler, so the stored row index
                        // equal to i - 1 is dropped, not the entry at index i - 1.
                        mQQMusicPositionList.remove(i - 1)
                        mQQMusicCheckList[i - 1] = false
                        mQQMusicAdapter.notifyDataSetChanged()
                    }
                } while (i < size)
            }
        }
        // The other sources keep no position list, so clearing the flag and redrawing is enough.
        if (mWYCloudList.contains(music)) {
            val size = mWYCloudList.size
            if (size > 0) {
                var i = 0
                do {
                    i++
                    if (mWYCloudList[i - 1] == music) {
                        mWYCheckList[i - 1] = false
                        mWYCloudAdapter.notifyDataSetChanged()
                    }
                } while (i < size)
            }
        }
        // Same uncheck step for mKuGouList.
        if (mKuGouList.contains(music)) {
            val size = mKuGouList.size
            if (size > 0) {
                var i = 0
                do {
                    i++
                    if (mKuGouList[i - 1] == music) {
                        mKuGouCheckList[i - 1] = false
                        mKuGouAdapter.notifyDataSetChanged()
                    }
                } while (i < size)
            }
        }
        // Same uncheck step for mMiGuList.
        if (mMiGuList.contains(music)) {
            val size = mMiGuList.size
            if (size > 0) {
                var i = 0
                do {
                    i++
                    if (mMiGuList[i - 1] == music) {
                        mMiGuCheckList[i - 1] = false
                        mMiGuAdapter.notifyDataSetChanged()
                    }
                } while (i < size)
            }
        }
        // Same uncheck step for mKuWoList.
        if (mKuWoList.contains(music)) {
            val size = mKuWoList.size
            if (size > 0) {
                var i = 0
                do {
                    i++
                    if (mKuWoList[i - 1] == music) {
                        mKuWoCheckList[i - 1] = false
                        mKuWoAdapter.notifyDataSetChanged()
                    }
                } while (i < size)
            }
        }
        // Same uncheck step for mQQList.
        if (mQQList.contains(music)) {
            val size = mQQList.size
            if (size > 0) {
                var i = 0
                do {
                    i++
                    if (mQQList[i - 1] == music) {
                        mQQCheckList[i - 1] = false
                        mQQAdapter.notifyDataSetChanged()
                    }
                } while (i < size)
            }
        }
        // Same uncheck step for mWXList, the last source checked.
        if (mWXList.contains(music)) {
            val size = mWXList.size
            if (size > 0) {
                var i = 0
                do {
                    i++
                    if (mWXList[i - 1] == music) {
                        mWXCheckList[i - 1] = false
                        mWXAdapter.notifyDataSetChanged()
                    }
                } while (i < size)
            }
        }
    }

    /**
     * Releases the preview player so any playback ends with the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.release()
        mediaPlayer = MediaPlayer()
        mediaPlayer.stop()
        mediaPlayer.release()
    }
}
