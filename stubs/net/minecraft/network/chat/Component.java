// Stand-in for Minecraft's Component: chat text; a console shows no colours, so a style changes nothing.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Component {
    private final StringBuilder text;

    private Component(String text) {
        this.text = new StringBuilder(text);
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component append(Component sibling) {
        text.append(sibling.text);
        return this;
    }

    public Component withStyle(ChatFormatting format) {
        return this;
    }

    public String getString() {
        return text.toString();
    }
}
