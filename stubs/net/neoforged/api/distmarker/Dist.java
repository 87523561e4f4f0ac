/* Stand-in for NeoForge's Dist: which side code runs on. */
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
