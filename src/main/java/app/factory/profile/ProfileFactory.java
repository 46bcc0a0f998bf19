/*
 * Produces a new SyncRepositoryImpl on each get() from a LocalItemStore, a RemoteItemStore and a
 * NetworkChecker taken from their providers. The caller receives it as Object and must cast.
 */
package app.factory.profile;

import app.profile.source.LocalItemStore;
import app.profile.source.RemoteItemStore;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProfileFactory implements Factory<Object> {
  public final Provider<LocalItemStore> localItemStoreProvider;

  public final Provider<RemoteItemStore> remoteItemStoreProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public ProfileFactory(
      Provider<LocalItemStore> localItemStoreProvider,
      Provider<RemoteItemStore> remoteItemStoreProvider,
      Provider<NetworkChecker> networkUtilProvider) {
    this.localItemStoreProvider = localItemStoreProvider;
    this.remoteItemStoreProvider = remoteItemStoreProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public Object get() {
    LocalItemStore localItemStore = localItemStoreProvider.get();
    RemoteItemStore remoteItemStore = remoteItemStoreProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    // This is the SyncRepositoryImpl of this package, fed the local store first, then the remote
    // store, then the checker.
    return new SyncRepositoryImpl(localItemStore, remoteItemStore, networkUtil);
  }
}
