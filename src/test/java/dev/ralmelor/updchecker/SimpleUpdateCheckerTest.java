/*
 * Tests the update checker end to end against a local HTTP server on the loopback address, which
 * serves update files taken from a static map keyed by mod id. Each check stores a file and an
 * installed version in shared state, builds an UpdateChecker, then waits for the common
 * ForkJoinPool to go quiet so the fetch has finished. Ticking then sets the client player and
 * posts client tick events so the notice can reach that player's chat. Other tests cover the mod's
 * instance and metadata, and how UpdateInfo parses JSON and picks a changelog locale.
 */
package dev.ralmelor.updchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SimpleUpdateCheckerTest {
    /**
     * A singleton shared by every test, so the selected language and player set in one test remain
     * for the next.
     */
    private static final Minecraft MC = Minecraft.getInstance();
    // Update files by mod id; any other path answers 404
    private static final Map<String, String> FILES = new HashMap<>();
    /**
     * Ends with a slash, so appending a mod id gives the path the handler looks up.
     */
    private static String url;

    @BeforeAll
    static void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // substring(1) drops the leading slash, so the path "/notice" looks up "notice".
            String file = FILES.get(exchange.getRequestURI().getPath().substring(1));
            // A length of -1 sends no body with the 404. The character count equals the byte count
            // here because every served file is ASCII.
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length());
            if (file != null) exchange.getResponseBody().write(file.getBytes());
            exchange.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/";
        // Entries are keyed by this Minecraft version.
        FMLLoader.getCurrent().versionInfo = new FMLLoader.VersionInfo("1.21.10");
    }

    /**
     * For example, entry("1.2.0", "") gives {"1.21.10": {"version": "1.2.0"}}. Any rest must start
     * with a comma.
     */
    private static String entry(String version, String rest) {
        return "{\"1.21.10\": {\"version\": \"" + version + "\"" + rest + "}}";
    }

    // As a mod that uses it (installed null: that mod is not loaded); then the check ends
    private static void check(String modId, String installed, String file) {
        // A null file leaves no entry, so the server answers 404.
        if (file != null) FILES.put(modId, file);
        if (installed != null) ModList.get().addMod(modId, installed);
        new UpdateChecker(modId, "Mod Name", url + modId);
        // awaitQuiescence returns false if the pool is still busy after 20 seconds, which fails
        // the test.
        assertTrue(ForkJoinPool.commonPool().awaitQuiescence(20, TimeUnit.SECONDS));
    }

    private static void tick(LocalPlayer player, int ticks) {
        MC.player = player;
        // Each post stands for one client tick.
        for (int i = 0; i < ticks; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Test
    void newerVersionGivesOneNoticeAfterTheWait() {
        // Selects the pt_br changelog entry, so the second line reads "Corrige".
        MC.getLanguageManager().setSelected("pt_br");
        check("notice", "1.0.0", entry("1.2.0", ", \"download_url\": \"https://example.com/get\","
                + " \"changelog\": {\"en_us\": \"Fixes\", \"pt_br\": \"Corrige\"}"));
        // Ticks without a player do not count toward the wait: 60 later ticks with a player still
        // give nothing.
        tick(null, 100);
        LocalPlayer player = new LocalPlayer();
        tick(player, 60);
        assertEquals(0, player.getMessages().size());
        tick(player, 100);

        var lines = player.getMessages();
        // A heading, the changelog and the download link.
        assertEquals(3, lines.size());
        assertEquals("[Mod Name] A new version is available: 1.2.0", lines.get(0).getString());
        assertEquals("  Corrige", lines.get(1).getString());
        assertEquals("  Download", lines.get(2).getString());
        // The click and hover styles sit on the first sibling of the third line, not on the line
        // itself.
        var link = lines.get(2).getSiblings().get(0).getStyle();
        assertEquals(new ClickEvent.OpenUrl(URI.create("https://example.com/get")), link.clickEvent());
        assertEquals("Click to open the download page", ((HoverEvent.ShowText) link.hoverEvent()).value().getString());
    }

    @Test
    void checkOutcomes() {
        // Chat lines of the notice, 0 for none; no download_url and no changelog leave the first alone
        record Case(String modId, String installed, String file, int lines) {}
        // Each case uses its own mod id, so its file and ModList entry do not clash with earlier
        // ones. For example, 1.10 counts as newer than 1.9, 1.0-beta as older than 1.0, and a mod
        // that is not loaded as outdated.
        for (Case c : List.of(
                new Case("equal", "1.0.0", entry("1.0", ""), 0),
                new Case("older", "1.1", entry("1.0.9", ""), 0),
                new Case("pre_release", "1.0", entry("1.0-beta", ""), 0),
                new Case("ten_after_nine", "1.9", entry("1.10", ""), 1),
                new Case("not_loaded", null, entry("0.0.1", ""), 1),
                new Case("other_minecraft", "1.0", "{\"1.20.1\": {\"version\": \"2.0\"}}", 0),
                new Case("http_error", "1.0", null, 0),
                new Case("array_root", "1.0", "[]", 0),
                new Case("bad_url", "1.0", entry("2.0", ", \"download_url\": \"https://bad host/\""), 0))) {
            check(c.modId(), c.installed(), c.file());
            LocalPlayer player = new LocalPlayer();
            // One tick more than the 60 that newerVersionGivesOneNoticeAfterTheWait shows to be
            // silent.
            tick(player, 61);
            // The mod id labels the failing case.
            assertEquals(c.lines(), player.getMessages().size(), c.modId());
        }
    }

    @Test
    void theLoadedModIsItsInstanceAndItsMetadataNamesIt() throws Exception {
        // Builds the mod reflectively, as the loader does, and its constructor must publish itself
        // as INSTANCE.
        SimpleUpdateChecker mod = SimpleUpdateChecker.class.getDeclaredConstructor().newInstance();
        assertSame(mod, SimpleUpdateChecker.INSTANCE);
        String toml = new String(getClass().getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes());
        assertTrue(toml.contains("modId=\"" + SimpleUpdateChecker.MODID + "\""), toml);
    }

    private static UpdateInfo fromJson(String json) {
        return UpdateInfo.fromJson(JsonParser.parseString(json).getAsJsonObject());
    }

    private static String changelog(String entries, String locale) {
        return fromJson("{\"changelog\": {" + entries + "}}").getLocalizedChangelog(locale);
    }

    @Test
    void updateInfoFromJson() {
        // Exact before same language, whatever the case of the key or the locale
        assertEquals("pt", changelog("\"pt_br\": \"br\", \"PT_PT\": \"pt\"", "pt_PT"));
        // de_at has no exact entry, so the same-language de_de is used.
        assertEquals("de", changelog("\"en_us\": \"en\", \"de_de\": \"de\"", "de_at"));
        // "en_us" before any other entry
        assertEquals("en", changelog("\"ru_ru\": \"ru\", \"en_us\": \"en\"", "fr_fr"));
        // With no exact, same-language or en_us entry, the only entry is used.
        assertEquals("ru", changelog("\"ru_ru\": \"ru\"", "fr_fr"));
        // An empty changelog object gives an empty string.
        assertEquals("", changelog("", "fr_fr"));
        // No version, an empty download_url
        UpdateInfo info = fromJson("{\"download_url\": \"\"}");
        assertEquals("", info.getVersion());
        assertNull(info.getDownloadUrl());
    }
}
