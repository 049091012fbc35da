// Stand-in for Minecraft's ItemStack: an item, a count and the components set over the item's defaults.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** {"id": "namespace:path", "count": n}; the id must name a registered item. */
    public static final Codec<ItemStack> CODEC = Codec.of(
            json -> {
                if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("id")) {
                    return DataResult.error(() -> "No key id in " + json);
                }
                JsonObject object = json.getAsJsonObject();
                ResourceLocation id = ResourceLocation.tryParse(object.get("id").getAsString());
                if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                    return DataResult.error(() -> "Unknown item id: " + object.get("id").getAsString());
                }
                // Components are neither read nor written by this codec, unlike the game's, so
                // damage or dye is lost in a round trip.
                int count = object.has("count") ? object.get("count").getAsInt() : 1;
                return DataResult.success(new ItemStack(BuiltInRegistries.ITEM.get(id), count));
            },
            stack -> {
                JsonObject object = new JsonObject();
                object.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                object.addProperty("count", stack.getCount());
                return (JsonElement) object;
            });

    /** Item id, count, then the damage and dyed colour the stack sets, which are the components this stand-in sends. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(buf.readResourceLocation()), buf.readVarInt());
            if (buf.readBoolean()) {
                stack.set(DataComponents.DAMAGE, buf.readVarInt());
            }
            if (buf.readBoolean()) {
                stack.set(DataComponents.DYED_COLOR, new DyedItemColor(buf.readVarInt(), true));
            }
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.getItem()));
            buf.writeVarInt(stack.getCount());
            Integer damage = (Integer) stack.patch.get(DataComponents.DAMAGE);
            buf.writeBoolean(damage != null);
            if (damage != null) {
                buf.writeVarInt(damage);
            }
            DyedItemColor dyed = (DyedItemColor) stack.patch.get(DataComponents.DYED_COLOR);
            buf.writeBoolean(dyed != null);
            if (dyed != null) {
                buf.writeVarInt(dyed.rgb());
            }
        }
    };

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return item == null || count <= 0 ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public boolean is(net.minecraft.tags.TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.isIn(getItem(), tag);
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<T> type) {
        if (patch.containsKey(type)) {
            return (T) patch.get(type);
        }
        return isEmpty() ? null : (T) item.components().get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        patch.put(type, value);
    }

    public DataComponentPatch getComponentsPatch() {
        return new DataComponentPatch(patch);
    }

    public void applyComponents(DataComponentPatch components) {
        patch.putAll(components.changes());
    }

    public int getDamageValue() {
        Integer damage = get(DataComponents.DAMAGE);
        return damage == null ? 0 : damage;
    }

    /**
     * Damage is only clamped at 0 here, while the game also caps it at the maximum.
     */
    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, damage));
    }

    public int getMaxDamage() {
        Integer max = get(DataComponents.MAX_DAMAGE);
        return max == null ? 0 : max;
    }

    public boolean isDamageableItem() {
        // Only MAX_DAMAGE is checked here, while the game also needs a DAMAGE component and no
        // UNBREAKABLE one.
        return getMaxDamage() > 0;
    }

    /** Wears the stack by {@code amount}; it breaks (shrinks) once the damage reaches its maximum. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (!isDamageableItem()) {
            return;
        }
        // No Unbreaking reduction or creative-mode exemption applies here, unlike the game, so
        // each call wears the full amount.
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            shrink(1);
        }
    }

    public boolean hurtEnemy(LivingEntity target, Player attacker) {
        return getItem().hurtEnemy(this, target, attacker);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public Component getHoverName() {
        return getItem().getName(this);
    }

    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        // Only the hover name and the item's own hover text are listed, while the game also adds
        // lines such as attribute modifiers and enchantments.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    public ItemStack copy() {
        // An empty stack is copied as a new stack here, while the game returns EMPTY itself.
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
