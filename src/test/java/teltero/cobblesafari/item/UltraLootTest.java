/*
 * Checks two worn Ultra loot pieces on a live test server. A full recon armor set is sent the
 * elytra start packet in three places. In the ultraspace dungeon the start is refused with a ban
 * message. In overworld water it is refused too. In overworld air the player starts gliding. A
 * worn Nihilego hat in water is checked by the effects the player has after twenty server ticks.
 */
package teltero.cobblesafari.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.init.ModItems;

class UltraLootTest {
    @TempDir
    Path gameDir;

    @Test
    void aFullReconSetGlidesWhenItsPlayerJumpsInTheAirExceptInABannedDimensionOrInWater() {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        alex.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.RECON_ARMOR_HELMET));
        alex.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.RECON_ARMOR_CHESTPLATE));
        alex.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModItems.RECON_ARMOR_LEGGINGS));
        alex.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.RECON_ARMOR_BOOTS));
        // The target level is the one registered for the dungeon_ultraspace dungeon, a dimension
        // under the elytra ban.
        alex.teleportTo(server.getLevel(DungeonDimensions.getDungeonById("dungeon_ultraspace").getDimensionKey()), 0.5, 80, 0.5, 0, 0);

        alex.connection.handlePlayerCommand(new ServerboundPlayerCommandPacket(alex.getId(), ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));
        assertFalse(alex.isFallFlying());
        // The ban reaches the player as the last received message, compared by its translation key
        // rather than its rendered text.
        assertEquals("cobblesafari.ban.elytra_banned", TestServer.key(alex.receivedMessages().getLast()));

        // The water is placed at the very block the player is teleported into, so the player
        // stands in water when the packet arrives.
        server.overworld().setBlockAndUpdate(new BlockPos(0, 80, 0), Blocks.WATER.defaultBlockState());
        alex.teleportTo(server.overworld(), 0.5, 80, 0.5, 0, 0);
        alex.connection.handlePlayerCommand(new ServerboundPlayerCommandPacket(alex.getId(), ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));
        assertFalse(alex.isFallFlying());
        // The water is cleared without moving the player, so water is the only difference from the
        // failed attempt before it.
        server.overworld().setBlockAndUpdate(new BlockPos(0, 80, 0), Blocks.AIR.defaultBlockState());
        alex.connection.handlePlayerCommand(new ServerboundPlayerCommandPacket(alex.getId(), ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));
        assertTrue(alex.isFallFlying());
    }

    @Test
    void aWornNihilegoHatInWaterGivesItsEffectsAsThePlayerTicks() {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        server.overworld().setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.WATER.defaultBlockState());
        alex.moveTo(0.5, 64, 0.5, 0, 0);
        alex.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.NIHILEGO_HAT));
        // Twenty server ticks give the hat time to apply its effects. Both a benefit, conduit
        // power, and a cost, hunger, must be present afterwards.
        for (int i = 0; i < 20; i++) {
            server.tickServer();
        }
        assertTrue(alex.hasEffect(MobEffects.CONDUIT_POWER));
        assertTrue(alex.hasEffect(MobEffects.HUNGER));
    }
}
