/*
 * Returns a new SessionRepositoryImpl on each get(), built from a LanguageRemoteApi and a
 * NetworkChecker read from their providers at that moment.
 */
package app.factory.sync;

import app.language.remote.LanguageRemoteApi;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SyncFactory implements Factory<Object> {
  public final Provider<LanguageRemoteApi> remoteStoreProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public SyncFactory(
      Provider<LanguageRemoteApi> remoteStoreProvider, Provider<NetworkChecker> networkUtilProvider) {
    this.remoteStoreProvider = remoteStoreProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public Object get() {
    // Only the remote API and the checker are involved, and no local store is supplied to this
    // repository.
    LanguageRemoteApi remoteStore = remoteStoreProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    return new SessionRepositoryImpl(remoteStore, networkUtil);
  }
}
