/*
 * A mutable 2D float vector: add and both set overloads change this object and return it for
 * chaining, while the static helpers build a new vector and leave their arguments unchanged.
 */
package com.alnoza.templates.Math_classes;

public class Vector2D
{
    public float x;
    public float y;

    public Vector2D()
    {
    }

    public Vector2D(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public Vector2D(Vector2D v)
    {
        this.x = v.getX();
        this.y = v.getY();
    }

    public static float getDistance(Vector2D v1, Vector2D v2)
    {
        return subtract(v2, v1).getLength();
    }

    /**
     * A zero-length input yields (0, 0) instead of dividing by zero.
     */
    public static Vector2D getNormalized(Vector2D v)
    {
        float length = v.getLength();
        if (length == 0) return new Vector2D();
        else return new Vector2D(
                    v.getX() / length,
                    v.getY() / length);
    }

    /**
     * The result is v2's atan2 angle minus v1's, in radians, and is not wrapped into -π..π; e.g.
     * v1=(1,0), v2=(0,1) gives π/2, and a zero vector counts as angle 0.
     */
    public static float getSignedAngleBetween(Vector2D v1, Vector2D v2)
    {
        Vector2D v1Normalized = getNormalized(v1);
        float v1Angle = (float) Math.atan2(v1Normalized.getY(), v1Normalized.getX());

        Vector2D v2Normalized = getNormalized(v2);
        float v2Angle = (float) Math.atan2(v2Normalized.getY(), v2Normalized.getX());

        float signedAngle = v2Angle - v1Angle;

        return signedAngle;
    }

    public static Vector2D subtract(Vector2D a, Vector2D b)
    {
        return new Vector2D(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /**
     * Unlike subtract, this changes x and y of this vector in place.
     */
    public Vector2D add(Vector2D v)
    {
        x += v.getX();
        y += v.getY();
        return this;
    }

    public float getLength()
    {
        return (float) Math.sqrt(x * x + y * y);
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public Vector2D set(float x, float y)
    {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2D set(Vector2D v)
    {
        this.x = v.getX();
        this.y = v.getY();
        return this;
    }

    @Override
    public String toString()
    {
        return String.format("(%.4f, %.4f)", x, y);
    }
}
