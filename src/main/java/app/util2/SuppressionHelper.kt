/*
 * Gives subclasses overridable hooks for Throwable.addSuppressed, called through reflection, and
 * for a default Random. The file-level suppression lets the code reference the standard library's
 * internal FallbackThreadLocalRandom.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util2

import kotlin.random.FallbackThreadLocalRandom
import kotlin.random.Random

abstract class AddSuppressed {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Does nothing when the lookup found no method, because ?. skips invoke on null.
        SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun defaultRandom(): Random = FallbackThreadLocalRandom()

    // Looked up once by reflection; null when the runtime has no such method
    private object SuppressionMethods {
        @JvmField
        val addSuppressedMethod = Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }

        @JvmField
        val getSuppressedMethod = Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
    }
}
