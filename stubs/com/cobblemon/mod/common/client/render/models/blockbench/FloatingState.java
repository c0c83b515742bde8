// Stand-in for Cobblemon's FloatingState: the posable state of a model shown without an entity (a statue, a portrait).
package com.cobblemon.mod.common.client.render.models.blockbench;

public class FloatingState extends PosableState {
}
