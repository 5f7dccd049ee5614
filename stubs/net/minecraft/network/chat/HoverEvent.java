// Stand-in for Minecraft's chat hover event; see README.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {}
}
