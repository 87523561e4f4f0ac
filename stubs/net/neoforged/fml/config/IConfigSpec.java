/* Stand-in for FML's IConfigSpec: marks a config specification. */
package net.neoforged.fml.config;

public interface IConfigSpec {
}
