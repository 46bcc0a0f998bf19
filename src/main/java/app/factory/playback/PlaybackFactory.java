package app.factory.playback;

import app.data.notif.LocalNotifStore;
import app.data.notif.RemoteNotifStore;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new NotifRepository per get() from the local and remote notification stores plus the
 * network checker.
 */
public final class PlaybackFactory implements Factory<Object> {
  public final Provider<LocalNotifStore> localStoreProvider;

  public final Provider<RemoteNotifStore> remoteStoreProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public PlaybackFactory(
      Provider<LocalNotifStore> localStoreProvider,
      Provider<RemoteNotifStore> remoteStoreProvider,
      Provider<NetworkChecker> networkUtilProvider) {
    this.localStoreProvider = localStoreProvider;
    this.remoteStoreProvider = remoteStoreProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public Object get() {
    LocalNotifStore localStore = localStoreProvider.get();
    RemoteNotifStore remoteStore = remoteStoreProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    // The order is local store, remote store, then checker, and it must match the NotifRepository
    // constructor.
    return new NotifRepository(localStore, remoteStore, networkUtil);
  }
}
