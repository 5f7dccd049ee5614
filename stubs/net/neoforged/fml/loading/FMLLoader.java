// Stand-in for NeoForge's loader; see README.
package net.neoforged.fml.loading;

public class FMLLoader {
    private static final FMLLoader CURRENT = new FMLLoader();
    // The host's part sets the Minecraft version that runs
    public volatile VersionInfo versionInfo;

    public static FMLLoader getCurrent() { return CURRENT; }

    public VersionInfo getVersionInfo() { return versionInfo; }

    public record VersionInfo(String mcVersion) {}
}
