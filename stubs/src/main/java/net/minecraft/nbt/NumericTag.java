// Stand-in for Minecraft 1.21.1's NumericTag: the numeric tags, each readable as any number type.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract byte getAsByte();

    public abstract int getAsInt();

    public abstract float getAsFloat();
}
