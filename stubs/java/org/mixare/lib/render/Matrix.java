// Stand-in for the mixare library's Matrix (not served by any registry): a 3x3 matrix, set and
// read row by row.
package org.mixare.lib.render;

public class Matrix {
    public float a1, a2, a3;
    public float b1, b2, b3;
    public float c1, c2, c3;

    public void set(float a1, float a2, float a3, float b1, float b2, float b3, float c1, float c2,
                    float c3) {
        this.a1 = a1;
        this.a2 = a2;
        this.a3 = a3;
        this.b1 = b1;
        this.b2 = b2;
        this.b3 = b3;
        this.c1 = c1;
        this.c2 = c2;
        this.c3 = c3;
    }

    public void set(Matrix m) {
        set(m.a1, m.a2, m.a3, m.b1, m.b2, m.b3, m.c1, m.c2, m.c3);
    }

    public void toIdentity() {
        set(1, 0, 0, 0, 1, 0, 0, 0, 1);
    }

    /** This matrix becomes this times n. */
    public void prod(Matrix n) {
        set(a1 * n.a1 + a2 * n.b1 + a3 * n.c1, a1 * n.a2 + a2 * n.b2 + a3 * n.c2,
                a1 * n.a3 + a2 * n.b3 + a3 * n.c3,
                b1 * n.a1 + b2 * n.b1 + b3 * n.c1, b1 * n.a2 + b2 * n.b2 + b3 * n.c2,
                b1 * n.a3 + b2 * n.b3 + b3 * n.c3,
                c1 * n.a1 + c2 * n.b1 + c3 * n.c1, c1 * n.a2 + c2 * n.b2 + c3 * n.c2,
                c1 * n.a3 + c2 * n.b3 + c3 * n.c3);
    }

    /** Inverse through the adjugate; a singular matrix is left as it is. */
    public void invert() {
        float det = a1 * (b2 * c3 - b3 * c2) - a2 * (b1 * c3 - b3 * c1) + a3 * (b1 * c2 - b2 * c1);
        if (det == 0) {
            return;
        }
        set((b2 * c3 - b3 * c2) / det, (a3 * c2 - a2 * c3) / det, (a2 * b3 - a3 * b2) / det,
                (b3 * c1 - b1 * c3) / det, (a1 * c3 - a3 * c1) / det, (a3 * b1 - a1 * b3) / det,
                (b1 * c2 - b2 * c1) / det, (a2 * c1 - a1 * c2) / det, (a1 * b2 - a2 * b1) / det);
    }

    public void add(Matrix n) {
        set(a1 + n.a1, a2 + n.a2, a3 + n.a3, b1 + n.b1, b2 + n.b2, b3 + n.b3, c1 + n.c1,
                c2 + n.c2, c3 + n.c3);
    }

    public void mult(float f) {
        set(a1 * f, a2 * f, a3 * f, b1 * f, b2 * f, b3 * f, c1 * f, c2 * f, c3 * f);
    }

    public void transpose() {
        set(a1, b1, c1, a2, b2, c2, a3, b3, c3);
    }
}
