// Stand-in for Jade's client registration: the block providers plug-ins registered, and the tooltip Jade shows for the
// block a player looks at (the block's name, then what each provider for the block adds).
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeIds;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.theme.IThemeHelper;

public final class WailaClientRegistration implements IWailaClientRegistration {
    public static final WailaClientRegistration INSTANCE = new WailaClientRegistration();

    private record Registered(IBlockComponentProvider provider, Class<? extends Block> blockClass) {}

    private final List<Registered> blockProviders = new ArrayList<>();

    private WailaClientRegistration() {}

    /** Jade's start: each class of the loader's scan that is a {@link WailaPlugin} is made and registers its providers. */
    public static void loadPlugins(Collection<Class<?>> scanned) {
        for (Class<?> type : scanned) {
            WailaPlugin plugin = type.getAnnotation(WailaPlugin.class);
            // The annotation's mod id is not checked here, whereas Jade skips a plug-in whose
            // named mod is not loaded.
            if (plugin == null || !IWailaPlugin.class.isAssignableFrom(type)) continue;
            try {
                ((IWailaPlugin) type.getConstructor().newInstance()).registerClient(INSTANCE);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load Jade plug-in " + type.getName(), e);
            }
        }
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        blockProviders.add(new Registered(provider, blockClass));
    }

    public List<IBlockComponentProvider> getBlockProviders(Block block) {
        return blockProviders.stream().filter(r -> r.blockClass().isInstance(block)).map(Registered::provider).toList();
    }

    /** The tooltip for the block at {@code pos}. */
    public Tooltip tooltipFor(Level level, BlockPos pos, Player player) {
        BlockState state = level.getBlockState(pos);
        BlockAccessor accessor = new BlockAccessor() {
            @Override public Level getLevel() { return level; }
            @Override public Player getPlayer() { return player; }
            @Override public BlockPos getPosition() { return pos; }
            @Override public BlockState getBlockState() { return state; }
        };
        Tooltip tooltip = new Tooltip();
        tooltip.add(IThemeHelper.get().title(state.getBlock().getName()), JadeIds.CORE_OBJECT_NAME);
        for (IBlockComponentProvider provider : getBlockProviders(state.getBlock())) {
            // Every setting reads as on here, whereas Jade passes the player's settings and leaves
            // out providers turned off.
            provider.appendTooltip(tooltip, accessor, key -> true);
        }
        return tooltip;
    }
}
