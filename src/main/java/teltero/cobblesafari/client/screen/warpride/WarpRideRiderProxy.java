package teltero.cobblesafari.client.screen.warpride;

import teltero.cobblesafari.item.ultraloot.ReconArmorLogic;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * A stand-in {@link RemotePlayer} that renders the rider on the warp ride
 * screen, synced from the local player and held in a fixed fall-flying pose.
 */
public final class WarpRideRiderProxy extends RemotePlayer {
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /** How far above the camera the proxy is parked, keeping its name tag out of view. */
    private static final double NAME_TAG_DODGE = 64.0 * 64.0;

    /** Elytra wing pitch for the glide (20 degrees). */
    private static final float SPREAD_ROT_X = 0.34906584F;
    /** Wings fully spread. */
    private static final float SPREAD_ROT_Z = (float) (-Math.PI / 2);

    /** The plain elytra shown when the chest slot holds no elytra. */
    private static final ItemStack PLAIN_ELYTRA = new ItemStack(Items.ELYTRA);

    public WarpRideRiderProxy(ClientLevel level, LocalPlayer source) {
        super(level, source.getGameProfile());
    }

    /**
     * Mirrors the local player's armour and model customisation, and holds the
     * proxy in a level fall-flying pose with fixed rotations, parked above the
     * camera.
     */
    public void syncFrom(LocalPlayer source, Vec3 cameraPosition) {
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack worn = source.getItemBySlot(slot);
            // Copies only when the stack differs, so unchanged armour is not copied every sync.
            // The copy keeps the proxy from holding the player's own stack.
            if (!ItemStack.matches(getItemBySlot(slot), worn)) {
                setItemSlot(slot, worn.copy());
            }
        }

        // Mirrors which skin layers the player shows.
        entityData.set(DATA_PLAYER_MODE_CUSTOMISATION,
                source.getEntityData().get(DATA_PLAYER_MODE_CUSTOMISATION));
        // Shared flag 7: fall flying.
        setSharedFlag(7, true);
        // Held at a fixed count so the glide pose does not ramp in frame by frame.
        fallFlyTicks = 20;
        elytraRotX = SPREAD_ROT_X;
        elytraRotY = 0.0F;
        elytraRotZ = SPREAD_ROT_Z;
        // Fixed facing, with the previous values matched so nothing interpolates.
        setYRot(180.0F);
        yRotO = 180.0F;
        setXRot(0.0F);
        xRotO = 0.0F;
        yBodyRot = 180.0F;
        yBodyRotO = 180.0F;
        yHeadRot = 180.0F;
        yHeadRotO = 180.0F;
        setPos(cameraPosition.x, cameraPosition.y + NAME_TAG_DODGE, cameraPosition.z);
        // The previous position is matched so render interpolation does not slide the proxy.
        xo = getX();
        yo = getY();
        zo = getZ();
    }

    /**
     * The elytra to render on the rider: none while the full recon set is worn
     * ({@link ReconArmorLogic#isFullSet}), the worn elytra if there is one,
     * otherwise a plain one.
     */
    public ItemStack elytraStack() {
        if (ReconArmorLogic.isFullSet(this)) {
            return ItemStack.EMPTY;
        }
        ItemStack chest = getItemBySlot(EquipmentSlot.CHEST);
        return chest.is(Items.ELYTRA) ? chest : PLAIN_ELYTRA;
    }

}
