/*
 * Tests a custom effect that drains food over time and pays the player back with hidden bonus
 * effects. Each test starts its own server in a JUnit temp directory. The first test applies the
 * effect directly to two players and ticks to fixed game times to watch saturation, then food, go
 * down. The second test eats bread through the player's game mode while wearing armour. It checks
 * that the effect is granted only when the meal completes, with an amplifier that grows with the
 * number of Glutton pieces worn.
 */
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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModEffects;
import teltero.cobblesafari.init.ModItems;

class GluttonousMobEffectTest {
    @TempDir
    Path gameDir;

    /**
     * Tick counts here are absolute overworld game times rather than deltas, so the checks read as
     * times since start; a target already reached ticks nothing.
     */
    private static void tickTo(MinecraftServer server, long gameTime) {
        while (server.overworld().getGameTime() < gameTime) server.tickServer();
    }

    /**
     * The level is one-based, so level 4 expects amplifier 3. A bonus must be ambient, without
     * particles and without an icon, and the instance's text is the failure message. If the effect
     * is absent, the instance is null and the check throws.
     */
    private static void assertHiddenBonus(ServerPlayer player, Holder<MobEffect> effect, int level) {
        MobEffectInstance instance = player.getEffect(effect);
        assertEquals(level - 1, instance.getAmplifier(), instance::toString);
        assertTrue(instance.isAmbient() && !instance.isVisible() && !instance.showIcon(), instance::toString);
    }

    @Test
    void gluttonyDrainsFoodAndPaysItBackInBonuses() {
        // Confirms that the effect object is the one registered as cobblesafari:gluttonous.
        MinecraftServer server = TestServer.start(gameDir).server;
        assertSame(ModEffects.GLUTTONOUS.effect,
                BuiltInRegistries.MOB_EFFECT.get(ResourceLocation.fromNamespaceAndPath("cobblesafari", "gluttonous")));
        ServerLevel level = server.overworld();
        ServerPlayer eater = new ServerPlayer(server, level, UUID.randomUUID(), "Alex");
        ServerPlayer creative = new ServerPlayer(server, level, UUID.randomUUID(), "Steve");
        // Steve is the control: his food and saturation end unchanged, so the drain leaves players
        // with invulnerable abilities alone.
        creative.getAbilities().invulnerable = true;
        for (ServerPlayer player : new ServerPlayer[] {eater, creative}) {
            level.addFreshEntity(player);
            // Saturation of 1 means the first drain is taken wholly from saturation, leaving food
            // at 20.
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
        // Regeneration added at amplifier 4 is stronger than the bonus, so it keeps amplifier 4
        // and stays visible.
        assertEquals(4, eater.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertTrue(eater.getEffect(MobEffects.REGENERATION).isVisible());

        // Just before the first 200-tick step, nothing has been drained.
        tickTo(server, 199);
        assertEquals(1.0f, eater.getFoodData().getSaturationLevel());
        tickTo(server, 200);
        // Saturation goes first, then the food level.
        assertEquals(0.0f, eater.getFoodData().getSaturationLevel());
        assertEquals(20, eater.getFoodData().getFoodLevel());
        // Drains at 400, 600, 800 and 1000 take four points: 20 → 16.
        tickTo(server, 1000);
        assertEquals(16, eater.getFoodData().getFoodLevel());
        // At 16 the Strength stays II; the bonuses keep being refreshed while the effect lasts.
        assertHiddenBonus(eater, MobEffects.DAMAGE_BOOST, 2);
        // The invulnerable player keeps both values through the whole run.
        assertEquals(20, creative.getFoodData().getFoodLevel());
        assertEquals(1.0f, creative.getFoodData().getSaturationLevel());

        // The 1200-tick effect has run out by game time 1200.
        tickTo(server, 1200);
        assertFalse(eater.hasEffect(ModEffects.GLUTTONOUS.holder));
    }

    @Test
    void eatingInGluttonArmorGivesTheEffectScaledByThePiecesWorn() {
        // Food starts at 10 so a bread's 5 points show plainly: 10 → 15.
        BlockWorld world = BlockWorld.start(gameDir);
        ServerPlayer player = world.player;
        player.getFoodData().setFoodLevel(10);

        // Without Glutton armor a meal is just a meal.
        assertEquals(15, eatBread(world));
        assertFalse(player.hasEffect(ModEffects.GLUTTONOUS.holder));

        // Only Glutton pieces count: helmet and boots make two, and the Recon chestplate adds
        // nothing.
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.GLUTTON_ARMOR_HELMET));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.GLUTTON_ARMOR_BOOTS));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.RECON_ARMOR_CHESTPLATE));
        // Drawing a bow is no meal.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        // The arrow gives the bow ammunition, so the 40-tick draw and release is a real finished
        // use that still grants no effect.
        player.getInventory().setItem(0, new ItemStack(ModItems.POIPOLE_ARROW));
        player.gameMode.useItem(player, world.level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        world.tick(40);
        player.releaseUsingItem();
        assertFalse(player.hasEffect(ModEffects.GLUTTONOUS.holder));

        // Two Glutton pieces: amplifier 1, for a minute from the meal's end.
        assertEquals(20, eatBread(world));
        MobEffectInstance gluttonous = player.getEffect(ModEffects.GLUTTONOUS.holder);
        assertEquals(1, gluttonous.getAmplifier());
        // Duration is read right after the meal's last tick, so the full 1200 ticks remain.
        assertEquals(1200, gluttonous.getDuration());
        // Not eaten before its time: letting go early leaves the food and gives nothing more.
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.GLUTTON_ARMOR_CHESTPLATE));
        // A third Glutton piece is now worn, and food 12 makes a full bread give 17.
        player.getFoodData().setFoodLevel(12);
        ItemStack bread = new ItemStack(Items.BREAD);
        player.setItemInHand(InteractionHand.MAIN_HAND, bread);
        player.gameMode.useItem(player, world.level, bread, InteractionHand.MAIN_HAND);
        world.tick(10);
        player.releaseUsingItem();
        // Released after 10 of its 32 ticks, the bread keeps its count and the amplifier stays at
        // 1 despite three pieces.
        assertEquals(1, bread.getCount());
        assertEquals(1, player.getEffect(ModEffects.GLUTTONOUS.holder).getAmplifier());
        assertEquals(17, eatBread(world));
        // Finishing the meal with three pieces raises the running effect to amplifier 2.
        assertEquals(2, player.getEffect(ModEffects.GLUTTONOUS.holder).getAmplifier());
    }

    /** The player eats a bread from the main hand, for its full 32 ticks; the food level after it. */
    private static int eatBread(BlockWorld world) {
        ItemStack bread = new ItemStack(Items.BREAD);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, bread);
        // CONSUME shows the use has started. The bread must still be whole after 31 ticks and gone
        // on the 32nd, which pins eating to exactly 32 ticks.
        assertEquals(InteractionResult.CONSUME,
                world.player.gameMode.useItem(world.player, world.level, bread, InteractionHand.MAIN_HAND));
        world.tick(31);
        assertEquals(1, bread.getCount());
        world.tick(1);
        assertTrue(bread.isEmpty());
        return world.player.getFoodData().getFoodLevel();
    }
}
