/*
 * Wraps the SubscriptionRepository from its provider in a new SubscriptionDataRepository on each
 * get(), returned as Object.
 */
package app.data.subscription;

import app.inject.service.SubscriptionRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AnalyticsFactory implements Factory<Object> {
  public final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

  public AnalyticsFactory(Provider<SubscriptionRepository> subscriptionRepositoryProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
  }

  @Override
  public Object get() {
    // The provider is read on every call, so whether the store is shared depends on its binding.
    SubscriptionRepository localStore = subscriptionRepositoryProvider.get();
    return new SubscriptionDataRepository(localStore);
  }
}
