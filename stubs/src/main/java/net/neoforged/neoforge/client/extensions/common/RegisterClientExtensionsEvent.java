// Stand-in for NeoForge 21.1's RegisterClientExtensionsEvent: registers client item extensions per item.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

public class RegisterClientExtensionsEvent extends Event {
    private static final Map<Item, IClientItemExtensions> ITEMS = new ConcurrentHashMap<>();

    public RegisterClientExtensionsEvent() {
    }

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            // A repeated item silently overwrites here; NeoForge throws on duplicate
            // registrations.
            ITEMS.put(item, extensions);
        }
    }

    static IClientItemExtensions registered(Item item) {
        return ITEMS.get(item);
    }
}
