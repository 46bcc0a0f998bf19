package com.belritec.parent.di.components;

import app.theme.ThemeColors;
import com.belritec.parent.activities.KotlinBubbleHistoryActivity;
import com.belritec.parent.activities.PasswordChangeActivity;
import com.belritec.parent.config.App;
import javax.inject.Provider;

/**
 * Stands in for the Dagger-generated application component: holds the app-wide providers the
 * screens build their view model factories from, and hands out the subcomponents they ask for.
 */
public abstract class DaggerAppComponent {

    public Provider<App> appProvider;
    public Provider<App> applicationProvider;
    public Provider<String> nameProvider;
    /** The server's base URL, read on every get() so a changed URL is picked up. */
    public final Provider<String> baseUrlProvider = () -> ThemeColors.apiBaseUrl;
    public final Provider<String> stringProvider = baseUrlProvider;

    public ActivityComponentImpl activityComponent() {
        return new ActivityComponentImpl();
    }

    public FeedbackComponentImpl feedbackComponent() {
        return new FeedbackComponentImpl(this);
    }

    public ActivityComponentImpl notificationSettingComponent() {
        return new ActivityComponentImpl();
    }

    public ActivityComponentImpl bubbleHistoryComponent() {
        return new ActivityComponentImpl();
    }

    public final class ActivityComponentImpl {

        public DaggerAppComponent outer() {
            return DaggerAppComponent.this;
        }

        public void inject(PasswordChangeActivity activity) {
            activity.setChangePasswordViewModelFactory(ComponentViewModels.password(appProvider, nameProvider));
        }

        public void inject(KotlinBubbleHistoryActivity activity) {
            activity.setBubbleHistoryViewModelFactory(ComponentViewModels.bubbleHistory(appProvider, nameProvider));
        }
    }

    public static final class FeedbackComponentImpl {
        public final DaggerAppComponent parent;

        FeedbackComponentImpl(DaggerAppComponent parent) {
            this.parent = parent;
        }
    }
}
