// Stand-in for akexorcist Localization (com.akexorcist.localizationactivity.ui.LocalizationActivity).
package com.akexorcist.localizationactivity.ui;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import com.akexorcist.localizationactivity.core.LanguageSetting;
import java.util.Locale;

public abstract class LocalizationActivity extends AppCompatActivity {
    private String mLanguage;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageSetting.applyLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLanguage = LanguageSetting.getLanguage(this);
        super.onCreate(savedInstanceState);
    }

    /** Recreates the activity when the language was changed elsewhere meanwhile. */
    @Override
    protected void onResume() {
        super.onResume();
        if (!LanguageSetting.getLanguage(this).equals(mLanguage)) recreate();
    }

    /** Saves the language and recreates the activity with it. */
    public void setLanguage(String language) {
        if (language.equals(LanguageSetting.getLanguage(this))) return;
        LanguageSetting.setLanguage(this, language);
        mLanguage = language;
        recreate();
    }

    public Locale getCurrentLanguage() {
        return new Locale(LanguageSetting.getLanguage(this));
    }
}
