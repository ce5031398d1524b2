// Stand-in for the Paper server API.
package org.bukkit;

public enum Sound {
    ENTITY_ITEM_PICKUP, ENTITY_EXPERIENCE_ORB_PICKUP
}
