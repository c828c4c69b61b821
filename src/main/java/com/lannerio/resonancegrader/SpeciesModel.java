/*
 * Holds one species' id, names, density and kind, and is Serializable so it can be passed as an
 * intent extra.
 */
package com.lannerio.resonancegrader;

import java.io.Serializable;

public class SpeciesModel implements Serializable {
    private final long id;
    private final String name;
    private final String localeName;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocaleName() {
        return localeName;
    }

    public double getDensity() {
        return density;
    }

    public Kind getKind() {
        return kind;
    }

    private final double density;

    public enum Kind{
        C,
        D;
        /**
         * Only "C" in either case gives C; any other text gives D, and a null argument throws
         * NullPointerException.
         */
        public static Kind fromString(String s){
            return s.equalsIgnoreCase("C") ? C : D;
        }
    }
    Kind kind;

    public SpeciesModel(long id, String name, String localeName, double density, Kind kind) {
        this.id = id;
        this.name = name;
        this.localeName = localeName;
        this.density = density;
        this.kind = kind;
    }
}
