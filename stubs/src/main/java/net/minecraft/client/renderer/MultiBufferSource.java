// Stand-in for Minecraft 1.21.1's MultiBufferSource: hands out a vertex consumer per render type; BufferSource records them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Records every vertex written, per render type, in write order. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Recorder> buffers = new LinkedHashMap<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            if (renderType == null) {
                throw new NullPointerException("renderType");
            }
            return buffers.computeIfAbsent(renderType, t -> new Recorder());
        }

        /** Host: the vertices written for a render type (empty when none). */
        public List<RecordedVertex> vertices(RenderType renderType) {
            Recorder recorder = buffers.get(renderType);
            return recorder == null ? List.of() : List.copyOf(recorder.vertices);
        }

        /** Host: the render types asked for, in first-use order. */
        public Set<RenderType> renderTypes() {
            return Collections.unmodifiableSet(buffers.keySet());
        }
    }

    /** A vertex at its transformed position, with colour, texture uv, overlay (uv1), light (uv2) and normal. */
    record RecordedVertex(float x, float y, float z, int red, int green, int blue, int alpha, float u, float v,
            int overlayU, int overlayV, int lightU, int lightV, float normalX, float normalY, float normalZ) {

        /** The light as the game packs it (lightU in the low 16 bits, lightV in the high). */
        public int packedLight() {
            return lightU & 0xFFFF | lightV << 16;
        }

        public int argb() {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }
    }

    /** The consumer behind BufferSource: addVertex starts a vertex, the setters fill in the latest one. */
    final class Recorder implements VertexConsumer {
        private final List<RecordedVertex> vertices = new ArrayList<>();

        private Recorder() {
        }

        private RecordedVertex current() {
            if (vertices.isEmpty()) {
                throw new IllegalStateException("No vertex started");
            }
            return vertices.get(vertices.size() - 1);
        }

        private VertexConsumer replace(RecordedVertex v) {
            vertices.set(vertices.size() - 1, v);
            return this;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices.add(new RecordedVertex(x, y, z, 0, 0, 0, 0, 0.0F, 0.0F, 0, 0, 0, 0, 0.0F, 0.0F, 0.0F));
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            RecordedVertex c = current();
            return replace(new RecordedVertex(c.x(), c.y(), c.z(), red, green, blue, alpha, c.u(), c.v(),
                    c.overlayU(), c.overlayV(), c.lightU(), c.lightV(), c.normalX(), c.normalY(), c.normalZ()));
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            RecordedVertex c = current();
            return replace(new RecordedVertex(c.x(), c.y(), c.z(), c.red(), c.green(), c.blue(), c.alpha(), u, v,
                    c.overlayU(), c.overlayV(), c.lightU(), c.lightV(), c.normalX(), c.normalY(), c.normalZ()));
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            RecordedVertex c = current();
            return replace(new RecordedVertex(c.x(), c.y(), c.z(), c.red(), c.green(), c.blue(), c.alpha(), c.u(), c.v(),
                    u, v, c.lightU(), c.lightV(), c.normalX(), c.normalY(), c.normalZ()));
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            RecordedVertex c = current();
            return replace(new RecordedVertex(c.x(), c.y(), c.z(), c.red(), c.green(), c.blue(), c.alpha(), c.u(), c.v(),
                    c.overlayU(), c.overlayV(), u, v, c.normalX(), c.normalY(), c.normalZ()));
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            RecordedVertex c = current();
            return replace(new RecordedVertex(c.x(), c.y(), c.z(), c.red(), c.green(), c.blue(), c.alpha(), c.u(), c.v(),
                    c.overlayU(), c.overlayV(), c.lightU(), c.lightV(), x, y, z));
        }
    }
}
