/*
 * Handles the warp ride commands: stopping a player's active ride, resetting a player's tutorial
 * state in saved data, and listing active sessions. Each Self variant uses the command source's
 * player, and each Other variant resolves the "player" argument. Both variants then call one
 * shared handler that rejects a null target. Stop and reset return 1 on success and 0 on failure,
 * while status returns the session count.
 */
package teltero.cobblesafari.command;

import com.mojang.brigadier.context.CommandContext;

import teltero.cobblesafari.data.WarpRideTutorialSavedData;
import teltero.cobblesafari.warpride.WarpRideManager;
import teltero.cobblesafari.warpride.WarpRideSession;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class WarpRideCommand {

    private WarpRideCommand() {}

    /**
     * Fails without ending anything when there is no target or the target has no active ride, so
     * the operator gets feedback instead of a silent no-op. The true flag on sendSuccess also
     * broadcasts the stop to other operators.
     */
    static int executeStop(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        if (target == null) {
            ctx.getSource().sendFailure(Component.translatable("cobblesafari.command.player_only"));
            return 0;
        }
        MinecraftServer server = ctx.getSource().getServer();
        if (!WarpRideManager.isRiding(target.getUUID())) {
            ctx.getSource().sendFailure(Component.translatable(
                    "cobblesafari.command.warpride.no_session", target.getName().getString()));
            return 0;
        }
        WarpRideManager.endSession(server, target.getUUID(), 1);
        ctx.getSource().sendSuccess(
                () -> Component.translatable("cobblesafari.command.warpride.stopped", target.getName().getString()), true);
        return 1;
    }

    static int executeStopSelf(CommandContext<CommandSourceStack> ctx) {
        // getPlayer yields null for non-player sources such as the console, and executeStop turns
        // that into the player_only failure.
        return executeStop(ctx, ctx.getSource().getPlayer());
    }

    static int executeStopOther(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
            return executeStop(ctx, target);
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("cobblesafari.command.player_only"));
            return 0;
        }
    }

    static int executeTutorialReset(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        if (target == null) {
            ctx.getSource().sendFailure(Component.translatable("cobblesafari.command.player_only"));
            return 0;
        }
        // The reset goes through the server's saved data and does not depend on whether the target
        // is currently riding.
        WarpRideTutorialSavedData.get(ctx.getSource().getServer()).reset(target.getUUID());
        ctx.getSource().sendSuccess(
                () -> Component.translatable("cobblesafari.command.warpride.tutorial_reset",
                        target.getName().getString()), true);
        return 1;
    }

    static int executeTutorialResetSelf(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        return executeTutorialReset(ctx, player);
    }

    static int executeTutorialResetOther(CommandContext<CommandSourceStack> ctx) {
        try {
            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
            return executeTutorialReset(ctx, target);
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.translatable("cobblesafari.command.player_only"));
            return 0;
        }
    }

    static int executeStatus(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        int count = WarpRideManager.activeCount();
        ctx.getSource().sendSuccess(
                () -> net.minecraft.network.chat.Component.literal(
                        "[WarpRide] " + count + " active session(s)"), false);
        for (WarpRideSession s : WarpRideManager.allSessions()) {
            ServerPlayer p = server.getPlayerList().getPlayer(s.getOwnerId());
            // Falls back to the owner's UUID when that player is not online.
            String name = p != null ? p.getName().getString() : s.getOwnerId().toString();
            // For example, odometer 1234.6, energy 57.4 and speed 2.44 print as "1235 ly - 57%
            // energy - 2.4 ly/s", with " - DRIFTING" appended only while drifting.
            String detail = String.format(
                    "  %s - %s - %.0f ly - %.0f%% energy - %.1f ly/s%s",
                    name, s.getPhase().name(), s.getOdometer(),
                    s.getEnergy(), s.getSpeed(),
                    s.isDrifting() ? " - DRIFTING" : "");
            ctx.getSource().sendSuccess(
                    () -> net.minecraft.network.chat.Component.literal(detail), false);
        }
        // Returns the count read before the loop, so the command result equals the number in the
        // header line.
        return count;
    }
}
