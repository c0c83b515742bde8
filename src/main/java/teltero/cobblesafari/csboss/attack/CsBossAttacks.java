/*
 * Registry mapping attack ids to constructors that take the id. ids() lists them in registration
 * order, which becomes BossDefinition.DEFAULT's attack list, and create builds a new attack object
 * on every call; adding an attack takes one put in the static block.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
 * The boss's attacks by id; a boss definition names the ones its boss uses.
 */
public final class CsBossAttacks {

    /**
     * LinkedHashMap keeps insertion order, which ids() and so the default boss's attack order
     * follow; it is filled once in the static block and only read afterwards.
     */
    private static final Map<String, Function<String, CsBossAttack>> FACTORIES = new LinkedHashMap<>();

    static {
        FACTORIES.put("air_slash", AirSlashAttack::new);
        FACTORIES.put("fire_blast", FireBlastAttack::new);
        FACTORIES.put("flamethrower", FlamethrowerAttack::new);
        FACTORIES.put("hurricane", HurricaneAttack::new);
        FACTORIES.put("jump_beasts", JumpBeastsAttack::new);
        FACTORIES.put("jump_bells", JumpBellsAttack::new);
        FACTORIES.put("jump_future_sight", JumpFutureSightAttack::new);
        FACTORIES.put("jump_rainbow_arc", JumpRainbowArcAttack::new);
        FACTORIES.put("jump_sacred_fire", JumpSacredFireAttack::new);
        FACTORIES.put("overheat", OverheatAttack::new);
        FACTORIES.put("sky_attack_dive", SkyAttackDiveAttack::new);
        FACTORIES.put("whirlwind_chase", WhirlwindChaseAttack::new);
    }

    private CsBossAttacks() {}

    /** Every attack id, in a fixed order. */
    public static List<String> ids() {
        // List.copyOf gives an unmodifiable snapshot, so callers cannot change the registry
        // through it.
        return List.copyOf(FACTORIES.keySet());
    }

    /** A new attack for {@code id}, or null when no attack has that id. */
    @Nullable
    public static CsBossAttack create(String id) {
        Function<String, CsBossAttack> factory = FACTORIES.get(id);
        return factory == null ? null : factory.apply(id);
    }
}
