/*
 * Receives a dialog's prompt answer and ignores it, whether positive or negative.
 */
package com.selvanor.audio.tool.mix

import com.selvanor.audio.dialog.OperationDialog

class MixActivityPromptListener : OperationDialog.OnPromptListener {
    override fun onPrompt(isPositive: Boolean) {}
}
