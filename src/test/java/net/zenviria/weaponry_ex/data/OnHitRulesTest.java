/*
 * Checks the on-hit rules of a tier: which effects one hit sets off, which items and entities the
 * filters accept, how bonus damage is computed, which entities count as nearby, and how single
 * effects behave. Helpers build a fresh ServerLevel, add an attacker and a target two blocks away,
 * run one piece of the rules, then read the target's state or the level's recorded lines.
 */
package net.zenviria.weaponry_ex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.zenviria.weaponry_ex.diag.TierValidator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules that decide which on-hit effects fire, on whom, and how hard. */
class OnHitRulesTest {

    /**
     * An item tag written the way tier files name tags, with a leading '#'; it is bound below to
     * hold only the netherite sword.
     */
    static final String BLADES = "#weaponry_ex_test:blades";

    @BeforeAll
    static void vanillaContent() {
        // Reading these static fields makes their classes initialize, which fills the built-in
        // registries before any id is looked up; the list itself is discarded.
        List.of(Items.AIR, Blocks.AIR, EntityType.PIG, MobEffects.POISON, ParticleTypes.CRIT,
                RecipeSerializer.SMITHING_TRANSFORM);
        // The skeletons tag is bound to the skeleton alone, so the tag checks below have known
        // content.
        BuiltInRegistries.ENTITY_TYPE.bindTag(TagKey.create(Registries.ENTITY_TYPE,
                ResourceLocation.withDefaultNamespace("skeletons")), List.of(EntityType.SKELETON));
        // substring(1) drops the '#' so the tag key is made from the bare id.
        BuiltInRegistries.ITEM.bindTag(ItemTags.create(ResourceLocation.parse(BLADES.substring(1))),
                List.of(Items.NETHERITE_SWORD));
    }

    static Mob mob(EntityType<Mob> type, Level level, double x, double z) {
        Mob mob = type.create(level);
        mob.setPos(x, 0, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * The strength set here decides which of the knockback and launch gates passes; 1 is full
     * strength.
     */
    static ServerPlayer player(Level level, float strength) {
        ServerPlayer player = new ServerPlayer(level);
        player.setAttackStrengthScale(strength);
        level.addFreshEntity(player);
        return player;
    }

    static long recorded(Level level, String prefix) {
        return level.recorded().stream().filter(l -> l.startsWith(prefix)).count();
    }

    /** What one hit left on the target and in the level: burning, poisoned, motion x and y, explosions. */
    static String hit(TierDefinition tier, ItemStack weapon, boolean player, float strength) {
        ServerLevel level = new ServerLevel();
        LivingEntity attacker = player ? player(level, strength) : mob(EntityType.ZOMBIE, level, 0, 0);
        Mob target = mob(EntityType.ZOMBIE, level, 2, 0);
        // Clearing drops the lines logged while the two entities were added, so only the hit's own
        // records are counted.
        level.recorded().clear();
        TierHitEffects.apply(tier, target, attacker, weapon);
        // The result reads like "poisoned motion 0.5 0.4 exploded": burning and poisoned appear
        // only if fire ticks or effects remain, and the numbers are the target's x and y motion.
        return (target.getRemainingFireTicks() > 0 ? "burning " : "") + (target.getActiveEffects().isEmpty() ? "" : "poisoned ")
                + "motion " + target.getDeltaMovement().x + " " + target.getDeltaMovement().y
                + (recorded(level, "explosion") > 0 ? " exploded" : "");
    }

    @Test
    void gatesDecideWhichEffectsFire() {
        // Fire is switched off, lightning has chance 1, particles chance 0, knockback fires only
        // at full strength, launch only below it, poison only for BLADES items and the explosion
        // only outside BLADES.
        TierDefinition tier = TierValidator.parse("""
                {"id": "gates", "on_hit": {
                 "fire": {"enabled": false},
                 "lightning": {"enabled": true, "chance": 1},
                 "particle": {"enabled": true, "chance": 0},
                 "knockback": {"enabled": true, "power": 0.5, "below_max_strength": false},
                 "launch": {"enabled": true, "power": 0.25, "at_max_strength": false},
                 "status": [{"enabled": true, "only_items": ["%s"]}],
                 "explosion": {"enabled": true, "exclude_items": ["%s"]}}}""".formatted(BLADES, BLADES),
                "gates.json", false).definition();
        ItemStack sword = new ItemStack(Items.NETHERITE_SWORD);
        ItemStack ingot = new ItemStack(Items.IRON_INGOT);

        // full strength: knockback, no launch; the tag picks poison over the explosion
        assertEquals("poisoned motion 0.5 0.4", hit(tier, sword, true, 1F));
        // below full strength: launch, no knockback
        assertEquals("poisoned motion 0.0 0.25", hit(tier, sword, true, 0.3F));
        // a mob always swings at full strength
        assertEquals("poisoned motion 0.5 0.4", hit(tier, sword, false, 0F));
        // The ingot is outside the tag, so poison is dropped and the explosion fires instead.
        assertEquals("motion 0.5 0.4 exploded", hit(tier, ingot, true, 1F));

        // Over 200 hits the chance gates show plainly: chance 1 adds one lightning bolt per hit,
        // and chance 0 yields no particle line.
        ServerLevel level = new ServerLevel();
        Mob target = mob(EntityType.PIG, level, 2, 0);
        ServerPlayer attacker = player(level, 1F);
        for (int i = 0; i < 200; i++) {
            TierHitEffects.apply(tier, target, attacker, sword);
        }
        assertEquals(200, recorded(level, "added minecraft:lightning_bolt"));
        assertEquals(0, recorded(level, "particles"));
        assertEquals(0, target.getRemainingFireTicks(), "a disabled effect never fires");
    }

    @Test
    void itemFiltersMatchNamesTagsAndTheWildcard() {
        // ItemFilters.included takes the only list, the exclude list, the weapon name and the
        // stack: empty lists admit everything, a leading space and upper case still match, and an
        // exclude entry wins over the same only entry, even for the wildcard.
        ItemStack sword = new ItemStack(Items.NETHERITE_SWORD);
        ItemStack ingot = new ItemStack(Items.IRON_INGOT);
        assertTrue(ItemFilters.included(List.of(), List.of(), "katana", sword));
        assertTrue(ItemFilters.included(List.of(" KATANA"), List.of(), "katana", sword));
        assertFalse(ItemFilters.included(List.of("dagger"), List.of(), "katana", sword));
        assertFalse(ItemFilters.included(List.of("katana"), List.of("katana"), "katana", sword));
        assertFalse(ItemFilters.included(List.of("*"), List.of("*"), "katana", sword));
        // A tag entry is checked against the stack's item; in the exclude list the same tag
        // reverses the result.
        assertTrue(ItemFilters.included(List.of(BLADES), List.of(), "katana", sword));
        assertFalse(ItemFilters.included(List.of(BLADES), List.of(), "katana", ingot));
        assertFalse(ItemFilters.included(List.of(), List.of(BLADES), "katana", sword));
        assertTrue(ItemFilters.included(List.of(), List.of(BLADES), "katana", ingot));
    }

    @Test
    void targetsMatchByIdTagOrWildcard() {
        ServerLevel level = new ServerLevel();
        Mob skeleton = mob(EntityType.SKELETON, level, 0, 0);
        Mob zombie = mob(EntityType.ZOMBIE, level, 0, 0);
        Mob pig = mob(EntityType.PIG, level, 0, 0);
        assertTrue(EntityFilters.matches(skeleton, List.of("minecraft:skeleton")));
        assertFalse(EntityFilters.matches(zombie, List.of("minecraft:skeleton")));
        assertTrue(EntityFilters.matches(skeleton, List.of("#minecraft:skeletons")));
        assertFalse(EntityFilters.matches(zombie, List.of("#minecraft:skeletons")));
        assertTrue(EntityFilters.matches(pig, List.of("*")));
        assertFalse(EntityFilters.matches(pig, List.of()));
        // an unknown id is no pig, although the registry answers pig for it
        assertFalse(EntityFilters.matches(pig, List.of("minecraft:no_such_mob")));
        // A malformed tag entry does not end the check; the later id still matches the zombie.
        assertTrue(EntityFilters.matches(zombie, List.of("#Bad Tag", "minecraft:zombie")));
    }

    /** The target's health after a bonus hit; it starts at 15 of 20, the attacker at 10 of 20. */
    static float bonus(String mode, List<String> targets, boolean withAttacker) {
        ServerLevel level = new ServerLevel();
        ServerPlayer attacker = player(level, 1F);
        attacker.setHealth(10F);
        Mob target = mob(EntityType.ZOMBIE, level, 2, 0);
        target.setHealth(15F);
        BonusDamageHit hit = new BonusDamageHit();
        hit.amount = 10F;
        hit.mode = mode;
        hit.targets = targets;
        // A null attacker is passed when withAttacker is false; seed 1 makes any random roll
        // repeat.
        hit.apply(target, withAttacker ? attacker : null, RandomSource.create(1));
        return target.getHealth();
    }

    @Test
    void bonusDamageModes() {
        List<String> all = List.of("*");
        // With amount 10: flat leaves 15 - 10 = 5, percent_max takes 10% of max 20, leaving 13,
        // percent_target_missing takes 10% of the missing 5, leaving 14.5, and
        // percent_attacker_missing takes 10% of the attacker's missing 10, leaving 14.
        assertEquals(5F, bonus("flat", all, true), 1e-4F);
        assertEquals(13F, bonus("percent_max", all, true), 1e-4F);
        assertEquals(14.5F, bonus("percent_target_missing", all, true), 1e-4F);
        assertEquals(14F, bonus("percent_attacker_missing", all, true), 1e-4F);
        assertEquals(5F, bonus("no_such_mode", all, true), 1e-4F);
        // With no attacker, this mode deals nothing, and health stays at 15.
        assertEquals(15F, bonus("percent_target_missing", all, false), 1e-4F);
        assertEquals(15F, bonus("flat", List.of("minecraft:skeleton"), true), 1e-4F);
    }

    @Test
    void nearbyTargetsKeepToTheBoxAndCapAndLeaveOutOriginAndAttacker() {
        // Along x: the origin zombie at 0, the attacker moved to 1, the skeleton at 2, a zombie at
        // (2, 2), another at 3, and a dead zombie at (0, -1).
        ServerLevel level = new ServerLevel();
        Mob origin = mob(EntityType.ZOMBIE, level, 0, 0);
        ServerPlayer attacker = player(level, 1F);
        attacker.setPos(1, 0, 0);
        Mob near = mob(EntityType.SKELETON, level, 2, 0);
        Mob corner = mob(EntityType.ZOMBIE, level, 2, 2);
        Mob far = mob(EntityType.ZOMBIE, level, 3, 0);
        mob(EntityType.ZOMBIE, level, 0, -1).setHealth(0F);

        // Radius 2 is a box, so the corner zombie about 2.83 away still counts and the one at x 3
        // does not; the expected lists follow the order the entities were added.
        assertEquals(List.of(near, corner), NearbyTargets.around(origin, attacker, 2F, List.of("*"), 10));
        assertEquals(List.of(near), NearbyTargets.around(origin, attacker, 2F, List.of("*"), 1));
        // The id filter drops the skeleton, and the origin zombie stays out though it matches.
        assertEquals(List.of(corner), NearbyTargets.around(origin, attacker, 2F, List.of("minecraft:zombie"), 10));
        assertEquals(List.of(near, corner, far), NearbyTargets.around(origin, attacker, 3F, List.of("*"), 10));
        // With no attacker to leave out, the player at x 1 is returned like any nearby entity.
        assertEquals(List.of(attacker, near, corner), NearbyTargets.around(origin, null, 2F, List.of("*"), 10));
    }

    /** Explosion, summon, particle and spread do what they name and skip what they cannot use. */
    @Test
    void effectsKeepToWhatTheyName() {
        ServerLevel level = new ServerLevel();
        ServerPlayer attacker = player(level, 1F);
        Mob target = mob(EntityType.PIG, level, 2, 0);
        Mob zombie = mob(EntityType.ZOMBIE, level, 3, 0);
        Mob skeleton = mob(EntityType.SKELETON, level, 2, 1);
        level.recorded().clear();
        RandomSource random = RandomSource.create(1);

        // A default explosion records interaction NONE; after breaks_blocks is set, the second
        // records BLOCK.
        ExplosionHit explosion = new ExplosionHit();
        explosion.apply(target, attacker, random);
        explosion.breaks_blocks = true;
        explosion.apply(target, attacker, random);
        assertEquals(List.of("NONE", "BLOCK"), level.recorded().stream()
                .map(l -> l.replaceAll(".*, fire false, interaction (\\w+), by .*", "$1")).toList());

        SummonHit summon = new SummonHit();
        // An id with no entity type summons nothing, records nothing and cannot describe itself.
        summon.entity = "minecraft:no_such_mob";
        summon.apply(target, attacker, random);
        assertFalse(summon.canDescribe());

        // a registered type that takes options is no option itself
        BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.parse("weaponry_ex_test:dust"),
                new ParticleType<SimpleParticleType>() {});
        // The registered type is not a SimpleParticleType, so it cannot serve as particle options;
        // nothing is recorded.
        ParticleHit particle = new ParticleHit();
        particle.particle = "weaponry_ex_test:dust";
        particle.apply(target, attacker, random);
        assertFalse(particle.canDescribe());
        assertEquals(2, level.recorded().size(), level.recorded().toString());

        // The wildcard spreads the pig's effect to both the zombie and the skeleton, each with its
        // own effect instance.
        SpreadHit spread = new SpreadHit();
        spread.targets = List.of("*");
        spread.apply(target, attacker, random);
        assertNotSame(zombie.getActiveEffects().iterator().next(), skeleton.getActiveEffects().iterator().next(),
                "each receiver counts its own duration down");
    }
}
