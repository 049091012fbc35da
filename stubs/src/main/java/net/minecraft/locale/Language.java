// Stand-in for Minecraft's Language: the loaded translation strings of the selected language.
package net.minecraft.locale;

import java.util.Map;

public class Language {

    private static volatile Language instance = new Language(Map.of());

    private final Map<String, String> strings;

    public Language(Map<String, String> strings) {
        this.strings = Map.copyOf(strings);
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return strings.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return strings.containsKey(key);
    }
}
