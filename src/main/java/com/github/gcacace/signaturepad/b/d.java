/*
 * Builds one SVG path element for a stroke. The start point becomes an absolute move-to, and each
 * curve passed to a(...) is written relative to where the previous curve ended. Callers create it
 * with the first point, chain a(...) calls as curve points arrive, then read toString().
 */
package com.github.gcacace.signaturepad.b;

public class d {

    // SVG move-to command
    public static final Character f = 'M';
    // SVG relative cubic curve command
    public static final Character e = 'c';

    private final Integer b;
    private final e c;
    private final StringBuilder a;
    private e d;

    public d(e startPoint, Integer strokeWidth) {
        this.b = strokeWidth;
        this.c = startPoint;
        this.d = startPoint;

        this.a = new StringBuilder();
        // The command letter is written only once; later coordinate triples rely on SVG repeating
        // the previous command.
        this.a.append(e);
    }

    /**
     * All three points are offset from the same current position, as SVG relative curves expect;
     * with d at (10,20), an end point (13,25) is written as 3,5.
     */
    private String d(e controlPoint1, e controlPoint2, e endPoint) {
        StringBuilder segment = new StringBuilder();
        segment.append(controlPoint1.b(d));
        segment.append(" ");
        segment.append(controlPoint2.b(d));
        segment.append(" ");
        segment.append(endPoint.b(d));
        segment.append(" ");
        return "c0 0 0 0 0 0".equals(segment.toString()) ? "" : segment.toString();
    }

    public d a(e controlPoint1, e controlPoint2, e endPoint) {
        a.append(d(controlPoint1, controlPoint2, endPoint));
        d = endPoint;
        return this;
    }

    public final e b() {
        return this.d;
    }

    public final Integer c() {
        return this.b;
    }

    @Override
    public String toString() {
        StringBuilder regularPath = new StringBuilder();
        regularPath.append("<path ");
        regularPath.append("stroke-width=\"").append(b).append("\" ");
        regularPath.append("d=\"").append(f).append(c).append(a).append("\"/>");
        return regularPath.toString();
    }
}
