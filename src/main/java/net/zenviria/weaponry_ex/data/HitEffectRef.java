package net.zenviria.weaponry_ex.data;

/** One effect entry: the path it came from and the parsed effect. */
public record HitEffectRef(String path, HitEffect effect) {}
