// Stand-in for Minecraft 1.21.1's NoteBlockInstrument: the sound a note block plays on top of a block.
package net.minecraft.world.level.block.state.properties;

/**
 * Minecraft defines more instruments.
 */
public enum NoteBlockInstrument {
    HARP,
    BASEDRUM,
    SNARE,
    HAT,
    BASS
}
