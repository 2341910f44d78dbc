/*
 * Describes an ad source with a disposable handle, an enabled flag, a weight and asynchronous
 * loading.
 */
package app.callback;

import async.Completion;
import core.NoResult;
import handle.Disposable;

public interface AdConfig {

    Disposable getHandle();

    Boolean isEnabled();

    Object load(Completion c);

    Double getWeight();
    abstract class AdConfigDefaults {
        public static Object loadDefault(
            AdConfig adConfig,
            Completion c
        ) {
            // The default load returns the shared NoResult instance and never touches the
            // completion.
            return NoResult.INSTANCE;
        }
    }
}
