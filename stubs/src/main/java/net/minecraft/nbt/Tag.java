// Stand-in for Minecraft 1.21.1's NBT Tag: the common interface with the game's numeric type ids.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_FLOAT = 5;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    // Matches any numeric tag in CompoundTag.contains(String, int).
    byte TAG_ANY_NUMERIC = 99;

    byte getId();

    // A deep copy: changing the copy never changes this tag.
    Tag copy();
}
