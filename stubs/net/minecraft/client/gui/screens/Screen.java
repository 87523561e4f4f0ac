/* Stand-in for Minecraft's Screen: an empty GUI screen. */
package net.minecraft.client.gui.screens;

public class Screen {
}
