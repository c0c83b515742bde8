/*
 * Attack kinds returned by CsBossAttack.category(); with simultaneous attacks allowed, each kind
 * can have one running attack.
 */
package teltero.cobblesafari.csboss.attack;

/**
 * The kind of pressure an attack puts on the arena: projectiles and runners spread over it, zones covering
 * it, or strikes aimed at each player. The boss's rotation takes the categories in turn.
 */
public enum AttackCategory {
    SPREAD,
    AREA,
    TARGETED
}
