/*
 * Lets the user browse external storage folder by folder, play tapped mp3 files and build a capped
 * list of picked tracks that is reported to the host Activity. getDoc lists a folder into files
 * and, at the same indices, the names in mList, which the adapter shows. A row tap looks up files
 * at that position, so the two must stay in step. mLastPath holds the folder shown or the file
 * last tapped and drives the back button. onViewCreated must build the views and adapter before
 * the click listeners are set, and each pick change sends mMusicList to AllListener.
 */
package com.selvanor.audio.select.all

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.selvanor.audio.R
import com.selvanor.audio.bean.Music
import kotlinx.android.synthetic.main.fragment_all.*
import java.io.File
import java.util.Vector

/**
 * A simple [Fragment] subclass.
 * Use the [AllFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AllFragment : Fragment() {

    private lateinit var mAllAdapter: AllAdapter
    private lateinit var mList: MutableList<String>
    private var files: Array<File>? = null
    private var sum: Int = 1
    private var mediaPlayer: MediaPlayer = MediaPlayer()
    private lateinit var mMusicList: MutableList<Music>
    private var mChangePath: String = ""
    private var mLastPath: String = ""
    private var isSelected = false

    //声明AllListener对象
    private var allListener: AllListener? = null

    //提供回调接口，供宿主Activity实现
    interface AllListener {
        //返回给宿主Activity选中的音频集合
        fun returnAllMsg(list: List<Music>)
    }

    /**
     * The host Activity must implement AllListener; otherwise the cast throws ClassCastException
     * when the fragment attaches.
     */
    override fun onAttach(context: Context) {
        //获得Activity对象然后进行强转
        allListener = activity as AllListener
        super.onAttach(context)
    }

    //重写onCreateView方法来填充布局
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initData()
        initPresent()
        initEvent()
    }

    /**
     * 获取AllFragment实例的方法
     */
    fun newInstance(sum: Int): AllFragment {
        // Although it is called on an existing instance, this returns a new fragment whose only
        // argument is the pick cap under the key sum, which initView reads back.
        val fragment = AllFragment()
        //Bundle的创建，数值传递
        val bundle = Bundle()
        bundle.putInt("sum", sum)
        fragment.arguments = bundle

        return fragment
    }

    private fun initView() {
        mList = arrayListOf()
        mMusicList = arrayListOf()
        val argument = arguments
        // With no arguments the cap is 1; with arguments that lack the key it is 0, since
        // Bundle.getInt defaults to 0.
        sum = argument?.getInt("sum") ?: 1

        val root = Environment.getExternalStorageDirectory()
        // mList is filled before the adapter takes it, and getDoc later refills this same list in
        // place, so reassigning mList would leave the adapter showing a stale list.
        getDoc(root)
        mAllAdapter = AllAdapter(mList)

        val layoutManager = LinearLayoutManager(activity)
        rv_all_container.layoutManager = layoutManager

        rv_all_container.adapter = mAllAdapter

        tv_all_path.text = Environment.getExternalStorageDirectory().toString()
    }

    /**
     * Replaces the player created with the field by a fresh one, releasing the old one first.
     */
    private fun initPresent() {
        //MediaPlayer对象释放
        mediaPlayer.release()
        //创建MediaPlayer对象
        mediaPlayer = MediaPlayer()
    }

    private fun initEvent() {
        ll_all_root.setOnClickListener {
            val root = Environment.getExternalStorageDirectory()
            getDoc(root)
            mAllAdapter.notifyDataSetChanged()
            tv_all_path.text = Environment.getExternalStorageDirectory().toString()
        }

        ll_all_back.setOnClickListener {
            // mLastPath starts empty and File("") does not exist, so back before any tap only
            // shows the toast. After a file tap mLastPath is that file, so back lists the folder
            // holding it. At the storage root the path is kept and the root is listed again.
            if (File(mLastPath).exists()) {
                if (File(mLastPath) != Environment.getExternalStorageDirectory()) {
                    mLastPath = File(mLastPath).parentFile.toString()
                }
                getDoc(File(mLastPath))
                mAllAdapter.notifyDataSetChanged()
                tv_all_path.text = mLastPath
            } else {
                ToastUtils.showShort("您现在已处于最上级")
            }
        }

        /**
         * 设置Adapter监听事件
         */
        mAllAdapter.setOnItemClickListener(object : AllAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // position indexes files, which holds the entries in the order mList showed them.
                mLastPath = files?.get(position).toString()
                if (File(mLastPath).isDirectory) {
                    files?.get(position)?.let { getDoc(it) }
                    mAllAdapter.notifyDataSetChanged()
                    tv_all_path.text = mLastPath
                } else {
                    val path = File(mLastPath).name
                    // The check is case-sensitive and needs no dot, so A.MP3 is skipped, while any
                    // name ending in lowercase mp3 matches.
                    if (path.endsWith("mp3")) {
                        // Each tap releases the previous player and plays the new file on a fresh
                        // one.
                        mediaPlayer.release()
                        //创建MediaPlayer对象
                        mediaPlayer = MediaPlayer()

                        mediaPlayer.reset()

                        initMediaPlayer(File(mLastPath).path)

                        if (mMusicList.size == 0) {
                            isSelected = false
                        } else {
                            //判断所选文件是否已在选中集合中
                            isSelected = false
                            // isSelected records whether the clicked path is already selected,
                            // which decides below whether the file is added or removed.
                            for (i in 0 until mMusicList.size) {
                                if (mMusicList[i].path == File(mLastPath).path) {
                                    isSelected = true
                                    break
                                }
                            }
                        }
                        // A separate player reads the duration in milliseconds so that the playing
                        // one is left alone, and it is released right after.
                        val durationPlayer = MediaPlayer()
                        durationPlayer.setDataSource(File(mLastPath).path)
                        durationPlayer.prepare()

                        val music = Music(
                            File(mLastPath).name,
                            File(mLastPath).path,
                            "",
                            "",
                            0,
                            durationPlayer.duration
                        )
                        durationPlayer.release()
                        // Below the cap a tap toggles the file: with sum 2 and [a], tapping b
                        // gives [a, b] and tapping a gives [].
                        if (mMusicList.size < sum) {
                            if (!isSelected) {
                                mMusicList.add(music)
                            } else {
                                for (i in 0 until mMusicList.size) {
                                    if (mMusicList[i].path == music.path) {
                                        mMusicList.removeAt(i)
                                        break
                                    }
                                }
                            }
                            // The listener receives mMusicList itself, so later changes here show
                            // through the list the host holds.
                            allListener?.returnAllMsg(mMusicList)
                        } else {
                            // At the cap a picked file is dropped, any other replaces the oldest
                            // pick.
                            if (isSelected) {
                                // With sum 2 and [a, b], tapping c gives [b, c] and tapping a
                                // gives [b]; with the default cap of 1 each new file replaces the
                                // single pick.
                                mMusicList.removeAll { it.path == music.path }
                            } else {
                                mMusicList.removeAt(0)
                                mMusicList.add(music)
                            }
                            allListener?.returnAllMsg(mMusicList)
                        }
                    }
                }

            }

        })
    }

    /**
     * 遍历sd卡下的文件列表
     * @param f
     */
    fun getDoc(f: File) {
        //Environment.getExternalStorageState()--得到sd卡的当前状态
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // Nothing is listed unless external storage is mounted.
            mChangePath = f.toString()
            // listFiles gives null when f is not a folder or cannot be read; then files becomes
            // null and mList keeps the previous names.
            files = f.listFiles()
            if (files?.equals(null) == false) {
                mList.clear()
                // Names are added in files order so that row positions map back to files.
                for (i in files?.indices!!) {
                    mList.add(FileUtils.getFileName(files?.get(i)))
                }
            }
        } else {
            println("该文件为空")
        }
    }

    /**
     * 读取MP3相关
     * @param f
     * @return
     */
    private fun getAllFiles(f: File): Vector<File> {
        // Returns an empty Vector when f is missing or cannot be listed. Otherwise it keeps every
        // regular file, plus any other entry whose name ends in mp3, and logs each entry as it is
        // checked.
        val v = Vector<File>()
        if (f.exists()) {
            val files = f.listFiles()
            if (files == null) {
                return v
            } else {
                val found = Vector<File>()
                for (file in files) {
                    LogUtils.e("size:" + files.size, "bianli", file.path)
                    if (file.isFile) {
                        found.add(file)
                    } else if (file.name.endsWith("mp3")) {
                        found.add(file)
                    }
                }
                return found
            }
        } else
            return v
    }

    //MediaPlayer对象初始化方法
    private fun initMediaPlayer(path: String) {
        try {
            //设置多媒体文件路径
            mediaPlayer.setDataSource(path)
            //设置是否循环播放
            mediaPlayer.isLooping = false
            // prepare is synchronous, so the file is loaded before start; any failure is printed
            // and swallowed, and the tap then plays nothing.
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drops a pick deleted from the host's chosen list, so the next tap does not report it again.
     */
    fun deleteMusic(music: Music) {
        // remove drops only the first element equal to music, so the result depends on how Music
        // defines equality.
        mMusicList.remove(music)
    }

    /**
     * 停止音频播放器
     */
    fun stopMediaPlayer() {
        // The old player is released and a new one is created, stopped and released, so the field
        // ends up holding a released player; the next mp3 tap replaces it before playing.
        mediaPlayer.release()
        //创建MediaPlayer对象
        mediaPlayer = MediaPlayer()

        mediaPlayer.stop()
        mediaPlayer.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs the same teardown as stopMediaPlayer, after the fragment's own destroy step.
        mediaPlayer.release()
        //创建MediaPlayer对象
        mediaPlayer = MediaPlayer()

        mediaPlayer.stop()
        mediaPlayer.release()
    }


    private fun initData() {

    }
}
