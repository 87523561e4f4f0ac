/* Stand-in for Mojang's BufferBuilder: records vertices instead of filling a GPU buffer. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the game's builder, which packs each vertex into a byte buffer for its vertex format,
 * this one keeps every vertex as a record in a list.
 */
public class BufferBuilder implements VertexConsumer {
    public record Vertex(float x, float y, float z, float u, float v, float r, float g, float b, float a, int light) { }

    private final List<Vertex> vertices = new ArrayList<>();

    // stand-in: what has been drawn, in order
    public List<Vertex> vertices() { return Collections.unmodifiableList(vertices); }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        // Elements that are never set keep the defaults here: UV 0, opaque white and light 0.
        vertices.add(new Vertex(x, y, z, 0, 0, 1, 1, 1, 1, 0));
        return this;
    }

    // the setters below fill in the vertex added last
    @Override
    public VertexConsumer setUv(float u, float v) {
        Vertex o = last();
        return put(new Vertex(o.x, o.y, o.z, u, v, o.r, o.g, o.b, o.a, o.light));
    }

    @Override
    public VertexConsumer setColor(float r, float g, float b, float a) {
        Vertex o = last();
        return put(new Vertex(o.x, o.y, o.z, o.u, o.v, r, g, b, a, o.light));
    }

    @Override
    public VertexConsumer setLight(int light) {
        Vertex o = last();
        return put(new Vertex(o.x, o.y, o.z, o.u, o.v, o.r, o.g, o.b, o.a, light));
    }

    private Vertex last() {
        if (vertices.isEmpty()) throw new IllegalStateException("no vertex started");
        return vertices.get(vertices.size() - 1);
    }

    private VertexConsumer put(Vertex v) {
        vertices.set(vertices.size() - 1, v);
        return this;
    }
}
