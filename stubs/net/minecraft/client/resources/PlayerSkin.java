// Stand-in for Minecraft's PlayerSkin: a player's skin; its model is the arm width it is drawn with.
package net.minecraft.client.resources;

public record PlayerSkin(Model model) {
    public enum Model {
        SLIM("slim"), WIDE("default");

        private final String id;

        Model(String id) {
            this.id = id;
        }

        public String id() { return id; }
    }
}
