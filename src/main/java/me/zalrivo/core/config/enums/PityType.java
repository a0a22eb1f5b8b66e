package me.zalrivo.core.config.enums;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Enum for all pity tracker types.
 * Each type maps to a config field name.
 */
@Environment(EnvType.CLIENT)
public enum PityType {
    OMNIPOTENT("Omnipotent"),
    PRISMARA("Prismara"),
    CHRONOS("Chronos"),
    KURVAROS("Kurvaros"),
    SILEX("Silex"),
    SOLARFLARE("Solarflare"),
    MALTHAR("Malthar"),
    AETHERIS("Aetheris"),
    RAPHAEL("Raphael"),
    VOIDED_OMNIPOTENT("VoidedOmnipotent"),
    WARDEN("Warden"),
    HERALD("Herald"),
    REAPER("Reaper"),
    SYLVARIS("Sylvaris"),
    UNREST("Unrest"),
    DEFENDER("Defender"),
    ASMODEUS("Asmodeus"),
    SERAPHIM("Seraphim"),
    VALERION("Valerion"),
    NEBULA("Nebula"),
    OPHANIM("Ophanim"),
    NIHILITY("Nihility"),

    // True Pity Types
    TRUE_SERAPH("TrueSeraph"),
    TRUE_OPHAN("TrueOphan"),
    TRUE_SERAPH_BLOODSHOT("TrueSeraphBloodshot"),
    TRUE_OPHAN_BLOODSHOT("TrueOphanBloodshot");

    /**
     * Stored config field name. Lookups ignore case, so names must stay distinct ignoring case, or
     * the first declared constant wins.
     */
    private final String fieldName;

    PityType(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Converts a field name back to PityType enum.
     *
     * @param fieldName The field name to convert
     * @return PityType enum or throws IllegalArgumentException if not found
     */
    public static PityType fromFieldName(String fieldName) {
        // Linear scan over all constants. A null name matches nothing and falls through to the
        // exception.
        for (PityType type : values()) {
            if (type.fieldName.equalsIgnoreCase(fieldName)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown pity type field name: " + fieldName);
    }
}
