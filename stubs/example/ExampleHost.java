// The start, doing the host's part; see README.
// Arguments: <update url> <installed version> <minecraft version> <locale>
package example;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import dev.ralmelor.updchecker.SimpleUpdateChecker;
import dev.ralmelor.updchecker.UpdateChecker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ExampleHost {
    public static void main(String[] args) throws Exception {
        FMLLoader.getCurrent().versionInfo = new FMLLoader.VersionInfo(args[2]);
        Minecraft.getInstance().getLanguageManager().setSelected(args[3]);

        // The loader loads this mod, then a mod that uses it
        ModList.get().addMod(SimpleUpdateChecker.class.getAnnotation(Mod.class).value(), "1.0.0");
        SimpleUpdateChecker.class.getDeclaredConstructor().newInstance();
        ModList.get().addMod("example_mod", args[1]);
        new UpdateChecker("example_mod", "Example Mod", args[0]);

        ForkJoinPool.commonPool().awaitQuiescence(15, TimeUnit.SECONDS);
        Minecraft.getInstance().player = new LocalPlayer();
        for (int tick = 0; tick < 100; tick++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
