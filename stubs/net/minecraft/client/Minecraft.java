// Stand-in for Minecraft's client; see README.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private final LanguageManager languageManager = new LanguageManager();

    // Null until a player is in the world
    public LocalPlayer player;

    public static Minecraft getInstance() { return INSTANCE; }

    public LanguageManager getLanguageManager() { return languageManager; }

    public static class LanguageManager {
        private String selected = "en_us";

        public String getSelected() { return selected; }

        public void setSelected(String selected) { this.selected = selected; }
    }
}
