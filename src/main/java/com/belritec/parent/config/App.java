/*
 * Sets up process-wide state when the application starts. A static block loads the native library
 * and tolerates its absence. onCreate then stores the instance statically, builds the dependency
 * graph and decodes four Base64 strings returned by native methods into static fields. It also
 * installs the default font, creates the notification channel, opens the local database session,
 * prepares connectivity monitoring and initialises the event tracker. The instance getters return
 * fields assigned in onCreate and yield null before it runs.
 */
package com.belritec.parent.config;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Base64;

import app.callback.ConnectivityReceiver;
import app.data.prefs.ContentPrefs;
import app.data.prefs.SessionUtils;
import app.db.LocalDbHelper;
import app.di.components.AppComponent;
import app.di.components.AppGraph;
import com.belritec.parent.di.components.DaggerAppComponent;
import app.database.model.AppDaoSession;
import app.database.model.DatabaseSchema;
import app.util.EventTracker;
import app.util.StringHelper;

import com.belritec.parent.R;

import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.Nullable;

import androidx.multidex.MultiDexApplication;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import app.logging.Logger;

public class App extends MultiDexApplication {
    public MixpanelAPI pushClient;
    public LocalizationApplicationDelegate contextWrapper = new LocalizationApplicationDelegate();
    public static App instance;
    public AppDaoSession daoSession;
    public static String aesKey, apiKey, mailingPass, mixPanelToken;
    public IntentFilter connectivityFilter;
    public ConnectivityReceiver manager;
    public AppGraph repository;

    static {
        try {
            // If the library is missing, the error is logged and class loading continues. Each
            // native method then throws UnsatisfiedLinkError when called, and onCreate catches it.
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError e) {
            Logger.broadcaster.error("ERROR_LINK_LIB", "No library added (Because this is test unit)");
        }
    }

    public native String getAPIKeyFromNative();

    public native String getAESKeyFromNative();

    public native String getMailingPassFromNative();

    public native String getMixPanelTokenFromNative();

    /**
     * Before onCreate assigns apiKey, or whenever StringHelper.isBlankText reports it blank, the
     * fixed placeholder is returned instead.
     */
    public static String getApiKey() {
        if (StringHelper.isBlankText(apiKey)) {
            return "APIKeyNull";
        } else {
            return apiKey;
        }
    }

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static synchronized App getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // The saved language is set as the default before the base context is wrapped. super
        // receives the wrapped context, so resources follow that language.
        contextWrapper.setDefaultLanguage(base, SessionUtils.getLanguage(base));
        super.attachBaseContext(contextWrapper.attachBaseContext(base));
    }

    public void setManagerConfig(ConnectivityReceiver.ConnectivityListener managerConfig) {
        // The listener is a static field of ConnectivityReceiver, so it is shared by all
        // receivers, and each call replaces the previous listener.
        ConnectivityReceiver.listener = managerConfig;
    }

    public IntentFilter getConnectivityFilter() {
        return connectivityFilter;
    }

    public ConnectivityReceiver getManager() {
        return manager;
    }

    public AppDaoSession getDaoSession() {
        return daoSession;
    }

    @Nullable
    public MixpanelAPI getPushClient() {
        return pushClient;
    }

    public AppGraph getRepository() {
        return repository;
    }

    public DaggerAppComponent getAppComponent() {
        return (DaggerAppComponent) repository;
    }

    public AppGraph appComponent() {
        return repository;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        repository = new AppComponent(this, null);
        // Each value is first set to a placeholder so that a failed decode leaves it defined. The
        // same pattern repeats for the other three values.
        apiKey = "UNDEFINED";
        try {
            // The native string is Base64 text; it is decoded to bytes and read as UTF-8. Only an
            // encoding failure or a missing native library is caught here, so other exceptions
            // from decoding reach the caller.
            apiKey = new String(Base64.decode(getAPIKeyFromNative(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.broadcaster.error(e.getLocalizedMessage());
        } catch (UnsatisfiedLinkError e) {
            Logger.broadcaster.error("ERROR_LINK_LIB", "No library added (Because this is test unit)");
        }
        aesKey = "UNDEFINED";
        try {
            aesKey = new String(Base64.decode(getAESKeyFromNative(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.broadcaster.error(e.getLocalizedMessage());
        } catch (UnsatisfiedLinkError e) {
            Logger.broadcaster.error("ERROR_LINK_LIB", "No library added (Because this is test unit)");
        }
        mailingPass = "UNDEFINED";
        try {
            mailingPass = new String(Base64.decode(getMailingPassFromNative(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.broadcaster.error(e.getLocalizedMessage());
        } catch (UnsatisfiedLinkError e) {
            Logger.broadcaster.error("ERROR_LINK_LIB", "No library added (Because this is test unit)");
        }
        mixPanelToken = "UNDEFINED";
        try {
            mixPanelToken = new String(Base64.decode(getMixPanelTokenFromNative(), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.broadcaster.error(e.getLocalizedMessage());
        } catch (UnsatisfiedLinkError e) {
            Logger.broadcaster.error("ERROR_LINK_LIB", "No library added (Because this is test unit)");
        }
        // This runs in onCreate, so the default font applies to views inflated afterwards.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/DMSans-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
                )).build());
        // Notification channels exist only from Android O onward. The channel id is the package
        // name that MyFirebaseMessagingService posts to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String channelId = getPackageName();
            NotificationChannel mChannel =
                    new NotificationChannel(channelId, "Belritec Parent Notification", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("Notifications of Belritec Parent");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(mChannel);
        }
        // Opens or creates the named local database on the calling thread, and greenDAO then
        // builds one session over it.
        SQLiteDatabase localDb = new LocalDbHelper(this, "geniebookparent-local-db").getWritableDatabase();
        // A Session identity scope caches entities within this session, so loading the same key
        // again returns the same object.
        daoSession = new DatabaseSchema(new StandardDatabase(localDb)).newSession(IdentityScopeType.Session);
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        manager = new ConnectivityReceiver();
        // A blank token is replaced by a fixed placeholder before the tracker is initialised.
        pushClient = EventTracker.initialize(this, (StringHelper.isBlankText(mixPanelToken) ? "TokenNull" : mixPanelToken), false);
        // The attempt-loading flag is reset to false on every process start.
        ContentPrefs.setAttemptLoading(this, false);
    }
}
