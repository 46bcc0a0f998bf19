/*
 * Builds a new SubscriptionDao from the App instance on each get(), returning it as Object.
 */
package app.inject.service;

import com.belritec.parent.config.App;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppServiceFactory implements Factory<Object> {
  public final Provider<App> appProvider;

  public AppServiceFactory(Provider<App> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public Object get() {
    App app = appProvider.get();
    return new SubscriptionDao(app);
  }
}
