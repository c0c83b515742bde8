/*
 * A thrown bomb that acts only on the server when it hits something. onHit finds an impact point
 * and the block column it falls in, then checks that column for open sky. Under open sky it spawns
 * a damaging lightning bolt there and plays a loud thunder sound. Under cover it plays a
 * higher-pitched crackle and drops the bomb back as an item, unless the thrower is in creative
 * mode. In both cases the projectile then discards itself.
 */
package teltero.cobblesafari.entity.projectile;

import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class XurkitreeBombEntity extends ThrowableItemProjectile {
    private static final float THUNDER_VOLUME = 5.0f;
    private static final float CRACKLE_VOLUME = 0.6f;

    public XurkitreeBombEntity(EntityType<? extends XurkitreeBombEntity> type, Level level) {
        super(type, level);
    }

    public XurkitreeBombEntity(Level level, LivingEntity thrower) {
        super(ModEntities.XURKITREE_BOMB, thrower, level);
    }

    public XurkitreeBombEntity(Level level, double x, double y, double z) {
        super(ModEntities.XURKITREE_BOMB, x, y, z, level);
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.XURKITREE_BOMB;
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // After discard() has run, isAlive is false, so a later hit on the same entity neither
        // strikes nor drops another item.
        if (!(level() instanceof ServerLevel serverLevel) || !isAlive()) {
            return;
        }

        Vec3 impact = impactPoint(result);
        BlockPos column = BlockPos.containing(impact);

        // Under open sky the bomb calls down lightning; otherwise it fizzles and drops back as an item
        if (hasClearSky(column)) {
            strike(serverLevel, column);
            playLandingSound(
                    serverLevel, impact,
                    SoundEvents.TRIDENT_THUNDER.value(),
                    THUNDER_VOLUME,
                    1.0f
            );
        } else {
            playLandingSound(
                    serverLevel, impact,
                    SoundEvents.LIGHTNING_BOLT_IMPACT,
                    CRACKLE_VOLUME,
                    1.4f + serverLevel.getRandom().nextFloat() * 0.2f
            );
            if (!thrownFromCreative()) {
                spawnAtLocation(new ItemStack(ModItems.XURKITREE_BOMB));
            }
        }
        // The projectile is removed on both branches, so a bomb is never reused after it lands.
        discard();
    }

    private static Vec3 impactPoint(HitResult result) {
        if (result instanceof EntityHitResult entityHit) {
            return entityHit.getEntity().position();
        }
        if (result instanceof BlockHitResult blockHit) {
            // A block hit resolves to the centre of the neighbouring block on the face that was
            // struck. Hitting the top of the block at (0,64,0) gives (0.5,65.5,0.5), so the column
            // is the air above the block, not the solid block.
            return Vec3.atCenterOf(blockHit.getBlockPos().relative(blockHit.getDirection()));
        }
        return result.getLocation();
    }

    private boolean hasClearSky(BlockPos pos) {
        // Either test is enough. A position at or above the MOTION_BLOCKING heightmap counts as
        // open even if canSeeSky reports otherwise.
        return pos.getY() >= level().getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ())
                || level().canSeeSky(pos);
    }

    private static void playLandingSound(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.NEUTRAL, volume, pitch);
    }

    private void strike(ServerLevel level, BlockPos column) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt == null) {
            return;
        }
        bolt.moveTo(Vec3.atBottomCenterOf(column));
        // A bolt that is not visual-only deals its normal damage and fire.
        bolt.setVisualOnly(false);
        if (getOwner() instanceof ServerPlayer player) {
            // Only a player owner is recorded as the cause. Other owners leave the bolt with no
            // cause.
            bolt.setCause(player);
        }
        level.addFreshEntity(bolt);
    }

    private boolean thrownFromCreative() {
        // instabuild is the creative-mode ability, so a creative thrower gets no item back.
        return getOwner() instanceof Player player && player.getAbilities().instabuild;
    }
}
