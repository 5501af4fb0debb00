/*
 * Paired read and write accessors for one float value on the implementing object.
 */
package net.welnotro;

public interface DamageWindowAccess {
    float welnotro$lastHurt();

    void welnotro$lastHurt(float value);
}
