/*
 * A clickable span that draws its text in the given color and, when tapped, opens PrivacyActivity
 * with the value 4 from the hosting activity.
 */
package com.selvanor.audio.util

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.selvanor.audio.user.privacy.PrivacyActivity

class PaymentText(private val activity: Activity, val color: Int) : ClickableSpan() {

    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.color = color
    }

    override fun onClick(v: View) {
        activity.startActivity(PrivacyActivity.getIntent(activity, 4))
    }

}
