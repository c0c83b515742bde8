// Stand-in for Minecraft's PlayerModel: the humanoid model players are drawn with, wide or slim armed.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public PlayerModel(ModelPart root, boolean slim) {
        // slim is ignored and only the humanoid parts are read. Minecraft's PlayerModel also reads
        // the sleeves, pants and jacket.
        super(root);
    }
}
