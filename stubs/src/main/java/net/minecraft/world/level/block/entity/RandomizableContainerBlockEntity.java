// Stand-in for Minecraft 1.21.1's RandomizableContainerBlockEntity: a container block entity that may hold a pending loot table id.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    private static final String LOOT_TABLE_TAG = "LootTable";

    // The id of a loot table not rolled yet; the stand-in has no loot tables, so it is only kept and saved.
    @Nullable
    protected String lootTable;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // Reads a pending loot table; true when the tag had one (the items are then not to be read).
    public boolean tryLoadLootTable(CompoundTag tag) {
        // LootTableSeed, which the game also reads and writes beside LootTable, is ignored here.
        if (tag.contains(LOOT_TABLE_TAG, Tag.TAG_STRING)) {
            this.lootTable = tag.getString(LOOT_TABLE_TAG);
            return true;
        }
        return false;
    }

    // Writes the pending loot table; true when there was one (the items are then not to be written).
    public boolean trySaveLootTable(CompoundTag tag) {
        if (lootTable == null) {
            return false;
        }
        tag.putString(LOOT_TABLE_TAG, lootTable);
        return true;
    }
}
