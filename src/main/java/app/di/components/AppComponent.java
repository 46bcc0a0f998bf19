/*
 * Application-level injection component. The constructor wraps the App instance in a provider,
 * reuses that provider as the application provider and feeds it to a UserNameProvider. Each
 * *Builder() method then returns a new inner implementation of the requested subcomponent
 * interface. The inner classes are non-static, so each holds its creating AppComponent.
 * FragmentComponent instead keeps the outer component in an explicit field. Method names and class
 * names do not line up one-to-one, so follow the return types when changing them.
 */
package app.di.components;

import app.data.providers.UserNameProvider;
import com.belritec.parent.config.App;
import com.belritec.parent.di.components.DaggerAppComponent;
import dagger.internal.InstanceFactory;
import javax.inject.Provider;

public final class AppComponent extends DaggerAppComponent implements AppGraph {

    public AppComponent(App application, Builder builder) {
        appProvider = InstanceFactory.create(application);
        // applicationProvider is set to the same provider object, so both fields return the
        // identical App.
        applicationProvider = appProvider;
        // This must come after appProvider is assigned, because UserNameProvider is constructed
        // from that field.
        nameProvider = new UserNameProvider(appProvider);
    }

    @Override
    public CacheComponent cacheBuilder() {
        // Every builder method returns a new instance per call, and nothing is cached on the
        // component.
        return new CacheBuilder(null);
    }

    @Override
    public HistoryComponent historyBuilder() {
        return new HistoryBuilder(null);
    }

    @Override
    public StorageComponent storageBuilder() {
        return new StorageBuilder(null);
    }

    @Override
    public NetworkComponent networkBuilder() {
        return new NetworkBuilder(null);
    }

    @Override
    public SessionComponent sessionBuilder() {
        return new SessionBuilder(null);
    }

    @Override
    public AnalyticsComponent analyticsBuilder() {
        // LibraryBuilder is the class that implements AnalyticsComponent.
        return new LibraryBuilder(null);
    }

    /**
     * The next four methods map across names: PlaybackComponent to SyncBuilder, SyncComponent to
     * SettingsBuilder, SearchComponent to PlaybackBuilder and LibraryComponent to SearchBuilder.
     */
    @Override
    public PlaybackComponent playbackBuilder() {
        return new SyncBuilder(null);
    }

    @Override
    public SyncComponent syncBuilder() {
        return new SettingsBuilder(null);
    }

    @Override
    public SearchComponent searchBuilder() {
        return new PlaybackBuilder(null);
    }

    @Override
    public LibraryComponent libraryBuilder() {
        return new SearchBuilder(null);
    }

    @Override
    public ProfileComponent profileBuilder() {
        return new ProfileBuilderImpl(null);
    }

    /**
     * Each call creates a new FragmentComponent bound to this component.
     */
    public FragmentComponent fragmentComponent() {
        return new FragmentComponent(this);
    }

    public static final class FragmentComponent {
        /**
         * An explicit back-reference is needed because FragmentComponent is static and has no
         * implicit outer instance.
         */
        public final AppComponent this$0;

        FragmentComponent(AppComponent outer) {
            this.this$0 = outer;
        }
    }

    public final class CacheBuilder implements CacheComponent {

        public CacheBuilder(Builder builder) {
        }
    }

    public final class SessionBuilder implements SessionComponent {

        public SessionBuilder(Builder builder) {
        }
    }

    public final class HistoryBuilder implements HistoryComponent {

        public HistoryBuilder(Builder builder) {
        }
    }

    public final class SettingsBuilder implements SyncComponent {

        public SettingsBuilder(Builder builder) {
        }
    }

    public final class StorageBuilder implements StorageComponent {

        public StorageBuilder(Builder builder) {
        }
    }

    public final class NetworkBuilder implements NetworkComponent {

        public NetworkBuilder(Builder builder) {
        }
    }

    public final class SyncBuilder implements PlaybackComponent {

        public SyncBuilder(Builder builder) {
        }
    }

    public final class PlaybackBuilder implements SearchComponent {

        public PlaybackBuilder(Builder builder) {
        }
    }

    public final class SearchBuilder implements LibraryComponent {

        public SearchBuilder(Builder builder) {
        }
    }

    public final class LibraryBuilder implements AnalyticsComponent {

        public LibraryBuilder(Builder builder) {
        }
    }

    public final class ProfileBuilderImpl implements ProfileComponent {
        /**
         * Exposes, as a named field, the enclosing component that this inner class captures
         * implicitly.
         */
        public final AppComponent parentComponent = AppComponent.this;

        public ProfileBuilderImpl(Builder builder) {
        }
    }
}
