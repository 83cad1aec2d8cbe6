package app.graphics;

/**
 * What the circle plot draws: the circle with centre (a, b) and radius r, and for the tangent
 * task the point A and up to two tangent lines y = slope·x + intercept. A tangent with no slope
 * (NaN) is the vertical line x = intercept. Unset values are NaN.
 */
public class GraphModel
{
    private final double a;
    private final double b;
    private final double r;
    private double pointAX = Double.NaN;
    private double pointAY = Double.NaN;
    private double firstTangentA = Double.NaN;
    private double firstTangentSlope = Double.NaN;
    private double secondTangentA = Double.NaN;
    private double secondTangentSlope = Double.NaN;

    public GraphModel(double a, double b, double r)
    {
        this.a = a;
        this.b = b;
        this.r = r;
    }

    public double getA() { return a; }

    public double getB() { return b; }

    public double getR() { return r; }

    public double getPointAX() { return pointAX; }

    public void setPointAX(double pointAX) { this.pointAX = pointAX; }

    public double getPointAY() { return pointAY; }

    public void setPointAY(double pointAY) { this.pointAY = pointAY; }

    public double getFirstTangentA() { return firstTangentA; }

    public void setFirstTangentA(double value) { this.firstTangentA = value; }

    public double getFirstTangentSlope() { return firstTangentSlope; }

    public void setFirstTangentSlope(double value) { this.firstTangentSlope = value; }

    public double getSecondTangentA() { return secondTangentA; }

    public void setSecondTangentA(double value) { this.secondTangentA = value; }

    public double getSecondTangentSlope() { return secondTangentSlope; }

    public void setSecondTangentSlope(double value) { this.secondTangentSlope = value; }
}
