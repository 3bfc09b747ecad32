/*
 * Prompt listener whose callback ignores both a positive and a negative answer.
 */
package com.selvanor.audio.tool.mix

import com.selvanor.audio.dialog.OperationDialog

//提示回调，不做任何处理
class Mix2ActivityInitLoadDataListener : OperationDialog.OnPromptListener{
    override fun onPrompt(isPositive: Boolean) {

    }
}
