/*
 * Builds a Context whose resources use a chosen language. LocaleHelper.wrap reads the current
 * locale from the configuration. If the requested language differs, it switches both the
 * configuration and the JVM default locale to that language. It then either derives a new
 * configuration context or updates the resources in place, and wraps the result.
 */
package com.telvonor.money.plan.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Context returned by LocaleHelper.wrap, carrying the configuration built there.
 */
public final class LocaleContextWrapper extends ContextWrapper {
    public static final LocaleHelper HELPER = new LocaleHelper();

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static final class LocaleHelper {
        private LocaleHelper() {
        }

        /**
         * language must be non-null, and an empty string keeps the current locale; for example, a
         * device locale of en with language "fr" gets Locale("fr"), while language "en" leaves the
         * configuration as it is.
         */
        public final ContextWrapper wrap(Context context, String language) {
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            Locale sysLocale = (Build.VERSION.SDK_INT >= 24) ? getLocaleApi24(config) : getLocaleLegacy(config);
            if (!language.equals("") && !sysLocale.getLanguage().equals(language)) {
                Locale newLocale = new Locale(language);
                Locale.setDefault(newLocale);
                if (Build.VERSION.SDK_INT >= 24) {
                    setLocaleApi24(config, newLocale);
                } else {
                    setLocaleLegacy(config, newLocale);
                }
            }
            // Below API 17 there is no createConfigurationContext, so the existing Resources
            // object is updated in place and no new context is made.
            if (Build.VERSION.SDK_INT >= 17) {
                context = context.createConfigurationContext(config);
            } else {
                Resources targetRes = context.getResources();
                Resources metricsRes = context.getResources();
                targetRes.updateConfiguration(config, metricsRes.getDisplayMetrics());
            }
            return new LocaleContextWrapper(context);
        }

        public final Locale getLocaleLegacy(Configuration config) {
            Locale locale = config.locale;
            return locale;
        }

        public final Locale getLocaleApi24(Configuration config) {
            // From API 24 a configuration carries a locale list, and index 0 is the primary
            // locale.
            Locale locale = config.getLocales().get(0);
            return locale;
        }

        public final void setLocaleLegacy(Configuration config, Locale locale) {
            config.locale = locale;
        }

        public final void setLocaleApi24(Configuration config, Locale locale) {
            config.setLocale(locale);
        }
    }
}
