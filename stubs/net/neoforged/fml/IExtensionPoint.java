/* Stand-in for FML's IExtensionPoint: marks extension types a mod container can hold. */
package net.neoforged.fml;

public interface IExtensionPoint {
}
