// Stand-in for Minecraft's BlockBehaviour: a block's behaviour settings.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        protected Properties() {}

        public static Properties of() { return new Properties(); }
    }
}
