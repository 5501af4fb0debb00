// Stand-in for Minecraft's MobEffects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> BLINDNESS = new Holder<>(new MobEffect("blindness"));
    public static final Holder<MobEffect> WEAKNESS = new Holder<>(new MobEffect("weakness"));
    public static final Holder<MobEffect> SLOWNESS = new Holder<>(new MobEffect("slowness"));
    public static final Holder<MobEffect> SPEED = new Holder<>(new MobEffect("speed"));
}
