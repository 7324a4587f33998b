// Stand-in for Minecraft 1.21.1's EntityModelSet: the registered layer definitions, baked on request.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> layers = new LinkedHashMap<>();

    /** Host: registers (or replaces) the definition of a layer. */
    public void register(ModelLayerLocation location, LayerDefinition definition) {
        layers.put(location, definition);
    }

    /** Bakes a fresh part tree from the layer's definition. */
    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = layers.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.bakeRoot();
    }

    /** Host reader: the registered layers. */
    public Set<ModelLayerLocation> layers() {
        return Set.copyOf(layers.keySet());
    }
}
