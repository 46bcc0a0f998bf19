/*
 * Wraps the SubscriptionDao from its provider in a new SubscriptionRepositoryImpl on each get().
 * The result is returned untyped as Object.
 */
package app.inject.service;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServiceClientFactory implements Factory<Object> {
  public final Provider<SubscriptionDao> serviceProvider;

  public ServiceClientFactory(Provider<SubscriptionDao> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public Object get() {
    SubscriptionDao service = serviceProvider.get();
    return new SubscriptionRepositoryImpl(service);
  }
}
