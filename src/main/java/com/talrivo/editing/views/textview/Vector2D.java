package com.talrivo.editing.views.textview;

import android.graphics.PointF;

/** A 2D vector; getAngle gives the signed angle in degrees from one vector to another. */
public class Vector2D extends PointF {
    public Vector2D() {
        super();
    }

    public Vector2D(float x, float y) {
        super(x, y);
    }

    public void set(Vector2D other) {
        set(other.x, other.y);
    }

    public static float getAngle(Vector2D from, Vector2D to) {
        double angleFrom = Math.atan2(from.y, from.x);
        double angleTo = Math.atan2(to.y, to.x);
        return (float) Math.toDegrees(angleTo - angleFrom);
    }
}
