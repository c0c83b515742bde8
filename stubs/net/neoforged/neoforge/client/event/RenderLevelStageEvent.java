// Stand-in for NeoForge's RenderLevelStageEvent: posted on the game bus at each stage of drawing the level, with the
// frame's view and projection matrices.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final Matrix4f modelViewMatrix;
    private final Matrix4f projectionMatrix;

    public RenderLevelStageEvent(Stage stage, Matrix4f modelViewMatrix, Matrix4f projectionMatrix) {
        this.stage = stage;
        this.modelViewMatrix = modelViewMatrix;
        this.projectionMatrix = projectionMatrix;
    }

    public Stage getStage() { return stage; }

    public Matrix4f getModelViewMatrix() { return modelViewMatrix; }

    public Matrix4f getProjectionMatrix() { return projectionMatrix; }

    /** The stages, in the order a frame reaches them. */
    public enum Stage {
        /**
         * Only four stages here; NeoForge's Stage has more, such as AFTER_PARTICLES and
         * AFTER_WEATHER.
         */
        AFTER_SKY, AFTER_ENTITIES, AFTER_BLOCK_ENTITIES, AFTER_LEVEL
    }
}
