// Stand-in for Minecraft 1.21.1's MutableComponent: a literal text component, equal by text.
package net.minecraft.network.chat;

import java.util.Objects;

/**
 * Holds text only, with no style or siblings, which the game also compares.
 */
public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) {
        this.text = Objects.requireNonNull(text);
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && text.equals(other.text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}
