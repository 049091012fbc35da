// Stand-in for Minecraft's GsonHelper: member lookups that fail with a readable message.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {

    private GsonHelper() {
    }

    public static JsonElement getNonNull(JsonObject json, String member) {
        JsonElement element = json.get(member);
        if (element == null || element.isJsonNull()) {
            throw new JsonSyntaxException("Missing " + member + ", expected to find something");
        }
        return element;
    }

    public static JsonObject getAsJsonObject(JsonObject json, String member) {
        JsonElement element = getNonNull(json, member);
        if (!element.isJsonObject()) {
            throw new JsonSyntaxException("Expected " + member + " to be a JsonObject, was " + element);
        }
        return element.getAsJsonObject();
    }

    public static String getAsString(JsonObject json, String member, String fallback) {
        JsonElement element = json.get(member);
        // A JSON null gives the fallback in this stub. The game falls back only when the member is
        // absent and rejects a null.
        if (element == null || element.isJsonNull()) {
            return fallback;
        }
        if (!element.isJsonPrimitive()) {
            throw new JsonSyntaxException("Expected " + member + " to be a string, was " + element);
        }
        return element.getAsString();
    }
}
