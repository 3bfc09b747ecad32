/*
 * Lists the mp3 files found under the app's external cache directory, plays each tapped file and
 * lets the user pick up to sum of them, handing the picks to the host activity. onViewCreated
 * builds the lists and adapter, scans the files and reads their durations, then hooks up taps.
 * mMusicList holds the shown rows, mCheckedList keeps one flag per row index and mList keeps the
 * picks in click order. After rows move or the picks change, syncChoose rebuilds the flags from
 * mList. saveList, setSearchData and resetData swap the rows for search results and back.
 */
package com.selvanor.audio.select.clip

import android.app.Activity
import android.media.MediaPlayer
import android.os.Bundle
import android.system.ErrnoException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.R
import com.selvanor.audio.bean.Music
import com.selvanor.audio.util.FileManager
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class ClipFragment : Fragment() {

    /**
     * Cap on how many clips may be picked; initView replaces it with the "sum" argument, or 1 when
     * there are no arguments.
     */
    private var sum = 1/*需要选几个片段*/

    private lateinit var mMusicList: MutableList<Music>
    /**
     * When the cap is reached, the oldest pick at index 0 is the one dropped.
     */
    private lateinit var mList: MutableList<Music>
    private lateinit var list: MutableList<File>
    private lateinit var cacheList: MutableList<Music>
    /**
     * Indexed by row position in mMusicList, so it must be at least as long as mMusicList.
     */
    private lateinit var mCheckedList: MutableList<Boolean>
    private lateinit var mAdapter: ClipAdapter

    /**
     * Receives mList itself, not a copy, each time the picks change.
     */
    var clipListener: ClipListener? = null

    interface ClipListener {
        fun returnClipMSG(list: List<Music>)
    }

    private var mediaPlayer = MediaPlayer()

    override fun onAttach(activity: Activity) {
        // The host activity must implement ClipListener, or this cast throws ClassCastException.
        clipListener = activity as ClipListener
        super.onAttach(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    /**
     * Member function, so an existing fragment is needed to call it; the new fragment reads "sum"
     * back in initView.
     */
    fun newInstance(sum: Int) =
        ClipFragment().apply {
            arguments = Bundle().apply {
                putInt("sum", sum)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_clip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must come first: it creates the lists and the adapter that initData fills and
        // notifies.
        initView()
        initData()
        initPresent()
        initEvent()
    }

    private fun initView() {
        list = mutableListOf()/*全部本地文件*/
        mMusicList = mutableListOf()
        mList = mutableListOf()/*选中歌曲*/
        mCheckedList = mutableListOf()/*每个view的选中状态集合*/
        cacheList = mutableListOf()
        sum = arguments?.getInt("sum") ?: 1

        // The adapter shares these list objects, so changes to them show after
        // notifyDataSetChanged.
        mAdapter = ClipAdapter(mMusicList, mCheckedList)
        requireView().findViewById<RecyclerView>(R.id.rv_clip_container).layoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_clip_container).adapter = mAdapter
    }

    private fun initData() {
        list.clear()
        mCheckedList.clear()
        // getAllFiles adds to the list the last scan left, so it is emptied first.
        FileManager.getInstance(activity).clearVector()
        list = FileManager.getInstance(activity)
            .getAllFiles("${activity?.externalCacheDir}${File.separator}", "mp3")
        if (list.size != 0) {
            for (i in 0 until list.size) {
                var sdf: SimpleDateFormat
                val name: String = list[i].name
                val path: String = list[i].path
                sdf = SimpleDateFormat("yyyy-MM-dd")
                sdf.format(Date(list[0].lastModified()))
                val player = MediaPlayer()
                var duration = 0
                /*从第五段起把路径重新拼到 /sdcard 下*/
                val segments: List<String> = list[i].getPath().split("/")
                var sdcardPath = "/sdcard"
                // For example, /storage/emulated/0/Android/data/x/cache/a.mp3 splits into "",
                // storage, emulated, 0, Android and so on, and becomes
                // /sdcard/Android/data/x/cache/a.mp3.
                for (k in 4 until segments.size) {
                    sdcardPath = "$sdcardPath/${segments[k]}"
                }
                // If reading fails, duration stays 0 and the row is still added.
                try {
                    player.setDataSource(sdcardPath)
                    player.prepare()
                    duration = player.duration
                    player.release()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                } catch (e: ErrnoException) {
                    e.printStackTrace()
                    ToastUtils.showShort("目标文件不存在")
                    activity?.finish()
                }catch (e: IOException){

                }
                val music = Music(name, path, "", "", 0, duration)
                mMusicList.add(music)
            }

            // One false flag per file, so the flags line up with mMusicList by index.
            for (checkedItem in 0 until list.size) {
                mCheckedList.add(false)
            }

            mAdapter.notifyDataSetChanged()
        }
    }

    private fun initPresent() {
        this.mediaPlayer.release()
        this.mediaPlayer = MediaPlayer()
    }

    /**
     * Mode 0 sorts by name, 1 by size and 2 by duration. Any other mode keeps the order but still
     * re-syncs the flags.
     */
    fun sort(mode: Int) {
        when (mode) {
            /*名称*/
            0 -> {
                if (mMusicList.size > 1) {
                    mMusicList.sortBy { it.name }
                }
                mAdapter.notifyDataSetChanged()
            }
            /*大小*/
            1 -> {
                if (mMusicList.size > 1) {
                    mMusicList.sortBy { it.size }
                }
                mAdapter.notifyDataSetChanged()
            }
            /*时长*/
            2 -> {
                if (mMusicList.size > 1) {
                    mMusicList.sortBy { it.duration }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        // Flags are stored by position, so they must follow the moved rows. A pick sorted from
        // index 0 to index 3 gets its flag moved to index 3.
        syncChoose()
    }

    /**
     * Sets the flags again from the picked clips after the rows were sorted, searched or reset or
     * the picks changed at the cap, so the checks follow the files.
     */
    private fun syncChoose() {
        for (i in 0 until mMusicList.size) {
            // Matching uses Music equality against the picked objects.
            mCheckedList[i] = mList.contains(mMusicList[i])
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Snapshot of the shown list, restored into mMusicList by resetData.
     */
    fun saveList() {
        cacheList.clear()
        // Copies the references only; resetData will show nothing unless this ran first.
        for (i in 0 until mMusicList.size) {
            cacheList.add(mMusicList[i])
        }
    }

    /**
     * Shows the search results; mCheckedList grows with them, as the adapter reads one flag per
     * row.
     */
    fun setSearchData(list: List<Music>) {
        mMusicList.clear()
        for (i in list.indices) {
            // Uses the already-picked instance with the same path, so that contains checks in
            // syncChoose and on taps match it.
            mMusicList.add(mList.find { it.path == list[i].path } ?: list[i])
        }
        while (mCheckedList.size < mMusicList.size) mCheckedList.add(false)
        syncChoose()
    }

    fun resetData() {
        mMusicList.clear()
        for (i in 0 until cacheList.size) {
            // Same path matching as setSearchData, so restored rows stay linked to their picks.
            mMusicList.add(mList.find { it.path == cacheList[i].path } ?: cacheList[i])
        }
        syncChoose()
    }

    private fun initEvent() {
        mAdapter.setOnItemClickListener(object : ClipAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // Each tap releases the previous preview and plays the tapped file from its
                // scanned path, not the /sdcard form.
                mediaPlayer.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer.reset()
                initMediaPlayer(mMusicList[position].path)

                // Up to sum items are kept in click order. Below the cap a tap on a picked row
                // drops it.
                if (mList.size < sum) {
                    if (mList.contains(mMusicList[position])) {
                        mList.remove(mMusicList[position])
                    } else {
                        mList.add(mMusicList[position])
                    }
                    // The flip matches the add or remove just above, so the row's flag stays equal
                    // to whether it is in mList.
                    mCheckedList[position] = !mCheckedList[position]
                    mAdapter.notifyDataSetChanged()

                    //把list回传到activity
                    clipListener?.returnClipMSG(mList)
                } else {
                    // At the cap, a new pick evicts the oldest. With sum 2, picks [A, B] and a tap
                    // on C, the picks become [B, C].
                    var isExist = mList.contains(mMusicList[position])
                    if (!isExist) {
                        mList.removeAt(0)/*把列表第一个元素移除*/
                        mList.add(mMusicList[position])/*然后把选中的添加进去*/
                        // The evicted row can be at any position, so all flags are rebuilt rather
                        // than one being flipped.
                        syncChoose()
                        //把list回传到activity
                        clipListener?.returnClipMSG(mList)
                    } else {
                        /*如果已经存在，就移除*/
                        mList.remove(mMusicList[position])
                        syncChoose()
                        //把list回传到activity
                        clipListener?.returnClipMSG(mList)
                    }
                }
            }
        })
    }

    private fun initMediaPlayer(path: String) {
        // On failure the trace is printed and nothing plays.
        try {
            mediaPlayer.setDataSource(path)/*指定音频文件*/
            mediaPlayer.isLooping = false/*设置是否循环播放*/
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unchecks the rows of that music and drops it from mList.
     */
    fun deleteMusic(music: Music) {
        mList.remove(music)
        if (mMusicList.contains(music)) {
            // Every row equal to music is unchecked, including duplicates.
            for (i in 0 until mMusicList.size) {
                if (mMusicList[i] == music) {
                    mCheckedList[i] = false
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

    }

    fun stopMediaPlayer() {
        // The field is left holding a released player; the next tap replaces it before any use.
        mediaPlayer.release()
        this.mediaPlayer = MediaPlayer()
        this.mediaPlayer.stop()
        this.mediaPlayer.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the preview player when the fragment is destroyed.
        mediaPlayer.release()
        this.mediaPlayer = MediaPlayer()
        this.mediaPlayer.stop()
        this.mediaPlayer.release()
    }
}
