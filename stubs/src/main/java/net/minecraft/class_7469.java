// Stand-in for the game's message signature data (yarn: MessageSignatureData).
package net.minecraft;

/**
 * No 256-byte length check here, unlike the game's.
 */
public record class_7469(byte[] comp_925) {
}
