// Stand-in for WTHIT itself: finds the plug-ins each mod names in the waila_plugins.json at its root
// ({"<id>": {"initializer": "<class>"}}), has them register their components, and builds the tooltip shown for the
// block a player looks at: the head (the block's name first), body and tail, each part's components in order.
package mcp.mobius.waila;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import mcp.mobius.waila.api.IBlockAccessor;
import mcp.mobius.waila.api.IBlockComponentProvider;
import mcp.mobius.waila.api.IRegistrar;
import mcp.mobius.waila.api.ITooltip;
import mcp.mobius.waila.api.IWailaConfig;
import mcp.mobius.waila.api.IWailaPlugin;
import mcp.mobius.waila.api.TooltipPosition;
import mcp.mobius.waila.api.WailaConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class Waila implements IRegistrar {
    public static final Waila INSTANCE = new Waila();

    private record Registered(IBlockComponentProvider provider, Class<?> target) {}

    private final Map<TooltipPosition, List<Registered>> components = new EnumMap<>(TooltipPosition.class);

    private Waila() {
        for (TooltipPosition position : TooltipPosition.values()) components.put(position, new ArrayList<>());
    }

    /** WTHIT's start: the plug-ins named in each mod root's waila_plugins.json. */
    public static void loadPlugins(List<Path> modRoots) {
        for (Path root : modRoots) {
            Path file = root.resolve("waila_plugins.json");
            if (!Files.isRegularFile(file)) continue;
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> plugin : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    JsonObject entry = plugin.getValue().getAsJsonObject();
                    // Only the initializer key is read, so every listed plug-in loads. WTHIT also
                    // reads other keys of the entry, such as the side the plug-in runs on.
                    String initializer = entry.get("initializer").getAsString();
                    ((IWailaPlugin) Class.forName(initializer).getConstructor().newInstance()).register(INSTANCE);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load WTHIT plug-in from " + file, e);
            }
        }
    }

    @Override
    public void addComponent(IBlockComponentProvider provider, TooltipPosition position, Class<?> target) {
        // Components keep the order they were registered in. WTHIT sorts them by a priority, which
        // this stub's registrar has no parameter for.
        components.get(position).add(new Registered(provider, target));
    }

    public List<IBlockComponentProvider> getComponents(TooltipPosition position, Object block) {
        return components.get(position).stream().filter(r -> r.target().isInstance(block)).map(Registered::provider).toList();
    }

    /** The tooltip's parts for the block at {@code pos}, each part's lines in order. */
    public Map<TooltipPosition, List<String>> tooltipFor(Level level, BlockPos pos, Player player) {
        BlockState state = level.getBlockState(pos);
        IBlockAccessor accessor = new IBlockAccessor() {
            @Override public Level getWorld() { return level; }
            @Override public Player getPlayer() { return player; }
            @Override public BlockPos getPosition() { return pos; }
            @Override public BlockState getBlockState() { return state; }
        };
        Map<TooltipPosition, List<String>> parts = new EnumMap<>(TooltipPosition.class);
        for (TooltipPosition position : TooltipPosition.values()) {
            Lines lines = new Lines();
            // The name line is the only one the stub adds itself. In WTHIT its own plug-in also
            // adds lines such as the mod name in the tail, and those do not appear here.
            if (position == TooltipPosition.HEAD) {
                lines.setLine(WailaConstants.OBJECT_NAME_TAG, IWailaConfig.get().getFormatter().blockName(state.getBlock().getName().getString()));
            }
            for (IBlockComponentProvider provider : getComponents(position, state.getBlock())) {
                switch (position) {
                    case HEAD -> provider.appendHead(lines, accessor, key -> true);
                    case BODY -> provider.appendBody(lines, accessor, key -> true);
                    case TAIL -> provider.appendTail(lines, accessor, key -> true);
                }
            }
            parts.put(position, lines.lines.values().stream().map(Component::getString).toList());
        }
        return parts;
    }

    private static final class Lines implements ITooltip {
        private final Map<Object, Component> lines = new LinkedHashMap<>();

        @Override
        public void addLine(Component line) { lines.put(new Object(), line); }

        @Override
        public void setLine(ResourceLocation tag, Component line) { lines.put(tag, line); }

        @Override
        public Component getLine(ResourceLocation tag) { return lines.get(tag); }
    }
}
