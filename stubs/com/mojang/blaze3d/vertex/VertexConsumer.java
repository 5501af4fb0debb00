// Stand-in for Blaze3D's VertexConsumer: here it takes whole model parts, with the transform they were drawn at.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.model.geom.ModelPart;

public interface VertexConsumer {
    void addPart(ModelPart part, float[] pose);
}
