// Stand-in for Minecraft's Style: colour and the format flags of a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

public record Style(@Nullable TextColor color, boolean bold, boolean italic, boolean underlined,
                    boolean strikethrough, boolean obfuscated) {

    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    @Nullable
    public TextColor getColor() {
        return color;
    }

    public Style withColor(int rgb) {
        return new Style(new TextColor(rgb & 0xFFFFFF), bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style withColor(ChatFormatting formatting) {
        return formatting.getColor() == null ? this : withColor(formatting.getColor());
    }

    /** Applies a legacy code: a colour replaces the colour and clears the formats, a format adds itself. */
    public Style applyLegacyFormat(ChatFormatting formatting) {
        return switch (formatting) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> EMPTY;
            default -> new Style(new TextColor(formatting.getColor()), false, false, false, false, false);
        };
    }

    /** Applies a colour or a format. */
    public Style applyFormat(ChatFormatting formatting) {
        return formatting.isColor() ? withColor(formatting) : applyLegacyFormat(formatting);
    }
}
