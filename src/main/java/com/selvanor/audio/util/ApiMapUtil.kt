/*
 * Assembles the query maps handed to Api. common puts the four signing fields into a fresh
 * HashMap, and each public builder adds the request's own fields on top. A new map is returned on
 * every call, so a caller may change it freely.
 */
package com.selvanor.audio.util

/**
 * Builds the query of a signed server request: the common parameters method, timestamp, nonce and
 * sign, plus the request's own parameters.
 */
object ApiMapUtil {
    @JvmStatic
    fun setMapValues(method: String, stamp: Long, nonce: Int, sign: String, params: Map<String, String>): Map<String, Any> {
        val map = common(method, stamp, nonce, sign)
        // putAll runs after the common fields, so a request parameter named like one of them, for
        // example sign, replaces the common value.
        map.putAll(params)
        return map
    }

    /**
     * For a request whose only parameter is the user's token (the account id), as in
     * passport.unregister.
     */
    @JvmStatic
    fun setStringValues(method: String, stamp: Long, nonce: Int, sign: String, token: String): Map<String, Any> {
        val map = common(method, stamp, nonce, sign)
        map["token"] = token
        return map
    }

    /**
     * For passport.getMobile, whose only parameter is the sign-in SDK's token code.
     */
    @JvmStatic
    fun setOauthValues(method: String, stamp: Long, nonce: Int, sign: String, tokenCode: String): Map<String, Any> {
        val map = common(method, stamp, nonce, sign)
        map["tokenCode"] = tokenCode
        return map
    }

    /**
     * Values keep their types (Long timestamp, Int nonce) and become text only when Retrofit
     * writes the query.
     */
    private fun common(method: String, stamp: Long, nonce: Int, sign: String): MutableMap<String, Any> {
        val map = HashMap<String, Any>()
        map["method"] = method
        map["timestamp"] = stamp
        map["nonce"] = nonce
        map["sign"] = sign
        return map
    }
}
