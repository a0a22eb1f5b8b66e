// Stand-in for the game's typed character input (yarn: CharInput).
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {
}
