/*
 * Creates a new SyncRepositoryImpl per get() from a MasterSource, a DeviceSource and a
 * NetworkChecker, each fetched from its own provider at call time. The result is returned as
 * Object.
 */
package app.factory.network;

import app.repository.master.DeviceSource;
import app.repository.master.MasterSource;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class NetworkFactory implements Factory<Object> {
  /**
   * networkProvider supplies the MasterSource; the NetworkChecker comes from
   * networkUtilProvider.
   */
  public final Provider<MasterSource> networkProvider;

  /**
   * Supplies the DeviceSource, which is passed as the second constructor argument.
   */
  public final Provider<DeviceSource> remoteStoreProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public NetworkFactory(
      Provider<MasterSource> networkProvider,
      Provider<DeviceSource> remoteStoreProvider,
      Provider<NetworkChecker> networkUtilProvider) {
    this.networkProvider = networkProvider;
    this.remoteStoreProvider = remoteStoreProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public Object get() {
    // All three providers are resolved on every call, so unscoped bindings yield fresh
    // dependencies for each repository.
    MasterSource network = networkProvider.get();
    DeviceSource remoteStore = remoteStoreProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    return new SyncRepositoryImpl(network, remoteStore, networkUtil);
  }
}
