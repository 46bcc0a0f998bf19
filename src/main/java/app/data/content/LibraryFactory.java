/*
 * Dagger-style factory that, on each get(), pulls a SubjectSource, a SubjectRemote and a
 * NetworkChecker from their providers and builds a new ContentRepositoryImpl from them. get()
 * returns it typed as Object, so callers must cast.
 */
package app.data.content;

import app.subject.SubjectRemote;
import app.subject.SubjectSource;
import app.util.NetworkChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LibraryFactory implements Factory<Object> {
  public final Provider<SubjectSource> subjectSourceProvider;

  public final Provider<SubjectRemote> subjectRemoteProvider;

  public final Provider<NetworkChecker> networkUtilProvider;

  public LibraryFactory(
      Provider<SubjectSource> subjectSourceProvider,
      Provider<SubjectRemote> subjectRemoteProvider,
      Provider<NetworkChecker> networkUtilProvider) {
    this.subjectSourceProvider = subjectSourceProvider;
    this.subjectRemoteProvider = subjectRemoteProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public Object get() {
    // All three providers are queried on every call, so whether these are shared or new instances
    // depends on how each provider is bound.
    SubjectSource subjectSource = subjectSourceProvider.get();
    SubjectRemote subjectRemote = subjectRemoteProvider.get();
    NetworkChecker networkUtil = networkUtilProvider.get();
    return new ContentRepositoryImpl(subjectSource, subjectRemote, networkUtil);
  }
}
