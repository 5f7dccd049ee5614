// Stand-in for Minecraft's chat component; see README.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args); }

    // This part's own text, translated
    String getContents();

    List<Component> getSiblings();

    Style getStyle();

    default String getString() {
        String text = getContents();
        for (Component sibling : getSiblings()) text += sibling.getString();
        return text;
    }
}
