// Stand-in for Cobblemon's ActorType: who fights on a battle side.
package com.cobblemon.mod.common.api.battles.model.actor;

public enum ActorType {
    PLAYER, WILD, NPC
}
