/*
 * Assembles a NotifRepository from a local notification source, a notification API source and a
 * NetworkChecker. Every get() reads all three providers and returns a new repository as Object.
 */
package app.factory.playback;

import app.repository.notification.NotificationApiSource;
import app.repository.notification.NotificationRepositorySource;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PlaybackFactory implements Factory<Object> {
  public final Provider<NotificationRepositorySource> localStoreProvider;

  public final Provider<NotificationApiSource> remoteStoreProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public PlaybackFactory(
      Provider<NotificationRepositorySource> localStoreProvider,
      Provider<NotificationApiSource> remoteStoreProvider,
      Provider<NetworkChecker> networkUtilProvider) {
    this.localStoreProvider = localStoreProvider;
    this.remoteStoreProvider = remoteStoreProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public Object get() {
    // The local source comes first and the API source second, matching the NotifRepository
    // constructor. Because the types differ, swapping them would not compile.
    NotificationRepositorySource localStore = localStoreProvider.get();
    NotificationApiSource remoteStore = remoteStoreProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    return new NotifRepository(localStore, remoteStore, networkUtil);
  }
}
