package app.factory.cache;

import app.data.logging.Logger;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new RemoteContentRepository per get(). The Logger is fetched before the NetworkChecker,
 * matching the constructor's argument order.
 */
public final class CacheFactory implements Factory<Object> {
  public final Provider<Logger> loggerProvider;

  public final Provider<NetworkChecker> configProvider;

  public CacheFactory(Provider<Logger> loggerProvider, Provider<NetworkChecker> configProvider) {
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Object get() {
    Logger logger = loggerProvider.get();
    NetworkChecker config = configProvider.get();
    return new RemoteContentRepository(logger, config);
  }
}
