/*
 * Builds a RepositoryImpl from a LocalDataStore, a RemoteDataStore and a NetworkChecker each time
 * get() runs, returning it as Object.
 */
package app.factory.search;

import app.notif.source.LocalDataStore;
import app.notif.source.RemoteDataStore;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SearchFactory implements Factory<Object> {
  public final Provider<LocalDataStore> localDataStoreProvider;

  public final Provider<RemoteDataStore> remoteDataStoreProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public SearchFactory(
      Provider<LocalDataStore> localDataStoreProvider,
      Provider<RemoteDataStore> remoteDataStoreProvider,
      Provider<NetworkChecker> networkUtilProvider) {
    this.localDataStoreProvider = localDataStoreProvider;
    this.remoteDataStoreProvider = remoteDataStoreProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public Object get() {
    // Dependencies are pulled fresh from the providers on every call. Nothing is cached in this
    // factory, so a single shared result needs scoping at the binding.
    LocalDataStore localDataStore = localDataStoreProvider.get();
    RemoteDataStore remoteDataStore = remoteDataStoreProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    return new RepositoryImpl(localDataStore, remoteDataStore, networkUtil);
  }
}
