/*
 * Adds an extra tilt or offset to this mod's generated tiered weapons when they are drawn in a
 * third-person hand, by hooking the start of ItemInHandRenderer.renderItem. The hook filters in
 * order: missing or empty inputs, non-third-person contexts, items outside the four tiered
 * classes, stacks with no weapon tag or a name in BASE_HANDLED, and entities not in an Epic Fight
 * battle state. Stacks that pass get a pose chosen by weapon name, then one debug log per weapon
 * and item pair. The tag map is built once from WeaponSpec.WEAPONS and is only read afterwards.
 */
package net.zenviria.weaponry_ex.mixins.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.zenviria.weaponry.compat.EpicFightCompat;
import net.zenviria.weaponry.util.ModUtils;
import net.zenviria.weaponry_ex.ZenviriaWeaponryExMod;
import net.zenviria.weaponry_ex.data.WeaponSpec;
import net.zenviria.weaponry_ex.item.TieredAxeItem;
import net.zenviria.weaponry_ex.item.TieredPickaxeItem;
import net.zenviria.weaponry_ex.item.TieredSimpleItem;
import net.zenviria.weaponry_ex.item.TieredSwordItem;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies Epic Fight poses to generated addon weapons held in third person.
 */
@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {
    /**
     * JVM system property; when it reads "true", inEpicFightBattle returns true without any Epic
     * Fight checks, so poses apply to every entity.
     */
    private static final String DEBUG_PROPERTY = "zenviria_weaponry_ex.epicfight_debug";

    /** Weapons that get no addon pose here. */
    private static final Set<String> BASE_HANDLED = Set.of(
            "katar", "hook_sword", "scythe", "greatsword", "longsword",
            "zweihander", "buster_sword", "greathammer");

    /**
     * Holds "weapon/itemId" keys. add returns true only the first time, so each pair is logged
     * once for the life of the process. Nothing removes entries.
     */
    private static final Set<String> LOGGED = ConcurrentHashMap.newKeySet();
    /**
     * Maps each weapon name to the tag zenviria_weaponry_ex:item/<tag>, so a spec tagged "scythe"
     * uses zenviria_weaponry_ex:item/scythe. Two specs with the same name make the collector throw
     * when the class loads.
     */
    private static final Map<String, TagKey<Item>> WEAPON_TAGS = WeaponSpec.WEAPONS.stream()
            .collect(Collectors.toUnmodifiableMap(
                    WeaponSpec::name,
                    spec -> TagKey.create(Registries.ITEM,
                            ResourceLocation.tryBuild("zenviria_weaponry_ex", "item/" + spec.tag()))));

    /**
     * Runs before renderItem's own body, so the transforms pushed here combine with the pose the
     * item is then drawn with. Nothing is popped here.
     */
    @Inject(method = "renderItem", at = @At("HEAD"))
    private void zenviriaEx$onRenderItem(
            LivingEntity entity,
            ItemStack itemStack,
            ItemDisplayContext displayContext,
            boolean isLeft,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            CallbackInfo ci
    ) {
        if (entity == null || itemStack == null || itemStack.isEmpty() || poseStack == null) {
            return;
        }

        // First-person, GUI, ground and every other display context are left untouched.
        if (displayContext != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                && displayContext != ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            return;
        }

        Item item = itemStack.getItem();
        if (!isGenerated(item)) {
            return;
        }

        // Returns the first weapon name whose tag the stack carries, or null if it carries none.
        String weapon = weaponOf(itemStack);
        if (weapon == null || BASE_HANDLED.contains(weapon)) {
            return;
        }

        if (!inEpicFightBattle(entity)) {
            return;
        }

        applyPose(weapon, poseStack);

        // The key includes the registry id, so two items sharing one weapon name are logged
        // separately.
        if (LOGGED.add(weapon + "/" + BuiltInRegistries.ITEM.getKey(item))) {
            ZenviriaWeaponryExMod.LOGGER.debug("Applied addon Epic Fight pose '{}' to {}", weapon, itemStack);
        }
    }

    private static boolean isGenerated(Item item) {
        return item instanceof TieredSwordItem
                || item instanceof TieredAxeItem
                || item instanceof TieredPickaxeItem
                || item instanceof TieredSimpleItem;
    }

    private static String weaponOf(ItemStack stack) {
        // The unmodifiable map has no defined iteration order, so a stack carrying two weapon tags
        // may resolve to either name.
        for (Map.Entry<String, TagKey<Item>> entry : WEAPON_TAGS.entrySet()) {
            if (stack.is(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static boolean inEpicFightBattle(LivingEntity entity) {
        if (Boolean.getBoolean(DEBUG_PROPERTY)) {
            return true;
        }
        // Returns false when the mod list is unavailable or epicfight is absent, so the ModUtils
        // and EpicFightCompat checks below never run then.
        if (ModList.get() == null || !ModList.get().isLoaded("epicfight")) {
            return false;
        }
        // Any one of the three checks is enough to apply a pose.
        return ModUtils.isEntityInBattleMode(entity)
                || ModUtils.hasEpicFightAttribute(entity)
                || EpicFightCompat.hasEpicFightModel(entity);
    }

    private static void applyPose(String weapon, PoseStack poseStack) {
        // For example, "hammer" is rotated 17° about X, while a name with no case gets the
        // default. The default translates before rotating, so its 0.02 up and -0.01 Z offset is
        // applied in the unrotated frame.
        switch (weapon) {
            case "battle_axe", "hammer" -> poseStack.mulPose(Axis.XP.rotationDegrees(17.0F));
            case "kama", "claw", "knuckle", "ring", "sickle" -> poseStack.translate(0.0, 0.05, 0.0);
            case "pistol" -> poseStack.mulPose(Axis.XP.rotationDegrees(10.0F));
            default -> {
                poseStack.translate(0.0, 0.02, -0.01);
                poseStack.mulPose(Axis.XP.rotationDegrees(15.0F));
            }
        }
    }
}
