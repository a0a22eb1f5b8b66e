// Stand-in for the game's biped entity model (yarn: BipedEntityModel); only named as a type.
package net.minecraft;

public class class_572<T extends class_10034> {
}
