// Stand-in for Brigadier's Message (a tooltip or error text).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
