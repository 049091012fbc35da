// Stand-in for DataFixerUpper's JsonOps: the Gson JSON format, the only one this stand-in reads.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {

    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
