// Stand-in for Minecraft 1.21.1's ItemStack: an item with a count and data components, with copies and NBT save/load.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    private static final String CUSTOM_DATA_ID = "minecraft:custom_data";

    // The one empty stack; it has no item and never takes components.
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    /**
     * Starts empty, so get and has see only values set on this stack; in the game a stack also
     * reports its item's default components.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(getCount() + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    /**
     * This reads the item's fixed size, while the game reads the stack's max-stack-size component,
     * so an override of that component is ignored here.
     */
    public int getMaxStackSize() {
        return getItem().getMaxStackSize();
    }

    // A separate stack with the same item, count and components (component values are immutable).
    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    // Sets the component and returns the previous value; null removes it.
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        if (a.isEmpty() && b.isEmpty()) {
            return true;
        }
        return a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) {
            return true;
        }
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // {id: "ns:path", count: N, components: {"minecraft:custom_data": {...}}}; empty stacks cannot be saved.
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) {
            throw new IllegalStateException("Cannot encode unregistered item " + item);
        }
        // Only the custom-data component is written, while the game's codec saves every changed
        // component.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id.toString());
        tag.putInt("count", count);
        CustomData customData = get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag componentsTag = new CompoundTag();
            componentsTag.put(CUSTOM_DATA_ID, customData.copyTag());
            tag.put("components", componentsTag);
        }
        return tag;
    }

    // The stack saved in the tag, or EMPTY when the id is missing, invalid or unknown or the count is out of 1..99.
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (!tag.contains("id", Tag.TAG_STRING)) {
            return EMPTY;
        }
        Item item;
        try {
            item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        } catch (IllegalArgumentException e) {
            return EMPTY;
        }
        if (item == null || item == Items.AIR) {
            return EMPTY;
        }
        int count = tag.contains("count", Tag.TAG_ANY_NUMERIC) ? tag.getInt("count") : 1;
        if (count < 1 || count > 99) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, count);
        // Only custom data is read back from the components tag, and other entries are dropped,
        // unlike the game's codec.
        CompoundTag componentsTag = tag.getCompound("components");
        if (componentsTag.contains(CUSTOM_DATA_ID, Tag.TAG_COMPOUND)) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(componentsTag.getCompound(CUSTOM_DATA_ID)));
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
