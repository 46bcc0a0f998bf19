/*
 * Supplies HistoryRepositoryImpl instances built from a BubbleHistoryRepository, a BubbleRemoteApi
 * and a NetworkChecker. The providers can be passed to the constructor directly or through the
 * static create(), which does the same.
 */
package app.factory.session;

import app.bubble.history.BubbleHistoryRepository;
import app.bubble.history.BubbleRemoteApi;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionFactory implements Factory<Object> {
  public final Provider<BubbleHistoryRepository> localStoreProvider;

  public final Provider<BubbleRemoteApi> remoteStoreProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public SessionFactory(
      Provider<BubbleHistoryRepository> localStoreProvider,
      Provider<BubbleRemoteApi> remoteStoreProvider,
      Provider<NetworkChecker> networkUtilProvider) {
    this.localStoreProvider = localStoreProvider;
    this.remoteStoreProvider = remoteStoreProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  /**
   * Static method equivalent to the constructor: it performs no checks and returns a new
   * SessionFactory on each call.
   */
  public static SessionFactory create(
      Provider<BubbleHistoryRepository> localStoreProvider,
      Provider<BubbleRemoteApi> remoteStoreProvider,
      Provider<NetworkChecker> networkUtilProvider) {
    return new SessionFactory(localStoreProvider, remoteStoreProvider, networkUtilProvider);
  }

  @Override
  public Object get() {
    // Each get() resolves all three providers and returns a new HistoryRepositoryImpl as Object.
    BubbleHistoryRepository localStore = localStoreProvider.get();
    BubbleRemoteApi remoteStore = remoteStoreProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    return new HistoryRepositoryImpl(localStore, remoteStore, networkUtil);
  }
}
