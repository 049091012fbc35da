// Stand-in host part: the commands that use the mods' items as a player of the game would.
package standin.host;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.zenviria.weaponry_ex.recipe.SmithingTables;

import org.joml.Matrix4f;

/**
 * items · tooltip ITEM · color ITEM [RRGGBB] · hit ITEM ENTITY [STRENGTH] · mobhit ITEM ENTITY ·
 * draw ITEM TICKS · render ITEM · smith TEMPLATE BASE[@DAMAGE] ADDITION. An item id without a
 * namespace is the add-on's.
 */
final class Commands {

    private static final String NAMESPACE = "zenviria_weaponry_ex";

    private final Host host;

    Commands(Host host) {
        this.host = host;
    }

    void run(String[] words) {
        try {
            switch (words[0]) {
                case "items" -> items();
                case "tooltip" -> tooltip(stack(words[1]));
                case "color" -> color(stack(words[1]), words.length > 2 ? words[2] : null);
                case "hit" -> hit(stack(words[1]), entity(words[2]), words.length > 3 ? Float.parseFloat(words[3]) : 1F);
                case "mobhit" -> mobHit(stack(words[1]), entity(words[2]));
                case "draw" -> draw(stack(words[1]), Integer.parseInt(words[2]));
                case "render" -> render(stack(words[1]));
                case "smith" -> smith(stack(words[1]), stack(words[2]), stack(words[3]));
                default -> host.print("unknown command: " + words[0]);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            host.print(words[0] + ": " + e.getMessage());
        }
    }

    /** ITEM or ITEM@DAMAGE; no namespace means the add-on's. */
    private static ItemStack stack(String text) {
        String[] parts = text.split("@");
        // A bare id gets the add-on's namespace here. ResourceLocation.parse and the game's own
        // item arguments read a bare id as minecraft.
        ResourceLocation id = ResourceLocation.parse(parts[0].contains(":") ? parts[0] : NAMESPACE + ":" + parts[0]);
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            throw new IllegalArgumentException("no item " + id);
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id));
        if (parts.length > 1) {
            stack.setDamageValue(Integer.parseInt(parts[1]));
        }
        return stack;
    }

    private static EntityType<?> entity(String text) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(text))
                .orElseThrow(() -> new IllegalArgumentException("no entity " + text));
    }

    private void items() {
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            if (!NAMESPACE.equals(id.getNamespace())) {
                continue;
            }
            Item item = BuiltInRegistries.ITEM.get(id);
            ItemStack stack = new ItemStack(item);
            Rarity rarity = stack.get(DataComponents.RARITY);
            host.print(String.format(Locale.ROOT, "%s %s uses=%d enchantability=%d rarity=%s fire_resistant=%s"
                            + " attributes=%s repair=%s", id, item.getClass().getSimpleName(), stack.getMaxDamage(),
                    item.getEnchantmentValue(), rarity == null ? "common" : rarity.name().toLowerCase(Locale.ROOT),
                    stack.get(DataComponents.FIRE_RESISTANT) != null, attributes(item.getDefaultAttributeModifiers(stack)),
                    item instanceof TieredItem tiered ? tiered.getTier().getRepairIngredient() : "-"));
        }
    }

    private static String attributes(ItemAttributeModifiers modifiers) {
        List<String> parts = new ArrayList<>();
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            String name = entry.attribute().value().getDescriptionId();
            parts.add(String.format(Locale.ROOT, "%s %+.1f %s", name.substring(name.lastIndexOf('.') + 1),
                    entry.modifier().amount(), entry.slot().name().toLowerCase(Locale.ROOT)));
        }
        return parts.toString();
    }

    private void tooltip(ItemStack stack) {
        host.print("tooltip " + stack.getItem() + ":");
        for (Component line : stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL)) {
            host.print("  " + line.getString());
        }
    }

    private void color(ItemStack stack, String dyed) {
        if (!host.client) {
            host.print("color: item colours exist on the client only");
            return;
        }
        if (dyed != null) {
            stack.set(DataComponents.DYED_COLOR, new DyedItemColor(Integer.parseInt(dyed, 16), true));
        }
        host.print(String.format(Locale.ROOT, "color %s%s: tint 0 #%08X, tint 1 #%08X", stack.getItem(),
                dyed == null ? "" : " dyed " + dyed, host.itemColors.getColor(stack, 0), host.itemColors.getColor(stack, 1)));
    }

    /**
     * A player (at 10 of 20 health) holding the item hits a new entity two blocks away, with a zombie
     * and a skeleton standing beside it; prints the target before and after, the bystanders, the
     * attacker's health, the item's damage and what the level recorded.
     */
    private void hit(ItemStack stack, EntityType<?> type, float strength) {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level);
        player.setAttackStrengthScale(strength);
        host.print(String.format(Locale.ROOT, "hit %s -> %s at strength %.2f", stack.getItem(),
                BuiltInRegistries.ENTITY_TYPE.getKey(type), strength));
        fight(level, player, stack, type, player::attack);
    }

    /** As hit, with a zombie holding the item as the attacker. */
    private void mobHit(ItemStack stack, EntityType<?> type) {
        ServerLevel level = new ServerLevel();
        Mob zombie = EntityType.ZOMBIE.create(level);
        host.print(String.format(Locale.ROOT, "mobhit %s -> %s by a zombie", stack.getItem(),
                BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        fight(level, zombie, stack, type, zombie::doHurtTarget);
    }

    private void fight(ServerLevel level, LivingEntity attacker, ItemStack stack, EntityType<?> type,
                       Consumer<LivingEntity> swing) {
        attacker.setItemInHand(InteractionHand.MAIN_HAND, stack);
        attacker.setHealth(10F);
        level.addFreshEntity(attacker);
        Entity spawned = type.create(level);
        if (!(spawned instanceof LivingEntity target)) {
            host.print("  " + BuiltInRegistries.ENTITY_TYPE.getKey(type) + " is not a living entity");
            return;
        }
        target.setPos(2, 0, 0);
        level.addFreshEntity(target);
        List<LivingEntity> bystanders = new ArrayList<>();
        for (EntityType<? extends Mob> nearby : List.of(EntityType.ZOMBIE, EntityType.SKELETON)) {
            Mob bystander = nearby.create(level);
            bystander.setPos(3, 0, bystanders.isEmpty() ? 1.5 : -1.5);
            level.addFreshEntity(bystander);
            bystanders.add(bystander);
        }
        level.recorded().clear();
        host.print("  target before: " + describe(target));
        swing.accept(target);
        host.print("  target after:  " + describe(target));
        for (LivingEntity bystander : bystanders) {
            host.print("  nearby:        " + describe(bystander));
        }
        host.print(String.format(Locale.ROOT, "  attacker health: %.1f (was 10.0)", attacker.getHealth()));
        host.print("  item damage: " + stack.getDamageValue() + "/" + stack.getMaxDamage());
        for (String line : level.recorded()) {
            host.print("  level: " + line);
        }
    }

    private static String describe(LivingEntity entity) {
        List<String> effects = new ArrayList<>();
        for (MobEffectInstance effect : entity.getActiveEffects()) {
            effects.add(effect.getEffect().value().getDescriptionId() + " level " + (effect.getAmplifier() + 1)
                    + " for " + effect.getDuration() + " ticks");
        }
        return String.format(Locale.ROOT, "%s health %.1f/%.1f, effects %s, burning %d ticks, motion %s",
                entity, entity.getHealth(), entity.getMaxHealth(), effects, entity.getRemainingFireTicks(),
                entity.getDeltaMovement());
    }

    /** A player draws the item for the given ticks; prints its pull and pulling properties. */
    private void draw(ItemStack stack, int ticks) {
        ServerPlayer player = new ServerPlayer(new ServerLevel());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.startUsingItem(InteractionHand.MAIN_HAND);
        for (int i = 0; i < ticks; i++) {
            player.tick();
        }
        host.print(String.format(Locale.ROOT, "draw %s for %d ticks: pull %s, pulling %s", stack.getItem(), ticks,
                property(stack, player, "pull"), property(stack, player, "pulling")));
    }

    private static String property(ItemStack stack, LivingEntity entity, String name) {
        ClampedItemPropertyFunction property = ItemProperties.getProperty(stack, ResourceLocation.parse(name));
        return property == null ? "none" : String.format(Locale.ROOT, "%.2f", property.call(stack, null, entity, 0));
    }

    /** A player holding the item in the right hand is rendered in third person; prints the pose. */
    private void render(ItemStack stack) {
        ServerPlayer player = new ServerPlayer(new ServerLevel());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        PoseStack pose = new PoseStack();
        new ItemInHandRenderer().renderItem(player, stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, pose,
                new MultiBufferSource() {
                }, 0xF000F0);
        Matrix4f m = pose.last().pose();
        host.print(String.format(Locale.ROOT, "render %s: %s, rotation about X %.1f deg, translation (%.2f, %.2f, %.2f)",
                stack.getItem(), m.equals(new Matrix4f()) ? "no pose" : "posed",
                Math.toDegrees(Math.atan2(m.m12(), m.m11())), m.m30(), m.m31(), m.m32()));
        for (int row = 0; row < 4; row++) {
            host.print(String.format(Locale.ROOT, "  [%7.4f %7.4f %7.4f %7.4f]",
                    m.get(0, row), m.get(1, row), m.get(2, row), m.get(3, row)));
        }
    }

    /** Smithing at the vanilla table: the first loaded smithing recipe that matches is assembled. */
    private void smith(ItemStack template, ItemStack base, ItemStack addition) {
        SmithingRecipeInput input = new SmithingRecipeInput(template, base, addition);
        ServerLevel level = new ServerLevel();
        // The recipe map is a TreeMap, so the first match is the first in recipe id order. The
        // game's recipe manager does not look recipes up in that order.
        for (Map.Entry<ResourceLocation, SmithingRecipe> recipe : host.smithingRecipes.entrySet()) {
            if (recipe.getValue().matches(input, level)) {
                ItemStack result = recipe.getValue().assemble(input, null);
                host.print(String.format(Locale.ROOT, "smith %s + %s + %s -> %s, damage %d/%d, recipe %s, table %s",
                        template.getItem(), base.getItem(), addition.getItem(), result.getItem(),
                        result.getDamageValue(), result.getMaxDamage(), recipe.getKey(),
                        SmithingTables.tableOf(recipe.getValue())));
                return;
            }
        }
        host.print("smith: no smithing recipe matches " + template.getItem() + " + " + base.getItem() + " + "
                + addition.getItem());
    }
}
