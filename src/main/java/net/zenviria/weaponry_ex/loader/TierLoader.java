package net.zenviria.weaponry_ex.loader;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.zenviria.weaponry_ex.data.ItemFilters;
import net.zenviria.weaponry_ex.data.TierDefinition;
import net.zenviria.weaponry_ex.data.WeaponSpec;
import net.zenviria.weaponry_ex.diag.TierReport;
import net.zenviria.weaponry_ex.diag.TierValidator;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.locating.IModFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Finds and validates tier and item definition files.
 *
 * <p>A definition file lands in the {@link #TIER_FOLDER tier folder} (a combat tier)
 * or in the {@link #ITEM_FOLDER item folder} (one loose weapon item, with no tier
 * around it). Both are ordinary JSON files, and both are looked for in these places:</p>
 *
 * <ol>
 *   <li><b>Runtime config folder</b> - {@code config/zenviria/weaponry_ex/tier} or
 *       {@code config/zenviria/weaponry_ex/item} next to everything else the mod
 *       configures. Its files are read from disk, so a bad addon is reported with
 *       the path a player can actually find.</li>
 *   <li><b>The mod's own files</b> - the {@code data/zenviria_weaponry_ex/zenviria/tiers}
 *       and {@code .../items} folders in the packaged mod.</li>
 *   <li><b>The class path</b> - every jar or directory holding an <em>anchor file</em>
 *       ({@code .anchor}) inside such a folder; the anchor lets a plain resource lookup
 *       find the folder that contains it.</li>
 * </ol>
 *
 * <p>Every definition is parsed and validated on its own, even when other files are
 * broken; the working files are kept and each touched one produces a
 * {@link TierReport}.</p>
 */
public final class TierLoader {

    private static final Logger LOGGER = LogManager.getLogger("Jaam's Weaponry Extended");

    /** Folder that packaged tier files live in, inside the mod's {@code data/} tree (resource form). */
    public static final String TIER_FOLDER = "data/zenviria_weaponry_ex/zenviria/tiers";

    /** Folder that packaged single-item files live in, inside the mod's {@code data/} tree (resource form). */
    public static final String ITEM_FOLDER = "data/zenviria_weaponry_ex/zenviria/items";

    private static final String ANCHOR = TIER_FOLDER + "/.anchor";
    private static final String ITEM_ANCHOR = ITEM_FOLDER + "/.anchor";
    /** Folder, under Forge's config directory, that tier files can be dropped into. */
    private static final String CONFIG_TIER = "zenviria/weaponry_ex/tier";

    /** Folder, under Forge's config directory, that single-item files can be dropped into. */
    private static final String CONFIG_ITEM = "zenviria/weaponry_ex/item";

    /** Accepted tier definitions, fully validated and ready to register. */
    private static volatile List<TierDefinition> tiers = List.of();

    /** Result of the last real scan, with every file's findings. */
    private static volatile Scan result = new Scan(List.of(), List.of());
    private static volatile boolean loaded = false;

    private TierLoader() {}

    /** Result of a tier scan: the accepted tiers and one report per discovered file. */
    public record Scan(List<TierDefinition> tiers, List<TierReport> reports) {}

    /**
     * Loads the tier definitions. Safe to call more than once; the actual scan only
     * runs the first time.
     *
     * @return the scan result for this load
     */
    public static synchronized Scan load() {
        if (loaded) {
            return result;
        }
        // The flag is set before the scan starts, so a later call never starts a second scan.
        loaded = true;
        result = scan();
        // Both fields are volatile, so readers on other threads see the complete new list once it
        // is assigned.
        tiers  = result.tiers();
        return result;
    }

    /**
     * Scans the runtime config folder, the mod's own files and the class path for
     * definition files. The working files are read and validated.
     */
    public static synchronized Scan scan() {
        // scan() never updates the cached state; only load() stores its return value.
        List<TierDefinition> found = new ArrayList<>();
        List<TierReport> reports = new ArrayList<>();
        // Order matters because accept() keeps the first definition for an id and skips later
        // ones. Config-folder files therefore override the mod's packaged files and class-path
        // files, and tier folders are read before item folders at each stage.
        readConfigFolder(CONFIG_TIER, false, found, reports);
        readConfigFolder(CONFIG_ITEM, true, found, reports);
        readOwnMod(false, found, reports);
        readOwnMod(true, found, reports);
        int anchorCount = scanClassPath(found, reports);
        // The dev fallback runs only when nothing at all was found. A source holding only broken
        // files still adds reports, and that also suppresses it.
        if (found.isEmpty() && reports.isEmpty()) {
            scanDevFolders(found, reports);
        }
        // This runs after every source is read, so an anchor may name a weapon from any file,
        // whatever order the files were read in.
        checkTabAnchors(found, reports);
        LOGGER.debug("Tier scan: {} anchor(s) found, {} definition(s) parsed", anchorCount, found.size());
        return new Scan(List.copyOf(found), List.copyOf(reports));
    }

    /**
     * Warns when a tier's {@code tab_insert_after} points at a weapon no enabled tier
     * produces. That is the signature of a typo, and without it the whole tier silently
     * lands at the end of the tab instead of next to the weapon the creator meant.
     */
    private static void checkTabAnchors(List<TierDefinition> tiers, List<TierReport> reports) {
        String namespace = "zenviria_weaponry_ex:";
        Set<String> produced = new HashSet<>();
        for (TierDefinition tier : tiers) {
            if (!tier.enabled || tier.standalone) continue;
            // For example, tier id "iron" and registry name "halberd" produce
            // "zenviria_weaponry_ex:iron_halberd". Standalone item files never add names here.
            for (WeaponSpec spec : tier.weapons()) produced.add(namespace + tier.id + "_" + spec.registryName());
            if (tier.hasMaterials()) {
                produced.add(namespace + tier.heavyMaterialName());
                produced.add(namespace + tier.doubleMaterialName());
            }
        }
        for (TierReport report : reports) {
            TierDefinition def = report.definition();
            // Definitions that were skipped, for example for a duplicate id or unmet conditions,
            // are neither anchor targets nor checked, even though their report still holds a
            // definition.
            if (def == null || !def.enabled || def.standalone || report.skipped()) continue;
            String anchor = def.tier.tab_insert_after;
            if (anchor == null || anchor.isBlank()) continue;
            // The anchor is trimmed but the produced names are not, so surrounding spaces in the
            // file do not cause a false warning.
            anchor = anchor.trim();
            // Only registry names in our own namespace can be checked; an id from another
            // mod cannot be verified here.
            if (!anchor.startsWith(namespace)) continue;
            if (!produced.contains(anchor)) {
                report.warn("'tier.tab_insert_after' points at '" + anchor
                        + "', which no enabled tier creates, so these items are put at the end of the tab instead");
            }
        }
    }

    /**
     * Reads the definition files of every existing config folder candidate under
     * {@code subpath}.
     */
    private static void readConfigFolder(String subpath, boolean standalone,
                                         List<TierDefinition> out, List<TierReport> reports) {
        for (Path dir : configCandidates(subpath)) {
            if (!Files.isDirectory(dir)) continue;
            LOGGER.debug("Scanning {} folder (runtime config): {}", standalone ? "item" : "tier", dir);
            readDirContainer(dir, standalone, out, reports);
        }
    }

    /** Possible locations of the runtime config folder, most likely first. */
    static List<Path> configCandidates() {
        // This covers the tier folder only; item folder candidates need the subpath overload.
        return configCandidates(CONFIG_TIER);
    }

    /** Possible locations of a config folder under {@code subpath}, most likely first. */
    static List<Path> configCandidates(String subpath) {
        // The LinkedHashSet keeps the most-likely-first order and drops paths that normalize to
        // the same folder, for example when Forge's config dir is the working directory's config/.
        // Without it, that folder would be read twice and every file in it would be reported as a
        // duplicate id.
        LinkedHashSet<Path> candidates = new LinkedHashSet<>();
        try {
            // Primary: Forge's own config directory.
            candidates.add(FMLPaths.CONFIGDIR.get().resolve(subpath).normalize());
        } catch (Exception | LinkageError ignored) {
            LOGGER.debug("Forge's config folder is not available yet, falling back to the working directory");
        }
        // Fallbacks in case FMLPaths is unavailable: derive the location from the
        // working directory.
        String userDir = System.getProperty("user.dir");
        if (userDir != null && !userDir.isBlank()) {
            Path cwd = Path.of(userDir).toAbsolutePath().normalize();
            candidates.add(cwd.resolve("run/config").resolve(subpath).normalize());
            candidates.add(cwd.resolve("config").resolve(subpath).normalize());
            // One level up, for a working directory that sits beside config/.
            candidates.add(cwd.resolve("..").resolve("config").resolve(subpath).normalize());
        }
        return List.copyOf(candidates);
    }

    /** Reads the mod's own packaged definition files via Forge's resource-aware mod file API. */
    private static void readOwnMod(boolean standalone, List<TierDefinition> out, List<TierReport> reports) {
        String folder = standalone ? ITEM_FOLDER : TIER_FOLDER;
        try {
            // Any exception here, including a missing mod entry, is logged, and the scan continues
            // with the class path.
            IModFile modFile = ModList.get().getModFileById("zenviria_weaponry_ex").getFile();
            // findResource works both for a packaged mod jar and for an IDE run, where the
            // mod's processed resources are a plain loose directory.
            Path dir = modFile.findResource(folder.split("/"));
            if (dir != null && Files.isDirectory(dir)) {
                LOGGER.debug("Scanning {} folder in mod file '{}': {}",
                        standalone ? "item" : "tier", modFile.getFileName(), dir);
                readDirContainer(dir, standalone, out, reports);
            } else {
                LOGGER.debug("No folder '{}' inside mod file '{}'", folder, modFile.getFileName());
            }
        } catch (Exception e) {
            LOGGER.error("Failed to read {} definitions from own mod file", standalone ? "item" : "tier", e);
        }
    }

    /**
     * Finds all definition files (tiers and standalone items, across every jar and
     * classpath directory) through their anchor files.
     *
     * @return the number of anchor files found
     */
    private static int scanClassPath(List<TierDefinition> out, List<TierReport> reports) {
        int anchorCount = 0;
        // The tier anchor is searched before the item anchor, matching the tier-before-item order
        // used for the other sources.
        for (Anchor anchor : List.of(new Anchor(ANCHOR, false), new Anchor(ITEM_ANCHOR, true))) {
            try {
                // getResources returns every match across jars and directories, not just the first
                // one.
                Enumeration<URL> found = ZenviriaWeaponryExMod.class.getClassLoader().getResources(anchor.path());
                while (found.hasMoreElements()) {
                    URL url = found.nextElement();
                    // Every anchor found is counted, even when reading its container fails below.
                    anchorCount++;
                    try {
                        readContainer(url, anchor.standalone(), out, reports);
                    } catch (Exception e) {
                        LOGGER.error("Failed to read definitions from {}", url, e);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Failed to scan class path for definitions at '{}'", anchor.path(), e);
            }
        }
        return anchorCount;
    }

    private record Anchor(String path, boolean standalone) {}

    /** Dev fallback: reads resource folders next to/above the working directory (IDE setups only). */
    private static void scanDevFolders(List<TierDefinition> out, List<TierReport> reports) {
        // An empty path resolved to absolute is the working directory. Candidates cover it and up
        // to two parent levels, with duplicates dropped by the set.
        Path cwd = Path.of("").toAbsolutePath().normalize();
        LinkedHashSet<Path> candidates = new LinkedHashSet<>();
        for (String base : List.of(
                "build/resources/main", "src/main/resources")) {
            for (Path level : List.of(cwd, cwd.resolve(".."), cwd.resolve("../.."))) {
                candidates.add(level.resolve(base).resolve(TIER_FOLDER).normalize());
            }
        }
        for (Path dir : candidates) {
            if (!Files.isDirectory(dir)) continue;
            LOGGER.debug("Scanning tier folder (dev fallback): {}", dir);
            readDirContainer(dir, false, out, reports);
        }
    }

    /** Reads every definition file of the container an anchor was found in. */
    private static void readContainer(URL anchor, boolean standalone,
                                      List<TierDefinition> out, List<TierReport> reports) throws Exception {
        if ("jar".equalsIgnoreCase(anchor.getProtocol())) {
            readJarContainer(anchor.toExternalForm(), standalone, out, reports);
        } else if ("file".equalsIgnoreCase(anchor.getProtocol())) {
            // The anchor sits directly inside the definition folder, so its parent is the folder
            // to list.
            Path parent = Path.of(anchor.toURI()).getParent();
            readDirContainer(parent, standalone, out, reports);
        } else {
            LOGGER.warn("Unsupported definition anchor URL scheme '{}': {}", anchor.getProtocol(), anchor);
        }
    }

    private static void readJarContainer(String externalForm, boolean standalone,
                                         List<TierDefinition> out, List<TierReport> reports) {
        try {
            // Form: jar:<jar-url>!/<path>  ->  extract the jar url between "jar:" and "!".
            int bang = externalForm.indexOf('!');
            // Only the first '!' is used. For
            // "jar:file:/mods/x.jar!/data/zenviria_weaponry_ex/zenviria/tiers/.anchor", substring(4,
            // bang) yields "file:/mods/x.jar".
            String jarPart = bang >= 0 ? externalForm.substring(4, bang) : externalForm.substring(4);
            Path jarFile = Path.of(new URI(jarPart));
            try (ZipFile zip = new ZipFile(jarFile.toFile())) {
                readZipContainer(zip, standalone, out, reports);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to read definitions from {}", externalForm, e);
        }
    }

    private static void readZipContainer(ZipFile zip, boolean standalone,
                                         List<TierDefinition> out, List<TierReport> reports) {
        String folder = standalone ? ITEM_FOLDER : TIER_FOLDER;
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            // The prefix test also matches entries in subfolders below the folder, and directory
            // entries are excluded even if their names end in ".json".
            if (name.startsWith(folder + "/") && name.endsWith(".json") && !entry.isDirectory()) {
                // A source reads like "x.jar!data/zenviria_weaponry_ex/zenviria/tiers/a.json". It names
                // the jar file only, not its full path.
                String source = jarName(zip) + "!" + name;
                try (InputStream in = zip.getInputStream(entry)) {
                    accept(new String(in.readAllBytes(), StandardCharsets.UTF_8), source, standalone, out, reports);
                } catch (Exception e) {
                    failedToRead(source, out, reports, e);
                }
            }
        }
    }

    private static void readDirContainer(Path dir, boolean standalone,
                                         List<TierDefinition> out, List<TierReport> reports) {
        List<Path> files = new ArrayList<>();
        // Files.list is not recursive, and the ".json" filter also leaves out the .anchor file.
        try (Stream<Path> stream = Files.list(dir)) {
            stream.filter(Files::isRegularFile)
                    .filter(p -> p.getFileName().toString().endsWith(".json"))
                    .forEach(files::add);
        } catch (Exception e) {
            LOGGER.error("Failed to list {} folder {}", standalone ? "item" : "tier", dir, e);
            return;
        }
        // Files.list gives no defined order. Sorting by file name makes first-wins duplicate
        // handling repeatable between runs.
        files.sort((a, b) -> a.getFileName().toString().compareTo(b.getFileName().toString()));
        // getFileName() is null for a root path, so the whole path is used as the label instead.
        String folder = dir.getFileName() == null ? dir.toString() : dir.getFileName().toString();
        for (Path file : files) {
            String source = folder + "/" + file.getFileName();
            try {
                accept(Files.readString(file, StandardCharsets.UTF_8), source, standalone, out, reports);
            } catch (Exception e) {
                failedToRead(source, out, reports, e);
            }
        }
    }

    /** Parses one file and keeps it when valid, dropping it when it uses an already known id. */
    private static void accept(String json, String source, boolean standalone,
                               List<TierDefinition> out, List<TierReport> reports) {
        TierReport report = TierValidator.parse(json, source, standalone);
        reports.add(report);
        TierDefinition def = report.definition();
        // The report is kept even when nothing is accepted. A skipped or unparsable file still
        // shows up in the scan result.
        if (def == null || report.skipped()) {
            return;
        }
        // An item file is pinned to its weapon before the conditions and duplicate-id checks, so a
        // file without a usable weapon is rejected even if its conditions would not match.
        if (standalone && !pinSingleWeapon(def, report)) {
            return;
        }
        if (def.conditions != null && !def.conditions.matches()) {
            // The file is fine, but its conditions say it does not belong to this
            // installation right now.
            report.skip("conditions are not met, so this definition is not loaded");
            return;
        }
        // Id comparison is exact and case-sensitive. The first accepted definition wins, whatever
        // its source.
        for (TierDefinition existing : out) {
            if (existing.id.equals(def.id)) {
                report.skip("another tier or item already uses the id '" + def.id + "', so this file is left out");
                return;
            }
        }
        // The collision check runs before the add, so the definition is never compared with
        // itself.
        TierValidator.checkNameCollisions(def, out, report);
        out.add(def);
    }

    /**
     * Fixes a definition from the {@link #ITEM_FOLDER item folder} to the single
     * weapon it names.
     *
     * @return {@code false} (and a reason in the report) when no usable {@code weapon}
     *         was given
     */
    private static boolean pinSingleWeapon(TierDefinition def, TierReport report) {
        // A null or blank weapon is treated the same as an unknown name.
        String name = def.weapon == null ? "" : def.weapon.trim();
        WeaponSpec spec = name.isEmpty() ? null : WeaponSpec.byName(name);
        if (spec == null) {
            report.error("this file is in the 'item' folder, so it describes a single weapon and needs 'weapon' with one of: "
                    + String.join(", ", knownWeapons()) + " - the file is skipped");
            report.skip("no usable 'weapon' was given, so the file is left out");
            return false;
        }
        // The warning is raised only when only_items is non-empty and leaves out the pinned
        // weapon.
        if (!def.tier.only_items.isEmpty() && !def.tier.only_items.contains(spec.name())) {
            report.warn("'tier.only_items' is ignored here, because the 'item' folder already fixes this file to the single weapon '"
                    + spec.name() + "'");
        }
        if (ItemFilters.matchesName(def.tier.exclude_items, spec.name())) {
            report.warn("'tier.exclude_items' would remove '" + spec.name()
                    + "', so it is ignored here: an 'item' file always builds the weapon it names");
        }
        // This reset comes after the exclude_items warning above, so the warning still sees the
        // file's own list.
        def.tier.exclude_items = new ArrayList<>(); // keep an inherited value from knocking out the one item this file is there for
        report.info("'item' definition: only '" + spec.name()
                + "' is registered, without the two material items a tier would also create");
        def.pinWeapon(spec);
        return true;
    }

    private static List<String> knownWeapons() {
        List<String> names = new ArrayList<>();
        for (WeaponSpec spec : WeaponSpec.WEAPONS) names.add(spec.name());
        return names;
    }

    private static void failedToRead(String source, List<TierDefinition> out,
                                     List<TierReport> reports, Exception e) {
        LOGGER.error("Failed to read tier file {}", source, e);
        TierReport report = new TierReport(source, "");
        report.error("could not be read: " + e.getMessage() + " - the file is skipped");
        reports.add(report);
    }

    /** Accepted tier definitions. Empty until {@link #load()} has run successfully. */
    public static List<TierDefinition> getTiers() {
        // The returned list is read-only, and a later load() assigns a new list rather than
        // changing this one.
        return Collections.unmodifiableList(tiers);
    }

    private static String jarName(ZipFile zip) {
        try {
            // Both a null file name and any exception fall back to the full name the zip was
            // opened with.
            return Path.of(zip.getName()).getFileName().toString();
        } catch (Exception e) {
            return zip.getName();
        }
    }
}
