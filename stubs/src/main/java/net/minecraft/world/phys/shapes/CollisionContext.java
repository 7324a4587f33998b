// Stand-in for Minecraft 1.21.1's CollisionContext: who is asking for a shape; only the empty context exists here.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return EmptyCollisionContext.INSTANCE;
    }
}

// The context used when no entity is involved.
final class EmptyCollisionContext implements CollisionContext {
    static final EmptyCollisionContext INSTANCE = new EmptyCollisionContext();

    private EmptyCollisionContext() {
    }
}
