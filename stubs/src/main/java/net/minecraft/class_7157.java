// Stand-in for the game's command registry access (yarn: CommandRegistryAccess) handed to command registration.
package net.minecraft;

/**
 * Offers no registry lookups, unlike the game's, which provides them.
 */
public interface class_7157 {
}
