/*
 * Lists background recordings and opens the audition screen for a tapped row, passing that row's
 * paths and durations as extras. onViewCreated runs the setup steps in a fixed order: initView
 * builds the list and the adapter, then initEvent wires the login button and the row click
 * listener. The fragment and its adapter hold the same list object, so a position reported by the
 * adapter indexes mAllList directly.
 */
package com.selvanor.audio.record.bgm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvanor.audio.R
import com.selvanor.audio.db.model.BgmBean
import com.selvanor.audio.user.login.LoginActivity

class BgmFragment : Fragment() {

    private var isLogin = false
    private lateinit var mBgmResultAdapter: BgmResultAdapter
    /**
     * This is the same object the adapter holds, and rows added here appear only after the adapter
     * is notified.
     */
    private lateinit var mAllList: MutableList<BgmBean>

    private var mVoicePath: String = ""
    private var mVoiceDuration: Int = 0

    private var mBgmPath: String = ""
    private var mBgmDuration: Int = 0


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bgm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView must run before initEvent, because initEvent reads the lateinit adapter and
        // reading it before it is set throws UninitializedPropertyAccessException.
        initView()
        initData()
        initPresent()
        initEvent()
    }

    private fun initView() {
        mAllList = ArrayList()
        // The login button stays visible unless isLogin is true.
        if (isLogin) {
            requireView().findViewById<Button>(R.id.btn_bgm_login).visibility = View.GONE
        }

        requireView().findViewById<RecyclerView>(R.id.rv_bgm_container).layoutManager =
            LinearLayoutManager(activity)

        mBgmResultAdapter = BgmResultAdapter(mAllList)
        requireView().findViewById<RecyclerView>(R.id.rv_bgm_container).adapter = mBgmResultAdapter

    }

    private fun initData() {

    }

    private fun initEvent() {

        requireView().findViewById<Button>(R.id.btn_bgm_login).setOnClickListener {
            startActivity(Intent(activity, LoginActivity::class.java))
        }

        mBgmResultAdapter.setOnItemClickListener(
            object : BgmResultAdapter.OnItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // These extra keys must match the ones AuditionActivity reads, or it shows the
                    // text "null" and a duration of 0.
                    startActivity(
                        Intent(
                            activity,
                            AuditionActivity::class.java
                        ).putExtra("bgmPath", mAllList[position].bgmPath)
                            .putExtra("bgmDuration", mAllList[position].bgmDuration)
                            .putExtra("voicePath", mAllList[position].voicePath)
                            .putExtra("voiceDuration", mAllList[position].voiceDuration)
                    )
                }
            }
        )

    }

    private fun initPresent() {

    }

}
