// Stand-in for Minecraft 1.21.1's InputConstants: GLFW key codes and the Key a KeyMapping is bound to.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InputConstants {
    public static final int KEY_W = 87;
    public static final int KEY_S = 83;
    public static final int KEY_ESCAPE = 256;

    private static final Map<Integer, Key> KEYS = new ConcurrentHashMap<>();

    private InputConstants() {
    }

    /** The keyboard key for a GLFW key code; one Key per code. */
    public static Key getKey(int keyCode, int scanCode) {
        // scanCode is ignored here. Minecraft uses it when keyCode is -1.
        return KEYS.computeIfAbsent(keyCode, Key::new);
    }

    public static final class Key {
        private final int value;

        private Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key other && other.value == value;
        }

        @Override
        public int hashCode() {
            return Integer.hashCode(value);
        }

        @Override
        public String toString() {
            return "key:" + value;
        }
    }
}
