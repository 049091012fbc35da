/*
 * Holds one weapon's configured on-hit effects as public fields and flattens them, via entries(),
 * into a list of references tagged with JSON-style paths such as on_hit.lightning or
 * on_hit.status[2]. Each single-effect field starts as a fresh default object, so entries()
 * reports it unless it has been set to null.
 */
package net.zenviria.weaponry_ex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A weapon's on-hit list.
 */
public class OnHit {
    public boolean affect_materials = false;

    /**
     * Because these defaults are non-null, an OnHit left unchanged still yields one ref for each
     * of the eleven single effects, while the status list starts empty and adds none.
     */
    public FireEffect fire = new FireEffect();
    public List<StatusEffectHit> status = new ArrayList<>();

    public LightningHit lightning = new LightningHit();
    public ExplosionHit explosion = new ExplosionHit();
    public LifestealHit lifesteal = new LifestealHit();
    public BonusDamageHit bonus_damage = new BonusDamageHit();

    public KnockbackHit knockback = new KnockbackHit();
    public LaunchHit launch = new LaunchHit();
    public SummonHit summon = new SummonHit();
    public ChainHit chain = new ChainHit();
    public SpreadHit spread = new SpreadHit();
    public ParticleHit particle = new ParticleHit();

    /**
     * Every non-null entry paired with its JSON path.
     */
    public List<HitEffectRef> entries() {
        // Refs come out in a fixed order: fire first, then each status entry, then the remaining
        // effects in field order.
        List<HitEffectRef> refs = new ArrayList<>();

        if (fire != null) refs.add(new HitEffectRef("on_hit.fire", fire));

        if (status != null) {
            // The path index is the list position, not a count of kept entries, so a null at
            // position 1 leaves a gap and the next path reads status[2].
            for (int i = 0; i < status.size(); i++) {
                StatusEffectHit effect = status.get(i);
                if (effect != null) {
                    refs.add(new HitEffectRef("on_hit.status[" + i + "]", effect));
                }
            }
        }

        if (lightning != null) refs.add(new HitEffectRef("on_hit.lightning", lightning));
        if (explosion != null) refs.add(new HitEffectRef("on_hit.explosion", explosion));
        if (lifesteal != null) refs.add(new HitEffectRef("on_hit.lifesteal", lifesteal));
        if (bonus_damage != null) refs.add(new HitEffectRef("on_hit.bonus_damage", bonus_damage));
        if (knockback != null) refs.add(new HitEffectRef("on_hit.knockback", knockback));
        if (launch != null) refs.add(new HitEffectRef("on_hit.launch", launch));
        if (summon != null) refs.add(new HitEffectRef("on_hit.summon", summon));
        if (chain != null) refs.add(new HitEffectRef("on_hit.chain", chain));
        if (spread != null) refs.add(new HitEffectRef("on_hit.spread", spread));
        if (particle != null) refs.add(new HitEffectRef("on_hit.particle", particle));

        return refs;
    }
}
