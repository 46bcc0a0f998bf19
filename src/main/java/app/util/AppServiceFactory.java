/*
 * Dagger factory that builds a fresh AppCache from the provider's App each time get() runs, so
 * each call returns a distinct instance.
 */
package app.util;

import com.belritec.parent.config.App;

/**
 * 创建 AppCache 实例的工厂
 */
public final class AppServiceFactory implements dagger.internal.Factory<AppCache> {
  public final javax.inject.Provider<App> appProvider;

  public AppServiceFactory(javax.inject.Provider<App> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public AppCache get() {
    App application = appProvider.get();
    return new AppCache(application);
  }
}
