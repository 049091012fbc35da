/*
 * Seeds the config folders at startup with two disabled JSON definitions, one for a tier and one
 * for an item. install picks each target folder by taking the first entry that
 * TierLoader.configCandidates returns: once with no argument for tiers, and once with the item
 * subpath. It creates that folder and then passes a fixed JSON text block to write, which leaves
 * any existing file untouched. Both steps share one try block, and the tier step runs first. A
 * failure while resolving the folder or writing the tier file therefore also skips the item step.
 * Any failure ends in a single warning instead of an exception.
 */
package net.zenviria.weaponry_ex.loader;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;

/**
 * Writes documented <b>example</b> tier and item definitions into the config folders,
 * so modders and server admins can see every option and how to use it.
 *
 * <p>The examples are shipped <b>disabled</b> ({@code "enabled": false}); to use one an admin sets
 * {@code "enabled": true}.
 *
 * <p>Each example file is written only when it does not exist yet; an existing file is never
 * overwritten, so manual edits persist.
 */
public final class ExampleTiers {

    /**
     * File name of the tier example, resolved against the first tier config candidate. write skips
     * only files that already exist, so changing this value would make a fresh copy appear next to
     * the old, possibly edited file rather than replacing it.
     */
    private static final String EXAMPLE_TIER_FILE = "example_tier.json";
    /**
     * File name of the item example, resolved against the first item config candidate. Like the
     * tier name, it is checked for existence on every call, so deleting the file makes the next
     * install regenerate it.
     */
    private static final String EXAMPLE_ITEM_FILE = "example_item.json";

    /**
     * Private constructor so this holder of static members cannot be instantiated.
     */
    private ExampleTiers() {}

    /**
     * Writes example tier and item configs into the config folders when they are missing. An
     * unexpected failure is logged and swallowed so a bad config folder never impacts startup.
     */
    public static void install() {
        // The try covers both folder lookups, both createDirectories calls and both writes. The
        // catch also takes LinkageError, so a class that fails to link or initialise during this
        // early call is logged too, instead of escaping to the caller.
        try {
            // Only the first candidate is used, and any later candidates are never written to. If
            // the returned list is empty, get(0) throws IndexOutOfBoundsException, which lands in
            // the catch below, and neither example is written.
            Path dir = TierLoader.configCandidates().get(0);
            // Create the config tier folder (with its parents) if needed and write the example into it.
            Files.createDirectories(dir);
            // createDirectories must run before this call. Files.writeString does not create
            // missing parent folders and would throw NoSuchFileException. The third argument is
            // only a human-readable label that write puts into its debug message.
            write(dir.resolve(EXAMPLE_TIER_FILE), exampleTierJson(),
                    "an example tier definition with every option; it is disabled, "
                            + "so set \"enabled\" to true to use it");
            // Same lookup as for tiers but with the item subpath, and again only index 0 is used.
            // A throw from here on happens after the tier file may already have been written, so a
            // run can leave the tier example present and the item example absent.
            Path itemDir = TierLoader.configCandidates("zenviria/weaponry_ex/item").get(0);
            // Succeeds without error when the folder already exists, so repeated startups are
            // fine. It throws FileAlreadyExistsException if a path element exists as a regular
            // file, and IOException on other I/O errors; both are caught below.
            Files.createDirectories(itemDir);
            // Written independently of the tier file. If an admin deletes only this file, just the
            // item example is recreated on the next call, and the existing tier file stays as it
            // is.
            write(itemDir.resolve(EXAMPLE_ITEM_FILE), exampleItemJson(),
                    "an example item definition with every option; it is disabled, "
                            + "so set \"enabled\" to true to use it");
        } catch (Exception | LinkageError e) {
            // Uses e.toString(), so the log holds the exception class and message but no stack
            // trace. The same warning text is logged whichever step failed, once per install call.
            ZenviriaWeaponryExMod.LOGGER.warn(
                    "Could not create the tier config folder '{}'; tiers can still be shipped inside a mod jar.", e.toString());
        }
    }

    /**
     * Declares throws Exception so any I/O failure goes straight to install's catch and is not
     * handled here. The what argument only feeds the debug message and does not affect the file
     * content.
     */
    private static void write(Path file, String json, String what) throws Exception {
        // This check makes repeated calls harmless. The first call creates the file, and later
        // calls return before touching it, so edits such as switching enabled to true survive
        // restarts. Files.exists also returns false when existence cannot be determined, and in
        // that case the write below is still attempted and may throw.
        if (Files.exists(file)) {
            // Never overwrite an existing file.
            return;
        }
        // The charset is set explicitly, so non-ASCII translation text such as the Cyrillic
        // entries is encoded the same way on every platform. With no open options, writeString
        // creates or truncates the file, but it is only reached after the existence check found
        // nothing there.
        Files.writeString(file, json, StandardCharsets.UTF_8);
        // Logged at debug level, so a normal first start adds nothing at warn level. It runs only
        // after a successful write, never for a skipped file.
        ZenviriaWeaponryExMod.LOGGER.debug("Wrote {} to {}.", what, file);
    }

    /** Example item definition with every option. */
    private static String exampleItemJson() {
        // In a Java text block the indentation shared by all lines is stripped. Because the
        // closing delimiter sits on its own line, the string ends with a newline. Unlike the tier
        // example, this one names one base weapon through the weapon key, and its conditions list
        // only mods. Its tier section puts the same entry in both only_items and exclude_items to
        // show both keys. Its bonus_damage uses mode percent_max with amount 25.0, where the tier
        // example uses flat with 3.0, and its explosion block carries show_tooltip, which the tier
        // version leaves out. Changing this text affects only new installs, because existing files
        // are never overwritten.
        return """
                {
                    "id": "example_item",
                    "display_name": "Example Prism Edge",

                    "weapon": "zweihander",

                    "conditions": {
                        "mods": [
                            { "modid": "minecraft", "required": true }
                        ]
                    },

                    "translations": {
                        "en_us": "Example Prism Edge",
                        "es_es": "Ejemplo Filo de Prisma",
                        "ru_ru": "Пример Призматический Клинок"
                    },

                    "properties": {
                        "color": "#B47BFF",
                        "durability": 1800,
                        "speed": 7.5,
                        "attack_damage_bonus": 2.0,
                        "harvest_level": 3,
                        "enchantability": 16,
                        "fire_resistant": true,
                        "repair_item": "minecraft:amethyst_shard",
                        "rarity": "epic"
                    },

                    "recipe": {
                        "recipe_type": "smithing",
                        "base_material": "minecraft:amethyst_shard",
                        "smithing_template": "minecraft:netherite_upgrade_smithing_template",
                        "smithing_table": "minecraft:smithing_table",
                        "ingot_material": "minecraft:iron_ingot"
                    },

                    "tier": {
                        "base_tier": "diamond",
                        "material_type": "ingot",
                        "tab_insert_after": "zenviria_weaponry:double_netherite_ingot",
                        "base_tags": true,

                        "only_items": [
                            "zweihander"
                        ],
                        "exclude_items": [
                            "zweihander"
                        ]
                    },

                    "tags": {
                        "tier": [
                            "zenviria_weaponry:trait/decapitation"
                        ],
                        "items": {
                            "zweihander": [
                                "zenviria_weaponry:trait/heavy_handed",
                                "minecraft:swords"
                            ]
                        }
                    },

                    "tooltip": {
                        "lines": [
                            "Forged out of %material%.",
                            "&7Item &f%id%",
                            "zenviria_weaponry_ex.tooltip.example.prism"
                        ],
                        "exclude_items": [
                            "zweihander"
                        ]
                    },

                    "on_hit": {
                        "affect_materials": false,
                        "fire": {
                            "enabled": true,
                            "chance": 1.0,
                            "ticks": 100,
                            "show_tooltip": true,
                            "only_items": [
                                "zweihander"
                            ],
                            "exclude_items": [
                                "zweihander"
                            ]
                        },
                        "status": [
                            {
                                "enabled": true,
                                "chance": 1.0,
                                "effect": "minecraft:poison",
                                "ticks": 80,
                                "amplifier": 0,
                                "particles": true,
                                "icon": true,
                                "show_tooltip": true
                            }
                        ],
                        "lightning": {
                            "enabled": true,
                            "chance": 0.25,
                            "show_tooltip": true
                        },
                        "explosion": {
                            "enabled": false,
                            "power": 3.0,
                            "breaks_blocks": false,
                            "chance": 1.0,
                            "show_tooltip": false
                        },
                        "lifesteal": {
                            "enabled": true,
                            "amount": 2.0,
                            "chance": 0.5,
                            "show_tooltip": true
                        },
                        "bonus_damage": {
                            "enabled": true,
                            "amount": 25.0,
                            "mode": "percent_max",
                            "chance": 1.0,
                            "show_tooltip": true,
                            "targets": [
                                "minecraft:skeleton",
                                "#minecraft:skeletons"
                            ]
                        },
                        "knockback": {
                            "enabled": true,
                            "power": 0.8,
                            "chance": 1.0,
                            "show_tooltip": true,
                            "at_max_strength": true,
                            "below_max_strength": false
                        },
                        "launch": {
                            "enabled": false,
                            "power": 1.2,
                            "chance": 1.0,
                            "show_tooltip": false
                        },
                        "summon": {
                            "enabled": false,
                            "entity": "minecraft:zombie",
                            "count": 2,
                            "spread": 2.0,
                            "chance": 1.0,
                            "show_tooltip": false
                        },
                        "chain": {
                            "enabled": true,
                            "amount": 2.0,
                            "radius": 5.0,
                            "max_targets": 3,
                            "chance": 0.4,
                            "show_tooltip": true,
                            "targets": [
                                "#minecraft:skeletons",
                                "#minecraft:zombies"
                            ]
                        },
                        "spread": {
                            "enabled": true,
                            "effect": "minecraft:poison",
                            "ticks": 80,
                            "amplifier": 0,
                            "particles": true,
                            "icon": true,
                            "radius": 4.0,
                            "max_targets": 6,
                            "chance": 0.35,
                            "show_tooltip": true,
                            "targets": [
                                "*"
                            ]
                        },
                        "particle": {
                            "enabled": true,
                            "particle": "minecraft:electric_spark",
                            "count": 16,
                            "radius": 0.6,
                            "speed": 0.05,
                            "chance": 0.5,
                            "show_tooltip": false
                        }
                    },

                    "enabled": false,
                    "example": true
                }
                """;
    }

    /** Example tier definition with every option. Kept as a JSON text block so it reads like the file. */
    private static String exampleTierJson() {
        // Returned verbatim and written as the tier file. Compared with the item example, its
        // conditions also show items, tags and the nested all and any groups, each holding further
        // condition objects. It adds name_overrides keyed by weapon name with text per locale, a
        // materials tag list, and a tier_tag block with its own include and exclude lists. It
        // selects weapons with only_items set to the wildcard plus an exclude_items list.
        // Per-effect only_items and exclude_items appear on fire and status. The trailing enabled
        // false and example true pair matches the item example.
        return """
                {
                    "id": "example_tier",
                    "display_name": "Example",

                    "conditions": {
                        "mods": [
                            { "modid": "minecraft", "required": true }
                        ],
                        "items": [
                            { "item": "minecraft:diamond" }
                        ],
                        "tags": [
                            { "tag": "forge:gems/diamond" }
                        ],
                        "all": [
                            { "mods": [{ "modid": "minecraft" }] }
                        ],
                        "any": [
                            { "mods": [{ "modid": "epicfight" }] },
                            { "mods": [{ "modid": "jei" }] }
                        ]
                    },

                    "translations": {
                        "en_us": "Example",
                        "es_es": "Ejemplo",
                        "ru_ru": "Пример"
                    },

                    "name_overrides": {
                        "dagger": {
                            "en_us": "Example Dagger",
                            "es_es": "Daga de Ejemplo"
                        }
                    },

                    "properties": {
                        "color": "#B4B4DC",
                        "durability": 1800,
                        "speed": 7.5,
                        "attack_damage_bonus": 2.0,
                        "harvest_level": 3,
                        "enchantability": 16,
                        "fire_resistant": true,
                        "repair_item": "minecraft:iron_ingot",
                        "rarity": "rare"
                    },

                    "recipe": {
                        "recipe_type": "smithing",
                        "base_material": "minecraft:iron_ingot",
                        "smithing_template": "minecraft:netherite_upgrade_smithing_template",
                        "smithing_table": "minecraft:smithing_table",
                        "ingot_material": "minecraft:iron_ingot"
                    },

                    "tier": {
                        "base_tier": "diamond",
                        "material_type": "ingot",
                        "tab_insert_after": "zenviria_weaponry:double_diamond_ingot",
                        "base_tags": true,
                        "only_items": [
                            "*"
                        ],
                        "exclude_items": [
                            "ring",
                            "pistol"
                        ]
                    },

                    "tags": {
                        "tier": [
                            "zenviria_weaponry:trait/heavy_handed"
                        ],
                        "materials": [
                            "zenviria_weaponry:ingredient/example"
                        ],
                        "items": {
                            "zweihander": [
                                "zenviria_weaponry:trait/decapitation",
                                "minecraft:swords"
                            ]
                        },
                        "tier_tag": {
                            "enabled": true,
                            "exclude_items": [
                                "ring"
                            ],
                            "include_items": [
                                "minecraft:netherite_sword"
                            ]
                        }
                    },

                    "tooltip": {
                        "lines": [
                            "Forged out of %material%.",
                            "&7Tier &f%tier% &7(&8%id%&7)",
                            "zenviria_weaponry_ex.tooltip.example.heat"
                        ],
                        "exclude_items": [
                            "buster_sword"
                        ]
                    },

                    "on_hit": {
                        "affect_materials": false,
                        "fire": {
                            "enabled": true,
                            "chance": 1.0,
                            "ticks": 100,
                            "show_tooltip": true,
                            "only_items": [
                                "greatsword",
                                "zweihander",
                                "broadsword",
                                "katana"
                            ]
                        },
                        "status": [
                            {
                                "enabled": true,
                                "chance": 1.0,
                                "effect": "minecraft:poison",
                                "ticks": 80,
                                "amplifier": 0,
                                "particles": true,
                                "icon": true,
                                "show_tooltip": true,
                                "exclude_items": [
                                    "dagger",
                                    "dagger_reverse"
                                ]
                            }
                        ],
                        "lightning": {
                            "enabled": true,
                            "chance": 0.25,
                            "show_tooltip": true
                        },
                        "explosion": {
                            "enabled": false,
                            "power": 3.0,
                            "breaks_blocks": false,
                            "chance": 1.0
                        },
                        "lifesteal": {
                            "enabled": true,
                            "amount": 2.0,
                            "chance": 0.5,
                            "show_tooltip": true
                        },
                        "bonus_damage": {
                            "enabled": true,
                            "amount": 3.0,
                            "mode": "flat",
                            "chance": 1.0,
                            "show_tooltip": true,
                            "targets": [
                                "minecraft:skeleton",
                                "#minecraft:skeletons"
                            ]
                        },
                        "knockback": {
                            "enabled": true,
                            "power": 0.8,
                            "chance": 1.0,
                            "show_tooltip": true,
                            "at_max_strength": true,
                            "below_max_strength": false
                        },
                        "launch": {
                            "enabled": false,
                            "power": 1.2,
                            "chance": 1.0,
                            "show_tooltip": false
                        },
                        "summon": {
                            "enabled": false,
                            "entity": "minecraft:zombie",
                            "count": 2,
                            "spread": 2.0,
                            "chance": 1.0,
                            "show_tooltip": false
                        },
                        "chain": {
                            "enabled": true,
                            "amount": 2.0,
                            "radius": 5.0,
                            "max_targets": 3,
                            "chance": 0.4,
                            "show_tooltip": true,
                            "targets": [
                                "#minecraft:skeletons",
                                "#minecraft:zombies"
                            ]
                        },
                        "spread": {
                            "enabled": true,
                            "effect": "minecraft:poison",
                            "ticks": 80,
                            "amplifier": 0,
                            "particles": true,
                            "icon": true,
                            "radius": 4.0,
                            "max_targets": 6,
                            "chance": 0.35,
                            "show_tooltip": true,
                            "targets": [
                                "*"
                            ]
                        },
                        "particle": {
                            "enabled": true,
                            "particle": "minecraft:electric_spark",
                            "count": 16,
                            "radius": 0.6,
                            "speed": 0.05,
                            "chance": 0.5,
                            "show_tooltip": false
                        }
                    },

                    "enabled": false,
                    "example": true
                }
                """;
    }
}
