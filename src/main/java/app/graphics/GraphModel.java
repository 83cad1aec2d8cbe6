package app.graphics;

/**
 * What the circle plot draws: the circle with centre (a, b) and radius r, and for the tangent
 * task the point A and up to two tangent lines y = a·x + b (TangentA, TangentB). A tangent with
 * no a (NaN) is the vertical line x = b. Unset values are NaN.
 */
public class GraphModel
{
    private final double a;
    private final double b;
    private final double r;
    private double pointAX = Double.NaN;
    private double pointAY = Double.NaN;
    private double firstTangentA = Double.NaN;
    private double firstTangentB = Double.NaN;
    private double secondTangentA = Double.NaN;
    private double secondTangentB = Double.NaN;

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

    public double getFirstTangentB() { return firstTangentB; }

    public void setFirstTangentB(double value) { this.firstTangentB = value; }

    public double getSecondTangentA() { return secondTangentA; }

    public void setSecondTangentA(double value) { this.secondTangentA = value; }

    public double getSecondTangentB() { return secondTangentB; }

    public void setSecondTangentB(double value) { this.secondTangentB = value; }
}
