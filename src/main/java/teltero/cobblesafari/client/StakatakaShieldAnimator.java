package teltero.cobblesafari.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import teltero.cobblesafari.item.ultraloot.StakatakaShieldItem;

import net.minecraft.client.Minecraft;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Plays Stakataka's idle on {@link StakatakaShieldItem}: it rests until the
 * shield has sat in a hand for a while, wakes, fidgets now and then while held,
 * and goes back to sleep as soon as it is no longer held.
 */
public final class StakatakaShieldAnimator {

    // Hold each frame for 3 client ticks.
    private static final int SHORT_FRAME = 3;
    // Ticks a resting shield must be held before it wakes.
    private static final int WAKE_DELAY_TICKS = 200;
    // How often an awake shield rolls for a spontaneous fidget while held.
    private static final int FIDGET_ROLL_INTERVAL = 20;
    /**
     * The roll comes every 20 held ticks at 1 in 15, so an awake shield fidgets about every 300
     * ticks on average.
     */
    private static final int FIDGET_ODDS = 15; // 1 in N per roll

    private enum Anim {
        /**
         * Looping animations never step, so their 0 durations are never read. Other animations
         * need one duration per frame.
         */
        REST(new int[]{0}, new int[]{0}),
        WAKE(new int[]{1, 2}, new int[]{SHORT_FRAME, SHORT_FRAME}),
        AWAKE(new int[]{3}, new int[]{0}),
        /**
         * FIDGET_A lasts 3 + 80 + 3 = 86 ticks. FIDGET_B lasts 3 + 3 + 60 + 3 + 3 = 72 ticks.
         */
        FIDGET_A(new int[]{4, 6, 5}, new int[]{SHORT_FRAME, 80, SHORT_FRAME}),
        FIDGET_B(new int[]{7, 8, 9, 8, 7}, new int[]{SHORT_FRAME, SHORT_FRAME, 60, SHORT_FRAME, SHORT_FRAME}),
        SLEEP(new int[]{2, 1}, new int[]{SHORT_FRAME, SHORT_FRAME});

        final int[] frames;
        final int[] durations;

        Anim(int[] frames, int[] durations) {
            this.frames = frames;
            this.durations = durations;
        }

        boolean looping() {
            return this == REST || this == AWAKE;
        }
    }

    private static final class State {
        Anim anim = Anim.REST;
        int step;
        int stepTicks;
        int counter;      // held time while resting, fidget cadence when awake
        boolean held;
        ItemStack boundStack;

        void start(Anim next) {
            anim = next;
            step = 0;
            stepTicks = 0;
            counter = 0;
        }

        int frame() {
            return anim.frames[step];
        }
    }

    // States are tracked per player and hand; stacks map back to their holder's
    // state so the renderer can look up the current frame.
    private static final Map<Long, State> HOLDER_STATES = new HashMap<>();
    /**
     * Weak keys let an entry disappear once its stack is no longer referenced anywhere else.
     */
    private static final Map<ItemStack, State> STACK_STATES = new WeakHashMap<>();
    private static final RandomSource RANDOM = RandomSource.create();

    private StakatakaShieldAnimator() {}

    /**
     * Current frame for a shield stack - 0 for stacks we aren't tracking, so a
     * shield only animates while a player is actually holding it.
     */
    public static int frame(ItemStack stack) {
        State state = STACK_STATES.get(stack);
        return state == null ? 0 : state.frame();
    }

    public static void onClientTick(Minecraft minecraft) {
        // Leaving a world drops every state, so nothing carries over into the next one.
        if (minecraft.level == null) {
            HOLDER_STATES.clear();
            STACK_STATES.clear();
            return;
        }
        // A pause freezes every animation without marking any shield as unheld.
        if (minecraft.isPaused()) {
            return;
        }

        // Mark the shields held this tick; anything left unmarked is no longer held.
        for (State state : HOLDER_STATES.values()) {
            state.held = false;
        }
        for (Player player : minecraft.level.players()) {
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = player.getItemInHand(hand);
                if (stack.getItem() instanceof StakatakaShieldItem) {
                    // One state per player and hand, so a shield in each hand animates
                    // independently.
                    State state = HOLDER_STATES.computeIfAbsent(key(player, hand), k -> new State());
                    state.held = true;
                    bind(state, stack);
                }
            }
        }

        Iterator<State> it = HOLDER_STATES.values().iterator();
        while (it.hasNext()) {
            State state = it.next();
            advance(state);
            // A state is dropped only once it is unheld and back at REST. A shield that is set
            // down therefore finishes sleeping before it reads frame 0.
            if (!state.held && state.anim == Anim.REST) {
                STACK_STATES.remove(state.boundStack);
                it.remove();
            }
        }
    }

    private static long key(Player player, InteractionHand hand) {
        // The entity id is shifted left one bit and the hand ordinal fills the low bit. For id 5,
        // the main hand gives 10 and the off hand gives 11.
        return ((long) player.getId() << 1) | hand.ordinal();
    }

    private static void bind(State state, ItemStack stack) {
        // Stacks are compared by identity. Rebinding unmaps the old stack, so it falls back to
        // frame 0.
        if (state.boundStack != stack) {
            if (state.boundStack != null) {
                STACK_STATES.remove(state.boundStack);
            }
            state.boundStack = stack;
            STACK_STATES.put(stack, state);
        }
    }

    private static void advance(State state) {
        switch (state.anim) {
            case REST -> {
                // Any unheld tick resets the count, so waking takes 200 consecutive held ticks.
                state.counter = state.held ? state.counter + 1 : 0;
                if (state.counter >= WAKE_DELAY_TICKS) {
                    state.start(Anim.WAKE);
                }
            }
            case AWAKE -> {
                if (!state.held) {
                    // Set it down and it nods off again.
                    state.start(Anim.SLEEP);
                    return;
                }
                // The counter rises every held tick, and a fidget is rolled only on multiples of
                // 20.
                if (++state.counter % FIDGET_ROLL_INTERVAL == 0 && RANDOM.nextInt(FIDGET_ODDS) == 0) {
                    state.start(RANDOM.nextBoolean() ? Anim.FIDGET_A : Anim.FIDGET_B);
                }
            }
            // WAKE, SLEEP and the fidgets play to the end even if the shield is released. AWAKE
            // then starts SLEEP on the next unheld tick.
            default -> stepThrough(state);
        }
    }

    private static void stepThrough(State state) {
        if (state.anim.looping()) {
            return;
        }
        // Each frame shows for its duration in ticks. With SHORT_FRAME at 3, WAKE takes 6 ticks.
        if (++state.stepTicks < state.anim.durations[state.step]) {
            return;
        }
        state.stepTicks = 0;
        if (++state.step < state.anim.frames.length) {
            return;
        }
        // SLEEP ends in REST, while WAKE and both fidgets end in AWAKE.
        state.start(state.anim == Anim.SLEEP ? Anim.REST : Anim.AWAKE);
    }
}
