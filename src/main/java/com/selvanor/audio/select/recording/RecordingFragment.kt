/*
 * Lists mp3 recordings found under a brand-specific folder, plays a row when it is tapped, and
 * keeps up to sum picked rows, reporting the picks to the host activity. The shown rows live in
 * mMusicList with a parallel flag list, mCheckedList, that the adapter reads by index. The picks
 * live in mList, and syncChoose rebuilds the flags from mList whenever rows move. For search,
 * saveList must run before setSearchData so that resetData has a snapshot to bring back. One
 * MediaPlayer field is replaced before each playback and released in onDestroy.
 */
package com.selvanor.audio.select.recording

import android.app.Activity
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.system.ErrnoException
import android.util.Log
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
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class RecordingFragment : Fragment() {

    private lateinit var mMusicList: MutableList<Music>
    private lateinit var mList:MutableList<Music>
    private lateinit var cacheList:MutableList<Music>
    /**
     * Holds one flag per row of mMusicList at the same index, and must be at least as long as it
     * because syncChoose writes by index.
     */
    private lateinit var mCheckedList: MutableList<Boolean>
    /**
     * Caps how many rows can be picked at once; it is read from the "sum" argument.
     */
    private var sum:Int = 1
    private var mediaPlayer: MediaPlayer = MediaPlayer() //用于播放器试听
    var recordingListener: RecordingListener? = null
    private lateinit var mAdapter:RecordingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }

    }

    override fun onAttach(activity: Activity) {
        // The host activity must implement RecordingListener, or this cast throws
        // ClassCastException.
        recordingListener = activity as RecordingListener
        super.onAttach(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recording, container, false)
    }

    /**
     * Builds a new fragment, not this one, with the cap stored under "sum"; as a member function
     * it needs an existing instance to call it.
     */
    fun newInstance(sum: Int): RecordingFragment =
            RecordingFragment().apply {
                arguments = Bundle().apply {
                    putInt("sum",sum)
                }
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initView creates the lists and adapter that initData fills, and view is
        // only non-null after onCreateView has returned.
        initView()
        initData()
        initPresent()
        initEvent()
    }

    private fun initView(){
        mMusicList = ArrayList()
        mList = ArrayList()
        mCheckedList = ArrayList()
        cacheList = ArrayList()
        // getInt returns 0 when arguments exist but lack "sum"; the fallback of 1 applies only
        // when no arguments were set.
        sum = arguments?.getInt("sum") ?:1
        mAdapter = RecordingAdapter(mMusicList,mCheckedList)
        view?.findViewById<RecyclerView>(R.id.rv_recording_container)!!.layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.rv_recording_container)!!.adapter = mAdapter
    }

    private fun initData() {
        // getAllFiles adds to the list the last scan left, so it is emptied first.
        FileManager.getInstance(activity).clearVector()
        val files = FileManager.getInstance(activity).getAllFiles(getFilePath(),"mp3")
        if (files.size > 0) {
            for (index in files.indices){
                val name = files[index].name
                var path = files[index].path
                SimpleDateFormat("yyyy-MM-dd").format(Date(files[0].lastModified()))
                val player = MediaPlayer()
                var duration = 0

                // rebuild the path under /sdcard from the fifth segment on
                val split = path.split("/")
                var uri = "/sdcard"
                // For "/storage/emulated/0/Music/a.mp3", the split gives "", "storage",
                // "emulated", "0", "Music", "a.mp3", and segments from index 4 on yield
                // "/sdcard/Music/a.mp3".
                for (index in 4 until split.size){
                    uri = "${uri}/${split[index]}"
                }

                // A throwaway player probes the duration in milliseconds; on RuntimeException or
                // IOException the row is still added, with duration 0.
                try {
                    player.setDataSource(uri)
                    player.prepare()
                    duration = player.duration
                    player.release()
                }catch (e: RuntimeException) {
                    e.printStackTrace()
                }catch (e: IOException) {
                    e.printStackTrace()
                }catch (e: ErrnoException) {
                    // Unlike the other failures, this one shows a toast and finishes the host
                    // activity.
                    e.printStackTrace()
                    ToastUtils.showShort("选择文件不存在，请选择其他文件")
                    activity?.finish()
                }
                val music = Music(name,path,"","",0,duration)
                mMusicList.add(music)
            }
        }

        if (files.size > 0){
            // Flags start false, one per file, so mCheckedList matches mMusicList in length.
            for (index in files.indices){
                mCheckedList.add(false)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun initPresent() {
        // Replaces the player created with the fragment before any tap plays a file.
        mediaPlayer.release()
        mediaPlayer = MediaPlayer()
    }

    fun sort(mode:Int){
        // Mode 0 sorts by name, 1 by size and 2 by duration, all ascending and stable; any other
        // value keeps the order but still resyncs.
        when(mode){
            0->{
                if (mMusicList.size > 1) {
                    mMusicList.sortBy {
                        it.name
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
            1->{
                if (mMusicList.size > 1) {
                    mMusicList.sortBy {
                        it.size
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
            2->{
                if (mMusicList.size > 1) {
                    mMusicList.sortBy {
                        it.duration
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        // Sorting moves the rows but not their flags, so without this a check would stay on the
        // old index.
        syncChoose()
    }

    /**
     * Sets the checks again from the picked files after the rows were sorted, searched or reset or
     * the picks changed at the cap, so the checks follow the files.
     */
    private fun syncChoose() {
        for (index in mMusicList.indices) {
            // contains uses Music equality, so a row counts as picked only if it equals an item in
            // mList.
            mCheckedList[index] = mList.contains(mMusicList[index])
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Snapshots the shown list into cacheList so resetData can later show it again.
     */
    fun saveList(){
        // Copies references into the snapshot, not the Music objects themselves.
        cacheList.clear()
        if (mMusicList.size > 0){
            for (index in mMusicList.indices){
                cacheList.add(mMusicList[index])
            }
        }
    }

    /**
     * Replaces the displayed list with a copy of the given items; an empty list clears it.
     * mCheckedList grows with them, as the adapter reads one flag per row.
     */
    fun setSearchData(list: List<Music>){
        mMusicList.clear()
        if (list.isNotEmpty()) {
            for (index in list.indices){
                // Puts the picked item with the same path in place of the search result so that
                // contains in syncChoose matches it; for example, a result with path p while mList
                // holds an item with path p shows that picked item, checked.
                mMusicList.add(mList.find { it.path == list[index].path } ?: list[index])
            }
        }
        // syncChoose writes by index, so the flags must be at least as long as the rows.
        while (mCheckedList.size < mMusicList.size) mCheckedList.add(false)
        syncChoose()
    }

    fun resetData() {
        mMusicList.clear()
        // If saveList never ran, cacheList is empty and the list ends up empty.
        if (cacheList.size > 0){
            for (index in cacheList.indices){
                mMusicList.add(mList.find { it.path == cacheList[index].path } ?: cacheList[index])
            }
        }
        syncChoose()
    }

    private fun initEvent() {
        mAdapter.setOnItemClickListener(object : RecordingAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // Each tap discards the previous player, which stops any playback, and starts from
                // a fresh idle one, which setDataSource requires.
                mediaPlayer.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer.reset()
                if (position < mMusicList.size) {
                    initMediaPlayer(mMusicList[position].path)
                }else{
                    ToastUtils.showShort("还未加载完全，请稍后再试")
                }


                // Below the cap a tap picks the row, or drops it when already picked.
                if (mList.size < sum){
                    if (position < mCheckedList.size){
                        if (mList.contains(mMusicList[position])) {
                            mList.remove(mMusicList[position])
                        } else {
                            mList.add(mMusicList[position])
                        }
                        mCheckedList[position] = !mCheckedList[position]
                        mAdapter.notifyDataSetChanged()
                        // Passes mList itself, not a copy, so the host sees later changes to it.
                        recordingListener?.returnRecordingMSG(mList)
                    }
                }else{
                    // At the cap, with sum 2 and picks [A, B], tapping C gives [B, C] and tapping
                    // B gives [A].
                    if (!mList.contains(mMusicList[position])){
                        // selection is full: drop the oldest pick and add this one
                        mList.removeAt(0)
                        mList.add(mMusicList[position])
                        syncChoose()
                        recordingListener?.returnRecordingMSG(mList)
                    }else{
                        mList.remove(mMusicList[position])
                        syncChoose()
                        recordingListener?.returnRecordingMSG(mList)
                    }

                }
            }
        })

    }

    private fun initMediaPlayer(path: String) {
        // Errors are only logged; the same tap still changes the picks.
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.isLooping = false
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Leaves the field on a released player; the next tap replaces it before use.
     */
    fun stopMediaPlayer() {
        mediaPlayer.release()
        mediaPlayer = MediaPlayer()
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    /**
     * Unchecks rows equal to the given music and drops it from mList; the item
     * stays listed.
     */
    fun deleteMusic(music:Music){
        // Unlike a tap, this does not call the host listener.
        mList.remove(music)
        if (mMusicList.contains(music)) {
            if (mMusicList.size > 0){
                for (index in mMusicList.indices){
                    if (mMusicList[index] == music){
                        mCheckedList[index] = false
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private fun getFilePath(): String {
        // Known brand strings map to their recorder folder, and any other brand searches the whole
        // storage root, without a trailing slash.
        val brand = Build.BRAND
        // toUpperCase uses the default locale.
        val BRAND = brand.toUpperCase()
        Log.i("recorder",BRAND)
        return when(BRAND){
            "XIAOMI" -> {
                Environment.getExternalStorageDirectory().path + "/MIUI/sound_recorder/"
            }
            "GOOGLE" -> {
                Environment.getExternalStorageDirectory().path + "/Music/"
            }
            "SAMSUNG" -> {
                Environment.getExternalStorageDirectory().path + "/Sounds/"
            }
            "REDMI" -> {
                Environment.getExternalStorageDirectory().path + "/MIUI/sound_recorder/"
            }
            "HUAWEI" -> {
                Environment.getExternalStorageDirectory().path + "/Sounds/"
            }
            "HONOR" -> {
                Environment.getExternalStorageDirectory().path + "/Sounds/"
            }
            "OPPO" -> {
                Environment.getExternalStorageDirectory().path + "/Recordings/"
            }
            "VIVO" -> {
                Environment.getExternalStorageDirectory().path + "/Record/"
            }
            "MEIZU" -> {
                Environment.getExternalStorageDirectory().path + "/Recorder/"
            }
            else -> {
                Environment.getExternalStorageDirectory().path + ""
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Does the same as stopMediaPlayer, so the field ends on a released player.
        mediaPlayer.release()
        mediaPlayer = MediaPlayer()
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    interface RecordingListener{
        /**
         * Called after each tap that changes the picks, with the current picks in the order they
         * were picked.
         */
        fun returnRecordingMSG(list:List<Music>)
    }
}
