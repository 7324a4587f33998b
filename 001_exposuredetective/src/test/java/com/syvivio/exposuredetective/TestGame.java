package com.syvivio.exposuredetective;

import com.syvivio.exposuredetective.block.BoardBlock;
import com.syvivio.exposuredetective.block.entity.BoardBlockEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Loads the mod once through the stand-in's loader, as the game does, and plays the player's part in a level.
 */
public final class TestGame {
    /**
     * Loaded once, when this class is initialised, for the client dist.
     */
    public static final ModLoader LOADER = ModLoader.load(Dist.CLIENT);

    private TestGame() {
    }

    /** Test classes call this first, so the mod is loaded before they touch its holders. */
    public static ModLoader load() {
        // Reading the field forces the class to initialise, and so loads the mod.
        return LOADER;
    }

    public static Item item(String namespace, String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    public static ItemStack stack(String id) {
        // The id must have the form "namespace:path"; an id without a colon fails at parts[1].
        String[] parts = id.split(":");
        return new ItemStack(item(parts[0], parts[1]));
    }

    public static Player player(Level level) {
        // A random UUID every call, so each player is a distinct entity.
        return new Player(level, UUID.randomUUID());
    }

    /** Places a board with the board item against a stone block on the stone's given side; returns the board's position. */
    public static BlockPos placeBoard(Level level, BlockPos stone, Direction side) {
        // The stone is placed first so the board has a face to be placed against.
        level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        Player player = player(level);
        ItemStack board = stack("exposuredetective:board");
        player.setItemInHand(InteractionHand.MAIN_HAND, board);
        // Hits the centre of the stone face on that side. For NORTH at (0, 64, 0) that is (0.5,
        // 64.5, 0.0).
        Vec3 hit = Vec3.atCenterOf(stone).add(Vec3.atLowerCornerOf(side.getNormal()).scale(0.5));
        ServerPlayerGameMode.useItemOn(player, level, board, InteractionHand.MAIN_HAND, new BlockHitResult(hit, side, stone, false));
        // Assumes the placement worked: the board stands next to the stone on that side.
        return stone.relative(side);
    }

    /** Uses the player's main-hand stack on the centre of a slot's cell, as seen from the board's front. */
    public static InteractionResult click(Player player, BlockPos pos, int slot) {
        Level level = player.level();
        Direction facing = level.getBlockState(pos).getValue(BoardBlock.FACING);
        // Cell centres in thirds. For slot 5: column 2 gives across 2.5 / 3 ≈ 0.83; row 1 gives up
        // 1 - 1.5 / 3 = 0.5.
        double across = (slot % 3 + 0.5) / 3.0;
        double up = 1.0 - (slot / 3 + 0.5) / 3.0;
        double x = switch (facing) {
            // Columns run left to right as seen from the front. For a north-facing board that
            // means from x = 1 towards x = 0.
            case NORTH -> 1.0 - across;
            case SOUTH -> across;
            // On the facing axis the hit stays mid-block at 0.5 and does not sit on the face.
            default -> 0.5;
        };
        double z = switch (facing) {
            case EAST -> 1.0 - across;
            case WEST -> across;
            default -> 0.5;
        };
        Vec3 hit = new Vec3(pos.getX() + x, pos.getY() + up, pos.getZ() + z);
        return ServerPlayerGameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(hit, facing, pos, false));
    }

    /** Puts the stack in the player's main hand and uses it on the slot's cell. */
    public static InteractionResult use(Player player, ItemStack held, BlockPos pos, int slot) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return click(player, pos, slot);
    }

    public static BoardBlockEntity board(Level level, BlockPos pos) {
        return (BoardBlockEntity) level.getBlockEntity(pos);
    }

    /** How many of an item lie dropped in the level. */
    public static int dropped(Level level, Item item) {
        // Sums stack counts, so one entity holding 2 items counts as 2.
        return level.getEntitiesOfClass(ItemEntity.class).stream()
                .filter(entity -> entity.getItem().is(item)).mapToInt(entity -> entity.getItem().getCount()).sum();
    }
}
