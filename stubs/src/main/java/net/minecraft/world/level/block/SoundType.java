// Stand-in for Minecraft 1.21.1's SoundType: the volume and pitch of a block's sounds.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType EMPTY = new SoundType(1.0f, 1.0f);
    public static final SoundType STONE = new SoundType(1.0f, 1.0f);
    public static final SoundType WOOD = new SoundType(1.0f, 1.0f);

    private final float volume;
    private final float pitch;

    public SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }
}
