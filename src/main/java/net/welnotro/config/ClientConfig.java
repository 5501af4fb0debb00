/*
 * Client-side hit sound and message settings with their defaults, stored as JSON through
 * ConfigStore.
 */
package net.welnotro.config;

public final class ClientConfig {
    public boolean hitSounds = true;
    public boolean messages = true;
    public boolean compactMessages = false;
    public double volume = 0.8;
    public int messageCooldownTicks = 10;
}
