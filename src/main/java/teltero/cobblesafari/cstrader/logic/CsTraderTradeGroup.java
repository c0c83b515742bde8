package teltero.cobblesafari.cstrader.logic;

import java.util.List;

/**
 * A group of trade definitions, with the minimum and maximum number of trades taken from it.
 */
public record CsTraderTradeGroup(
    int minTrades,
    int maxTrades,
    List<CsTraderTradeDefinition> trades
) { }
