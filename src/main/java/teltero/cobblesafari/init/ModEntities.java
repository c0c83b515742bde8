/*
 * Builds every custom entity type of the mod and registers it in the vanilla entity type registry,
 * then hands the attribute suppliers of the living ones to the loader. register() fills the static
 * fields in the order shown, and registerAttributes() reads four of them, so it depends on
 * register() having run first. Each builder sets the hitbox in blocks and the client tracking
 * range in chunks. Where it also sets one, it fixes how many ticks pass between position updates;
 * anything not set keeps the builder's defaults.
 */
package teltero.cobblesafari.init;

import java.util.function.BiConsumer;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.entity.HikerEntity;
import teltero.cobblesafari.entity.SafariDroneEntity;
import teltero.cobblesafari.entity.SeatEntity;
import teltero.cobblesafari.entity.carrier.CarrierEntity;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.CsBossMinionEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackAirSlashEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackBellEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackLaneShadowEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackPileProjectileEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackShadowEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackShockwaveEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackTornadoEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackZoneRingEntity;
import teltero.cobblesafari.entity.projectile.BlacephalonBombEntity;
import teltero.cobblesafari.entity.projectile.CelesteelaProjectileEntity;
import teltero.cobblesafari.entity.projectile.NeedleDartEntity;
import teltero.cobblesafari.entity.projectile.PaperPlaneEntity;
import teltero.cobblesafari.entity.projectile.XurkitreeBombEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

public final class ModEntities {
    /**
     * These stay null until register() runs, so read them only after mod initialisation.
     */
    public static EntityType<CarrierEntity> CARRIER;
    /**
     * The remaining fields follow the same rule as CARRIER; register() assigns each one, though
     * not in the order they are listed here.
     */
    public static EntityType<SeatEntity> SEAT;
    public static EntityType<CelesteelaProjectileEntity> CELESTEELA_PROJECTILE;
    public static EntityType<PaperPlaneEntity> PAPER_PLANE;
    public static EntityType<BlacephalonBombEntity> BLACEPHALON_BOMB;
    public static EntityType<XurkitreeBombEntity> XURKITREE_BOMB;
    /**
     * The field is named after the poipole_arrow id, but the type it holds spawns
     * NeedleDartEntity, the dart that PoipoleArrowItem creates.
     */
    public static EntityType<NeedleDartEntity> POIPOLE_ARROW;
    public static EntityType<AttackLaneShadowEntity> ATTACK_LANE_SHADOW;
    public static EntityType<AttackTornadoEntity> ATTACK_TORNADO;
    public static EntityType<AttackZoneRingEntity> ATTACK_ZONE_RING;
    public static EntityType<HikerEntity> HIKER;
    /**
     * The only type registered in the MONSTER category; its minions and every other type here use
     * MISC.
     */
    public static EntityType<CsBossEntity> CSBOSS;
    public static EntityType<CsBossMinionEntity> CSBOSS_MINION;
    public static EntityType<AttackAirSlashEntity> ATTACK_AIR_SLASH;
    public static EntityType<AttackBellEntity> ATTACK_BELL;
    public static EntityType<AttackShadowEntity> ATTACK_SHADOW;
    public static EntityType<AttackPileProjectileEntity> ATTACK_PILE_PROJECTILE;
    public static EntityType<AttackShockwaveEntity> ATTACK_SHOCKWAVE;
    /**
     * Set with neither a tracking range nor an update interval, so it keeps the builder defaults
     * of 5 chunks and 3 ticks.
     */
    public static EntityType<SafariDroneEntity> SAFARI_DRONE;

    private ModEntities() {}

    /**
     * Call this once, because registering the same id again fails in the vanilla registry.
     */
    public static void register() {
        // Ranges below are in chunks, so 10 lets clients track an entity up to 160 blocks away and
        // the projectiles' 4 only up to 64 blocks. An update interval of 1 sends movement every
        // tick, 20 times a second.
        CobbleSafari.LOGGER.info("Registering entity types for cobblesafari");
        // The carrier is an invisible vehicle; its passenger is what players see.
        CARRIER = register("carrier", EntityType.Builder.<CarrierEntity>of(CarrierEntity::new, MobCategory.MISC)
                .sized(0.5f, 0.5f).clientTrackingRange(10).updateInterval(1));
        // The seat is invisible and all but sizeless; a player sitting on a seat block rides it.
        SEAT = register("seat", EntityType.Builder.<SeatEntity>of(SeatEntity::new, MobCategory.MISC)
                .sized(0.001f, 0.001f).clientTrackingRange(10));
        // Projectiles are synced every tick so their flight and sticking look smooth.
        CELESTEELA_PROJECTILE = register("celesteela_projectile", EntityType.Builder.<CelesteelaProjectileEntity>of(CelesteelaProjectileEntity::new, MobCategory.MISC)
                .sized(0.5f, 0.5f).clientTrackingRange(4).updateInterval(1));
        // The plane's hitbox is flat: half a block wide but only a quarter of a block tall.
        PAPER_PLANE = register("paper_plane", EntityType.Builder.<PaperPlaneEntity>of(PaperPlaneEntity::new, MobCategory.MISC)
                .sized(0.5f, 0.25f).clientTrackingRange(4).updateInterval(1));
        // Thrown bombs and the dart have the sizes of a snowball and an arrow.
        BLACEPHALON_BOMB = register("blacephalon_bomb", EntityType.Builder.<BlacephalonBombEntity>of(BlacephalonBombEntity::new, MobCategory.MISC)
                .sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(10));
        // Like the Blacephalon bomb, this sends position updates only every 10 ticks, half a
        // second, rather than every tick.
        XURKITREE_BOMB = register("xurkitree_bomb", EntityType.Builder.<XurkitreeBombEntity>of(XurkitreeBombEntity::new, MobCategory.MISC)
                .sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(10));
        // The dart updates every 20 ticks, once a second, the least often of any type here that
        // sets an interval.
        POIPOLE_ARROW = register("poipole_arrow", EntityType.Builder.<NeedleDartEntity>of(NeedleDartEntity::new, MobCategory.MISC)
                .sized(0.5f, 0.5f).clientTrackingRange(4).updateInterval(20));
        // Attack markers lie on the floor of the boss arena; the tornado stands on it.
        ATTACK_LANE_SHADOW = register("attack_lane_shadow", EntityType.Builder.<AttackLaneShadowEntity>of(AttackLaneShadowEntity::new, MobCategory.MISC)
                .sized(1.0f, 0.1f).clientTrackingRange(10).updateInterval(1));
        // At 1.5 by 3 blocks the tornado is the tallest attack entity, while the floor markers are
        // only 0.1 block high.
        ATTACK_TORNADO = register("attack_tornado", EntityType.Builder.<AttackTornadoEntity>of(AttackTornadoEntity::new, MobCategory.MISC)
                .sized(1.5f, 3.0f).clientTrackingRange(10).updateInterval(1));
        // The zone ring shares the lane shadow's 1 by 0.1 block footprint; ATTACK_SHADOW and
        // ATTACK_SHOCKWAVE below use the same size.
        ATTACK_ZONE_RING = register("attack_zone_ring", EntityType.Builder.<AttackZoneRingEntity>of(AttackZoneRingEntity::new, MobCategory.MISC)
                .sized(1.0f, 0.1f).clientTrackingRange(10).updateInterval(1));
        // The flying hazards and the bell, hit by players, are synced every tick like the markers.
        ATTACK_AIR_SLASH = register("attack_air_slash", EntityType.Builder.<AttackAirSlashEntity>of(AttackAirSlashEntity::new, MobCategory.MISC)
                .sized(1.6f, 0.5f).clientTrackingRange(10).updateInterval(1));
        // Apart from the tornado, the bell is the only attack entity taller than it is wide.
        ATTACK_BELL = register("attack_bell", EntityType.Builder.<AttackBellEntity>of(AttackBellEntity::new, MobCategory.MISC)
                .sized(1.2f, 1.6f).clientTrackingRange(10).updateInterval(1));
        ATTACK_SHADOW = register("attack_shadow", EntityType.Builder.<AttackShadowEntity>of(AttackShadowEntity::new, MobCategory.MISC)
                .sized(1.0f, 0.1f).clientTrackingRange(10).updateInterval(1));
        // The pile projectile is a 0.8 block cube, tracked at the arena's 10 chunks instead of the
        // 4 used by the player projectiles above.
        ATTACK_PILE_PROJECTILE = register("attack_pile_projectile", EntityType.Builder.<AttackPileProjectileEntity>of(AttackPileProjectileEntity::new, MobCategory.MISC)
                .sized(0.8f, 0.8f).clientTrackingRange(10).updateInterval(1));
        ATTACK_SHOCKWAVE = register("attack_shockwave", EntityType.Builder.<AttackShockwaveEntity>of(AttackShockwaveEntity::new, MobCategory.MISC)
                .sized(1.0f, 0.1f).clientTrackingRange(10).updateInterval(1));
        // The boss is a large flying Pokémon; its minions are beast-sized.
        CSBOSS = register("csboss", EntityType.Builder.<CsBossEntity>of(CsBossEntity::new, MobCategory.MONSTER)
                .sized(2.5f, 4.0f).clientTrackingRange(10).updateInterval(1));
        // Minions are 1.2 by 2 blocks against the boss's 2.5 by 4, and share its range and
        // every-tick updates.
        CSBOSS_MINION = register("csboss_minion", EntityType.Builder.<CsBossMinionEntity>of(CsBossMinionEntity::new, MobCategory.MISC)
                .sized(1.2f, 2.0f).clientTrackingRange(10).updateInterval(1));
        // The hiker has a villager's size.
        HIKER = register("hiker", EntityType.Builder.<HikerEntity>of(HikerEntity::new, MobCategory.MISC)
                .sized(0.6f, 1.95f).clientTrackingRange(10));
        // Hovers above Safari players; using it, or standing still under it, offers the way out.
        SAFARI_DRONE = register("safari_drone", EntityType.Builder.<SafariDroneEntity>of(SafariDroneEntity::new, MobCategory.MISC)
                .sized(0.8F, 0.8F));
    }

    /**
     * Hands the attributes of every living entity type to the loader; call it after register().
     */
    public static void registerAttributes(BiConsumer<EntityType<? extends LivingEntity>, AttributeSupplier> sink) {
        // Each call builds a supplier from the entity class's createAttributes builder. A living
        // type registered above but left out here gets no attributes from this method.
        sink.accept(HIKER, HikerEntity.createAttributes().build());
        sink.accept(CSBOSS, CsBossEntity.createAttributes().build());
        sink.accept(CSBOSS_MINION, CsBossMinionEntity.createAttributes().build());
        sink.accept(SAFARI_DRONE, SafariDroneEntity.createAttributes().build());
    }

    /**
     * Builds the type with its path as the name and registers it under the cobblesafari namespace.
     * Registry.register returns the type it was given, so the static field and the registry hold
     * the same instance.
     */
    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        return Registry.register(
                BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("cobblesafari", name),
                builder.build(name)
        );
    }
}
