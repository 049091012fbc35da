// Stand-in for DataFixerUpper's DynamicOps; this stand-in works over Gson JSON only (see JsonOps).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
