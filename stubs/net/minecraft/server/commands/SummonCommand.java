// Stand-in for Minecraft's SummonCommand: /summon <entity> [<pos>] creates an entity of a registered type at the position
// (the source's own when none is given; ~ counts from the source's) and adds it to the source's level.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public final class SummonCommand {
    private SummonCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // There is no trailing NBT argument as in the game's /summon, and the entity id is a plain
        // unquoted string with no suggestions.
        dispatcher.register(Commands.literal("summon").requires(s -> s.hasPermission(2))
                .then(Commands.argument("entity", (ArgumentType<String>) StringReader::readUnquotedString)
                        .executes(ctx -> spawn(ctx.getSource(), ctx.getArgument("entity", String.class), ctx.getSource().getPosition()))
                        .then(Commands.argument("pos", (ArgumentType<Position>) SummonCommand::position)
                                .executes(ctx -> spawn(ctx.getSource(), ctx.getArgument("entity", String.class),
                                        ctx.getArgument("pos", Position.class).from(ctx.getSource().getPosition()))))));
    }

    private static int spawn(CommandSourceStack source, String id, Vec3 pos) throws CommandSyntaxException {
        ResourceLocation key = ResourceLocation.tryParse(id);
        if (key == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(key)) {
            throw new CommandSyntaxException("Can't find element '" + (key != null ? key : id) + "' of type 'minecraft:entity_type'");
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(key);
        // Unlike the game, mobs get no finalizeSpawn and positions outside the world are not
        // refused.
        Entity entity = type.create(source.getLevel());
        if (entity == null) throw new CommandSyntaxException("Unable to summon entity");
        entity.moveTo(pos.x, pos.y, pos.z, entity.getYRot(), entity.getXRot());
        source.getLevel().addFreshEntity(entity);
        source.sendSuccess(() -> Component.literal("Summoned new ").append(entity.getName()), true);
        return 1;
    }

    /** Three coordinates, each a number or ~ with an optional offset from the source's. */
    private static Position position(StringReader reader) throws CommandSyntaxException {
        double[] at = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) reader.skipWhitespace();
            String token = reader.readUnquotedString();
            // Only ~ is understood, so a "^1" token fails to parse, whereas the game accepts ^
            // local coordinates.
            relative[i] = token.startsWith("~");
            String number = relative[i] ? token.substring(1) : token;
            try {
                // Whole numbers stay as typed: "10 64 10" gives 10.0, 64.0, 10.0, while the game
                // centres x and z to 10.5 and 10.5.
                at[i] = number.isEmpty() ? 0.0 : Double.parseDouble(number);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
            }
        }
        return new Position(at, relative);
    }

    private record Position(double[] at, boolean[] relative) {
        Vec3 from(Vec3 source) {
            return new Vec3(at[0] + (relative[0] ? source.x : 0.0), at[1] + (relative[1] ? source.y : 0.0),
                    at[2] + (relative[2] ? source.z : 0.0));
        }
    }
}
