// Stand-in for akexorcist Localization (com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate).
package com.akexorcist.localizationactivity.core;

import android.content.Context;

public class LocalizationApplicationDelegate {
    public void setDefaultLanguage(Context context, String language) {
        LanguageSetting.setDefaultLanguage(context, language);
    }

    public Context attachBaseContext(Context context) {
        return LanguageSetting.applyLanguage(context);
    }
}
