/*
 * Combat settings with their defaults, loaded and saved as JSON by ConfigStore, which runs
 * normalized on both paths. preset rewrites the hit and headshot values for a difficulty level,
 * and normalized clamps every numeric field into range.
 */
package net.welnotro.config;

public final class CombatConfig {
    public boolean dismemberment = true;
    public int headHits = 3;
    public int armHits = 2;
    public int legHits = 2;
    public double headshotBonus = 0.5;
    public double woundedHeadThreshold = 0.25;
    public double naturalCrawlerChance = 0.05;
    public boolean armorProtection = true;
    public boolean weaponRoles = true;
    public int armorExtraHits = 1;
    public int armorWear = 2;
    public boolean particles = true;
    public boolean debris = true;
    public int debrisLifetimeSeconds = 10;
    public int maxDebris = 128;

    // 0 easy, 1 normal, 2 hard: how many hits a part takes and how much a headshot is worth.
    public void preset(int level) {
        // Each array is indexed by level, so a level outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException; level 2 gives headHits 4, armHits 3, headshotBonus 0.25
        // and armorExtraHits 2. Fields not set here keep their values.
        headHits = new int[] {2, 3, 4}[level];
        armHits = new int[] {1, 2, 3}[level];
        legHits = new int[] {1, 2, 3}[level];
        headshotBonus = new double[] {0.75, 0.5, 0.25}[level];
        woundedHeadThreshold = new double[] {0.35, 0.25, 0.15}[level];
        armorExtraHits = level;
    }

    // Brings every value within the ranges the settings screen allows.
    public CombatConfig normalized() {
        // Clamps in place and returns this so a caller can chain it, as ConfigStore does; a
        // headHits of 0 becomes 1 and a maxDebris of 5000 becomes 1024.
        headHits = Math.clamp(headHits, 1, 20);
        armHits = Math.clamp(armHits, 1, 20);
        legHits = Math.clamp(legHits, 1, 20);
        headshotBonus = Math.clamp(headshotBonus, 0.0, 3.0);
        woundedHeadThreshold = Math.clamp(woundedHeadThreshold, 0.0, 1.0);
        naturalCrawlerChance = Math.clamp(naturalCrawlerChance, 0.0, 1.0);
        armorExtraHits = Math.clamp(armorExtraHits, 0, 10);
        armorWear = Math.clamp(armorWear, 0, 50);
        debrisLifetimeSeconds = Math.clamp(debrisLifetimeSeconds, 1, 30);
        maxDebris = Math.clamp(maxDebris, 0, 1024);
        return this;
    }
}
