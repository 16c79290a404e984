package com.veldaro.helper;

/**
 * A dotted version such as "1.3.3". Missing parts count as 0, so "1.3" equals "1.3.0".
 */
public class Version implements Comparable<Version> {

    private final String version;

    public Version(String version) {
        this.version = version;
    }

    /**
     * -1, 0 or 1 as this version is lower than, equal to or higher than that one, part by part
     * as numbers ("1.10" is higher than "1.9").
     */
    @Override
    public int compareTo(Version that) {
        String[] thisParts = this.version.split("\\.");
        String[] thatParts = that.version.split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i].trim()) : 0;
            int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i].trim()) : 0;
            if (thisPart < thatPart) {
                return -1;
            }
            if (thisPart > thatPart) {
                return 1;
            }
        }
        return 0;
    }
}
