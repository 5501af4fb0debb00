/*
 * Records one arrow stuck in a mob: its position relative to the mob's body, its flight direction
 * in the same frame, whether it was spectral, and the game tick at which it stops being shown. The
 * codec writes every field. The expiry is optional and decodes as 0 when absent, and
 * EmbeddedArrows.load replaces that 0 with a fresh lifetime.
 */
package net.welnotro.arrow;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record EmbeddedArrow(float x, float y, float z, float dx, float dy, float dz, boolean spectral, long expiresAt) {
    /**
     * Because expiresAt is optional with default 0, stored lists that lack the field still decode.
     */
    public static final Codec<EmbeddedArrow> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("x").forGetter(EmbeddedArrow::x),
            Codec.FLOAT.fieldOf("y").forGetter(EmbeddedArrow::y),
            Codec.FLOAT.fieldOf("z").forGetter(EmbeddedArrow::z),
            Codec.FLOAT.fieldOf("dx").forGetter(EmbeddedArrow::dx),
            Codec.FLOAT.fieldOf("dy").forGetter(EmbeddedArrow::dy),
            Codec.FLOAT.fieldOf("dz").forGetter(EmbeddedArrow::dz),
            Codec.BOOL.fieldOf("spectral").forGetter(EmbeddedArrow::spectral),
            Codec.LONG.optionalFieldOf("expiresAt", 0L).forGetter(EmbeddedArrow::expiresAt)
    ).apply(instance, EmbeddedArrow::new));

    /**
     * Leaves expiresAt at 0, which means no expiry has been set yet.
     */
    public EmbeddedArrow(float x, float y, float z, float dx, float dy, float dz, boolean spectral) {
        this(x, y, z, dx, dy, dz, spectral, 0L);
    }

    /**
     * Record equality compares float components with Float.compare, which treats -0F and 0F as
     * different, so normalizing keeps otherwise identical records equal.
     */
    public EmbeddedArrow {
        // Normalize -0F to 0F.
        x = x == 0F ? 0F : x;
        y = y == 0F ? 0F : y;
        z = z == 0F ? 0F : z;
        dx = dx == 0F ? 0F : dx;
        dy = dy == 0F ? 0F : dy;
        dz = dz == 0F ? 0F : dz;
    }

    /**
     * Returns a new record because record fields cannot be reassigned.
     */
    public EmbeddedArrow withExpiry(long expiresAt) {
        return new EmbeddedArrow(x, y, z, dx, dy, dz, spectral, expiresAt);
    }
}
