// Stand-in for the Bukkit API's Material: the items the ChatColor GUI shows.
package org.bukkit;

public enum Material {
    LAPIS_LAZULI, GREEN_DYE, CYAN_DYE, RED_DYE, PURPLE_DYE, ORANGE_DYE, LIGHT_GRAY_DYE, GRAY_DYE, BLUE_DYE, BLACK_DYE,
    LIME_DYE, LIGHT_BLUE_DYE, PINK_DYE, MAGENTA_DYE, YELLOW_DYE, WHITE_DYE, DIAMOND, EMERALD, BARRIER,
    BLACK_STAINED_GLASS_PANE, LEGACY_SKULL_ITEM;

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
