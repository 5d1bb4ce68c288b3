/*
 * Abstract AppCompatActivity base whose isPinEnabled check always reports false, alongside
 * resetState and clearSession hooks.
 */
package astonishing.maxvolume.activities

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    fun isPinEnabled(): Boolean {
        return false
    }

    fun resetState() {

    }

    fun clearSession() {

    }

}
