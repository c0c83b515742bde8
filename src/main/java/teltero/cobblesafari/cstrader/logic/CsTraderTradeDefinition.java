/*
 * Immutable trade whose result template is never handed out directly: createResult copies the
 * stack and applies each component spec to the copy.
 */
package teltero.cobblesafari.cstrader.logic;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * One CSTrader trade: what it costs, what it gives, and the data components written on what it gives.
 */
public record CsTraderTradeDefinition(ItemStack cost, ItemStack result, List<CsTraderComponentSpec> resultComponents) {

    public CsTraderTradeDefinition {
        // The copy is unmodifiable, so later changes to the caller's list do not reach the trade;
        // List.copyOf throws on a null list or null elements.
        resultComponents = List.copyOf(resultComponents);
    }

    /** A fresh copy of the result with its components written. */
    public ItemStack createResult() {
        ItemStack out = result.copy();
        resultComponents.forEach(spec -> spec.applyTo(out));
        return out;
    }
}
