package teltero.cobblesafari.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.init.ModEffects;

class GluttonousMobEffectTest {
    @TempDir
    Path gameDir;

    private static void tickTo(MinecraftServer server, long gameTime) {
        while (server.overworld().getGameTime() < gameTime) server.tickServer();
    }

    private static void assertHiddenBonus(ServerPlayer player, Holder<MobEffect> effect, int level) {
        MobEffectInstance instance = player.getEffect(effect);
        assertEquals(level - 1, instance.getAmplifier(), instance::toString);
        assertTrue(instance.isAmbient() && !instance.isVisible() && !instance.showIcon(), instance::toString);
    }

    @Test
    void gluttonyDrainsFoodAndPaysItBackInBonuses() {
        MinecraftServer server = TestServer.start(gameDir).server;
        assertSame(ModEffects.GLUTTONOUS.effect,
                BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.fromNamespaceAndPath("cobblesafari", "gluttonous")));
        ServerLevel level = server.overworld();
        ServerPlayer eater = new ServerPlayer(server, level, UUID.randomUUID(), "Alex");
        ServerPlayer creative = new ServerPlayer(server, level, UUID.randomUUID(), "Steve");
        creative.getAbilities().invulnerable = true;
        for (ServerPlayer player : new ServerPlayer[] {eater, creative}) {
            level.addFreshEntity(player);
            player.getFoodData().setSaturation(1.0f);
            // Two pieces worn give amplifier 1: a point drained every 200 ticks.
            player.addEffect(new MobEffectInstance(ModEffects.GLUTTONOUS.holder, 1200, 1));
        }
        // A stronger effect from elsewhere is left as it is.
        eater.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 600, 4));

        tickTo(server, 20);
        // A full stomach: Resistance IV, Regeneration II and Strength II, hidden.
        assertHiddenBonus(eater, MobEffects.DAMAGE_RESISTANCE, 4);
        assertHiddenBonus(eater, MobEffects.DAMAGE_BOOST, 2);
        assertEquals(4, eater.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertTrue(eater.getEffect(MobEffects.REGENERATION).isVisible());

        tickTo(server, 199);
        assertEquals(1.0f, eater.getFoodData().getSaturationLevel());
        tickTo(server, 200);
        // Saturation goes first, then the food level.
        assertEquals(0.0f, eater.getFoodData().getSaturationLevel());
        assertEquals(20, eater.getFoodData().getFoodLevel());
        tickTo(server, 1000);
        assertEquals(16, eater.getFoodData().getFoodLevel());
        // At 16 the Strength stays II; the bonuses keep being refreshed while the effect lasts.
        assertHiddenBonus(eater, MobEffects.DAMAGE_BOOST, 2);
        assertEquals(20, creative.getFoodData().getFoodLevel());
        assertEquals(1.0f, creative.getFoodData().getSaturationLevel());

        tickTo(server, 1200);
        assertFalse(eater.hasEffect(ModEffects.GLUTTONOUS.holder));
    }
}
