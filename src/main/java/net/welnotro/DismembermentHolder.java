/*
 * Paired get and set accessors for a dismemberment state held by the implementing object.
 */
package net.welnotro;

public interface DismembermentHolder {
    WelnoTroMod.DismemberState welnotro$dismemberment();

    void welnotro$dismemberment(WelnoTroMod.DismemberState state);
}
