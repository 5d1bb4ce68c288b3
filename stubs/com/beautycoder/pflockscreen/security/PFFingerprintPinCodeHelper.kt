// Stand-in for the PFLockScreen library's PIN code helper (com.beautycoder.pflockscreen).
// Not the original library: written only from what this app calls. A code is encoded as the
// Base64 HMAC-SHA256 of the code under a random secret key kept in the application's private
// SharedPreferences; encoded codes are checked by recomputing, never decoded.
package com.beautycoder.pflockscreen.security

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class PFFingerprintPinCodeHelper private constructor() {

    @Throws(PFSecurityException::class)
    fun isPinCodeEncryptionKeyExist(): Boolean = preferences(null).contains(KEY_SECRET)

    /** Encodes [code], creating the secret key on first use. */
    @Throws(PFSecurityException::class)
    internal fun encodeCode(context: Context?, code: String): String =
        hmac(secretKey(context, create = true)!!, code)

    /** Whether [code] encodes to [encodedCode]; false while no secret key exists. */
    @Throws(PFSecurityException::class)
    internal fun checkCode(context: Context?, code: String, encodedCode: String): Boolean {
        val key = secretKey(context, create = false) ?: return false
        return MessageDigest.isEqual(hmac(key, code).toByteArray(), encodedCode.toByteArray())
    }

    @Synchronized
    private fun secretKey(context: Context?, create: Boolean): ByteArray? {
        val prefs = preferences(context)
        prefs.getString(KEY_SECRET, null)?.let { return Base64.decode(it, Base64.NO_WRAP) }
        if (!create) return null
        val key = ByteArray(KEY_BYTES).also { SecureRandom().nextBytes(it) }
        if (!prefs.edit().putString(KEY_SECRET, Base64.encodeToString(key, Base64.NO_WRAP)).commit()) {
            throw PFSecurityException("Could not store the secret key")
        }
        return key
    }

    private fun hmac(key: ByteArray, code: String): String = try {
        val mac = Mac.getInstance(ALGORITHM)
        mac.init(SecretKeySpec(key, ALGORITHM))
        Base64.encodeToString(mac.doFinal(code.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    } catch (e: GeneralSecurityException) {
        throw PFSecurityException("Could not encode the code", e)
    }

    private fun preferences(context: Context?): SharedPreferences {
        val app = context?.applicationContext
            ?: currentApplication()
            ?: throw PFSecurityException("No application context")
        return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    private fun currentApplication(): Application? = try {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Application
    } catch (e: ReflectiveOperationException) {
        null
    }

    companion object {
        private const val PREFS_NAME = "pflockscreen_stand_in"
        private const val KEY_SECRET = "secret_key"
        private const val KEY_BYTES = 32
        private const val ALGORITHM = "HmacSHA256"

        private val instance = PFFingerprintPinCodeHelper()

        @JvmStatic
        fun getInstance(): PFFingerprintPinCodeHelper = instance
    }
}
