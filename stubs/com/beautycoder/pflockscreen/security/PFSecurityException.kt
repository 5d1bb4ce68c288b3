// Stand-in for the PFLockScreen library's security exception (com.beautycoder.pflockscreen).
// Not the original library: written only from what this app calls.
package com.beautycoder.pflockscreen.security

class PFSecurityException(message: String, cause: Throwable? = null) : Exception(message, cause)
