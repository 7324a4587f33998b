// Stand-in for Minecraft 1.21.1's Entity: a thing in a level with a UUID, a position, sneaking and removal.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private boolean shiftKeyDown;
    private boolean removed;

    /**
     * Minecraft's Entity constructor takes an EntityType as well as the level; this one takes only
     * the level.
     */
    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Only the three coordinates are stored; Minecraft's setPos also moves the entity's bounding
     * box to the new spot.
     */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Only sets a flag; Minecraft's discard removes the entity with a removal reason and tells the
     * level it is gone.
     */
    public void discard() {
        removed = true;
    }
}
