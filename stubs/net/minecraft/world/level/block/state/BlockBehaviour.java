// Stand-in for Minecraft's BlockBehaviour: a block's behaviour settings.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
    }

    public static class Properties {
        boolean hasCollision = true;

        protected Properties() {}

        public static Properties of() { return new Properties(); }

        /** Things pass through the block. */
        public Properties noCollission() {
            this.hasCollision = false;
            return this;
        }
    }
}
