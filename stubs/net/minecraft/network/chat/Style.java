// Stand-in for Minecraft's chat style; see README.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean bold, boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, false, false, null, null);

    public Style withColor(ChatFormatting color) { return new Style(color, bold, underlined, clickEvent, hoverEvent); }

    public Style withBold(boolean bold) { return new Style(color, bold, underlined, clickEvent, hoverEvent); }

    public Style withUnderlined(boolean underlined) { return new Style(color, bold, underlined, clickEvent, hoverEvent); }

    public Style withClickEvent(ClickEvent clickEvent) { return new Style(color, bold, underlined, clickEvent, hoverEvent); }

    public Style withHoverEvent(HoverEvent hoverEvent) { return new Style(color, bold, underlined, clickEvent, hoverEvent); }
}
