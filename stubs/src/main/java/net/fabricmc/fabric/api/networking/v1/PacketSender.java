// Stand-in for the loader API's PacketSender (passed to connection listeners; nothing of it is called).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
