/*
 * Builds a new RemoteContentRepository on each get() from a BubbleRemoteSource and a
 * NetworkChecker, both re-read from their providers per call.
 */
package app.factory.cache;

import app.bubble.remote.BubbleRemoteSource;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CacheFactory implements Factory<Object> {
  public final Provider<BubbleRemoteSource> loggerProvider;

  public final Provider<NetworkChecker> configProvider;

  public CacheFactory(Provider<BubbleRemoteSource> loggerProvider, Provider<NetworkChecker> configProvider) {
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Object get() {
    // The local logger holds the BubbleRemoteSource and config holds the NetworkChecker. They are
    // passed to the constructor in that order.
    BubbleRemoteSource logger = loggerProvider.get();
    NetworkChecker config = configProvider.get();
    return new RemoteContentRepository(logger, config);
  }
}
