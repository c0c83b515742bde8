/*
 * Starts a server and checks its start-up wiring: the three maple leaf particle types exist under
 * the mod namespace, the registered red one is the very ModParticles object, the platform service
 * resolved to the NeoForge helper, and console commands return their feedback lines.
 */
package teltero.cobblesafari;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.init.ModParticles;
import teltero.cobblesafari.platform.NeoForgePlatformHelper;
import teltero.cobblesafari.platform.Services;

class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void startRegistersParticlesAndAnswersTheConsole() {
        TestServer test = TestServer.start(gameDir);

        for (String name : List.of("red_maple_leaves", "orange_maple_leaves", "yellow_maple_leaves")) {
            assertNotNull(BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.fromNamespaceAndPath("cobblesafari", name)), name);
        }
        // assertSame checks identity, so the registry must hold the field's own object, not just
        // an equal one.
        assertSame(ModParticles.RED_MAPLE_LEAVES,
                BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.fromNamespaceAndPath("cobblesafari", "red_maple_leaves")));
        assertSame(NeoForgePlatformHelper.class, Services.PLATFORM.getClass());
        // An unknown command yields exactly one feedback line, the parser's error header.
        assertEquals(List.of("Unknown or incomplete command, see below for error"), test.command("nosuchcommand"));
        assertEquals(List.of("Reloading!"), test.command("reload"));
    }
}
