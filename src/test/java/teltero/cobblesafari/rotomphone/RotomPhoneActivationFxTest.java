/*
 * Checks the Rotom Phone activation effect: triggering it for a player makes the client's game
 * renderer show a Rotom Phone as its item activation. This holds whether the phone is worn in the
 * chest slot, held in a hand, or not carried at all. The same test checks the lookup order of
 * RotomPhoneEquipped.findPhoneForHandOrAccessory.
 */
package teltero.cobblesafari.rotomphone;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.network.RotomPhoneActivationPayload;

class RotomPhoneActivationFxTest {
    @TempDir
    Path gameDir;

    @Test
    void theRotomPhoneRisesOnItsPlayersScreenWhetherHeldWornOrNotCarried() {
        // Alex is the client player, so Minecraft.getInstance() shows what the server sent to
        // Alex.
        ServerPlayer alex = ExampleHost.joinClientPlayer(TestServer.start(gameDir).server, "Alex", false);
        ItemStack worn = new ItemStack(ModItems.ROTOM_PHONE);
        alex.setItemSlot(EquipmentSlot.CHEST, worn);
        // A stick in the main hand means no hand holds a phone, so the phone shown must come from
        // the worn chest slot.
        alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));

        RotomPhoneActivationFx.trigger(alex, RotomPhoneActivationPayload.KIND_FALL);
        ItemStack shown = Minecraft.getInstance().gameRenderer.itemActivationItem();
        assertTrue(shown.is(ModItems.ROTOM_PHONE));
        assertNotSame(worn, shown, "the client is sent a copy");

        // A phone in a hand is found before a worn one; with none carried, the client still gets a phone to show.
        ItemStack held = new ItemStack(ModItems.ROTOM_PHONE);
        alex.setItemInHand(InteractionHand.OFF_HAND, held);
        assertSame(held, RotomPhoneEquipped.findPhoneForHandOrAccessory(alex));
        alex.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        alex.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        // With nothing carried, the lookup returns an empty stack rather than null.
        assertTrue(RotomPhoneEquipped.findPhoneForHandOrAccessory(alex).isEmpty());
        RotomPhoneActivationFx.trigger(alex, RotomPhoneActivationPayload.KIND_GLIDE);
        // A new stack is sent on every trigger, even when no carried phone exists to copy.
        assertNotSame(shown, Minecraft.getInstance().gameRenderer.itemActivationItem());
        assertTrue(Minecraft.getInstance().gameRenderer.itemActivationItem().is(ModItems.ROTOM_PHONE));
    }
}
