// Stand-in for Minecraft's Attribute: an entity attribute such as attack damage.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {

    private final String descriptionId;

    public Attribute(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }
}
