/*
 * Checks a remote JSON feed in the background for a newer build of one mod and tells the player in
 * chat when it finds one. The constructor reads the installed version, registers for client ticks
 * and starts the fetch on a worker thread. The worker fills updateInfo and updateAvailable, and
 * sets checkFinished in its finally block. The tick handler on the client thread waits for a
 * player and a short delay, then posts the chat lines and unregisters, with the volatile fields
 * carrying the result between the two threads.
 */
package dev.ralmelor.updchecker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.maven.artifact.versioning.ComparableVersion;

public class UpdateChecker {
    private final String modId;
    private final String modName;
    private final String updateUrl;
    private final String currentVersion;

    private volatile UpdateInfo updateInfo = null;
    private volatile boolean checkFinished = false;
    private volatile boolean updateAvailable = false;
    private boolean notified = false;

    // Client ticks to wait once the player is present before notifying
    private int tickDelay = 60;

    public UpdateChecker(String modId, String modName, String updateUrl) {
        this.modId = modId;
        this.modName = modName;
        this.updateUrl = updateUrl;

        // Falls back to 0.0.0 when no container has this id, so any remote version that compares
        // above 0.0.0 counts as an update.
        this.currentVersion = ModList.get().getModContainerById(modId)
                .map(c -> c.getModInfo().getVersion().toString())
                .orElse("0.0.0");

        // Registering before the fetch starts is harmless: the tick handler acts only after
        // checkFinished is set, however long the request takes.
        NeoForge.EVENT_BUS.register(this);

        fetchUpdatesAsync();
    }

    private void fetchUpdatesAsync() {
        CompletableFuture.runAsync(() -> {
            try {
                SimpleUpdateChecker.LOGGER.info("[{}] Checking for updates...", modName);
                URL url = new URI(updateUrl).toURL();

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                // With both timeouts, a host that stalls ends the check with an exception after
                // five seconds instead of holding the worker thread.
                conn.setReadTimeout(5000);

                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    SimpleUpdateChecker.LOGGER.warn("[{}] Update check failed. HTTP response code {}", modName, conn.getResponseCode());
                    conn.disconnect();
                    return;
                }

                try (InputStreamReader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                    JsonElement root = JsonParser.parseReader(reader);
                    if (!root.isJsonObject()) return;

                    JsonObject rootObj = root.getAsJsonObject();

                    // The feed is keyed by Minecraft version, and only the entry for the running
                    // game is read, e.g. one under 1.21.1 holding version, download_url and
                    // changelog.
                    String mcVersion = FMLLoader.getCurrent().getVersionInfo().mcVersion();

                    if (rootObj.has(mcVersion) && rootObj.get(mcVersion).isJsonObject()) {
                        this.updateInfo = UpdateInfo.fromJson(rootObj.getAsJsonObject(mcVersion));

                        // fromJson returns null only for an unparsable download url; throwing
                        // sends that case to the catch below, which logs it.
                        if(this.updateInfo == null) throw new RuntimeException("Invalid JSON file provided");

                        ComparableVersion remoteVer = new ComparableVersion(updateInfo.getVersion());
                        ComparableVersion currentVer = new ComparableVersion(currentVersion);

                        // ComparableVersion compares numeric parts by value, so a remote 1.2.10
                        // against an installed 1.2.9 gives a positive result and flags an update.
                        if (remoteVer.compareTo(currentVer) > 0) {
                            this.updateAvailable = true;
                            SimpleUpdateChecker.LOGGER.info("[{}] Update found: {} (Current: {})", modName, updateInfo.getVersion(), currentVersion);
                        } else {
                            SimpleUpdateChecker.LOGGER.info("[{}] Mod is up to date.", modName);
                        }
                    } else {
                        SimpleUpdateChecker.LOGGER.warn("[{}] No update data found for Minecraft version {}", modName, mcVersion);
                    }
                }
            } catch (Exception e) {
                SimpleUpdateChecker.LOGGER.error("[{}] Failed to check for updates: {}", modName, e.getMessage());
            } finally {
                // Runs on every exit, including the early returns and any exception, so every
                // check ends up marked finished whatever its outcome.
                this.checkFinished = true;
            }
        });
    }

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        if (mc.player == null) return;

        // The delay counts down only on ticks where a player exists, and it is not reset if the
        // player leaves and later returns.
        if (tickDelay > 0) {
            tickDelay--;
            return;
        }

        // When the check failed or found nothing, this stays false and the handler keeps running
        // each tick without effect.
        if (checkFinished && updateAvailable && updateInfo != null) {
            notified = true;
            notifyPlayer(mc);

            // Unregistering here means the notice is posted once per checker instance, since later
            // ticks no longer reach this handler.
            NeoForge.EVENT_BUS.unregister(this);
        }
    }

    private void notifyPlayer(Minecraft mc) {
        String playerLocale = mc.getLanguageManager().getSelected();
        String changelog = updateInfo.getLocalizedChangelog(playerLocale);

        Component header = Component.literal("[" + modName + "] ")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                .append(Component.translatable("simple_updates_checker.update_found", updateInfo.getVersion())
                        .withStyle(ChatFormatting.YELLOW));

        mc.player.sendSystemMessage(header);

        if (!changelog.isEmpty()) {
            Component changes = Component.literal("  " + changelog)
                    .withStyle(ChatFormatting.GRAY);
            mc.player.sendSystemMessage(changes);
        }

        // A null URL means the feed had no download_url, so the clickable link line is left out.
        if (updateInfo.getDownloadUrl() != null) {
            Component downloadLink = Component.literal("  ")
                    .append(Component.translatable("simple_updates_checker.download")
                            .withStyle(style -> style
                                    .withColor(ChatFormatting.AQUA)
                                    .withUnderlined(true)
                                    .withClickEvent(new ClickEvent.OpenUrl(updateInfo.getDownloadUrl()))
                                    .withHoverEvent(new HoverEvent.ShowText(Component.translatable("simple_updates_checker.click_to_open")))
                            )
                    );
            mc.player.sendSystemMessage(downloadLink);
        }
    }
}
