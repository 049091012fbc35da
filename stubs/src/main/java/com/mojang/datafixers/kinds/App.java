// Stand-in for DataFixerUpper's App: the marker a codec builder instance is typed with.
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
