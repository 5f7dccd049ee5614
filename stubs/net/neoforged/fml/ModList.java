// Stand-in for NeoForge's mod list; see README.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new HashMap<>();

    public static ModList get() { return INSTANCE; }

    // The host's part: each mod it loads, with its version
    public void addMod(String modId, String version) {
        mods.put(modId, new ModContainer(new DefaultArtifactVersion(version)));
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    // Container and mod info in one
    public record ModContainer(ArtifactVersion getVersion) {
        public ModContainer getModInfo() { return this; }
    }
}
