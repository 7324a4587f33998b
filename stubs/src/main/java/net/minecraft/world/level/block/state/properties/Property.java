// Stand-in for Minecraft 1.21.1's block state Property: a named property with a fixed list of possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Identity equality; Minecraft compares name, class and values.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    // The values in their fixed order; the first one is used by StateDefinition.any().
    public abstract List<T> getPossibleValues();

    // The value as written in a state's text form, e.g. "north" or "true".
    public abstract String getName(T value);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", values=" + getPossibleValues() + "}";
    }
}
