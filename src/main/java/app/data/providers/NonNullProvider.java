/*
 * Factory that hands out the ParentApi from ApiModule.provideSyncApi() and fails fast with a
 * NullPointerException if that returns null. One shared instance lives in Holder.
 */
package app.data.providers;

import app.api.ParentApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NonNullProvider implements Factory<Object> {

    @Override
    public Object get() {
        ParentApi api = ApiModule.provideSyncApi();
        Preconditions.checkNotNull(api, "Cannot return null from a non-@Nullable @Provides method");
        return api;
    }

    /**
     * Holder idiom: JVM class initialization creates INSTANCE on first use of Holder.
     */
    public static final class Holder {
        public static final NonNullProvider INSTANCE = new NonNullProvider();
    }
}
