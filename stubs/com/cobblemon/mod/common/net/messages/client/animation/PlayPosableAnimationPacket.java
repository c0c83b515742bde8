// Stand-in for Cobblemon's PlayPosableAnimationPacket: plays animations on an entity's model.
package com.cobblemon.mod.common.net.messages.client.animation;

import java.util.List;
import java.util.Set;

import com.cobblemon.mod.common.api.net.NetworkPacket;

public class PlayPosableAnimationPacket extends NetworkPacket {
    private final int entityId;
    private final Set<String> animation;
    private final List<String> expressions;

    public PlayPosableAnimationPacket(int entityId, Set<String> animation, List<String> expressions) {
        this.entityId = entityId;
        this.animation = animation;
        this.expressions = expressions;
    }

    public int getEntityId() { return entityId; }
    public Set<String> getAnimation() { return animation; }
    public List<String> getExpressions() { return expressions; }
}
