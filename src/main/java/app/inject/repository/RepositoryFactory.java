/*
 * Creates a WorksheetRemoteImpl on each get() from a ParentApi, an ApiPrinter and two strings, a
 * base URL and a key, all read from their providers per call.
 */
package app.inject.repository;

import app.api.ParentApi;
import app.util.ApiPrinter;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RepositoryFactory implements Factory<WorksheetRemote> {
  public final Provider<ParentApi> apiProvider;

  public final Provider<ApiPrinter> sessionProvider;

  /**
   * baseUrlProvider and keyProvider share the type Provider<String>, so the compiler cannot catch
   * them being swapped in the constructor. Their order must match the caller's.
   */
  public final Provider<String> baseUrlProvider;

  public final Provider<String> keyProvider;

  public RepositoryFactory(
      Provider<ParentApi> apiProvider,
      Provider<ApiPrinter> sessionProvider,
      Provider<String> baseUrlProvider,
      Provider<String> keyProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.keyProvider = keyProvider;
  }

  @Override
  public WorksheetRemote get() {
    ParentApi api = apiProvider.get();
    ApiPrinter session = sessionProvider.get();
    String baseUrl = baseUrlProvider.get();
    String key = keyProvider.get();
    return new WorksheetRemoteImpl(api, session, baseUrl, key);
  }
}
