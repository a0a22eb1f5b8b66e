// Stand-in for the game's game join packet (yarn: GameJoinS2CPacket): the player's entity id and first world.
package net.minecraft;

public record class_2678(int playerEntityId, class_5321<class_1937> world) {
}
