// Stand-in for Minecraft's Ingredient: items or item tags a recipe slot accepts.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {

    public static final Ingredient EMPTY = new Ingredient(List.of());

    /** {"item": id}, {"tag": id}, or an array of them. */
    public static final Codec<Ingredient> CODEC = Codec.of(Ingredient::fromJson, Ingredient::toJson);

    /** The items the ingredient accepts, tags resolved, as the server sends them. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Ingredient decode(RegistryFriendlyByteBuf buf) {
            int size = buf.readVarInt();
            List<Value> values = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // Only each decoded stack's item is kept and its count and components are dropped,
                // while Minecraft's contents codec keeps the whole stacks.
                values.add(new Value(ItemStack.STREAM_CODEC.decode(buf).getItem(), null));
            }
            return new Ingredient(values);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, Ingredient ingredient) {
            List<Item> items = ingredient.getItems();
            buf.writeVarInt(items.size());
            for (Item item : items) {
                ItemStack.STREAM_CODEC.encode(buf, new ItemStack(item));
            }
        }
    };

    private final List<Value> values;

    private Ingredient(List<Value> values) {
        this.values = List.copyOf(values);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(new Value(null, tag)));
    }

    public static Ingredient of(ItemLike... items) {
        List<Value> values = new ArrayList<>();
        for (ItemLike item : items) {
            values.add(new Value(item.asItem(), null));
        }
        return new Ingredient(values);
    }

    public static Ingredient of(ItemStack... stacks) {
        List<Value> values = new ArrayList<>();
        for (ItemStack stack : stacks) {
            values.add(new Value(stack.getItem(), null));
        }
        return new Ingredient(values);
    }

    /** Every item accepted, the tags resolved through the item registry. */
    public List<Item> getItems() {
        // Returns a list of items, where Minecraft's getItems returns an ItemStack array.
        Set<Item> items = new LinkedHashSet<>();
        for (Value value : values) {
            if (value.item() != null) {
                items.add(value.item());
            } else {
                for (Item item : BuiltInRegistries.ITEM) {
                    if (BuiltInRegistries.ITEM.isIn(item, value.tag())) {
                        items.add(item);
                    }
                }
            }
        }
        return List.copyOf(items);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (isEmpty()) {
            return stack.isEmpty();
        }
        for (Value value : values) {
            if (value.item() != null ? stack.is(value.item()) : stack.is(value.tag())) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        for (Value value : values) {
            parts.add(value.item() != null ? String.valueOf(value.item()) : "#" + value.tag().location());
        }
        return parts.toString();
    }

    private static DataResult<Ingredient> fromJson(JsonElement json) {
        List<Value> values = new ArrayList<>();
        for (JsonElement element : json != null && json.isJsonArray() ? json.getAsJsonArray() : singleton(json)) {
            if (element == null || !element.isJsonObject()) {
                return DataResult.error(() -> "Not an ingredient: " + element);
            }
            JsonObject object = element.getAsJsonObject();
            if (object.has("item")) {
                ResourceLocation id = ResourceLocation.tryParse(object.get("item").getAsString());
                if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                    return DataResult.error(() -> "Unknown item id: " + object.get("item").getAsString());
                }
                values.add(new Value(BuiltInRegistries.ITEM.get(id), null));
            } else if (object.has("tag")) {
                ResourceLocation id = ResourceLocation.tryParse(object.get("tag").getAsString());
                if (id == null) {
                    return DataResult.error(() -> "Not a valid tag id: " + object.get("tag").getAsString());
                }
                values.add(new Value(null, ItemTags.create(id)));
            } else {
                return DataResult.error(() -> "An ingredient needs 'item' or 'tag': " + object);
            }
        }
        if (values.isEmpty()) {
            return DataResult.error(() -> "Item array cannot be empty, at least one item must be defined");
        }
        return DataResult.success(new Ingredient(values));
    }

    private static JsonArray singleton(JsonElement json) {
        JsonArray array = new JsonArray();
        array.add(json);
        return array;
    }

    private static JsonElement toJson(Ingredient ingredient) {
        JsonArray array = new JsonArray();
        for (Value value : ingredient.values) {
            JsonObject object = new JsonObject();
            if (value.item() != null) {
                object.addProperty("item", String.valueOf(BuiltInRegistries.ITEM.getKey(value.item())));
            } else {
                object.addProperty("tag", value.tag().location().toString());
            }
            array.add(object);
        }
        return array.size() == 1 ? array.get(0) : array;
    }

    /** One accepted item, or one accepted tag. */
    private record Value(Item item, TagKey<Item> tag) {
    }
}
