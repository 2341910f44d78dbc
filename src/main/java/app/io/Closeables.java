/*
 * Closes a resource after work that may have failed, so that the earlier failure stays the one the
 * caller sees.
 */
package app.io;

import java.io.Closeable;

import core.Throwables;

public abstract class Closeables {
    public static final void closeSuppressed(
        Closeable closeable,
        Throwable cause
    ) {
        try {
            if (closeable != null) {
                // With no earlier failure, an exception from close propagates on its own.
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeException) {
                        // The close failure is attached to the cause as suppressed, so the cause
                        // keeps its place as the main error.
                        Throwables.addSuppressed(cause, closeException);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unwrapped through the generic cast.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
