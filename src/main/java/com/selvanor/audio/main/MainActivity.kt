/*
 * Drives the home screen of an audio tool app: a two-page image banner, a four-column tool grid
 * and a row of image buttons, each of which opens a tool screen with extras such as mode, title
 * and sum. Before a tool opens, the click handler calls updatePermission and then reads two stored
 * flags, DeniedPermission and HavePermission, through SPStaticUtils. A stored denial shows
 * PermissionTipDialog, a missing grant shows PermissionDialog with a numeric mode, and a grant
 * starts the target activity directly. PermissionDialog requests MANAGE_EXTERNAL_STORAGE, writes
 * the same flags from the result, and then starts the intent that matches its mode or opens the
 * stereo bottom dialog. initEvent depends on initView having created mToolAdapter, and the back
 * key shows an exit popup instead of leaving.
 */
package com.selvanor.audio.main

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPStaticUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.constants.DataProvider
import com.selvanor.audio.main.adapter.BannerAdapter
import com.selvanor.audio.main.adapter.ToolAdapter
import com.selvanor.audio.main.tool.FirstToolFragment
import com.selvanor.audio.main.tool.TwoPagerFragment
import com.selvanor.audio.record.RecordActivity
import com.selvanor.audio.select.SelectActivity
import com.selvanor.audio.tool.blank.BlankActivity
import com.selvanor.audio.tool.videoSelect.VideoSelectActivity
import com.selvanor.audio.user.UserActivity
import com.selvanor.audio.util.PermissionUtil
import com.selvanor.audio.vip.VipActivity
import com.youth.banner.listener.OnBannerListener

/**
 * Implements the OnBannerListener callback from the youth banner library, but the banner on screen
 * is a pager2banner Banner, and its page clicks arrive through BannerAdapter's listener in
 * initBanner.
 */
class MainActivity : MainBaseViewActivity(), OnBannerListener {
    /**
     * Drawable resource ids for the banner pages. initView adds two mipmap ids here just before
     * initBanner passes the list to BannerAdapter, so list index equals banner position.
     */
    private val image: MutableList<Int?> = ArrayList()
    private lateinit var firstFragment: FirstToolFragment
    private lateinit var twoFragment: TwoPagerFragment
    /**
     * After initView runs, this holds firstFragment at index 0 and twoFragment at index 1.
     */
    private var fragments: MutableList<Fragment?> = ArrayList()
    /**
     * The layout must contain every id looked up below (rv_main_tool, mBanner, the ll_main_new_*
     * buttons, ll_main_container). Otherwise the Kotlin calls on the findViewById results throw at
     * runtime.
     */
    override fun getLayoutView(): Int = R.layout.activity_main
    private lateinit var mToolAdapter: ToolAdapter
    /**
     * Created in initView, then replaced by a new Dialog on each setDialog call, so the listeners
     * set inside setDialog act on the instance currently shown.
     */
    private lateinit var mStereoDialog: Dialog
    private lateinit var mExitDialog: Dialog
    /**
     * Lazy, so the exit popup is only built on the first back-key press, with this activity as its
     * context.
     */
    private val mExitPoPupWindow: ExitPoPupWindow by lazy {
        ExitPoPupWindow(this)
    }

    /**
     * Sets up the views in a fixed order: the tool adapter and dialogs, the fragments, the grid,
     * and last the banner, because initBanner reads the image list filled just above it.
     */
    override fun initView() {
        super.initView()
        // mToolAdapter must exist before initEvent attaches its item listener. As a lateinit
        // property, reading it earlier throws UninitializedPropertyAccessException.
        mToolAdapter = ToolAdapter(DataProvider.toolData)
        mStereoDialog = Dialog(this, R.style.CustomDialog)
        mExitDialog = Dialog(this, R.style.CustomDialog)
        firstFragment = FirstToolFragment()
        twoFragment = TwoPagerFragment()
        fragments.add(firstFragment)
        fragments.add(twoFragment)

        // Four columns, filled row-major, so tool position 4 is the first cell of the second row.
        // The position numbers are what onItemClick in initEvent switches on.
        val manager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv_main_tool).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_main_tool).adapter = mToolAdapter

        // The order of these two ids sets banner positions: 0 (first image) leads to the cut tool
        // and 1 (second image) leads to the merge tool in the adapter listener below.
        image.add(R.mipmap.pic_nav_one)
        image.add(R.mipmap.pic_nav_two)
        initBanner()
    }

    /**
     * Only delegates to the base class.
     */
    override fun initLoadData() {
        super.initLoadData()
    }

    /**
     * Builds the banner with a dark-gray indicator whose selected dot is white. It registers two
     * click paths: one on the Banner view itself and one on the adapter items.
     */
    private fun initBanner() {
        val indicator = IndicatorView(this)
            .setIndicatorColor(Color.DKGRAY)
            .setIndicatorSelectorColor(Color.WHITE)
        val adapter = BannerAdapter(image)
        findViewById<Banner>(R.id.mBanner).setIndicator(indicator)
            .setAdapter(adapter)
        // This listener sits on the Banner view as a whole and shows a fixed toast. Page clicks
        // are handled separately by the adapter's OnItemClickListener below.
        findViewById<Banner>(R.id.mBanner).setOnClickListener(View.OnClickListener { Toast.makeText(this, "position", Toast.LENGTH_SHORT).show() })
        adapter.setOnItemClickListener(object : BannerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Only positions 0 and 1 are handled. Any other position does nothing.
                when (position) {
                    0 -> {
                        // updatePermission runs before the flags are read. If the user granted
                        // storage access in system settings after an earlier denial, this clears
                        // DeniedPermission. Without this call, the user would keep getting the tip
                        // dialog.
                        updatePermission()
                        // Three outcomes. DeniedPermission true shows the settings tip. Otherwise,
                        // HavePermission true starts SelectActivity for cutting with sum 1.
                        // Otherwise, PermissionDialog with mode 0 is shown, and it builds this
                        // same cut intent after a grant.
                        var intent: Intent?
                        if (!(SPStaticUtils.getBoolean("DeniedPermission", false))) {
                            if (SPStaticUtils.getBoolean("HavePermission", false)) {  //已授权
                                intent = Intent(this@MainActivity, SelectActivity::class.java)
                                intent.putExtra("mode", "cut")
                                intent.putExtra("title", "裁剪")
                                intent.putExtra("sum", 1)
                                startActivity(intent)
                            } else {
                                // The popup cannot be closed by an outside touch or the back key,
                                // so the user must press agree or cancel. isDestroyOnDismiss makes
                                // each tap build a fresh PermissionDialog.
                                XPopup.Builder(this@MainActivity)
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .isDestroyOnDismiss(true)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .asCustom(PermissionDialog(this@MainActivity, 0))
                                    .show()
                            }
                        } else {
                            // Reached when a previous request was denied and updatePermission
                            // found no grant since. This dialog offers a route to the system
                            // permission settings.
                            XPopup.Builder(this@MainActivity)
                                .dismissOnTouchOutside(false)
                                .dismissOnBackPressed(false)
                                .isDestroyOnDismiss(true)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .asCustom(PermissionTipDialog(this@MainActivity))
                                .show()

                        }
                    }
                    // Same gate as position 0, but it targets merge mode with sum 10, and
                    // PermissionDialog mode 1 rebuilds that merge intent.
                    1 -> {
                        var intent: Intent?
                        updatePermission()
                        if (!(SPStaticUtils.getBoolean("DeniedPermission", false))) {
                            if (SPStaticUtils.getBoolean("HavePermission", false)) {  //已授权
                                intent = Intent(this@MainActivity, SelectActivity::class.java)
                                intent.putExtra("mode", "merge")
                                intent.putExtra("title", "拼接/合并")
                                intent.putExtra("sum", 10)
                                startActivity(intent)
                            } else {
                                XPopup.Builder(this@MainActivity)
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .isDestroyOnDismiss(true)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .asCustom(PermissionDialog(this@MainActivity, 1))
                                    .show()
                            }

                        } else {
                            XPopup.Builder(this@MainActivity)
                                .dismissOnTouchOutside(false)
                                .dismissOnBackPressed(false)
                                .isDestroyOnDismiss(true)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .asCustom(PermissionTipDialog(this@MainActivity))
                                .show()

                        }

                    }
                }
            }
        })
    }


    /**
     * Wires five image buttons through the same permission gate used by the banner. It also wires
     * VIP and user buttons that skip the gate, and the tool grid listener, whose positions 0–6 map
     * to distinct tools.
     */
    override fun initEvent() {
        super.initEvent()
        // Same flow and extras as banner position 0: cut mode, sum 1, PermissionDialog mode 0.
        findViewById<ImageView>(R.id.ll_main_new_cut).setOnClickListener {

            updatePermission()
            var intent: Intent?
            if (!(SPStaticUtils.getBoolean("DeniedPermission", false))) {
                if (SPStaticUtils.getBoolean("HavePermission", false)) {  //已授权
                    intent = Intent(this, SelectActivity::class.java)
                    intent.putExtra("mode", "cut")
                    intent.putExtra("title", "裁剪")
                    intent.putExtra("sum", 1)
                    startActivity(intent)
                } else {
                    XPopup.Builder(this)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .isDestroyOnDismiss(true)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asCustom(PermissionDialog(this, 0))
                        .show()
                }
            } else {
                XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .isDestroyOnDismiss(true)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(PermissionTipDialog(this))
                    .show()

            }

        }

        // Same flow and extras as banner position 1: merge mode, sum 10, PermissionDialog mode 1.
        findViewById<ImageView>(R.id.ll_main_new_merge).setOnClickListener {

            updatePermission()
            var intent: Intent?
            if (!(SPStaticUtils.getBoolean("DeniedPermission", false))) {
                if (SPStaticUtils.getBoolean("HavePermission", false)) {  //已授权
                    intent = Intent(this, SelectActivity::class.java)
                    intent!!.putExtra("mode", "merge")
                    intent!!.putExtra("title", "拼接/合并")
                    intent!!.putExtra("sum", 10)
                    startActivity(intent)
                } else {
                    XPopup.Builder(this)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .isDestroyOnDismiss(true)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asCustom(PermissionDialog(this, 1))
                        .show()
                }

            } else {
                XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .isDestroyOnDismiss(true)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(PermissionTipDialog(this))
                    .show()

            }
        }
        // Audio extraction goes to VideoSelectActivity with mode "bgm" and a title but no sum
        // extra. PermissionDialog mode 2 builds the same intent.
        findViewById<ImageView>(R.id.ll_main_new_bgm).setOnClickListener {

            updatePermission()
            var intent: Intent?
            if (!(SPStaticUtils.getBoolean("DeniedPermission", false))) {
                if (SPStaticUtils.getBoolean("HavePermission", false)) {  //已授权
                    intent = Intent(this, VideoSelectActivity::class.java)
                    intent!!.putExtra("mode", "bgm")
                    intent!!.putExtra("title", "音频提取")
                    startActivity(intent)
                } else {
                    XPopup.Builder(this)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .isDestroyOnDismiss(true)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asCustom(PermissionDialog(this, 2))
                        .show()
                }
            } else {
                XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .isDestroyOnDismiss(true)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(PermissionTipDialog(this))
                    .show()
            }
        }

        // Mix mode passes sum 3 to SelectActivity. PermissionDialog mode 3 mirrors it.
        findViewById<ImageView>(R.id.ll_main_new_mix).setOnClickListener {
            updatePermission()
            var intent: Intent?
            if (!(SPStaticUtils.getBoolean("DeniedPermission", false))) {
                if (SPStaticUtils.getBoolean("HavePermission", false)) {  //已授权
                    intent = Intent(this, SelectActivity::class.java)
                    intent!!.putExtra("mode", "mix")
                    intent!!.putExtra("title", "混音")
                    intent!!.putExtra("sum", 3)
                    startActivity(intent)
                } else {
                    XPopup.Builder(this)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .isDestroyOnDismiss(true)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asCustom(PermissionDialog(this, 3))
                        .show()
                }

            } else {
                XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .isDestroyOnDismiss(true)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(PermissionTipDialog(this))
                    .show()
            }
        }
        // Opens RecordActivity with no extras once storage access is recorded. Mode 4 in
        // PermissionDialog targets the same activity.
        findViewById<ImageView>(R.id.rl_main_new_folder).setOnClickListener {
            updatePermission()
            var intent: Intent?
            if (!(SPStaticUtils.getBoolean("DeniedPermission", false))) {
                if (SPStaticUtils.getBoolean("HavePermission", false)) {  //已授权
                    intent = Intent(this, RecordActivity::class.java)
                    startActivity(intent)
                } else {
                    XPopup.Builder(this)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .isDestroyOnDismiss(true)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asCustom(PermissionDialog(this, 4))
                        .show()
                }
            } else {
                XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .isDestroyOnDismiss(true)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(PermissionTipDialog(this))
                    .show()
            }
        }
        // The VIP and user screens open straight away, without updatePermission or a flag check.
        findViewById<ImageView>(R.id.iv_main_vip).setOnClickListener {
            val intent = Intent(this, VipActivity::class.java)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.iv_main_user).setOnClickListener {
            val intent = Intent(this, UserActivity::class.java)
            startActivity(intent)
        }


        /**
         * 选择工具条的item事件
         * mode区分
         */
        mToolAdapter.setOnItemClickListener(object : ToolAdapter.OnItemClickListener {
            // With permission recorded, the grid position picks a tool directly. Without it, the
            // position becomes PermissionDialog mode 10 + position; for example, position 2 (fade)
            // becomes mode 12, which rebuilds the fade intent after a grant. A stored denial shows
            // the tip dialog whatever the position.
            override fun onItemClick(view: View?, position: Int) {
                var intent: Intent?
                updatePermission()
                if (!(SPStaticUtils.getBoolean("DeniedPermission", false))) {
                    if (SPStaticUtils.getBoolean("HavePermission", false)) {
                        when (position) {
                            0 -> {
                                intent = Intent(this@MainActivity, SelectActivity::class.java)
                                intent!!.putExtra("mode", "format")
                                intent!!.putExtra("title", "格式转换")
                                intent!!.putExtra("sum", 1)
                                startActivity(intent)
                            }
                            1 -> {
                                intent = Intent(this@MainActivity, SelectActivity::class.java)
                                intent!!.putExtra("mode", "speed")
                                intent!!.putExtra("title", "变速变调")
                                intent!!.putExtra("sum", 1)
                                startActivity(intent)
                            }
                            2 -> {
                                intent = Intent(this@MainActivity, SelectActivity::class.java)
                                intent!!.putExtra("mode", "fade")
                                intent!!.putExtra("title", "淡入淡出")
                                intent!!.putExtra("sum", 1)
                                startActivity(intent)
                            }
                            3 -> {
                                // BlankActivity gets mode "normal" only on API 30
                                // (Build.VERSION_CODES.R) and above. On older versions it starts
                                // with no mode extra.
                                intent = Intent(this@MainActivity, com.selvanor.audio.tool.blank.BlankActivity::class.java)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) intent!!.putExtra("mode", "normal")
                                startActivity(intent)
                            }
                            4 -> {
                                // Synthesis goes to VideoSelectActivity with only a mode extra,
                                // and no title or sum.
                                intent = Intent(this@MainActivity, VideoSelectActivity::class.java)
                                intent!!.putExtra("mode", "synthesis")
                                startActivity(intent)
                            }
                            5 -> {
                                intent = Intent(this@MainActivity, SelectActivity::class.java)
                                intent!!.putExtra("mode", "volume")
                                intent!!.putExtra("title", "音量调节")
                                intent!!.putExtra("sum", 1)
                                startActivity(intent)
                            }
                            // Position 6 opens the stereo bottom dialog instead of an activity.
                            // Positions above 6 fall into the empty else branch.
                            6 -> setDialog()
                            else -> {
                            }
                        }
                    } else {
                        // This when has no else branch, so a position above 6 shows nothing when
                        // permission is not yet recorded.
                        when (position) {
                            0 -> {
                                XPopup.Builder(this@MainActivity)
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .isDestroyOnDismiss(true)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .asCustom(PermissionDialog(this@MainActivity, 10))
                                    .show()
                            }
                            1 -> {
                                XPopup.Builder(this@MainActivity)
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .isDestroyOnDismiss(true)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .asCustom(PermissionDialog(this@MainActivity, 11))
                                    .show()
                            }
                            2 -> {
                                XPopup.Builder(this@MainActivity)
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .isDestroyOnDismiss(true)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .asCustom(PermissionDialog(this@MainActivity, 12))
                                    .show()
                            }
                            3 -> {
                                XPopup.Builder(this@MainActivity)
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .isDestroyOnDismiss(true)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .asCustom(PermissionDialog(this@MainActivity, 13))
                                    .show()
                            }
                            4 -> {
                                XPopup.Builder(this@MainActivity)
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .isDestroyOnDismiss(true)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .asCustom(PermissionDialog(this@MainActivity, 14))
                                    .show()
                            }
                            5 -> {
                                XPopup.Builder(this@MainActivity)
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .isDestroyOnDismiss(true)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .asCustom(PermissionDialog(this@MainActivity, 15))
                                    .show()
                            }
                            // Mode 16 is the only mode that PermissionDialog does not map to an
                            // intent. Its onGranted branch calls setDialog instead.
                            6 -> {
                                XPopup.Builder(this@MainActivity)
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .isDestroyOnDismiss(true)
                                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                    .asCustom(PermissionDialog(this@MainActivity, 16))
                                    .show()
                            }
                        }

                    }
                } else {
                    // Shown for any grid position once a denial is stored and not yet cleared by
                    // updatePermission.
                    XPopup.Builder(this@MainActivity)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .isDestroyOnDismiss(true)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asCustom(PermissionTipDialog(this@MainActivity))
                        .show()
                }
            }
        })
    }

    /**
     * 立体声dialog
     */
    fun setDialog() { //获取屏幕宽度
        val display = this.windowManager
        val width = display.defaultDisplay.width
        // A new Dialog on each call. Because of that, the close, separate, compose and sure
        // handlers below dismiss the instance built here, and earlier instances keep no new
        // listeners.
        mStereoDialog = Dialog(this, R.style.CustomDialog)
        mStereoDialog.setCanceledOnTouchOutside(true)
        // Inflated with a null parent, so the root's layout params are not applied. The size is
        // set on the dialog window further down.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_stereo, null) as LinearLayout
        view.findViewById<ImageView>(R.id.iv_stereo_close).setOnClickListener { mStereoDialog.dismiss() }
        view.findViewById<LinearLayout>(R.id.ll_stereo_separate).setOnClickListener {
            val intent = Intent(this@MainActivity, SelectActivity::class.java)
            // Separation passes choose 1 with sum 1, and compose below passes choose 2 with sum 2.
            // SelectActivity receives the mode plus these numbers.
            intent.putExtra("choose", 1)
            intent.putExtra("title", "立体声分离")
            intent.putExtra("mode", "separate")
            intent.putExtra("sum", 1)
            startActivity(intent)
            // Dismissed after startActivity, so the sheet is gone when the user comes back from
            // the tool.
            mStereoDialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_stereo_compose).setOnClickListener {
            val intent = Intent(this@MainActivity, SelectActivity::class.java)
            intent.putExtra("choose", 2)
            intent.putExtra("title", "立体声合成")
            intent.putExtra("mode", "stereo")
            intent.putExtra("sum", 2)
            startActivity(intent)
            mStereoDialog.dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_stereo_around).setOnClickListener {  }
        view.findViewById<RelativeLayout>(R.id.rl_stereo_sure).setOnClickListener { mStereoDialog.dismiss() }
        mStereoDialog.setContentView(view)
        val dialogWindow = mStereoDialog.window
        // Bottom gravity anchors the dialog to the screen bottom as a sheet.
        dialogWindow?.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow?.attributes
        if (lp != null) {
            // The width comes from the display metrics, so the sheet spans the full screen width.
            lp.width = resources.displayMetrics.widthPixels
            // Measured before show so measuredHeight has a value. View.MeasureSpec.UNSPECIFIED is
            // 0, so each spec means size 0 with no constraint, and the view reports its natural
            // height.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            lp.height = view.measuredHeight
            lp.alpha = 9f //透明度
        }
        // The dialog is shown only when it has a window. After show, setLayout sets the width to
        // MATCH_PARENT and the height to WRAP_CONTENT, replacing the width and height assigned to
        // lp above.
        if (dialogWindow != null) {
            dialogWindow.attributes = lp
            mStereoDialog.show()
            mStereoDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * 之前拒绝过权限但现在已授予时，更新保存的权限状态
     */
    private fun updatePermission() {
        // Acts only when a denial is stored. If all-files access is granted, or both read and
        // write storage are granted, it sets DeniedPermission false and HavePermission true. For
        // example, if the user denied, then granted in settings, the next tap starts the tool
        // directly. It never sets either flag the other way.
        if (SPStaticUtils.getBoolean("DeniedPermission", false)) {
            if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)
                || (XXPermissions.isGranted(this, Permission.READ_EXTERNAL_STORAGE)
                        && XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE))
            ) {
                SPStaticUtils.put("DeniedPermission", false)
                SPStaticUtils.put("HavePermission", true)
            }
        }
    }

    /**
     * 申请存储权限，授权后跳转到对应功能
     *@param mode 0裁剪
     *          1拼接/合并
     *          2音频提取
     *          3混音
     *          4RecordActivity
     *          10格式转换
     *          11变速变调
     *          12淡入淡出
     *          13空白
     *          14合成
     *          15音量调节
     *          16立体声
     */
    inner class PermissionDialog(context: Context, val mode: Int) : FullScreenPopupView(context) {
        override fun getImplLayoutId(): Int {
            return R.layout.dialog_permission
        }

        /**
         * Wires cancel to close the popup. Agree builds the intent for mode, then requests storage
         * access; the result both routes the user and updates the stored flags.
         */
        override fun onCreate() {
            super.onCreate()

            findViewById<Button>(R.id.tv_dialog_permission_cancel).setOnClickListener {
                dismiss()
            }

            findViewById<Button>(R.id.tv_dialog_permission_agree).setOnClickListener {
                // Starts as a bare SelectActivity intent that the when below replaces for modes
                // 0–4 and 10–15. Mode 16 keeps this default, but onGranted calls setDialog for it
                // instead of starting an intent.
                var intent = Intent(this@MainActivity, SelectActivity::class.java)
                when (mode) {
                    10 -> {
                        intent = Intent(this@MainActivity, SelectActivity::class.java)
                        intent.putExtra("mode", "format")
                        intent.putExtra("title", "格式转换")
                        intent.putExtra("sum", 1)
                    }
                    11 -> {
                        intent = Intent(this@MainActivity, SelectActivity::class.java)
                        intent.putExtra("mode", "speed")
                        intent.putExtra("title", "变速变调")
                        intent.putExtra("sum", 1)
                    }
                    12 -> {
                        intent = Intent(this@MainActivity, SelectActivity::class.java)
                        intent.putExtra("mode", "fade")
                        intent.putExtra("title", "淡入淡出")
                        intent.putExtra("sum", 1)
                    }
                    13 -> {
                        intent = Intent(this@MainActivity, com.selvanor.audio.tool.blank.BlankActivity::class.java)
                        // Same API 30 condition as the grid path: below Android R, BlankActivity
                        // gets no mode extra.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) intent.putExtra("mode", "normal")

                    }
                    14 -> {
                        intent = Intent(this@MainActivity, VideoSelectActivity::class.java)
                        intent.putExtra("mode", "synthesis")

                    }
                    15 -> {
                        intent = Intent(this@MainActivity, SelectActivity::class.java)
                        intent.putExtra("mode", "volume")
                        intent.putExtra("title", "音量调节")
                        intent.putExtra("sum", 1)
                    }
                    0 -> {
                        intent = Intent(this@MainActivity, SelectActivity::class.java)
                        intent.putExtra("mode", "cut")
                        intent.putExtra("title", "裁剪")
                        intent.putExtra("sum", 1)
                    }
                    1 -> {
                        intent = Intent(this@MainActivity, SelectActivity::class.java)
                        intent.putExtra("mode", "merge")
                        intent.putExtra("title", "拼接/合并")
                        intent.putExtra("sum", 10)
                    }
                    2 -> {
                        intent = Intent(this@MainActivity, VideoSelectActivity::class.java)
                        intent.putExtra("mode", "bgm")
                        intent.putExtra("title", "音频提取")
                    }
                    3 -> {
                        intent = Intent(this@MainActivity, SelectActivity::class.java)
                        intent.putExtra("mode", "mix")
                        intent.putExtra("title", "混音")
                        intent.putExtra("sum", 3)
                    }
                    4 -> {
                        intent = Intent(this@MainActivity, RecordActivity::class.java)
                    }
                }
                // A val capture of the chosen intent, used by the asynchronous callback.
                val finalIntent = intent
                // Only MANAGE_EXTERNAL_STORAGE is requested here, while updatePermission also
                // accepts read plus write storage as a grant.
                XXPermissions.with(this@MainActivity).permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {
                        // The all flag is not read. This opens the tool or the stereo sheet,
                        // stores HavePermission true and closes the popup. DeniedPermission is not
                        // reset here; updatePermission clears it on a later tap if a grant is
                        // detected.
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (mode != 16) {
                                startActivity(finalIntent)
                            } else {
                                setDialog()
                            }
                            SPStaticUtils.put("HavePermission", true)
                            dismiss()
                        }

                        // Stores DeniedPermission true, so later taps show PermissionTipDialog
                        // until updatePermission sees a grant. The popup closes after the toast.
                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            super.onDenied(permissions, never)
                            Toast.makeText(this@MainActivity, "请授予应用所需的权限", Toast.LENGTH_SHORT).show()
                            SPStaticUtils.put("DeniedPermission", true)
                            dismiss()
                        }
                    })

            }
        }
    }

    /**
     * Offers two choices: refuse just closes, and set opens the app's permission settings through
     * PermissionUtil, then closes. Neither choice changes the stored flags; the next tap's
     * updatePermission picks up any grant made in settings.
     */
    inner class PermissionTipDialog(context: Context) : FullScreenPopupView(context) {
        override fun getImplLayoutId(): Int {
            return R.layout.dialog_permission_tip
        }

        override fun onCreate() {
            super.onCreate()
            findViewById<TextView>(R.id.tv_permission_refuse).setOnClickListener {
                dismiss()
            }
            findViewById<TextView>(R.id.tv_permission_set).setOnClickListener {
                PermissionUtil.gotoPermission(this@MainActivity)
                dismiss()
            }
        }
    }

    /**
     * 拦截back退出事件
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the activity does not finish here. The exit
        // popup is shown at the bottom of ll_main_container instead, and all other keys go to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mExitPoPupWindow.show(findViewById<RelativeLayout>(R.id.ll_main_container), Gravity.BOTTOM)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * banner点击事件
     */
    override fun OnBannerClick(position: Int) {

    }

}
