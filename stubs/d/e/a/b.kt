// Stand-in for an obfuscated app-rating prompt library (d.e.a); not the original library.
// It only keeps the configuration and never prompts.
package d.e.a

object b {
    @Volatile
    private var config: g? = null

    @JvmStatic
    fun a(config: g) {
        this.config = config
    }

    /** Days after install and number of launches before the prompt may show. */
    class g(internal val days: Int, internal val launches: Int)
}
