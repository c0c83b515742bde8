/*
 * Lists what an arcing pile projectile may carry; fire is the only kind.
 */
package teltero.cobblesafari.entity.csboss.attacks;

/**
 * What an arcing pile projectile carries, which sets its look and its landing effect.
 */
public enum PileKind {
	FIRE
}
