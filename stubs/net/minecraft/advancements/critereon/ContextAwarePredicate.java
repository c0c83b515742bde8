// Stand-in for Minecraft's ContextAwarePredicate: conditions on the player a criterion is for. The project's criteria
// state none, so it holds nothing.
package net.minecraft.advancements.critereon;

public final class ContextAwarePredicate {
    private ContextAwarePredicate() {}
}
