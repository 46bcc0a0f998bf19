/*
 * Dagger factory that builds a new NetworkChecker from the App supplied by appProvider on every
 * get() call. It caches nothing itself.
 */
package app.util;

import com.belritec.parent.config.App;

/**
 * 创建 NetworkChecker 实例的工厂
 */
public final class AppHelperFactory implements dagger.internal.Factory<NetworkChecker> {

    public final javax.inject.Provider<App> appProvider;

    public AppHelperFactory(javax.inject.Provider<App> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public NetworkChecker get() {
        App application = appProvider.get();
        return new NetworkChecker(application);
    }
}
