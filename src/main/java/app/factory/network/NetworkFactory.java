package app.factory.network;

import app.data.sync.SyncLocalStore;
import app.data.sync.SyncRemoteStore;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new NetworkSyncRepositoryImpl per get() from sync stores and the network checker.
 */
public final class NetworkFactory implements Factory<Object> {
  /**
   * networkProvider supplies the SyncLocalStore; the NetworkChecker comes from
   * networkUtilProvider.
   */
  public final Provider<SyncLocalStore> networkProvider;

  public final Provider<SyncRemoteStore> remoteStoreProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public NetworkFactory(
      Provider<SyncLocalStore> networkProvider,
      Provider<SyncRemoteStore> remoteStoreProvider,
      Provider<NetworkChecker> networkUtilProvider) {
    this.networkProvider = networkProvider;
    this.remoteStoreProvider = remoteStoreProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public Object get() {
    SyncLocalStore network = networkProvider.get();
    SyncRemoteStore remoteStore = remoteStoreProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    return new NetworkSyncRepositoryImpl(network, remoteStore, networkUtil);
  }
}
