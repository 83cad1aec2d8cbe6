package nan.mathstudio.step;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import core.locale.Languages;
import util.Strings;

/**
 * Switches the app to a language: loads its dictionary from the assets into Strings and sets the
 * locale of the resources. An unknown name falls back to Polish, the texts' own language.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize(Context context, AssetManager assets, Resources resources, String language) {
        Languages chosen = Languages.fromName(language);
        if (chosen == null) {
            chosen = Languages.Polish;
        }

        Strings.setDictionary(readDictionary(assets, chosen.getDictionaryFile()));

        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(chosen.getLocale());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * One entry per line: Polish text, a tab, the translation. Lines starting with # and lines
     * without a tab are skipped. A missing file gives an empty dictionary.
     */
    static Map<String, String> readDictionary(AssetManager assets, String file) {
        Map<String, String> dictionary = new HashMap<>();
        try (InputStream in = assets.open(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (line.startsWith("#") || tab < 0) {
                    continue;
                }
                dictionary.put(line.substring(0, tab), line.substring(tab + 1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dictionary;
    }
}
