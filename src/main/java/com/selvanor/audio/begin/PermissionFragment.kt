/*
 * Inflates fragment_permission and, once the view exists, attaches four click handlers. The two
 * links open PrivacyActivity with modes 1 and 2. Agree writes is_first, then starts MainActivity
 * and finishes the host. Refuse finishes the host and writes nothing.
 */
package com.selvanor.audio.begin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SPStaticUtils
import com.selvanor.audio.R
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.user.privacy.PrivacyActivity

/**
 * First-run screen of the splash: tells what the storage permission is for and links the user
 * agreement and the privacy policy. Agreeing records "is_first" = false, so later launches show
 * the ad fragment instead, and goes on to MainActivity; refusing closes the splash.
 */
class PermissionFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inflated view is passed in here, so the handlers look up their ids on it directly.
        initEvent(view)
    }

    private fun initEvent(view: View) {
        view.findViewById<TextView>(R.id.tv_first_agreement).setOnClickListener {
            // These are the same mode numbers that DataProvider's moreData lists for the More
            // page's first two rows.
            startActivity(PrivacyActivity.getIntent(requireActivity(), 1))
        }
        view.findViewById<TextView>(R.id.tv_first_privacy).setOnClickListener {
            startActivity(PrivacyActivity.getIntent(requireActivity(), 2))
        }
        view.findViewById<Button>(R.id.btn_first_agree).setOnClickListener {
            SPStaticUtils.put("is_first", false)
            val intent = Intent(activity, MainActivity::class.java)
            activity?.startActivity(intent)
            // Finishing the host keeps back from MainActivity from returning to this screen.
            activity?.finish()
        }
        view.findViewById<TextView>(R.id.tv_first_refuse).setOnClickListener {
            // is_first keeps whatever value it had before.
            activity?.finish()
        }
    }
}
