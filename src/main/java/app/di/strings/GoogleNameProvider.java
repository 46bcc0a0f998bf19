/*
 * Factory that returns the fixed string "google" on every get(). A single shared instance is
 * exposed through Holder.
 */
package app.di.strings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GoogleNameProvider implements Factory<Object> {

    @Override
    public Object get() {
        Preconditions.checkNotNull("google", "Cannot return null from a non-@Nullable @Provides method");
        return "google";
    }

    public static final class Holder {
        public static final GoogleNameProvider INSTANCE = new GoogleNameProvider();
    }
}
