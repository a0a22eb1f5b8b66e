// Stand-in for the game's message indicator (yarn: MessageIndicator) beside a chat line.
package net.minecraft;

/**
 * The game's indicator also carries an icon and a logged name.
 */
public record class_7591(int comp_901, class_2561 comp_902) {
}
