// Stand-in for Minecraft 1.21.1's ServerPlayerGameMode: the game's use of a held item on a block (run on either side).
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class ServerPlayerGameMode {
    private ServerPlayerGameMode() {
    }

    /**
     * The block first (useItemOn, then useWithoutItem for the main hand when it passed to the default interaction);
     * then the item: a BlockItem places its block.
     */
    public static InteractionResult useItemOn(Player player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hit) {
        // The game skips the block when a sneaking player holds an item, and uses any item; this
        // stub does neither.
        BlockState state = level.getBlockState(hit.getBlockPos());
        ItemInteractionResult itemResult = state.useItemOn(stack, level, player, hand, hit);
        if (itemResult.consumesAction()) {
            return itemResult.result();
        }
        if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
            InteractionResult result = state.useWithoutItem(level, player, hit);
            if (result.consumesAction()) {
                return result;
            }
        }
        if (!stack.isEmpty() && stack.getItem() instanceof BlockItem blockItem) {
            // In creative the stack keeps its count whatever the item did.
            int count = stack.getCount();
            InteractionResult result = blockItem.place(new BlockPlaceContext(level, player, hand, stack, hit));
            if (player.getAbilities().instabuild) {
                stack.setCount(count);
            }
            return result;
        }
        return InteractionResult.PASS;
    }
}
