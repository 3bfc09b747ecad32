package com.selvanor.audio.bean

/**
 * One VIP offer on the purchase page: its title, the VIP level it buys and its price.
 */
data class PriceBean(
    val title: String,
    val vipLevel: String,
    val price: Double
)
