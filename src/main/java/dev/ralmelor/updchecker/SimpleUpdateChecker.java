/*
 * Defines the mod's id and the logger that the update-check code writes to, and keeps a static
 * reference to the mod instance once it is built.
 */
package dev.ralmelor.updchecker;

import net.neoforged.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(SimpleUpdateChecker.MODID)
public class SimpleUpdateChecker {
    public static final String MODID = "simple_updates_checker";
    public static SimpleUpdateChecker INSTANCE;
    public static final Logger LOGGER = LogManager.getLogger("SimpleUpdateChecker");

    // The loader constructs the mod once
    public SimpleUpdateChecker() {
        INSTANCE = this;
    }
}
