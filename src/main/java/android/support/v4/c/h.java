/*
 * Holds a fixed pair of values in the public final fields a and b and compares pairs by value. Two
 * pairs are equal when each element is equal or both are null.
 */
package android.support.v4.c;

public class h<F, S> {
    public final F a;
    public final S b;

    public h(F first, S second) {
        this.a = first;
        this.b = second;
    }

    private static boolean equal(Object x, Object y) {
        return x == y || (x != null && x.equals(y));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof h)) {
            return false;
        }
        h p = (h) o;
        if (equal(p.a, this.a) && equal(p.b, this.b)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null elements hash as 0, and because XOR is symmetric, swapping a and b gives the same
        // hash.
        return (this.a == null ? 0 : this.a.hashCode()) ^ (this.b == null ? 0 : this.b.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + this.a + " " + this.b + "}";
    }
}
