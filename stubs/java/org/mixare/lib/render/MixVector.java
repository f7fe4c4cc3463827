// Stand-in for the mixare library's MixVector (not served by any registry): a 3D vector.
package org.mixare.lib.render;

public class MixVector {
    public float x;
    public float y;
    public float z;

    public MixVector() {
    }

    public MixVector(float x, float y, float z) {
        set(x, y, z);
    }

    public MixVector(MixVector v) {
        set(v);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(MixVector v) {
        set(v.x, v.y, v.z);
    }

    public void add(MixVector v) {
        set(x + v.x, y + v.y, z + v.z);
    }

    public void sub(MixVector v) {
        set(x - v.x, y - v.y, z - v.z);
    }

    /** This vector becomes m times this vector. */
    public void prod(Matrix m) {
        set(m.a1 * x + m.a2 * y + m.a3 * z, m.b1 * x + m.b2 * y + m.b3 * z,
                m.c1 * x + m.c2 * y + m.c3 * z);
    }
}
