// Stand-in for Cobblemon's SpawnAction: one spawn the spawner is carrying out, producing a result of type R.
package com.cobblemon.mod.common.api.spawning.detail;

public abstract class SpawnAction<R> {
}
