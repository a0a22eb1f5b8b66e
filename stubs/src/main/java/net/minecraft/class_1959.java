// Stand-in for the game's biome (yarn: Biome); only its registry key is read.
package net.minecraft;

public class class_1959 {
}
