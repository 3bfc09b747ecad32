/*
 * Mutable holder for one list item's title, icon, colors, type, hint, weekly schedule fields and
 * on/off state, all defaulting to empty, zero or false.
 */
package com.selvanor.audio.bean

data class ItemBean(
    var title : String = "",
    var icon : Int = 0,
    var bgcolor: Int = 0,
    var titlecolor: Int = 0,
    var type: Int = 0,
    var hint: String = "",
    var week : Int = 0,
    var byday : String = "",
    var isOpen: Boolean = false
) {
    constructor() : this("",0,0,0,0,"",0,"",false)
}
