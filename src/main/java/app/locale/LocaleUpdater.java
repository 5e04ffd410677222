/*
 * Sends the device's locale list to Flutter and parses locale strings back into Locale objects.
 * The constructor installs a PluginHandler built on this instance as the LocalizationChannel's
 * listener. updateLocales flattens a Configuration's locales into one list of strings and invokes
 * setLocale with it on the channel's MethodChannel.
 */
package app.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.plugin.PluginHandler;
import io.flutter.embedding.engine.systemchannels.LocalizationChannel;
import io.flutter.plugin.common.MethodChannel;

public final class LocaleUpdater {
    public final Context context;
    public final LocalizationChannel host;

    public LocaleUpdater(Context context, LocalizationChannel host) {
        PluginHandler handler = new PluginHandler(this, 16);
        this.context = context;
        this.host = host;
        host.listener = handler;
    }

    public final void updateLocales(Configuration config) {
        List locales = new ArrayList();
        LocaleList localeList = config.getLocales();
        int size = localeList.size();

        for(int i = 0; i < size; ++i) {
            locales.add(localeList.get(i));
        }

        ArrayList list = new ArrayList();
        Iterator iter = locales.iterator();

        while(iter.hasNext()) {
            Locale locale1 = (Locale)iter.next();
            locale1.getLanguage();
            locale1.getCountry();
            locale1.getVariant();

            // Each locale adds four strings in the order language, country, script, variant, so
            // en-US yields "en", "US", "", "". The list length is therefore four times the locale
            // count.
            list.add(locale1.getLanguage());
            list.add(locale1.getCountry());
            list.add(locale1.getScript());
            list.add(locale1.getVariant());
        }

        MethodChannel slot = this.host.slot;
        // A null result callback means no reply from the Dart side is handled.
        slot.invokeMethod("setLocale", list, null);
    }

    public static Locale parseLocale(String localeString) {
        Locale.Builder builder = new Locale.Builder();
        String s = localeString.replace('_', '-');
        String[] parts = s.split("-");
        String localeString1 = parts[0].toString();
        // Locale.Builder rejects ill-formed subtags with IllformedLocaleException, so a malformed
        // language part fails here.
        builder.setLanguage(localeString1);
        int nextIndex = 1;
        // A four-character second part is taken as the script, which moves the region to the third
        // part. For zh_Hant_TW the parts are zh, Hant and TW, giving language zh, script Hant and
        // region TW.
        if (parts.length > 1 && parts[1].length() == 4) {
            String script = parts[1].toString();
            builder.setScript(script);
            nextIndex = 2;
        }

        // Only a two- or three-character part counts as a region. For en-US-POSIX the region is
        // US, and POSIX is ignored because no part after the region position is read.
        if (parts.length > nextIndex && (parts[nextIndex].length() >= 2 && parts[nextIndex].length() <= 3)) {
            String region = parts[nextIndex].toString();
            builder.setRegion(region);
        }

        return builder.build();
    }
}
