/*
 * Holds one parsed feed entry: the remote version string, an optional download URI and changelog
 * texts keyed by lowercased locale. fromJson builds it from the object the fetch selected, and
 * getLocalizedChangelog chooses the text for the player's language.
 */
package dev.ralmelor.updchecker;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class UpdateInfo {
    private final String version;
    private final URI downloadUrl;
    private final Map<String, String> changelogs;

    public UpdateInfo(String version, URI downloadUrl, Map<String, String> changelogs) {
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.changelogs = changelogs;
    }

    public String getVersion() { return version; }

    public URI getDownloadUrl() { return downloadUrl; }

    public String getLocalizedChangelog(String currentLocale) {
        // Returning early on an empty map is what lets the final fallback call next() without
        // running out of elements.
        if (changelogs.isEmpty()) return "";

        // fromJson lowercased every key, so the locale is lowercased to match.
        currentLocale = currentLocale.toLowerCase();

        if (changelogs.containsKey(currentLocale)) {
            return changelogs.get(currentLocale);
        }

        // For en_gb with no exact key, the prefix en matches the first key starting with en, such
        // as en_us; with several matches, HashMap order decides.
        String langPrefix = currentLocale.split("_")[0];
        for (Map.Entry<String, String> entry : changelogs.entrySet()) {
            if (entry.getKey().startsWith(langPrefix)) {
                return entry.getValue();
            }
        }

        if (changelogs.containsKey("en_us")) return changelogs.get("en_us");

        // As a last resort, whichever value the HashMap yields first is returned.
        return changelogs.values().iterator().next();
    }

    public static UpdateInfo fromJson(JsonObject json) {
        // A missing version becomes an empty string rather than null.
        String version = json.has("version") ? json.get("version").getAsString() : "";
        String downloadUrl = json.has("download_url") ? json.get("download_url").getAsString() : "";

        Map<String, String> changelogs = new HashMap<>();
        if (json.has("changelog") && json.get("changelog").isJsonObject()) {
            JsonObject chJson = json.getAsJsonObject("changelog");
            for (String key : chJson.keySet()) {
                changelogs.put(key.toLowerCase(), chJson.get(key).getAsString());
            }
        }

        try {
            // A missing download url leaves no link to show
            return new UpdateInfo(version, downloadUrl.isEmpty() ? null : new URI(downloadUrl), changelogs);
        } catch (URISyntaxException e) {
            SimpleUpdateChecker.LOGGER.warn("Invalid download url: {}", downloadUrl);
            return null;
        }
    }
}
