/*
 * Lists the recorded videos held in the video database and lets the user play, rename, open,
 * inspect, share or delete each one. onViewCreated runs the init steps in order: initView builds
 * the list, database helper, dialog and adapter, and initEvent then hooks the item and "more"
 * listeners onto that adapter. queryAllCollectData refills the shared mVideoList from the database
 * when the view is built and again on every onResume. Tapping a row starts VideoPlayActivity with
 * the row's path and duration. The "more" button fills the single reused menu dialog with actions
 * bound to that row's path and position, and these actions change both the file on disk and its
 * database row keyed by videoPath.
 */
package com.selvanor.audio.record.video

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.lxj.xpopup.XPopup
import com.selvanor.audio.R
import com.selvanor.audio.db.VideoRealmDB
import com.selvanor.audio.db.model.VideoBean
import com.selvanor.audio.tool.videoPlay.VideoPlayActivity
import com.selvanor.audio.util.MapTable
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList

class VideoFragment : Fragment() {
    /**
     * Backing list handed to the adapter at construction; it is cleared, refilled and trimmed in
     * place and never reassigned, so the adapter always sees the current contents.
     */
    private lateinit var mVideoList:MutableList<VideoBean>
    private lateinit var mVideoRealmDB:VideoRealmDB
    private lateinit var mVideoResultAdapter:VideoResultAdapter
    /**
     * One Dialog instance serves every row; each setMenuDialog call replaces its content view with
     * a freshly inflated menu.
     */
    private lateinit var mMenuDialog:Dialog

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initView must run first because initEvent and queryAllCollectData use the
        // lateinit adapter and database helper, and touching them earlier throws
        // UninitializedPropertyAccessException.
        initView()
        initData()
        initPresent()
        initEvent()
    }

    /**
     * 视图绑定
     */
    private fun initView() {
        mVideoList = ArrayList()
        mVideoRealmDB=VideoRealmDB()
        // activity!! throws if the fragment is detached; here it is called from onViewCreated, so
        // an activity is present.
        mMenuDialog= Dialog(activity!!, R.style.CustomDialog)
        //初始化储存路径

        val substring = activity?.externalCacheDir.toString().substring(19)
        val strStoragePath: String ="内部存储" + substring
        requireView().findViewById<TextView>(R.id.tv_video_address).text = "储存路径：$strStoragePath"

        // The adapter reads mVideoList directly, so any change to that list only shows after a
        // notifyDataSetChanged call.
        mVideoResultAdapter = VideoResultAdapter(mVideoList)
        requireView().findViewById<RecyclerView>(R.id.rv_record_video_container).layoutManager =
                LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_record_video_container).adapter = mVideoResultAdapter

        //查询所有的收藏数据
        queryAllCollectData()

        mVideoResultAdapter.notifyDataSetChanged()
    }

    private fun initEvent(){
        mVideoResultAdapter.setOnItemClickListener(object : VideoResultAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                val intent = Intent(activity, VideoPlayActivity::class.java)
                //将视频相关信息传递给VideoPlayActivity
                intent.putExtra("path",mVideoList[position].videoPath)
                // The cast makes Kotlin pick the Serializable overload of putExtra, so the
                // receiver must read this extra as a Serializable.
                intent.putExtra("duration",mVideoList[position].videoDuration as Serializable)
                startActivity(intent)
            }
        })

        mVideoResultAdapter.setOnMoreClickListener(object :VideoResultAdapter.OnMoreClickListener{
            override fun onMoreClick(view: View?, position: Int) {
                //弹出操作菜单
                val videoPath = mVideoList[position].videoPath
                // A row with a null videoPath opens no menu.
                videoPath?.let { setMenuDialog(it, position) }
            }
        })
    }

    private fun initData(){
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up changes made while another screen was in front, such
        // as after returning from the player.
        queryAllCollectData()
    }

    /**
     * 查询所有收藏数据
     */
    private fun queryAllCollectData(){
        // The callback swaps the list contents for the query result; an empty result leaves an
        // empty list and an empty screen.
        mVideoRealmDB.queryAllCollectData { mutableList ->
            mVideoList.clear()
            mutableList.forEach {
                mVideoList.add(it)
            }
            mVideoResultAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 获取视频截图
     */
    @Throws(IOException::class)
    private fun getLocalVideoBitmap(localPath: String?): Bitmap? {
        var bitmap: Bitmap? = null
        // The retriever is released in finally, so it is freed whether or not setDataSource
        // succeeds.
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(localPath)
            // frameAtTime with no time argument returns a frame chosen by the retriever; if
            // setDataSource throws IllegalArgumentException the method returns null instead.
            bitmap = retriever.frameAtTime
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return bitmap
    }

    /**
     * 设置menuDialog
     */
    @SuppressLint("RestrictedApi")
    private fun setMenuDialog(mPath:String,mPosition:Int) {
        //获取屏幕宽度
        val windowManager = activity?.windowManager
        val display = windowManager?.defaultDisplay
        val wmWidth = display?.width

        mMenuDialog.setCanceledOnTouchOutside(true)

        // Inflated with a null parent, so the root's layout params are not applied; size comes
        // from the window attributes set at the end of this method.
        val menuView: LinearLayout = LayoutInflater.from(activity).inflate(
                R.layout.layout_video_menu,
                null
        ) as LinearLayout

        menuView.findViewById<ImageView>(R.id.ll_menu_video_close).setOnClickListener {
            mMenuDialog.dismiss()
        }

        menuView.findViewById<LinearLayout>(R.id.ll_menu_video_rename).setOnClickListener {
            XPopup.Builder(activity)
                .hasStatusBarShadow(true)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .isDarkTheme(false)
                .asInputConfirm("重命名", null, FileUtils.getFileName(mPath),
                    null,
                    { text ->
                        val newPath = File(mPath).parentFile.absolutePath + '/' + text
                        // Only the new file name is passed. Once the file is renamed, the database
                        // row keyed by the old path is moved to the path built above.
                        if (FileUtils.rename(mPath, text)) mVideoRealmDB.updatePathByKey("videoPath",mPath,newPath)
                        mVideoResultAdapter.notifyDataSetChanged()
                        mMenuDialog.dismiss()
                    })
                .show()
            // The menu closes as soon as the rename popup opens; the rename callback then works
            // without it.
            mMenuDialog.dismiss()
        }

        menuView.findViewById<LinearLayout>(R.id.ll_menu_video_open).setOnClickListener {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The read grant lets the chosen app read the content URI, which it could not
            // otherwise open.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.action = Intent.ACTION_VIEW
            //数据源
            val data = activity?.let { fragmentActivity ->
                FileProvider.getUriForFile(
                    fragmentActivity,requireActivity().packageName + ".fileProvider", File(mPath)
                )
            }
            //设置数据源和数据类型
            intent.setDataAndType(data, MapTable.getMIMEType(mPath))
            //打开新Activity
            startActivity(Intent.createChooser(intent, "请选择打开文件的软件"))
            mMenuDialog.dismiss()
        }

        menuView.findViewById<LinearLayout>(R.id.ll_menu_video_path).setOnClickListener {
            XPopup.Builder(context)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗对象，推荐设置这个
                .asConfirm("存储路径", mPath,
                    "取消", "确定",
                    null, null, true)
                .show()
            mMenuDialog.dismiss()
        }

        //绑定分享点击事件
        menuView.findViewById<LinearLayout>(R.id.ll_menu_video_share).setOnClickListener {
            //分享视频至其他软件
            val shareIntent = Intent()
            // ACTION_SEND carries the video as an EXTRA_STREAM content URI rather than as data,
            // and the chooser lets the user pick the target app.
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName + ".fileProvider",
                    File(mPath)
                )
            )
            shareIntent.type = "video/*"
            startActivity(Intent.createChooser(shareIntent, "分享视频至..."))
            mMenuDialog.dismiss()
        }

        //绑定删除点击事件
        menuView.findViewById<LinearLayout>(R.id.ll_menu_video_delete).setOnClickListener {
            //删除视频
            mPath.let {
                XPopup.Builder(context)
                    .isDestroyOnDismiss(true) //对于只使用一次的弹窗对象，推荐设置这个
                    .asConfirm("警告","是否确定删除该文件","取消","确定", {
                        //删除指定文件
                        FileUtils.delete(mPath)
                        // The file is deleted first, then the database row whose videoPath equals
                        // mPath, then the list entry at the position captured when the menu
                        // opened.
                        mVideoRealmDB.deleteByKeyCollectData("videoPath",mPath)
                        mVideoList.removeAt(mPosition)
                        mVideoResultAdapter.notifyDataSetChanged()
                        mMenuDialog.dismiss()
                    }, null, false)
                    .show()
            }
            mMenuDialog.dismiss()
        }
        // Content must be set before the window attributes below are read and changed.
        mMenuDialog.setContentView(menuView)
        //获取对话框所在的窗体
        val dialogWindow = mMenuDialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        //获得窗体的属性
        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.width = resources.displayMetrics.widthPixels //设置宽度充满屏幕
            // Measuring with UNSPECIFIED gives the menu's natural height, which becomes the window
            // height so the dialog hugs its content at the bottom.
            menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            lp.height = menuView.measuredHeight
            lp.alpha = 9f //设置透明度
        }
        if (dialogWindow != null) {
            //将属性设置给窗体
            dialogWindow.attributes = lp
            mMenuDialog.show() //显示对话框
            // After show, setLayout sets the window to full width and content height, overriding
            // the width and height placed in lp above.
            mMenuDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun initPresent(){

    }


    override fun onDestroy() {
        super.onDestroy()
        // Closes the database helper when the fragment is destroyed; nothing in this fragment may
        // use mVideoRealmDB after this point.
        mVideoRealmDB.close()
        mVideoRealmDB.closeTransaction()
    }
}
