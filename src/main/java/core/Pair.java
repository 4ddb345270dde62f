package core;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * Immutable pair. It serializes only if both elements are serializable.
 */
public final class Pair<A, B> implements Serializable {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    /**
     * component1 and component2 return the same values as getFirst and getSecond.
     */
    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Pair)) {
                return false;
            }
            Pair pair = (Pair) obj;
            // areEqual treats two nulls as equal, so (null, x) equals (null, x).
            if (!Intrinsics.areEqual(this.first, pair.first) || !Intrinsics.areEqual(this.second, pair.second)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        A first = this.first;
        // The hash is 31 * hash(first) + hash(second), and null counts as 0. (null, null)
        // therefore hashes to 0.
        int hashCode = (first != null ? first.hashCode() : 0) * 31;
        B second = this.second;
        return hashCode + (second != null ? second.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder _out = new StringBuilder();
        _out.append('(');
        _out.append(this.first);
        _out.append(", ");
        _out.append(this.second);
        _out.append(')');
        return _out.toString();
    }
}
