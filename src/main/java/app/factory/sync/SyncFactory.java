package app.factory.sync;

import app.data.session.SessionRemoteStore;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new SessionRepositoryImpl per get() from only a remote store and the network checker.
 * Unlike its sibling factories, it takes no local store.
 */
public final class SyncFactory implements Factory<Object> {
  public final Provider<SessionRemoteStore> remoteStoreProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public SyncFactory(
      Provider<SessionRemoteStore> remoteStoreProvider, Provider<NetworkChecker> networkUtilProvider) {
    this.remoteStoreProvider = remoteStoreProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public Object get() {
    SessionRemoteStore remoteStore = remoteStoreProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    return new SessionRepositoryImpl(remoteStore, networkUtil);
  }
}
