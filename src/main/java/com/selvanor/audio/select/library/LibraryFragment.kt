/*
 * Lists the device's music files, lets the user pick tracks up to a limit passed in as "sum", and
 * plays each tapped track from the start. Picks live in mPickedList, while mChooseList holds a
 * check flag per shown row of mList; syncChoose rebuilds those flags whenever rows move or picks
 * change. After each tap the current picks are sent to the host activity through
 * MyLibraryListener. A search screen can swap in other rows with setSearchData, and resetData
 * brings back the rows stored earlier by saveList.
 */
package com.selvanor.audio.select.library

import android.app.Activity
import android.content.ContentResolver
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvanor.audio.R
import com.selvanor.audio.bean.Music
import com.selvanor.audio.util.MusicUtils

class LibraryFragment : Fragment() {
    /**
     * Set in onAttach from the host activity; every call to it goes through a null check.
     */
    var libraryListener: MyLibraryListener? = null
    private lateinit var mList: MutableList<Music>
    /**
     * Matched to mList by index, so it must be rebuilt whenever rows are reordered or replaced.
     */
    private lateinit var mChooseList: MutableList<Boolean>
    private lateinit var mContentResolver: ContentResolver
    private var mode: String = ""
    private var path = ""
    private var sum = 0
    private lateinit var mLibraryAdapter: LibraryAdapter
    /**
     * Keeps picks in the order they were made, so index 0 is the oldest and is the one dropped at
     * the limit.
     */
    private lateinit var mPickedList: MutableList<Music>
    lateinit var cacheList: MutableList<Music>
    private var mediaPlayer = MediaPlayer()
    private var duration = 0
    private var mSingle = true


    /**
     * Called on an existing instance; it returns a new fragment whose arguments initView reads
     * later.
     */
    fun newInstance(mode: String, sum: Int): LibraryFragment {
        val fragment = LibraryFragment()
        val bundle = Bundle()
        bundle.putString("mode", mode)
        bundle.putInt("sum", sum)
        fragment.arguments = bundle
        return fragment
    }

    // 创建接口，用于 返回数据
    interface MyLibraryListener {
        fun returnLibraryMSG(list: List<Music>)
    }

    //  在与此片段关联的活动上调用回调方法
    override fun onAttach(activity: Activity) {
        // The host must implement MyLibraryListener, or this cast throws ClassCastException during
        // attach.
        libraryListener = activity as MyLibraryListener
        super.onAttach(activity)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before initEvent, because it creates the adapter that initEvent
        // attaches the click listener to.
        initView()
        initData()
        initPresent()
        initEvent()
    }

    private fun initView() {
        mList = mutableListOf()
        mChooseList = mutableListOf()
        mPickedList = mutableListOf()
        cacheList = mutableListOf()
        // Without a mode, calling toString on the null result gives the text "null", not an empty
        // string.
        mode = arguments?.getString("mode").toString()
        // With no arguments the limit falls back to 1.
        sum = arguments?.getInt("sum") ?: 1
        mContentResolver = context!!.contentResolver
        mList = MusicUtils.getMusics(mContentResolver)
        for (item in 0..mList.size) {
            mChooseList.add(false)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_library_container).layoutManager =
                LinearLayoutManager(context)
        mLibraryAdapter = LibraryAdapter(mList, mChooseList)
        requireView().findViewById<RecyclerView>(R.id.rv_library_container).adapter =
                mLibraryAdapter
    }

    /**
     * Sorts rows by name ascending for 0, by size largest first for 1, and by duration longest
     * first for 2; other values keep the order. Flags follow positions, not tracks, so they are
     * recomputed afterwards.
     */
    fun sort(mode: Int) {
        when (mode) {
            0 -> {
                if (mList.size > 1) {
                    mList.sortBy { music ->//名字
                        music.name
                    }
                }
                mLibraryAdapter.notifyDataSetChanged()
            }
            1 -> {
                if (mList.size > 1) {
                    mList.sortByDescending { music ->//单曲大小
                        music.size
                    }
                }
                mLibraryAdapter.notifyDataSetChanged()
            }
            2 -> {//总时长
                if (mList.size > 1) {
                    mList.sortByDescending { music ->
                        music.duration
                    }
                }
                mLibraryAdapter.notifyDataSetChanged()
            }
        }
        syncChoose()
    }

    /**
     * Sets the flags again from the picked tracks after the rows were sorted, searched or reset or
     * the picks changed at the limit, so the checks follow the files.
     */
    private fun syncChoose() {
        // Example: if B is picked and sorting moves it from row 0 to row 2, flag 2 becomes true
        // and flag 0 becomes false.
        for (item in 0 until mList.size) {
            mChooseList[item] = mPickedList.contains(mList[item])
        }
        mLibraryAdapter.notifyDataSetChanged()
    }

    /**
     * Stores the current row references so resetData can restore them after a search; if this
     * never runs, resetData leaves the list empty.
     */
    fun saveList() {
        cacheList.clear()
        for (item in 0 until mList.size) {
            cacheList.add(mList[item])
        }
    }

    //获取子界面传来的数据并在本地显示
    fun setSearchData(list: List<Music>) {
        mList.clear()
        for (item in list) {
            // Uses the picked instance with the same path, because contains and remove match Music
            // by equality, not by path.
            mList.add(mPickedList.find { it.path == item.path } ?: item)
        }
        syncChoose()
    }

    fun resetData() {
        mList.clear()
        for (item in 0 until cacheList.size) {
            mList.add(mPickedList.find { it.path == cacheList[item].path } ?: cacheList[item])
        }
        syncChoose()

    }

    private fun initData() {
    }

    private fun initPresent() {
        mediaPlayer.release()
        mediaPlayer = MediaPlayer()
    }

    private fun initEvent() {

        mLibraryAdapter.setOnItemClickListener(object : LibraryAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {

                // Each tap discards the previous player, so only the last tapped track plays.
                mediaPlayer.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer.reset()
                initMediaPlayer(mList[position].path)
                // The picks change in one of three ways, depending on the limit and on whether the
                // track is already picked.
                when {
                    mPickedList.size < sum -> {
                        if (mPickedList.contains(mList[position])) {
                            mPickedList.remove(mList[position])
                        } else {
                            mPickedList.add(mList[position])
                        }
                        // Below the limit, rows have not moved, so the flag at this position is
                        // flipped directly.
                        mChooseList[position] = !mChooseList[position]
                        mLibraryAdapter.notifyDataSetChanged()
                        libraryListener?.returnLibraryMSG(mPickedList)
                    }
                    // At the limit, tapping a picked track only unpicks it.
                    mPickedList.contains(mList[position]) -> {//选中当前的
                        mPickedList.remove(mList[position])
                        syncChoose()
                        libraryListener?.returnLibraryMSG(mPickedList)
                    }
                    else -> {
                        // At the limit, a new track replaces the oldest pick. Example: with sum 2
                        // and picks [A, B], tapping C gives [B, C], and syncChoose clears A's
                        // check.
                        mPickedList.removeAt(0)
                        mPickedList.add(mList[position])
                        syncChoose()
                        libraryListener?.returnLibraryMSG(mPickedList)
                    }
                }
            }
        })
    }

    /**
     * Clears the shown check for that track and drops it from mPickedList, so the next tap does not report it again.
     */
    fun deleteMusic(music: Music) {
        mPickedList.remove(music)
        // Every row equal to music is cleared, in case the track is shown more than once.
        if (mList.contains(music)) {
            for (item in 0 until mList.size) {
                if (mList[item] == music) {
                    mChooseList[item] = false
                    mLibraryAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun initMediaPlayer(path: String) {
        // Setup errors such as an unreadable path are caught and only printed, so the tap still
        // updates the picks.
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.isLooping = false //设置是否循环播放
            // prepare runs synchronously and blocks until the file is ready to play.
            mediaPlayer.prepare()
            mediaPlayer.start()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopMediaPlayer() {
        mediaPlayer.release()
        mediaPlayer = MediaPlayer()
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's resources when the fragment is destroyed.
        mediaPlayer.release()
        mediaPlayer = MediaPlayer()
        mediaPlayer.stop()
        mediaPlayer.release()
        Log.i("guo", "destory")

    }

}
