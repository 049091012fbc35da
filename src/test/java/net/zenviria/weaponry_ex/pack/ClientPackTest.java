/*
 * Runs the host over one tier and checks the client pack it writes under packs/: item models,
 * textures, skins and per-language names. A second test calls BaseLang directly for the name
 * patterns in English, Spanish and the cases with no entry.
 */
package net.zenviria.weaponry_ex.pack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.zenviria.weaponry_ex.HostRun;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J5: the client pack written under the game folder's packs/, and the base-mod name mirroring it uses. */
class ClientPackTest {

    /**
     * Parses the whole file as one JSON object.
     */
    private static JsonObject json(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /**
     * Reads a placeholder texture from the test class path; the pack textures are compared against
     * these bytes.
     */
    private static byte[] placeholder(String name) throws Exception {
        try (InputStream in = ClientPackTest.class.getClassLoader()
                .getResourceAsStream("assets/zenviria_weaponry_ex/textures/item/" + name + ".png")) {
            return in.readAllBytes();
        }
    }

    @Test
    void clientPackHoldsModelsTexturesSkinsAndLangFiles(@TempDir Path dir) throws Exception {
        // The tier picks three weapons, names its material in Spanish and German, overrides the
        // katana's name in three languages and sets a colour.
        HostRun host = new HostRun(dir).tier("cobalt", """
                {"id": "cobalt", "display_name": "Cobalt", "translations": {"es_es": "Cobalto", "de_de": "Kobalt"},
                 "name_overrides": {"katana": {"en_us": "Cobalt Blade", "es_es": "Hoja de Cobalto", "fr_fr": "Lame de Cobalt"}},
                 "properties": {"color": "#3366CC"},
                 "tier": {"only_items": ["dagger", "katana", "shotgun_bladed"]}}""");
        List<String> lines = host.run();
        Path pack = dir.resolve("packs/zenviria_weaponry_ex_models/zenviria_weaponry_ex");
        // The pack's log line must name the folder that holds the namespace folder.
        assertTrue(HostRun.line(lines, "pack zenviria_weaponry_ex_models (assets)").contains(pack.getParent().toString()));

        Path models = pack.resolve("models/item");
        assertEquals("zenviria_weaponry_ex:item/cobalt_dagger",
                json(models.resolve("cobalt_dagger.json")).getAsJsonObject("textures").get("layer0").getAsString());
        // The bladed shotgun's model is named cobalt_shotgun, while its texture keeps the full
        // cobalt_shotgun_bladed name.
        assertEquals("zenviria_weaponry_ex:item/cobalt_shotgun_bladed",
                json(models.resolve("cobalt_shotgun.json")).getAsJsonObject("textures").get("layer0").getAsString());
        // Heavy and double ingot models are written even though the tier lists only weapons.
        assertEquals("zenviria_weaponry_ex:item/heavy_cobalt_ingot",
                json(models.resolve("heavy_cobalt_ingot.json")).getAsJsonObject("textures").get("layer0").getAsString());
        assertEquals("zenviria_weaponry_ex:item/double_cobalt_ingot",
                json(models.resolve("double_cobalt_ingot.json")).getAsJsonObject("textures").get("layer0").getAsString());

        Path textures = pack.resolve("textures/item");
        // Textures are the base placeholders copied byte for byte under the tier's names.
        assertArrayEquals(placeholder("base_dagger"), Files.readAllBytes(textures.resolve("cobalt_dagger.png")));
        assertArrayEquals(placeholder("base_shotgun_bladed"),
                Files.readAllBytes(textures.resolve("cobalt_shotgun_bladed.png")));
        assertArrayEquals(placeholder("heavy_base_ingot"), Files.readAllBytes(textures.resolve("heavy_cobalt_ingot.png")));
        assertArrayEquals(placeholder("double_base_ingot"), Files.readAllBytes(textures.resolve("double_cobalt_ingot.png")));

        // the reference tier's skin with the tier's trail colour; defaults where the base mod has no skin
        JsonObject dagger = json(pack.resolve("item_skins/cobalt_dagger.json")).getAsJsonObject("trail");
        // #3366CC splits into 0x33, 0x66 and 0xCC, which are 51, 102 and 204.
        assertEquals("[51,102,204]", dagger.get("color").toString());
        assertEquals(5, dagger.get("lifetime").getAsInt());
        // The shotgun has the same colour but a lifetime of 4 and a named particle type.
        JsonObject shotgun = json(pack.resolve("item_skins/cobalt_shotgun.json")).getAsJsonObject("trail");
        assertEquals("[51,102,204]", shotgun.get("color").toString());
        assertEquals(4, shotgun.get("lifetime").getAsInt());
        assertEquals("epicfight:swing_trail", shotgun.get("particle_type").getAsString());

        // English, the two translation languages, and French, which only a name override uses.
        try (Stream<Path> files = Files.list(pack.resolve("lang"))) {
            assertEquals(Set.of("en_us.json", "es_es.json", "de_de.json", "fr_fr.json"),
                    files.map(f -> f.getFileName().toString()).collect(Collectors.toSet()));
        }
        String key = "item.zenviria_weaponry_ex.";
        JsonObject en = json(pack.resolve("lang/en_us.json"));
        // English names take the material from display_name; the katana uses its override instead.
        assertEquals("Cobalt Dagger", en.get(key + "cobalt_dagger").getAsString());
        // Both the key and the name use shotgun, not shotgun_bladed.
        assertEquals("Cobalt Shotgun", en.get(key + "cobalt_shotgun").getAsString());
        assertEquals("Cobalt Blade", en.get(key + "cobalt_katana").getAsString());
        assertEquals("Heavy Cobalt Ingot", en.get(key + "heavy_cobalt_ingot").getAsString());
        JsonObject es = json(pack.resolve("lang/es_es.json"));
        // Spanish puts the weapon first and the translated material after "de".
        assertEquals("Daga de Cobalto", es.get(key + "cobalt_dagger").getAsString());
        assertEquals("Hoja de Cobalto", es.get(key + "cobalt_katana").getAsString());
        assertEquals("Lingote Doble de Cobalto", es.get(key + "double_cobalt_ingot").getAsString());
        // a language the base mod does not ship: generic names, the override's en_us entry
        JsonObject de = json(pack.resolve("lang/de_de.json"));
        assertEquals("Kobalt Dagger", de.get(key + "cobalt_dagger").getAsString());
        assertEquals("Cobalt Blade", de.get(key + "cobalt_katana").getAsString());
        assertEquals("Heavy Kobalt Ingot", de.get(key + "heavy_cobalt_ingot").getAsString());
        // a language only a name override names
        assertEquals("Lame de Cobalt", json(pack.resolve("lang/fr_fr.json")).get(key + "cobalt_katana").getAsString());
    }

    @Test
    void baseLangMirrorsTheTierPhraseAtItsEdge() {
        // en_us puts the material before the weapon's words, es_es after "de", as in "Hacha de
        // Batalla de Acero".
        assertEquals("Steel Dagger", BaseLang.weapon("en_us", "dagger", "Steel"));
        assertEquals("Steel Battle Axe", BaseLang.weapon("en_us", "battle_axe", "Steel"));
        assertEquals("Daga de Acero", BaseLang.weapon("es_es", "dagger", "Acero"));
        assertEquals("Hacha de Batalla de Acero", BaseLang.weapon("es_es", "battle_axe", "Acero"));
        assertEquals("Heavy Steel Ingot", BaseLang.heavyIngot("en_us", "Steel"));
        assertEquals("Lingote Pesado de Acero", BaseLang.heavyIngot("es_es", "Acero"));
        // no exact key: the reference block's name with the material word swapped
        assertEquals("Heavy Compressed Emerald", BaseLang.heavyCompressed("en_us", "emerald"));
        assertEquals("Esmeralda Comprimida Pesada", BaseLang.heavyCompressed("es_es", "emerald"));
        // With no entry for the weapon or for the language, weapon returns null.
        assertNull(BaseLang.weapon("en_us", "gauntlet", "Steel"));
        assertNull(BaseLang.weapon("de_de", "dagger", "Stahl"));
    }
}
