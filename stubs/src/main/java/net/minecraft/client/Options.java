// Stand-in for Minecraft's client Options: the selected language.
package net.minecraft.client;

public class Options {

    public String languageCode = "en_us";
}
