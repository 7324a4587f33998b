// Stand-in for Minecraft 1.21.1's EnumProperty: a property over a chosen set of enum constants.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> valueClass, Collection<T> values) {
        super(name, valueClass);
        if (values.isEmpty()) {
            throw new IllegalArgumentException("Property " + name + " has no values");
        }
        // Duplicates dropped, order kept.
        this.values = List.copyOf(new LinkedHashSet<>(values));
    }

    @Override
    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public String getName(T value) {
        // Lower-cased constant name; Minecraft uses getSerializedName.
        return value.name().toLowerCase(Locale.ROOT);
    }
}
