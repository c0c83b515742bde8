/*
 * Registers every item of the mod in the vanilla item registry. It starts with a plain block item
 * for each block ModBlocks lists, then adds the crop seeds and named block items, one Lost Item
 * block item per skin, tools, armour and Ultra Beast loot. Armour materials are registered midway
 * through material(), and armor() turns a per-type multiplier into durability. Items that other
 * code refers to keep a static field; the generated block items and skin variants are reachable
 * only through the registry.
 */
package teltero.cobblesafari.init;

import java.util.List;
import java.util.Map;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.block.misc.BelltowerBridgeBlockItem;
import teltero.cobblesafari.block.misc.LostItemSkin;
import teltero.cobblesafari.entity.projectile.CelesteelaProjectileEntity;
import teltero.cobblesafari.entity.projectile.PaperPlaneEntity;
import teltero.cobblesafari.item.LostItemBlockItem;
import teltero.cobblesafari.item.LostItemTemplateItem;
import teltero.cobblesafari.item.NeoForgeReconChestplateItem;
import teltero.cobblesafari.item.NeoForgeStakatakaShieldItem;
import teltero.cobblesafari.item.PhoenixAshesItem;
import teltero.cobblesafari.item.ultraloot.BlacephalonBombItem;
import teltero.cobblesafari.item.ultraloot.GlutonArmorItem;
import teltero.cobblesafari.item.ultraloot.NihilegoHatItem;
import teltero.cobblesafari.item.ultraloot.PoipoleArrowItem;
import teltero.cobblesafari.item.ultraloot.ReconArmorItem;
import teltero.cobblesafari.item.ultraloot.StakatakaShieldItem;
import teltero.cobblesafari.item.ultraloot.UltraCanonItem;
import teltero.cobblesafari.item.ultraloot.XurkitreeBombItem;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/**
 * The mod's items, block items included. The fields stay null until register() runs, which must
 * follow ModBlocks.register() and ModComponents.register().
 */
public final class ModItems {
    public static Item ULTRASPACE_SEEDS;
    public static Item ULTRASPACE_FRUIT;
    public static Item BELLTOWER_BRIDGE;
    public static Item LOST_ITEM_TEMPLATE;
    public static Item PHOENIX_ASHES;
    public static Item TINKHAMMER;
    public static Item STAKATAKA_SHIELD;
    public static Item NIHILEGO_HAT;
    public static Item RECON_ARMOR_HELMET;
    public static Item RECON_ARMOR_CHESTPLATE;
    public static Item RECON_ARMOR_LEGGINGS;
    public static Item RECON_ARMOR_BOOTS;
    public static Item GLUTTON_ARMOR_HELMET;
    public static Item GLUTTON_ARMOR_CHESTPLATE;
    public static Item GLUTTON_ARMOR_LEGGINGS;
    public static Item GLUTTON_ARMOR_BOOTS;
    public static Item BLACEPHALON_BOMB;
    public static Item XURKITREE_BOMB;
    public static Item POIPOLE_ARROW;
    public static Item CELESTEELA_CANON;
    public static Item PAPER_PLANE_CANON;
    public static Item RAINBOW_FEATHER;
    public static Item ROTOM_PHONE;

    private ModItems() {}

    public static void register() {
        // The item id reuses the block's registry path under this mod's namespace. A block not yet
        // in the registry has a null key here, which is why ModBlocks must register first.
        for (Block block : ModBlocks.withItems()) {
            register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
        }
        // ItemNameBlockItem places the crop block but keeps the item's own name, so the seeds show
        // as ultraspace_seeds rather than under the crop's name.
        ULTRASPACE_SEEDS = register("ultraspace_seeds", new ItemNameBlockItem(ModBlocks.ULTRASPACE_CROP, new Item.Properties()));
        ULTRASPACE_FRUIT = register("ultraspace_fruit", new Item(new Item.Properties()));
        // The bridge uses its own BlockItem subclass and is kept in a field, unlike the generated
        // block items above.
        BELLTOWER_BRIDGE = register("belltower_bridge", new BelltowerBridgeBlockItem(ModBlocks.BELLTOWER_BRIDGE, new Item.Properties()));
        // Every skin registers a separate item under skin.itemName(). All of them place the same
        // LOST_ITEM block and differ only in the skin passed in, and none is kept in a field.
        for (LostItemSkin skin : LostItemSkin.values()) {
            register(skin.itemName(), new LostItemBlockItem(ModBlocks.LOST_ITEM, new Item.Properties(), skin));
        }
        // stacksTo(1) keeps each template in its own stack, as it does for the tinkhammer and the
        // phone.
        LOST_ITEM_TEMPLATE = register("lost_item_template", new LostItemTemplateItem(new Item.Properties().stacksTo(1)));
        PHOENIX_ASHES = register("phoenix_ashes", new PhoenixAshesItem(new Item.Properties()));
        TINKHAMMER = register("tinkhammer", new Item(new Item.Properties().stacksTo(1)));
        // The durability comes from the shared constant in StakatakaShieldItem, while the class
        // registered is the NeoForge subclass.
        STAKATAKA_SHIELD = register("stakataka_shield",
                new NeoForgeStakatakaShieldItem(new Item.Properties().durability(StakatakaShieldItem.MAX_DURABILITY)));

        // The arguments are the defense of helmet, chestplate, leggings and boots, then
        // enchantability and toughness. For example, recon gives 3, 7, 6 and 2 armour points, 18
        // for a full set, with toughness 1.
        Holder<ArmorMaterial> nihilego = material("nihilego", 2, 3, 2, 1, 15, 0.0F);
        Holder<ArmorMaterial> recon = material("recon", 3, 7, 6, 2, 12, 1.0F);
        Holder<ArmorMaterial> glutton = material("glutton", 2, 6, 5, 2, 10, 0.0F);
        // The hat is a helmet of the nihilego material; the helmet type with multiplier 20 gives
        // 11 × 20 = 220 durability.
        NIHILEGO_HAT = register("nihilego_hat", new NihilegoHatItem(nihilego, armor(ArmorItem.Type.HELMET, 20)));
        RECON_ARMOR_HELMET = register("recon_armor_helmet", new ReconArmorItem(recon, ArmorItem.Type.HELMET, armor(ArmorItem.Type.HELMET, 25)));
        // Gliding stops one use short of breaking, so the chestplate needs durability to glide at all.
        RECON_ARMOR_CHESTPLATE = register("recon_armor_chestplate", new NeoForgeReconChestplateItem(recon, armor(ArmorItem.Type.CHESTPLATE, 25)));
        // Recon pieces use multiplier 25, so the leggings get 15 × 25 = 375 durability and the
        // boots 13 × 25 = 325, while the chestplate above gets 16 × 25 = 400.
        RECON_ARMOR_LEGGINGS = register("recon_armor_leggings", new ReconArmorItem(recon, ArmorItem.Type.LEGGINGS, armor(ArmorItem.Type.LEGGINGS, 25)));
        RECON_ARMOR_BOOTS = register("recon_armor_boots", new ReconArmorItem(recon, ArmorItem.Type.BOOTS, armor(ArmorItem.Type.BOOTS, 25)));
        // Glutton pieces use multiplier 20, which gives 220, 320, 300 and 260 durability from
        // helmet to boots.
        GLUTTON_ARMOR_HELMET = register("glutton_armor_helmet", new GlutonArmorItem(glutton, ArmorItem.Type.HELMET, armor(ArmorItem.Type.HELMET, 20)));
        GLUTTON_ARMOR_CHESTPLATE = register("glutton_armor_chestplate",
                new GlutonArmorItem(glutton, ArmorItem.Type.CHESTPLATE, armor(ArmorItem.Type.CHESTPLATE, 20)));
        GLUTTON_ARMOR_LEGGINGS = register("glutton_armor_leggings", new GlutonArmorItem(glutton, ArmorItem.Type.LEGGINGS, armor(ArmorItem.Type.LEGGINGS, 20)));
        GLUTTON_ARMOR_BOOTS = register("glutton_armor_boots", new GlutonArmorItem(glutton, ArmorItem.Type.BOOTS, armor(ArmorItem.Type.BOOTS, 20)));

        // Thrown like snowballs, and stacked as they are.
        BLACEPHALON_BOMB = register("blacephalon_bomb", new BlacephalonBombItem(new Item.Properties().stacksTo(16)));
        XURKITREE_BOMB = register("xurkitree_bomb", new XurkitreeBombItem(new Item.Properties().stacksTo(16)));
        // No stack limit is set for the arrow, so it keeps the default of 64.
        POIPOLE_ARROW = register("poipole_arrow", new PoipoleArrowItem(new Item.Properties()));
        // Loaded like crossbows, and as durable: Celesteela's shot with a rocket, at 1 block a tick; the plane with paper,
        // at its launch speed.
        CELESTEELA_CANON = register("celesteela_canon", new UltraCanonItem(new Item.Properties().durability(465), Items.FIREWORK_ROCKET,
                CelesteelaProjectileEntity::new, 1.0F, "celesteela_canon"));
        // Both canons are UltraCanonItem with 465 durability; they differ only in the ammo item,
        // the projectile constructor, the launch speed and the name string.
        PAPER_PLANE_CANON = register("paper_plane_canon", new UltraCanonItem(new Item.Properties().durability(465), Items.PAPER,
                PaperPlaneEntity::new, PaperPlaneEntity.LAUNCH_SPEED, "paper_plane_canon"));
        // A held feather stands in for a totem; the phone is a device carried in a hand or an accessory slot.
        RAINBOW_FEATHER = register("rainbow_feather", new Item(new Item.Properties()));
        ROTOM_PHONE = register("rotom_phone", new Item(new Item.Properties().stacksTo(1)));
    }

    /**
     * Returns properties whose durability is the type's vanilla base value times the multiplier;
     * for example, a chestplate at 25 gives 16 × 25 = 400.
     */
    private static Item.Properties armor(ArmorItem.Type type, int durabilityMultiplier) {
        return new Item.Properties().durability(type.getDurability(durabilityMultiplier));
    }

    private static Holder<ArmorMaterial> material(String name, int helmet, int chestplate, int leggings, int boots, int enchantability,
                                                  float toughness) {
        // Map.of pairs each armour type with its defense. The repair ingredient is empty, so no
        // item repairs these pieces in an anvil. The single layer uses the material name as its
        // texture id, and knockback resistance is zero.
        ArmorMaterial material = new ArmorMaterial(Map.of(ArmorItem.Type.HELMET, helmet, ArmorItem.Type.CHESTPLATE, chestplate,
                ArmorItem.Type.LEGGINGS, leggings, ArmorItem.Type.BOOTS, boots), enchantability, SoundEvents.ARMOR_EQUIP_GENERIC,
                () -> Ingredient.EMPTY, List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name))),
                toughness, 0.0F);
        // registerForHolder returns the registry holder that ArmorItem takes, and it registers the
        // material under the same id its texture layer uses.
        return Registry.registerForHolder(BuiltInRegistries.ARMOR_MATERIAL, ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name), material);
    }

    /**
     * Returns the exact item it was given, typed as its own subclass, so a caller can store it in
     * a typed field or ignore the result, as the loops do.
     */
    private static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name), item);
    }
}
