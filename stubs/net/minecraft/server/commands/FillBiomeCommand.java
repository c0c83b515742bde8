// Stand-in for Minecraft's FillBiomeCommand: paints a biome over a box; the stand-in level keeps no biomes, so it
// only answers how many columns it would paint.
package net.minecraft.server.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Either;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

public final class FillBiomeCommand {
    private FillBiomeCommand() {}

    public static Either<Integer, CommandSyntaxException> fill(ServerLevel level, BlockPos from, BlockPos to, Holder<Biome> biome) {
        int cells = ((Math.abs(to.getX() - from.getX()) >> 2) + 1) * ((Math.abs(to.getY() - from.getY()) >> 2) + 1)
                * ((Math.abs(to.getZ() - from.getZ()) >> 2) + 1);
        return Either.left(cells);
    }
}
