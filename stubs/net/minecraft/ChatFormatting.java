// Stand-in for Minecraft's chat formats; see README.
package net.minecraft;

public enum ChatFormatting {
    GOLD, BOLD, YELLOW, GRAY, AQUA
}
