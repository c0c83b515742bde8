// Stand-in for Cobblemon's HabitatBlockEntity: a habitat's pool and spawning style, as a structure places them; nothing
// spawns from it here.
package com.cobblemon.mod.common.block.habitat;

import com.cobblemon.mod.common.api.habitats.HabitatPool;
import com.cobblemon.mod.common.api.habitats.spawningstyle.NaturalHabitatSpawning;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class HabitatBlockEntity extends BlockEntity {
    public static final BlockEntityType<HabitatBlockEntity> TYPE = new BlockEntityType<>(HabitatBlockEntity::new, java.util.Set.of());
    @Nullable private HabitatPool pool;
    private final Object spawningStyle = new NaturalHabitatSpawning();
    private int refreshes;

    public HabitatBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    @Nullable public HabitatPool getPool() { return pool; }
    public void setPool(@Nullable HabitatPool pool) { this.pool = pool; }
    public Object getSpawningStyle() { return spawningStyle; }

    /** Rebuilds the habitat's spawner from its pool and style; here it only counts the rebuilds. */
    public void refreshFromSettings() { refreshes++; }

    public int refreshes() { return refreshes; }
}
