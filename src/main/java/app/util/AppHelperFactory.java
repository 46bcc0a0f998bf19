package app.util;

import com.belritec.parent.config.App;

/**
 * 创建 NetworkChecker 实例的工厂
 */
public final class AppHelperFactory implements t0.b.b {

    public final v0.a.a<App> appProvider;

    public AppHelperFactory(v0.a.a<App> appProvider) {
        this.appProvider = appProvider;
    }

    @Override
    public Object get() {
        // The provider is asked again on each call, and each call returns a new NetworkChecker.
        App application = appProvider.get();
        return new NetworkChecker(application);
    }
}
