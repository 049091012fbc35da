package net.zenviria.weaponry_ex.pack;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.zenviria.weaponry_ex.data.WeaponSpec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads the base mod's shipped language files to learn where its weapon names
 * put the tier phrase, so generated names follow the same form.
 */
public final class BaseLang {

    private static final Logger LOGGER = LogManager.getLogger("Jaam's Weaponry Extended");
    private static final String LANG_ROOT = "assets/zenviria_weaponry/lang/";
    private static final String KEY_ROOT = "item.zenviria_weaponry.";
    private static final String BASE_NAMESPACE = "zenviria_weaponry";

    // The weapon whose registry ids reveal the base mod's tiers, and the tier
    // whose names serve as the reference for every lookup.
    private static final String TIER_PROBE_WEAPON = "dagger";
    private static final String REFERENCE_TIER = "shinerite";
    private static final String REFERENCE_MATERIAL = "wood";
    private static final String REFERENCE_GEM = "diamond";

    private final Map<String, String> values;
    private final boolean leading;
    private final int phraseWords;
    private final String stem;
    /**
     * One entry per phrase word: 1 for a word naming the tier, 0 for wording shared across tiers.
     */
    private final int[] tierWord;
    /**
     * Word indexes within each shape's names; -1 when the word cannot be located.
     */
    private final int ingotMaterialAt;
    private final int compressedMaterialAt;
    private final int gemMaterialAt;

    private BaseLang(Map<String, String> values, boolean leading, int phraseWords, String stem, int[] tierWord,
            int ingotMaterialAt, int compressedMaterialAt, int gemMaterialAt) {
        this.values = values;
        this.leading = leading;
        this.phraseWords = phraseWords;
        this.stem = stem;
        this.tierWord = tierWord;
        this.ingotMaterialAt = ingotMaterialAt;
        this.compressedMaterialAt = compressedMaterialAt;
        this.gemMaterialAt = gemMaterialAt;
    }

    /**
     * The base mod's name for this weapon in the given locale with its tier
     * phrase replaced by {@code tierLabel}, or {@code null} when the name cannot
     * be mirrored.
     */
    public static String weapon(String code, String weaponName, String tierLabel) {
        BaseLang lang = of(code);
        return lang == null ? null : lang.weaponName(weaponName, tierLabel);
    }

    /** A heavy ingot in this locale with the tier replaced, or {@code null} if it cannot be mirrored. */
    public static String heavyIngot(String code, String tierLabel) { return ingot(code, "heavy", tierLabel); }

    /** A double ingot in this locale with the tier replaced, or {@code null} if it cannot be mirrored. */
    public static String doubleIngot(String code, String tierLabel) { return ingot(code, "double", tierLabel); }

    /**
     * The base mod's name for the heavy compressed block of {@code word}, or one
     * built by swapping the material word in the reference block's name;
     * {@code null} when neither is possible.
     */
    public static String heavyCompressed(String code, String word) { return shaped(code, "heavy", "compressed", word); }

    /** The double compressed block, as {@link #heavyCompressed}. */
    public static String doubleCompressed(String code, String word) { return shaped(code, "double", "compressed", word); }

    /** A heavy gem, as {@link #heavyCompressed}. */
    public static String heavyGem(String code, String word) { return shaped(code, "heavy", "gem", word); }

    /** A double gem, as {@link #heavyCompressed}. */
    public static String doubleGem(String code, String word) { return shaped(code, "double", "gem", word); }

    private static String shaped(String code, String density, String shape, String word) {
        BaseLang lang = of(code);
        return lang == null ? null : lang.shaped(density, shape, word);
    }

    private String shaped(String density, String shape, String word) {
        String exact = value(KEY_ROOT + itemId(density, shape, word));
        if (exact != null && !exact.isBlank()) return exact;
        // With no exact key, the reference material's name (wood, or diamond for gems) serves as a
        // template, and only its material word is replaced. This needs both the material word's
        // index for this shape and the material's own word.
        int at = "gem".equals(shape) ? gemMaterialAt : compressedMaterialAt;
        String name = materialName(word);
        if (at < 0 || name == null) return null;
        return reword(value(KEY_ROOT + itemId(density, shape, referenceOf(shape))), at, name);
    }

    private static String itemId(String density, String shape, String word) {
        return switch (shape) {
            case "ingot" -> density + '_' + word + "_ingot";
            case "compressed" -> density + "_compressed_" + word;
            default -> density + '_' + word;
        };
    }

    private static String referenceOf(String shape) {
        return "gem".equals(shape) ? REFERENCE_GEM : REFERENCE_MATERIAL;
    }

    // The material's own word, read from the first shape the base mod names it in.
    private String materialName(String word) {
        for (String shape : new String[]{"ingot", "compressed", "gem"}) {
            int at = switch (shape) {
                case "ingot" -> ingotMaterialAt;
                case "compressed" -> compressedMaterialAt;
                default -> gemMaterialAt;
            };
            if (at < 0) continue;
            // The word is read only from the double form. The ingot index was found on the
            // reference tier's ingot name and is applied here to this material's ingot name.
            String name = reword(value(KEY_ROOT + itemId("double", shape, word)), at, null);
            if (name != null && !name.isBlank()) return name;
        }
        return null;
    }

    private static String reword(String name, int at, String with) {
        if (name == null) return null;
        int[][] spans = words(name);
        // Returns null when the name is missing or has too few words for the index. With a null
        // replacement, the word itself is returned.
        if (at < 0 || spans.length <= at) return null;
        return with == null ? word(name, spans[at])
                : name.substring(0, spans[at][0]) + with + name.substring(spans[at][1]);
    }

    private static String ingot(String code, String density, String tierLabel) {
        BaseLang lang = of(code);
        if (lang == null) return null;
        // The tier phrase may sit anywhere in ingot names, so the reference tier's ingot is
        // matched by stem rather than by edge.
        return lang.atStem(lang.value(KEY_ROOT + density + "_" + REFERENCE_TIER + "_ingot"), tierLabel);
    }

    /**
     * Every language code the base mod ships a lang file for, always including
     * en_us.
     */
    public static Set<String> shipped() {
        Set<String> codes = new LinkedHashSet<>();
        // en_us goes in first and stays even when listing fails. Codes found before a failure are
        // also kept.
        codes.add("en_us");

        try {
            var resource = ZenviriaWeaponryExMod.class.getClassLoader().getResource(LANG_ROOT + "en_us.json");
            if (resource == null) return codes;

            String url = resource.toString();
            if (url.startsWith("jar:")) {
                var connection = (JarURLConnection) resource.openConnection();
                var entries = connection.getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String entry = entries.nextElement().getName();
                    // Only files directly under the lang root count; entries in subfolders are
                    // skipped.
                    if (!entry.startsWith(LANG_ROOT) || !entry.endsWith(".json")) continue;
                    String code = entry.substring(LANG_ROOT.length(), entry.length() - ".json".length());
                    if (!code.isEmpty() && !code.contains("/")) codes.add(code);
                }
            } else if (url.startsWith("file:")) {
                int lastSlash = url.lastIndexOf('/');
                // Guards against a URL with no path beyond the scheme. Any other URL scheme leaves
                // only en_us.
                if (lastSlash > "file:".length()) {
                    File directory = new File(URI.create(url.substring(0, lastSlash)));
                    File[] files = directory.listFiles((p, name) -> name.endsWith(".json"));
                    if (files != null) {
                        // Directory listings are sorted by name, while jar entries keep their jar
                        // order.
                        Arrays.sort(files, Comparator.comparing(File::getName));
                        for (File file : files) {
                            String name = file.getName();
                            codes.add(name.substring(0, name.length() - ".json".length()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to list the base mod's languages, only en_us will be written", e);
        }
        return codes;
    }

    /** Cached per code; null when no usable lang file exists for it. */
    private static BaseLang of(String code) {
        // ABSENT is checked first, so a code with no usable file is read only once. Null and empty
        // codes are rejected without being recorded.
        if (code == null || code.isEmpty() || ABSENT.contains(code)) return null;
        BaseLang cached = CACHE.get(code);
        if (cached != null) return cached;

        BaseLang loaded = load(code);
        if (loaded == null) ABSENT.add(code);
        else CACHE.put(code, loaded);
        return loaded;
    }

    private static BaseLang load(String code) {
        Map<String, String> values = read(code);
        if (values.isEmpty()) {
            LOGGER.debug("Base mod ships no lang file for '{}'", code);
            return null;
        }

        List<String> catalog = new ArrayList<>();
        for (var weapon : WeaponSpec.WEAPONS) {
            String name = values.get(KEY_ROOT + REFERENCE_TIER + '_' + weapon.name());
            if (name != null && !name.isBlank()) catalog.add(name);
        }
        if (catalog.isEmpty()) {
            LOGGER.debug("Base mod lang '{}' has no '{}' catalog to mirror", code, REFERENCE_TIER);
            return null;
        }

        // Both helpers read the first entry, so the catalog must be non-empty; the check above
        // guarantees that.
        String head = commonPrefix(catalog);
        String tail = commonSuffix(catalog);
        // Character-level common prefix and suffix of the reference tier's names decide which edge
        // holds the tier phrase, and a tie goes to the leading edge. For example, "Shinerite
        // Dagger" and "Shinerite Spear" share the head "Shinerite " (10 chars) and the tail "r" (1
        // char), so the phrase is leading, with stem "Shinerite" and one phrase word.
        boolean leading = head.length() >= tail.length();
        String affix = leading ? trimTrailingSpace(head) : trimLeadingSpace(tail);
        int phraseWords = affix.isEmpty() ? 0 : affix.split("\\s+").length;

        if (phraseWords == 0) {
            LOGGER.warn("Base mod lang '{}' shares no usable tier phrase across its {} reference weapons; "
                            + "generated names fall back to a generic form", code, catalog.size());
        }
        // With no phrase the mask is empty and every material index is -1, so only exact lang keys
        // can still produce names.
        int[] tierWord = phraseWords == 0 ? new int[0] : tierWordMask(values, phraseWords, leading);
        return new BaseLang(values, leading, phraseWords, affix,
                tierWord,
                phraseWords == 0 ? -1 : materialWord(values, "ingot", REFERENCE_TIER),
                phraseWords == 0 ? -1 : materialWord(values, "compressed", REFERENCE_MATERIAL),
                phraseWords == 0 ? -1 : materialWord(values, "gem", REFERENCE_GEM));
    }

    /**
     * Index of the word naming the material in this shape's names: the one word
     * the double and heavy forms share, narrowed against sibling materials when
     * they share several; -1 when it cannot be told.
     */
    private static int materialWord(Map<String, String> values, String shape, String material) {
        String light = values.get(KEY_ROOT + itemId("double", shape, material));
        String heavy = values.get(KEY_ROOT + itemId("heavy", shape, material));
        if (light == null || heavy == null) return -1;

        int[][] a = words(light), b = words(heavy);
        if (a.length != b.length) return -1;

        List<Integer> shared = new ArrayList<>();
        for (int i = 0; i < a.length; i++) if (word(light, a[i]).equals(word(heavy, b[i]))) shared.add(i);
        if (shared.size() == 1) return shared.get(0);
        if (shared.isEmpty()) return -1;

        for (String sibling : siblingMaterials(values, shape, material)) {
            String other = values.get(KEY_ROOT + itemId("double", shape, sibling));
            if (other == null) continue;
            int[][] c = words(other);
            if (c.length != a.length) continue;

            List<Integer> materialAt = new ArrayList<>();
            for (int i : shared) {
                String mine = word(light, a[i]), theirs = word(other, c[i]);
                // A position where the two words share fewer than two leading letters is the
                // material word. This lets a shape word that changes its ending with the material
                // still count as shared. For example, "Double Compressed Wood" and "Heavy
                // Compressed Wood" share positions 1 and 2; against "Double Compressed Stone" only
                // position 2 remains, so the index is 2.
                if (sharedPrefixLength(mine, theirs) < SHAPE_STEM_MATCH) materialAt.add(i);
            }
            // The first sibling, in lang-file order, that narrows the choice to exactly one
            // position decides the index.
            if (materialAt.size() == 1) return materialAt.get(0);
        }
        return -1;
    }

    private static List<String> siblingMaterials(Map<String, String> values, String shape, String material) {
        String prefix = KEY_ROOT + "double_" + ("compressed".equals(shape) ? "compressed_" : "");
        String suffix = "ingot".equals(shape) ? "_ingot" : "";
        List<String> siblings = new ArrayList<>();
        for (String key : values.keySet()) {
            if (!key.startsWith(prefix) || !key.endsWith(suffix) || key.length() <= prefix.length() + suffix.length())
                continue;
            String name = key.substring(prefix.length(), key.length() - suffix.length());
            // An underscore in the middle part means the key belongs to another shape, such as
            // "compressed_wood" under the gem prefix "double_", so it is not a sibling.
            if (!name.isEmpty() && !name.contains("_") && !name.equals(material)) siblings.add(name);
        }
        return siblings;
    }

    /**
     * Marks each word of the tier phrase: 1 where it names the tier, 0 where
     * another tier's name of the same weapon carries the same word.
     */
    private static int[] tierWordMask(Map<String, String> values, int phraseWords, boolean leading) {
        int[] mask = new int[phraseWords];
        Arrays.fill(mask, 1);

        List<String> tiers = baseTiers(values);
        for (String weapon : COMPARISON_WEAPONS) {
            String reference = values.get(KEY_ROOT + REFERENCE_TIER + '_' + weapon);
            if (reference == null) continue;
            int[][] referenceWords = words(reference);

            for (String tier : tiers) {
                if (REFERENCE_TIER.equals(tier)) continue;
                String other = values.get(KEY_ROOT + tier + '_' + weapon);
                if (other == null) continue;
                int[][] otherWords = words(other);
                if (otherWords.length != referenceWords.length) continue;

                for (int i = 0; i < phraseWords; i++) {
                    int at = leading ? i : referenceWords.length - phraseWords + i;
                    int there = leading ? i : otherWords.length - phraseWords + i;
                    // A phrase word that matches at the same position in another tier's
                    // equal-length name is shared wording, not the tier. For example, "Dagger of
                    // Shinerite" against "Dagger of Iron" clears "of", giving mask {0,1}. Names
                    // with a different word count are skipped, since their positions would not
                    // line up.
                    if (word(reference, referenceWords[at]).equals(word(other, otherWords[there]))) mask[i] = 0;
                }
            }
        }
        return mask;
    }

    /** Tiers the lang keys show for every comparison weapon that has any. */
    private static List<String> baseTiers(Map<String, String> values) {
        List<String> shared = null;
        for (String weapon : COMPARISON_WEAPONS) {
            String suffix = '_' + weapon;
            Set<String> tiers = new LinkedHashSet<>();
            for (String key : values.keySet()) {
                if (!key.startsWith(KEY_ROOT) || !key.endsWith(suffix)) continue;
                String tier = key.substring(KEY_ROOT.length(), key.length() - suffix.length());
                if (!tier.isEmpty() && !tier.contains("_")) tiers.add(tier);
            }
            if (tiers.isEmpty()) continue;
            // Tiers are intersected across the comparison weapons. Weapons with no tier keys are
            // skipped rather than emptying the result, and the order follows the first weapon
            // found.
            if (shared == null) shared = new ArrayList<>(tiers);
            else shared.retainAll(tiers);
        }
        return shared == null ? List.of() : shared;
    }

    private static Map<String, String> read(String code) {
        String path = LANG_ROOT + code + ".json";
        try (var in = ZenviriaWeaponryExMod.class.getClassLoader().getResourceAsStream(path)) {
            // A missing file yields an empty map, which load treats like a parse failure: no
            // BaseLang exists for the code.
            if (in == null) return Map.of();
            JsonObject root = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // Key order from the file is preserved, and it fixes the order in which siblings and
            // tiers are visited elsewhere. Only primitive values are kept; objects, arrays and
            // JSON null are skipped.
            Map<String, String> values = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) values.put(entry.getKey(), entry.getValue().getAsString());
            }
            return values;
        } catch (Exception e) {
            LOGGER.warn("Failed to read base mod lang {}", path, e);
            return Map.of();
        }
    }

    private String value(String key) { return values.get(key); }

    /**
     * Whether the base mod's shipped English names this item, or {@code null}
     * when that file is not available.
     */
    public static Boolean ships(String path) {
        BaseLang lang = of("en_us");
        return lang == null ? null : lang.values.containsKey(KEY_ROOT + path);
    }

    /**
     * Whether the item is really there: {@link #registered} when the live
     * registry can be asked, otherwise the shipped English if
     * {@code fallbackToLang} allows it.
     */
    public static boolean ships(String path, boolean fallbackToLang) {
        Boolean registered = registered(path);
        if (registered != null) return registered;
        // The registry's answer wins. An unknown English answer (null) counts as not shipped.
        return fallbackToLang && Boolean.TRUE.equals(ships(path));
    }

    /**
     * Whether such an item is in the game's item registry, or {@code null} when
     * the registry is missing, empty or cannot be asked.
     */
    public static Boolean registered(String path) {
        try {
            ResourceLocation key = ResourceLocation.tryParse(BASE_NAMESPACE + ':' + path);
            if (key == null) return null;
            var items = BuiltInRegistries.ITEM;
            if (items == null || items.size() == 0) return null;
            return items.containsKey(key);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /**
     * The tiers the live registry holds a dagger for, read from the base mod's
     * item ids. Empty when the registry is not there to ask.
     */
    public static List<String> registeredTiers() {
        Set<String> tiers = new LinkedHashSet<>();
        try {
            var items = BuiltInRegistries.ITEM;
            if (items == null) return List.of();
            String marker = '_' + TIER_PROBE_WEAPON;
            for (ResourceLocation id : items.keySet()) {
                if (!BASE_NAMESPACE.equals(id.getNamespace())) continue;
                String path = id.getPath();
                int cut = path.indexOf(marker);
                // Requiring cut > 0 ensures a non-empty tier before "_dagger". The first
                // occurrence splits the path, so "iron_dagger" gives "iron".
                if (cut > 0) tiers.add(path.substring(0, cut));
            }
        } catch (Exception | LinkageError e) {
            return List.of();
        }
        return List.copyOf(tiers);
    }

    private String weaponName(String weaponName, String tierLabel) {
        List<String> names = namesOf(weaponName);
        if (names.isEmpty()) return null;
        // The first name is the reference tier's when it exists, otherwise the alphabetically
        // first tier's.
        return atEdge(names.get(0), names, tierLabel);
    }

    /**
     * Every distinct name the base mod gives this weapon, the reference tier's
     * first.
     */
    private List<String> namesOf(String weaponName) {
        List<String> names = new ArrayList<>();
        String atReference = values.get(KEY_ROOT + REFERENCE_TIER + '_' + weaponName);
        if (atReference != null) names.add(atReference);
        for (String tier : tiersOf(weaponName)) {
            String name = values.get(KEY_ROOT + tier + '_' + weaponName);
            // Duplicate names are dropped so agreement is not checked twice against the same text.
            if (name != null && !names.contains(name)) names.add(name);
        }
        return names;
    }

    /** Every tier the lang keys show this weapon in, sorted. */
    private List<String> tiersOf(String weaponName) {
        String suffix = '_' + weaponName;
        Set<String> tiers = new LinkedHashSet<>();
        for (String key : values.keySet()) {
            if (!key.startsWith(KEY_ROOT) || !key.endsWith(suffix)) continue;
            String tier = key.substring(KEY_ROOT.length(), key.length() - suffix.length());
            // A tier part containing an underscore belongs to a different item.
            if (!tier.isEmpty() && !tier.contains("_")) tiers.add(tier);
        }
        List<String> sorted = new ArrayList<>(tiers);
        // Sorting keeps the fallback first name and the comparison order independent of key order
        // in the file.
        Collections.sort(sorted);
        return sorted;
    }

    /**
     * Replaces the tier phrase at the leading or trailing edge of the name,
     * provided every other tier's name agrees on the remaining words.
     */
    private String atEdge(String baseName, List<String> everyTier, String tierLabel) {
        if (baseName == null || phraseWords == 0) return null;
        int[][] spans = words(baseName);
        if (spans.length < phraseWords) return null;

        int from = leading ? 0 : spans.length - phraseWords;
        int to = from + phraseWords;
        // Any same-length tier name that differs outside the phrase means the phrase is not at
        // this edge, so nothing is mirrored. For example, "Shinerite Dagger" and "Iron Dagger"
        // agree on "Dagger".
        if (!agreesAround(baseName, spans, from, to, everyTier)) return null;
        return swap(baseName, spans, from, to, tierLabel);
    }

    /**
     * Replaces the run of words that best matches the tier phrase's stem,
     * wherever it sits in the name; {@code null} when no run shares more than
     * one leading letter with it.
     */
    private String atStem(String baseName, String tierLabel) {
        if (baseName == null || phraseWords == 0) return null;
        int[][] spans = words(baseName);
        if (spans.length < phraseWords) return null;

        // Starting bestScore at 1 means a run must match at least two leading letters of the stem,
        // ignoring case; on a tie the earliest run is kept. For example, in "Heavy Shinerite
        // Ingot" with stem "Shinerite", "Heavy" scores 0 and "Shinerite" scores 9, so the middle
        // word is replaced.
        int best = -1, bestScore = 1;
        for (int i = 0; i + phraseWords <= spans.length; i++) {
            int score = stemMatch(baseName.substring(spans[i][0], spans[i + phraseWords - 1][1]));
            if (score > bestScore) {
                bestScore = score;
                best = i;
            }
        }
        if (best < 0) return null;
        return swap(baseName, spans, best, best + phraseWords, tierLabel);
    }

    /**
     * True when every other name with the same word count matches this one
     * outside the words {@code from} to {@code to}.
     */
    private boolean agreesAround(String baseName, int[][] spans, int from, int to, List<String> everyTier) {
        for (String other : everyTier) {
            if (other.equals(baseName)) continue;
            int[][] otherSpans = words(other);
            if (otherSpans.length != spans.length) continue;
            for (int i = 0; i < spans.length; i++) {
                if (i >= from && i < to) continue;
                if (!word(baseName, spans[i]).equals(word(other, otherSpans[i]))) return false;
            }
        }
        return true;
    }

    // Keeps the phrase words shared across tiers and puts the label where the
    // first tier word stood, dropping any further tier words.
    private String swap(String baseName, int[][] spans, int from, int to, String tierLabel) {
        int start = spans[from][0];
        int end = spans[to - 1][1];
        StringBuilder out = new StringBuilder();
        int cursor = start;
        boolean placed = false;
        // Words marked 0 are copied along with the gap before them. The first word marked 1
        // becomes the label, and any later marked words are dropped along with their preceding
        // gap. For example, with the trailing phrase "of Shinerite", mask {0,1} and label "Iron",
        // "Dagger of Shinerite" becomes "Dagger of Iron".
        for (int i = from; i < to; i++) {
            if (tierWord[i - from] == 0) {
                out.append(baseName, cursor, spans[i][1]);
            } else if (!placed) {
                out.append(baseName, cursor, spans[i][0]).append(label(tierLabel));
                placed = true;
            }
            cursor = spans[i][1];
        }
        out.append(baseName, cursor, end);
        return baseName.substring(0, start) + out + baseName.substring(end);
    }

    private static String word(String s, int[] span) { return s.substring(span[0], span[1]); }

    private String label(String tierLabel) {
        // A null or blank label falls back to the raw reference tier id, not its translated name.
        return tierLabel == null || tierLabel.isBlank() ? REFERENCE_TIER : tierLabel;
    }

    private int stemMatch(String candidate) {
        int limit = Math.min(candidate.length(), stem.length());
        int i = 0;
        while (i < limit && Character.toLowerCase(candidate.charAt(i)) == Character.toLowerCase(stem.charAt(i))) i++;
        return i;
    }

    /**
     * Spans are [start, end) offsets of whitespace-separated runs; blank input gives none.
     */
    private static int[][] words(String s) {
        List<int[]> spans = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            if (i >= s.length()) break;
            int start = i;
            while (i < s.length() && !Character.isWhitespace(s.charAt(i))) i++;
            spans.add(new int[]{start, i});
        }
        return spans.toArray(new int[0][]);
    }

    private static String commonPrefix(List<String> catalog) {
        String shared = catalog.get(0);
        // The comparison works character by character, so the shared part can stop mid-word.
        for (String name : catalog) shared = shared.substring(0, sharedPrefixLength(shared, name));
        return shared;
    }

    private static String commonSuffix(List<String> catalog) {
        String shared = catalog.get(0);
        for (String name : catalog) {
            int length = commonSuffixLength(shared, name);
            shared = shared.substring(shared.length() - length);
        }
        return shared;
    }

    private static final int SHAPE_STEM_MATCH = 2;

    private static int sharedPrefixLength(String a, String b) {
        int limit = Math.min(a.length(), b.length());
        int i = 0;
        while (i < limit && a.charAt(i) == b.charAt(i)) i++;
        return i;
    }

    private static int commonSuffixLength(String a, String b) {
        int limit = Math.min(a.length(), b.length());
        int i = 0;
        while (i < limit && a.charAt(a.length() - 1 - i) == b.charAt(b.length() - 1 - i)) i++;
        return i;
    }

    private static String trimTrailingSpace(String s) {
        int i = s.length();
        while (i > 0 && Character.isWhitespace(s.charAt(i - 1))) i--;
        return s.substring(0, i);
    }

    private static String trimLeadingSpace(String s) {
        int i = 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return s.substring(i);
    }

    private static final Map<String, BaseLang> CACHE = new ConcurrentHashMap<>();
    private static final Set<String> ABSENT = ConcurrentHashMap.newKeySet();

    /** Weapons whose names are compared across tiers. */
    private static final List<String> COMPARISON_WEAPONS = List.of(
            "dagger", "kama",
            "spear", "broadsword", "greathammer",
            "battle_axe", "scythe"
    );

    private static final int MIN_STEM_MATCH = 2;
}
