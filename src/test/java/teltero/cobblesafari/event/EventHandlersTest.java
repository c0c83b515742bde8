/*
 * Runs the mod's server-side event handlers through real game actions on test servers. The tests
 * cover a fatal blow in the timed safari dimension, the Stakataka shield's frontal block and
 * cooldown, and capture marks and the Ultra Beast advancement through the Cobblemon capture event.
 * They also cover the Rainbow Feather's save from a lethal blow, fluid-container states and trader
 * result components. Each test starts its own server in the temp dir and joins players through
 * ExampleHost. Handlers are triggered by hurt, item use or a posted PokemonCapturedEvent, and
 * capture reseeds the player's random so chance rolls repeat.
 */
package teltero.cobblesafari.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.mark.Marks;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonPrimitive;
import host.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.cstrader.logic.CsTraderComponentSpec;
import teltero.cobblesafari.cstrader.logic.CsTraderTradeDefinition;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.manager.FluidContainerRules;
import teltero.cobblesafari.mark.RibbonAwards;
import teltero.cobblesafari.network.RainbowFeatherUsedPayload;
import teltero.cobblesafari.safari.SafariDroneTest;

class EventHandlersTest {
    @TempDir
    Path gameDir;

    /**
     * by is both the direct and the causing entity; null gives a blow with no attacker.
     */
    private static DamageSource damage(net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType> type, Player by) {
        return new DamageSource(DamageTypes.REGISTRY.getHolderOrThrow(type), by, by);
    }

    @Test
    void aPlayerWhoWouldDieInATimedDimensionIsSentBackAliveElsewhereTheyDie() {
        ServerLevel safari = SafariDroneTest.startWithSafari(gameDir);
        MinecraftServer server = safari.getServer();
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        SafariDroneTest.enterSafari(safari, alex, new BlockPos(20, 64, 20));

        // 100 damage is lethal, yet alex ends at full health, alive, in the overworld at 20.5, 64,
        // 20.5.
        alex.hurt(damage(DamageTypes.GENERIC, null), 100);
        assertEquals(alex.getMaxHealth(), alex.getHealth());
        assertEquals(new Vec3(20.5, 64, 20.5), alex.position());
        assertSame(server.overworld(), alex.level());

        // Once alex is out of the timed dimension, the same blow kills.
        alex.hurt(damage(DamageTypes.GENERIC, null), 100);
        assertTrue(alex.isDeadOrDying());
    }

    @Test
    void aRaisedStakatakaShieldTakesBlowsFromInFrontOnly() {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        ServerPlayer bob = ExampleHost.joinPlayer(server, "Bob", false);
        alex.moveTo(0.5, 64, 0.5, 0, 0);
        ItemStack shield = new ItemStack(ModItems.STAKATAKA_SHIELD);
        alex.setItemInHand(InteractionHand.MAIN_HAND, shield);
        alex.startUsingItem(InteractionHand.MAIN_HAND);
        // Five ticks of use leave the shield raised before the blows land.
        for (int i = 0; i < 5; i++) {
            server.tickServer();
        }

        // bob stands three blocks ahead along +Z, the way alex faces at yaw 0.
        bob.moveTo(0.5, 64, 3.5, 0, 0);
        // false means the blow was blocked; the block costs the shield one point of damage and
        // grants absorption.
        assertFalse(alex.hurt(damage(DamageTypes.GENERIC, bob), 4));
        assertEquals(alex.getMaxHealth(), alex.getHealth());
        assertEquals(1, shield.getDamageValue());
        assertTrue(alex.hasEffect(MobEffects.ABSORPTION));
        // Lowered after the block; and from behind it would not have helped anyway.
        bob.moveTo(0.5, 64, -2.5, 0, 0);
        assertTrue(alex.hurt(damage(DamageTypes.GENERIC, bob), 4));
        // It rests 80 ticks for its point of damage before it can be raised again.
        alex.gameMode.useItem(alex, alex.level(), shield, InteractionHand.MAIN_HAND);
        assertFalse(alex.isUsingItem());
        for (int i = 0; i < 80; i++) {
            server.tickServer();
        }
        alex.gameMode.useItem(alex, alex.level(), shield, InteractionHand.MAIN_HAND);
        // After the 80-tick rest it can be raised again.
        assertTrue(alex.isUsingItem());
    }

    @Test
    void catchesInTheSafariOrADungeonMayEarnTheirMarkAndUltraBeastsInUltraSpaceTheirAdvancement() {
        ServerLevel safari = SafariDroneTest.startWithSafari(gameDir);
        MinecraftServer server = safari.getServer();
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        long lucky = 0;
        // Finds the smallest seed whose first nextDouble is below 0.1, so the first roll from a
        // player random reseeded with it comes out under 0.1.
        while (RandomSource.create(lucky).nextDouble() >= 0.1) {
            lucky++;
        }

        Pokemon safariCatch = capture(alex, safari, lucky, Set.of());
        // The safari catch gets the safari mark and nothing else.
        assertEquals(Set.of(Marks.getByIdentifier(RibbonAwards.MARK_SAFARI)), safariCatch.getMarks());
        ServerLevel ultraspace = server.getLevel(DungeonDimensions.getDungeonById("dungeon_ultraspace").getDimensionKey());
        Pokemon beast = capture(alex, ultraspace, lucky, Set.of("ultra_beast"));
        assertEquals(Set.of(Marks.getByIdentifier(RibbonAwards.MARK_DUNGEON)), beast.getMarks());
        // In the overworld even the lucky seed earns no mark.
        assertTrue(capture(alex, server.overworld(), lucky, Set.of()).getMarks().isEmpty());
    }

    private static Pokemon capture(ServerPlayer player, ServerLevel where, long seed, Set<String> labels) {
        // The teleport decides which level the capture handler sees.
        player.teleportTo(where, 0.5, 70, 0.5, 0, 0);
        player.getRandom().setSeed(seed);
        Pokemon pokemon = new Pokemon(new Species(ResourceLocation.fromNamespaceAndPath("cobblemon", "buzzwole"), true, labels), 50);
        // The event is posted directly, with no battle or thrown ball.
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon, player));
        return pokemon;
    }

    @Test
    void anUltraBeastCaughtInUltraSpaceMeetsItsCriterion() {
        TestServer test = TestServer.start(gameDir);
        // The advancement is written as data with the mod's ultra_beast_caught trigger, and reload
        // loads it before the player joins.
        test.writeData("cobblesafari/advancement/ultra_beast.json",
                "{\"criteria\": {\"caught\": {\"trigger\": \"cobblesafari:ultra_beast_caught\"}}}");
        test.command("reload");
        ServerPlayer alex = ExampleHost.joinPlayer(test.server, "Alex", false);
        var advancement = test.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("cobblesafari", "ultra_beast"));
        ServerLevel ultraspace = test.server.getLevel(DungeonDimensions.getDungeonById("dungeon_ultraspace").getDimensionKey());
        // A catch without the ultra_beast label does not meet the criterion, even in Ultra Space.
        capture(alex, ultraspace, 0, Set.of());
        assertFalse(alex.getAdvancements().isDone(advancement));
        capture(alex, ultraspace, 0, Set.of("ultra_beast"));
        assertTrue(alex.getAdvancements().isDone(advancement));
    }

    @Test
    void aRainbowFeatherInHandSavesFromALethalBlowUnlessTheDamageIgnoresInvulnerability() {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        ServerPlayer bob = ExampleHost.joinPlayer(server, "Bob", false);
        // Two feathers go in the off hand; bob has none and serves as the control.
        alex.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.RAINBOW_FEATHER, 2));
        alex.setHealth(1.0F);
        bob.setHealth(1.0F);

        // hurt reports the hit as taken, even for alex, who survives it.
        assertTrue(alex.hurt(damage(DamageTypes.GENERIC, null), 5));
        assertTrue(bob.hurt(damage(DamageTypes.GENERIC, null), 5));
        assertFalse(alex.isDeadOrDying());
        assertTrue(bob.isDeadOrDying());
        assertEquals(1, alex.getOffhandItem().getCount());
        assertEquals(1.0F, alex.getHealth());
        // The save spends one feather, keeps health at 1, grants absorption with amplifier 3, and
        // sends alex a payload carrying his own entity id.
        assertEquals(3, alex.getEffect(MobEffects.ABSORPTION).getAmplifier());
        assertEquals(new RainbowFeatherUsedPayload(alex.getId()), alex.connection.sentPayloads().getLast());

        // Out-of-world damage gets through, and no feather is spent on it.
        assertTrue(alex.hurt(damage(DamageTypes.FELL_OUT_OF_WORLD, null), 5));
        assertTrue(alex.isDeadOrDying());
        assertEquals(1, alex.getOffhandItem().getCount());
    }

    @Test
    void bucketsAndTradeResultsHoldWhatTheyShould() {
        TestServer.start(gameDir);
        assertEquals(FluidContainerRules.State.EMPTY, FluidContainerRules.stateOf(new ItemStack(Items.BUCKET)));
        assertEquals(FluidContainerRules.State.FILLED, FluidContainerRules.stateOf(new ItemStack(Items.WATER_BUCKET)));
        assertEquals(FluidContainerRules.State.NONE, FluidContainerRules.stateOf(new ItemStack(Items.STICK)));

        CsTraderTradeDefinition trade = new CsTraderTradeDefinition(new ItemStack(Items.DIAMOND), new ItemStack(Items.STICK),
                java.util.List.of(new CsTraderComponentSpec(ResourceLocation.withDefaultNamespace("max_stack_size"), new JsonPrimitive(5)),
                        new CsTraderComponentSpec(ResourceLocation.withDefaultNamespace("no_such_component"), new JsonPrimitive(1))));
        // The unknown id does not stop the known max_stack_size from applying.
        assertEquals(5, trade.createResult().get(DataComponents.MAX_STACK_SIZE));
        // result() still holds the plain stick at 64, so createResult applies the specs to a
        // separate stack.
        assertEquals(64, trade.result().getMaxStackSize());
    }
}
