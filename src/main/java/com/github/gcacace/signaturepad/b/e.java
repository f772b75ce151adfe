/*
 * Integer 2D point used for SVG output: it is built from raw ints or by rounding a TimedPoint,
 * prints as "x,y", can print its offset from another point, and compares by both coordinates.
 */
package com.github.gcacace.signaturepad.b;

class e {
    final Integer a;
    final Integer b;

    public e(int x, int y) {
        this.a = x;
        this.b = y;
    }

    public e(com.github.gcacace.signaturepad.utils.TimedPoint pointF) {
        this.a = Math.round(pointF.x);
        this.b = Math.round(pointF.y);
    }

    public String a() {
        return a + "," + b;
    }

    /**
     * Subtracts the anchor's coordinates from this point's; point (7,3) against anchor (2,5) gives
     * "5,-2".
     */
    public String b(e anchorPoint) {
        return new e(a - anchorPoint.a, b - anchorPoint.b).toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && o.getClass() == e.class) {
            e point = (e) o;
            if (!a.equals(point.a)) {
                return false;
            } else {
                return b.equals(point.b);
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = a.hashCode();
        result = 31 * result + b.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return a();
    }
}
