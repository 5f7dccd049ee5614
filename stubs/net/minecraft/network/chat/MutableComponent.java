// Stand-in for Minecraft's chat component; see README.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    // Null for literal text, else text is a translation key
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = format == ChatFormatting.BOLD ? style.withBold(true) : style.withColor(format);
        }
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public String getContents() {
        if (args == null) return text;
        // "modid.key" is in assets/modid/lang/en_us.json, else shown as it is
        var in = getClass().getResourceAsStream("/assets/" + text.split("\\.")[0] + "/lang/en_us.json");
        JsonObject lang = in == null ? new JsonObject()
                : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        return String.format(lang.has(text) ? lang.get(text).getAsString() : text,
                Arrays.stream(args).map(arg -> arg instanceof Component part ? part.getString() : arg).toArray());
    }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public Style getStyle() { return style; }
}
