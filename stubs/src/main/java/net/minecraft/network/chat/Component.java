// Stand-in for Minecraft 1.21.1's chat Component: text shown to the player; only plain literals here.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    String getString();
}
