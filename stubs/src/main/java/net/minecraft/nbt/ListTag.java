// Stand-in for Minecraft 1.21.1's ListTag: a list of tags of one type, with deep copy and content equality.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    // Type id of the elements; 0 while the list is empty.
    private byte type;

    public ListTag() {
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public byte getElementType() {
        return type;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    // The element at index when it is a compound, else a new empty compound.
    public CompoundTag getCompound(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) {
            return c;
        }
        return new CompoundTag();
    }

    // The element at index when it is a float tag, else 0.
    public float getFloat(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof FloatTag f) {
            return f.getAsFloat();
        }
        return 0.0F;
    }

    @Override
    public boolean add(Tag tag) {
        add(list.size(), tag);
        return true;
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        list.add(index, tag);
        type = tag.getId();
    }

    @Override
    public Tag set(int index, Tag tag) {
        checkType(tag);
        Tag old = list.set(index, tag);
        type = tag.getId();
        return old;
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) {
            type = 0;
        }
        return old;
    }

    private void checkType(Tag tag) {
        Objects.requireNonNull(tag, "Null tag in list");
        if (!list.isEmpty() && tag.getId() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) {
            copy.list.add(tag.copy());
        }
        copy.type = type;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag other && list.equals(other.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
