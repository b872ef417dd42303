/*
 * Source-only annotation whose single constant is the config key naming the Android log tag, with
 * String values.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LogTag {
    static final ConfigKey androidLogTag = new ConfigKey(
            "android_log_tag",
            String.class,
            false,
            false
    );
}
