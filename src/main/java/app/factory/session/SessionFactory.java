package app.factory.session;

import app.data.history.LocalHistoryStore;
import app.data.history.RemoteHistoryStore;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Produces a new HistoryRepositoryImpl per get(). It resolves the local store, the remote store
 * and the network checker in that order, the same order the constructor takes them.
 */
public final class SessionFactory implements Factory<Object> {
  public final Provider<LocalHistoryStore> localStoreProvider;

  public final Provider<RemoteHistoryStore> remoteStoreProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public SessionFactory(
      Provider<LocalHistoryStore> localStoreProvider,
      Provider<RemoteHistoryStore> remoteStoreProvider,
      Provider<NetworkChecker> networkUtilProvider) {
    this.localStoreProvider = localStoreProvider;
    this.remoteStoreProvider = remoteStoreProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  /**
   * Static shorthand for the constructor that adds no checks and no caching.
   */
  public static SessionFactory create(
      Provider<LocalHistoryStore> localStoreProvider,
      Provider<RemoteHistoryStore> remoteStoreProvider,
      Provider<NetworkChecker> networkUtilProvider) {
    return new SessionFactory(localStoreProvider, remoteStoreProvider, networkUtilProvider);
  }

  @Override
  public Object get() {
    LocalHistoryStore localStore = localStoreProvider.get();
    RemoteHistoryStore remoteStore = remoteStoreProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    return new HistoryRepositoryImpl(localStore, remoteStore, networkUtil);
  }
}
