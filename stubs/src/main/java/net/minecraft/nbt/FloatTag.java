// Stand-in for Minecraft 1.21.1's FloatTag: an immutable float (type id 5).
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    public FloatTag copy() {
        return this;
    }

    // Whole-number reads round down, as a floor.
    @Override
    public byte getAsByte() {
        return (byte) (getAsInt() & 0xFF);
    }

    @Override
    public int getAsInt() {
        return (int) Math.floor(data);
    }

    @Override
    public float getAsFloat() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        // Compares bit patterns, so NaN equals NaN and 0.0f differs from -0.0f, the reverse of the
        // game's == compare.
        return o instanceof FloatTag other && Float.floatToIntBits(data) == Float.floatToIntBits(other.data);
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(data);
    }

    @Override
    public String toString() {
        return data + "f";
    }
}
