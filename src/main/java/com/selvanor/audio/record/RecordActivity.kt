/*
 * Shows a two-page tabbed pager of audio and video fragments and returns to MainActivity on close
 * or back. The base activity's hook initView reads the launch extras, builds the pages and selects
 * the starting tab, and initEvent wires the close icon.
 */
package com.selvanor.audio.record

import android.content.Intent
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.selvanor.audio.R
import com.selvanor.audio.base.MainBaseViewActivity
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.record.audio.AudioFragment
import com.selvanor.audio.record.bgm.BgmFragment
import com.selvanor.audio.record.video.VideoFragment
import kotlinx.android.synthetic.main.activity_record.*

class RecordActivity : MainBaseViewActivity() {

    private lateinit var audioFragment: AudioFragment
    private lateinit var bgmFragment: BgmFragment
    private lateinit var videoFragment: VideoFragment

    private val tabs = arrayOf("音频", "视频")
    private val tabFragmentList = mutableListOf<Fragment>()

    // Page index to show first, read from the "fragment" extra: 0 (the default) opens the audio
    // page and 1 opens the video page.
    private var startPage: Int = 0
    private var sum: Int = 0

    override fun initView() {
        super.initView()
        startPage = intent.getIntExtra("fragment", 0)
        // Read from the "mark" extra (default 0) and forwarded unchanged to
        // AudioFragment.newInstance.
        sum = intent.getIntExtra("mark", 0)

        audioFragment = AudioFragment.newInstance(sum, this)
        bgmFragment = BgmFragment()
        videoFragment = VideoFragment()
        repeat(2) {
            tl_record_tab.addTab(tl_record_tab.newTab().setText(tabs[it]))
        }
        // Insertion order sets the page index (0 audio, 1 video), and getPageTitle indexes tabs by
        // the same position, so both lists must stay the same length and order.
        tabFragmentList.add(audioFragment)
        tabFragmentList.add(videoFragment)
        vp_record_container.adapter = (object :
            FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return tabFragmentList[position]
            }

            override fun getCount(): Int {
                return tabFragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabs[position]
            }

        })
        // Runs after the adapter is set so the tabs can follow its pages; passing false means the
        // tab strip is not rebuilt if the adapter's data set changes later.
        tl_record_tab.setupWithViewPager(vp_record_container, false)
        // Set after the adapter exists so the index refers to a real page.
        vp_record_container.currentItem = startPage
    }

    override fun initLoadData() {
        super.initLoadData()
    }

    override fun initPresent() {
        super.initPresent()
    }

    override fun initEvent() {
        super.initEvent()
        iv_record_finish.setOnClickListener {
            finish()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_record
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back explicitly opens MainActivity before this activity finishes.
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
