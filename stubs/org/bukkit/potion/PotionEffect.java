// Stand-in for Bukkit's PotionEffect.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
    public PotionEffectType getType() { return type; }

    public int getDuration() { return duration; }

    @Override
    public String toString() { return type + " " + duration + "t x" + amplifier; }
}
