/*
 * Answers an operation dialog prompt by ignoring both the positive and the negative choice.
 */
package com.selvanor.audio.select

import com.selvanor.audio.dialog.OperationDialog

class SelectPromptListener : OperationDialog.OnPromptListener {
    override fun onPrompt(isPositive: Boolean) {
    }
}
