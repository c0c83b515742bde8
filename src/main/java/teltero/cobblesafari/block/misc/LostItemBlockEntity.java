/*
 * Holds a lost item's configuration and the set of players who have claimed it, and turns a claim
 * into items. claim checks the set and rolls loot through the configured mode. It records the
 * player only if something came out, then gives the stacks and resyncs. The update tag is the full
 * save, so clients receive both the configuration and the claims. writeConfig and readConfig
 * handle only the configuration, and saving and loading reuse them and add the claim list around
 * them.
 */
package teltero.cobblesafari.block.misc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.network.LootDefaults;
import teltero.cobblesafari.network.OpenLostItemConfigPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * What a lost item gives and who has taken it. Mode 1 rolls a loot table, mode 2 gives one stored
 * stack, and any other mode rolls MinRoll to MaxRoll times, each time from one of the default pools
 * picked at random. Each player can claim it once.
 */
public class LostItemBlockEntity extends BlockEntity {
    /**
     * Unknown mode numbers behave like MODE_POOLS, because both hasLoot and rollLoot treat that
     * mode as their default branch.
     */
    public static final int MODE_POOLS = 0;
    public static final int MODE_LOOT_TABLE = 1;
    public static final int MODE_ITEM = 2;

    /** The default pools are the loot tables cobblesafari:lost_item/<pool>. */
    private static final List<String> POOLS = List.of("berries", "candy", "balls", "treasures");
    private static final String DEFAULT_POKEBALL = "cobblemon:poke_ball";
    private static final int DEFAULT_MIN_ROLL = 1;
    private static final int DEFAULT_MAX_ROLL = 3;

    private static final String KEY_MODE = "Mode";
    private static final String KEY_LOOT_TABLE = "LostItemLootTable";
    private static final String KEY_MIN_ROLL = "MinRoll";
    private static final String KEY_MAX_ROLL = "MaxRoll";
    private static final String KEY_LOOT_ITEM_STACK = "LootItemStack";
    private static final String KEY_LOOT_ITEM = "LootItem";
    private static final String KEY_POKEBALL = "Pokeball";
    private static final String KEY_CLAIMED = "Claimed";

    private int mode = MODE_POOLS;
    /**
     * An empty string counts as no table in hasLoot.
     */
    private String lootTable = "";
    private int minRoll = DEFAULT_MIN_ROLL;
    private int maxRoll = DEFAULT_MAX_ROLL;
    private ItemStack lootItemStack = ItemStack.EMPTY;
    private String pokeballId = DEFAULT_POKEBALL;
    /**
     * The ids of players who have claimed. The set is saved with the entity and sent to clients,
     * but writeConfig does not copy it.
     */
    private final Set<UUID> claimed = new HashSet<>();

    public LostItemBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LOST_ITEM, pos, state);
    }

    public int getMode() {
        return mode;
    }

    public LostItemSkin getSkin() {
        return getBlockState().getValue(LostItemBlock.SKIN);
    }

    public String getPokeballId() {
        return pokeballId;
    }

    public boolean hasClaimed(UUID player) {
        return claimed.contains(player);
    }

    public void setLootItemStack(ItemStack stack) {
        // Copied so that later changes to the caller's stack do not reach the stored one.
        this.lootItemStack = stack.copy();
        setChanged();
    }

    /** Sets what the item gives, as the config screen saves it. */
    public void configure(int mode, String lootTable, int minRoll, int maxRoll, ItemStack lootItemStack) {
        // Only stores the values; HAS_ITEM and clients are updated when syncConfigToClients is
        // called. The Pokeball id is left as it was.
        this.mode = mode;
        this.lootTable = lootTable;
        this.minRoll = minRoll;
        this.maxRoll = maxRoll;
        setLootItemStack(lootItemStack);
    }

    /** The configuration as the config screen opens with it: the item as id, component text and count. */
    public OpenLostItemConfigPayload createOpenPayload() {
        // Pool names become full table ids such as cobblesafari:lost_item/berries. The first four
        // entries are passed by index, so POOLS must keep at least four in this order.
        List<String> pools = POOLS.stream().map(pool -> "cobblesafari:lost_item/" + pool).toList();
        // level must be set here, because the item components are written with its registry
        // access. An empty stack sends an empty id and a count of 1.
        return new OpenLostItemConfigPayload(worldPosition, getSkin().getSerializedName(), mode, lootTable,
                new LootDefaults(pools.get(0), pools.get(1), pools.get(2), pools.get(3), minRoll, maxRoll),
                lootItemStack.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(lootItemStack.getItem()).toString(),
                LostItemStackText.writeComponents(lootItemStack, level.registryAccess()), Math.max(1, lootItemStack.getCount()));
    }

    /** Whether the configuration has anything to give. */
    public boolean hasLoot() {
        return switch (mode) {
            case MODE_LOOT_TABLE -> !lootTable.isEmpty();
            case MODE_ITEM -> !lootItemStack.isEmpty();
            // Pools mode has something to give when either bound is positive. Bounds of 0 and 0
            // give nothing, while 3 and 0 still roll 0 to 3 times.
            default -> Math.max(minRoll, maxRoll) > 0;
        };
    }

    /** Writes the configuration (not the claims) under the keys templates copy. */
    public void writeConfig(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt(KEY_MODE, mode);
        tag.putString(KEY_LOOT_TABLE, lootTable);
        tag.putInt(KEY_MIN_ROLL, minRoll);
        tag.putInt(KEY_MAX_ROLL, maxRoll);
        if (!lootItemStack.isEmpty()) {
            // The full stack keeps its components and count, and the bare id beside it is written
            // either way.
            tag.put(KEY_LOOT_ITEM_STACK, lootItemStack.save(registries));
        }
        tag.putString(KEY_LOOT_ITEM, lootItemStack.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(lootItemStack.getItem()).toString());
        tag.putString(KEY_POKEBALL, pokeballId);
    }

    /** Reads a configuration; missing keys take their defaults, and a bare "LootItem" id gives one of that item. */
    public void readConfig(CompoundTag tag, HolderLookup.Provider registries) {
        // A missing mode reads as 0, which is MODE_POOLS, and a missing table reads as an empty
        // string.
        mode = tag.getInt(KEY_MODE);
        lootTable = tag.getString(KEY_LOOT_TABLE);
        minRoll = tag.contains(KEY_MIN_ROLL) ? tag.getInt(KEY_MIN_ROLL) : DEFAULT_MIN_ROLL;
        maxRoll = tag.contains(KEY_MAX_ROLL) ? tag.getInt(KEY_MAX_ROLL) : DEFAULT_MAX_ROLL;
        // The full stack wins when present and falls back to EMPTY if it fails to parse. The bare
        // id is used only when the full stack is absent.
        lootItemStack = tag.contains(KEY_LOOT_ITEM_STACK, Tag.TAG_COMPOUND)
                ? ItemStack.parse(registries, tag.getCompound(KEY_LOOT_ITEM_STACK)).orElse(ItemStack.EMPTY)
                : itemById(tag.getString(KEY_LOOT_ITEM));
        pokeballId = tag.contains(KEY_POKEBALL) ? tag.getString(KEY_POKEBALL) : DEFAULT_POKEBALL;
        setChanged();
    }

    private static ItemStack itemById(String id) {
        ResourceLocation key = ResourceLocation.tryParse(id);
        // A malformed id gives no key. An unknown id comes back from the item registry as air,
        // which is also treated as empty.
        Item item = key == null ? null : BuiltInRegistries.ITEM.get(key);
        return item == null || item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    /** Shows whether there is anything to give, and sends clients the new configuration. */
    public void syncConfigToClients() {
        if (level == null) {
            return;
        }
        BlockState state = getBlockState();
        // The block state changes only when HAS_ITEM exists and disagrees with hasLoot, so
        // repeated syncs do not rewrite the block.
        if (state.hasProperty(LostItemBlock.HAS_ITEM) && state.getValue(LostItemBlock.HAS_ITEM) != hasLoot()) {
            level.setBlock(worldPosition, state.setValue(LostItemBlock.HAS_ITEM, hasLoot()), Block.UPDATE_ALL);
        }
        // Sent even when the state did not change, so clients always get the current update tag.
        level.sendBlockUpdated(worldPosition, state, getBlockState(), Block.UPDATE_CLIENTS);
        setChanged();
    }

    /**
     * Gives the player the loot, once per player. Nothing is recorded when the roll gives nothing,
     * so the player can come back once the item is configured.
     */
    public boolean claim(ServerPlayer player, boolean tellIfTaken) {
        // A repeat claim never rolls again. Walking into the block calls this every tick, and
        // tellIfTaken keeps those repeats quiet.
        if (claimed.contains(player.getUUID())) {
            if (tellIfTaken) {
                player.displayClientMessage(Component.translatable("gui.cobblesafari.lost_item.already_claimed"), true);
            }
            return false;
        }
        // The cast needs a server level, and LostItemBlock calls this only on the server.
        List<ItemStack> loot = rollLoot((ServerLevel) level, player);
        if (loot.isEmpty()) {
            player.displayClientMessage(Component.translatable("gui.cobblesafari.lost_item.empty"), true);
            return false;
        }
        // The player is recorded before the items are handed out, so this claim counts even if the
        // inventory is full.
        claimed.add(player.getUUID());
        for (ItemStack stack : loot) {
            // Inventory.add shrinks the stack by what it took, so only what did not fit drops at
            // the block.
            if (!player.getInventory().add(stack)) {
                Block.popResource(level, worldPosition, stack);
            }
        }
        ClaimSounds.playPickup(player);
        player.displayClientMessage(Component.translatable("gui.cobblesafari.lost_item.claimed"), true);
        // Resyncs so that the new claim reaches clients in the full update tag.
        syncConfigToClients();
        return true;
    }

    private List<ItemStack> rollLoot(ServerLevel level, ServerPlayer player) {
        // CHEST parameters, with the block centre as origin and the claiming player as this
        // entity. They are built for every mode, though only the table modes read them.
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(worldPosition))
                .withParameter(LootContextParams.THIS_ENTITY, player)
                .create(LootContextParamSets.CHEST);
        return switch (mode) {
            // The stored stack is copied, so the entity keeps its own stack for the next player.
            case MODE_ITEM -> lootItemStack.isEmpty() ? List.of() : List.of(lootItemStack.copy());
            case MODE_LOOT_TABLE -> {
                ResourceLocation id = ResourceLocation.tryParse(lootTable);
                // A malformed id gives nothing. A missing table comes back from the lookup as an
                // empty table and also gives nothing.
                yield id == null ? List.of() : table(level, id).getRandomItems(params);
            }
            default -> {
                RandomSource random = level.getRandom();
                int low = Math.min(minRoll, maxRoll);
                // Rolls are uniform between the two bounds, in either order. With 1 and 3, low is
                // 1 and nextInt(3) gives 0 to 2, so there are 1 to 3 rolls.
                int rolls = low + random.nextInt(Math.max(minRoll, maxRoll) - low + 1);
                List<ItemStack> out = new ArrayList<>();
                for (int i = 0; i < rolls; i++) {
                    // Each roll picks one of the four pools with equal chance, so the same pool
                    // can come up more than once.
                    String pool = POOLS.get(random.nextInt(POOLS.size()));
                    out.addAll(table(level, ResourceLocation.fromNamespaceAndPath("cobblesafari", "lost_item/" + pool)).getRandomItems(params));
                }
                yield out;
            }
        };
    }

    private static LootTable table(ServerLevel level, ResourceLocation id) {
        // Goes through the server's reloadable registries, so edited loot tables apply after a
        // data reload.
        return level.getServer().reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        writeConfig(tag, registries);
        // Claims are stored as a list of int-array UUIDs, the form that loadAdditional reads back.
        ListTag players = new ListTag();
        for (UUID id : claimed) {
            players.add(NbtUtils.createUUID(id));
        }
        tag.put(KEY_CLAIMED, players);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        readConfig(tag, registries);
        // Cleared first, so a reload or a client update replaces the set instead of adding to it.
        claimed.clear();
        for (Tag id : tag.getList(KEY_CLAIMED, Tag.TAG_INT_ARRAY)) {
            claimed.add(NbtUtils.loadUUID(id));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full save, claims included, so the client sees who has claimed.
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
