// Stand-in for Minecraft's client player; see README.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    private final List<Component> messages = new ArrayList<>();

    /**
     * Minecraft shows this in chat; the stub only stores and prints it.
     */
    public void sendSystemMessage(Component message) {
        messages.add(message);
        System.out.println("[CHAT] " + chatLine(message));
    }

    public List<Component> getMessages() { return messages; }

    // Chat shows each click link after its part's text
    private static String chatLine(Component part) {
        String line = part.getContents();
        if (part.getStyle().clickEvent() instanceof ClickEvent.OpenUrl link) line += " <" + link.uri() + ">";
        for (Component sibling : part.getSiblings()) line += chatLine(sibling);
        return line;
    }
}
