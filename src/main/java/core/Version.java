package core;

import kotlin.jvm.internal.Intrinsics;

public final class Version implements Comparable<Version> {
    /**
     * Packs to (1 << 16) + (3 << 8) + 61 = 66365.
     */
    public static final Version CURRENT = new Version(1, 3, 61);
    private final int major;
    private final int minor;
    private final int patch;
    private final int versionCode;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.versionCode = packVersion(major, minor, patch);
    }

    // Packs the three components (each 0..255) into a single comparable int.
    private final int packVersion(int major, int minor, int patch) {
        // A component outside 0..255 throws, for example 1.256.0, because it would spill into the
        // next component's bits.
        if (!(major >= 0 && 255 >= major) || !(minor >= 0 && 255 >= minor) || !(patch >= 0 && 255 >= patch)) {
            throw new IllegalArgumentException(("Version components are out of range: " + major + '.' + minor + '.' + patch).toString());
        }
        return (major << 16) + (minor << 8) + patch;
    }

    @Override
    public int compareTo(Version version) {
        Intrinsics.checkParameterIsNotNull(version, "other");
        // Codes lie in 0..16777215, so this subtraction cannot overflow.
        return this.versionCode - version.versionCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Anything that is not a Version becomes null and so compares unequal.
        if (!(obj instanceof Version)) {
            obj = null;
        }
        Version version = (Version) obj;
        // Equality uses versionCode only, which matches hashCode().
        return version != null && this.versionCode == version.versionCode;
    }

    @Override
    public int hashCode() {
        return this.versionCode;
    }

    @Override
    public String toString() {
        StringBuilder _out = new StringBuilder();
        _out.append(this.major);
        _out.append('.');
        _out.append(this.minor);
        _out.append('.');
        _out.append(this.patch);
        return _out.toString();
    }
}
