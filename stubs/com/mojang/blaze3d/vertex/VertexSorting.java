// Stand-in for Blaze3D's VertexSorting: the order translucent quads are sorted in under a projection.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting DISTANCE_TO_ORIGIN = new VertexSorting() {};
}
