// Stand-in for Minecraft 1.21.1's KeyMapping: a named control bound to a keyboard key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final String category;
    private InputConstants.Key key;

    /**
     * Unlike Minecraft, no default key is kept and nothing is registered.
     */
    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = InputConstants.getKey(keyCode, -1);
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
