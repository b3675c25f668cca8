package com.hikvision.hikconnect.sdk.common

import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import com.hikvision.hikconnect.sdk.util.LocalInfo

/**
 * Keeps the state of a single authentication in process-wide fields. A new authenticate call
 * replaces the signal and the callback of any earlier call.
 */
object FingerprintHelper{

    interface Callback {

        /**
         * Certification start callback
         */
        fun onAuthenticationStart()

        /**
         * Authentication successful callback
         * @param result Input more information of authentication
         */
        fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?)

        /**
         * This method is called if the fingerprint manager received an error from the
         * fingerprint hardware.
         *
         * @param errMsgId an integer identifying the error message
         * @param errString a human-readable error string that can be shown in UI
         */
        fun onAuthenticationError(errMsgId: Int, errString: CharSequence?)

        /**
         * This method is called when authentication failed.
         */
        fun onAuthenticationFailed()

        /**
         * To enter the fingerprint to temporarily unrecognized part of the callback
         *
         * @param helpMsgId an integer identifying the error message
         * @param helpString a human-readable string that can be shown in UI
         */
        fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?)

        /**
         * No registered fingerprint to callback
         */
        fun onNoEnrolledFingerprints()

        /**
         * Cancel authentication
         */
        fun onAuthenticationCancel()

    }

    /**
     * This is never reset to null, so it keeps the signal from the last authenticate call, even
     * after that call has ended.
     */
    private var cancellationSignal: CancellationSignal? = null
    private var callback: Callback?= null

    /**
     * Clear the callback to avoid object leakage
     */
    private fun clearCallback() {
        this.callback = null
    }

    /**
     * Check whether the device supports fingerprint authentication or not
     * @return [Boolean]
     */
    fun isHardwareDetected():Boolean {
        val  fingerprintManagerCompat=FingerprintManagerCompat.from(LocalInfo.getInstance().context)
        return fingerprintManagerCompat.isHardwareDetected()
    }


    /**
     * True when the phone has a fingerprint sensor and at least one fingerprint is enrolled.
     */
    @JvmStatic
    fun isFingerprintAvailable(): Boolean {
        val fingerprintManagerCompat = FingerprintManagerCompat.from(LocalInfo.getInstance().context)
        return fingerprintManagerCompat.isHardwareDetected && fingerprintManagerCompat.hasEnrolledFingerprints()
    }

    /**
     * authenticate
     * @param authCallback [Callback] authentication callback
     */

    fun authenticate(authCallback: Callback?) {
        val  fingerprintManagerCompat=FingerprintManagerCompat.from(LocalInfo.getInstance().context)
        if (!fingerprintManagerCompat.hasEnrolledFingerprints()) {
            // No registered fingerprint call the callback
            authCallback?.onNoEnrolledFingerprints()
            // This return stores no signal and no callback, so cancelAuthentication cannot act on
            // this call.
            return
        }

        // A fresh signal is needed for each call because a cancelled CancellationSignal stays
        // cancelled.
        cancellationSignal=CancellationSignal()
        val signal = cancellationSignal
        callback=authCallback

        // Start is reported before the request is issued, so the caller may receive further events
        // straight away.
        authCallback?.onAuthenticationStart()

        fingerprintManagerCompat.authenticate(
            null, 0, cancellationSignal, object : FingerprintManagerCompat.AuthenticationCallback() {

                /**
                 * Call the corresponding method  onAuthenticationHelp
                 *
                 * @param helpMsgId an integer identifying the help message
                 * @param helpString a human-readable string that can be shown in UI
                 */
                override fun onAuthenticationHelp(helpMsgId:Int, helpString:CharSequence?) {
                    // Help does not end authentication, so the stored callback is kept.
                    authCallback?.onAuthenticationHelp(helpMsgId, helpString)
                }

                /**
                 * Call the corresponding method  onAuthenticationSucceeded
                 *
                 * @param result A result object that contains a cryptographic object
                 */
                override fun onAuthenticationSucceeded(result:FingerprintManagerCompat.AuthenticationResult?) {
                    // Only the field is cleared here. The listener keeps calling authCallback
                    // directly, so clearing the field never cuts off events to the caller.
                    authCallback?.onAuthenticationSucceeded(result)
                    // Authentication has ended, release the callback
                    clearCallback()
                }

                /**
                 * To call the corresponding method  onAuthenticationFailed
                 */
                override fun onAuthenticationFailed() {
                    // A rejected finger does not end authentication, so cancelAuthentication can
                    // still report a cancel.
                    authCallback?.onAuthenticationFailed()
                }

                /**
                 * Call the corresponding method  onAuthenticationError
                 *
                 * @param errMsgId an integer identifying the error message
                 * @param errString a human-readable error string that can be shown in UI
                 */
                override fun onAuthenticationError(errMsgId:Int, errString:CharSequence?) {
                    authCallback?.onAuthenticationError(errMsgId, errString)
                    // Authentication has ended, release the callback unless a newer call owns it
                    if (cancellationSignal === signal) clearCallback()
                }
            }, null
        )
    }

    /**
     * Cancel certified
     */
    fun cancelAuthentication() {
        // onAuthenticationCancel fires only while a callback is still stored. Once success or the
        // error path has cleared it, or after a first cancel, later calls only signal.
        if (null != cancellationSignal) {
            cancellationSignal!!.cancel()
        }
        if (null != callback) {
            callback!!.onAuthenticationCancel()
        }
        callback = null
    }
}
