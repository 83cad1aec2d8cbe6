/*
 * Models a rhombus for a step-by-step solver. Eight quantities are held as Expression fields:
 * side, two diagonals, area, perimeter, angles alpha and beta, and height. Each entered value is
 * checked against the others, and missing ones are filled in from a pair of given ones. solve()
 * reads givenProperties, marks each missing quantity as derived, and calls derive methods that
 * compute the value and record formula, substitution and result steps in that property's section.
 * Most derivations work in a right triangle cut from the rhombus, using lazily built RightTriangle
 * helpers and the shared Labels object. Several derive methods first call others when an input is
 * still null, so the order of calls in solve() matters.
 */
package app.triangle3;

import app.calc.engine.EditorContext;
import app.calc.engine.EditorExpression;
import app.calc.engine.Formula;
import app.calc.engine.Message;
import app.calc.engine.ValidationResult;
import app.calc.engine.attr.AttrBuilder;
import app.calc.engine.attr.AttrSet;
import app.calc.engine.symbol.SymbolKind;
import app.calc.engine.formula.Angle;
import app.calc.engine.formula.Cosine;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Section;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.Symbols;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.TrigSolver;
import util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Indices are RhombusProperty ordinals for the figure and TriangleElement2 ordinals inside the
 * helper triangles, and the two numberings must not be mixed. area and perimeter are not declared
 * here. They are read and written as inherited fields alongside the six declared below.
 */
public class Rhombus extends Figure {

    /**
     * Current value of each quantity, given or derived. Null means unknown, and every derive
     * method checks its inputs for null before it begins a derivation.
     */
    private Expression side;
    private Expression diagonal1;
    private Expression diagonal2;
    private Expression alpha;
    private Expression beta;
    private Expression height;
    /**
     * Right-triangle helpers, each built on first use by its get...Formulas method and then
     * reused. They are built only from symbols and tokens taken from model, never from values, so
     * they stay usable when values change or are cleared.
     */
    private RightTriangle sideFormulas;
    private RightTriangle heightFormulas;
    private RightTriangle diagonal2Formulas;
    private RightTriangle diagonal1Formulas;
    /**
     * Supplies the rhombus-level formula, substitution and result steps, the reference formulas
     * and the shape labels passed to resolveLinks. It is built once, in the main constructor.
     */
    private Labels formulas;

    /**
     * Uses the default editor context and, through the one-argument constructor, the default
     * labels.
     */
    public Rhombus() {
        this(Labels.defaultContext());
    }

    /**
     * Maps a rhombus quantity to its element index in the triangle from getSideFormulas. The side
     * is the hypotenuse SideC, diagonal1 sits on SideB and diagonal2 on SideA, and the derivations
     * put half of each diagonal there. Alpha and beta keep their own slots. Area, perimeter and
     * height have no place in that triangle and give -1. The callers here pass only the side, a
     * diagonal or an angle.
     */
    private int indexInSideFormulas(RhombusProperty property) {
        switch (property) {
            case Side:
                return TriangleElement2.SideC.ordinal();
            case Diagonal1:
                return TriangleElement2.SideB.ordinal();
            case Diagonal2:
                return TriangleElement2.SideA.ordinal();
            case Alpha:
                return TriangleElement2.Alpha.ordinal();
            case Beta:
                return TriangleElement2.Beta.ordinal();
        }
        return -1;
    }

    /**
     * Element index of a quantity in the triangle from getDiagonal1Formulas. Only Diagonal2, Alpha
     * and Height are mapped, and anything else gives -1. The callers here reach it with Alpha,
     * when deriving the angle, and with Height.
     */
    private int indexInDiagonal1Formulas(RhombusProperty property) {
        switch (property) {
            case Diagonal2:
                return TriangleElement2.SideC.ordinal();
            case Alpha:
                return TriangleElement2.Alpha.ordinal();
            case Height:
                return TriangleElement2.SideA.ordinal();
        }
        return -1;
    }

    /**
     * Same kind of mapping for the triangle from getDiagonal2Formulas, where beta takes the Alpha
     * slot. Callers reach it with Beta and Height, and anything not listed gives -1.
     */
    private int indexInDiagonal2Formulas(RhombusProperty property) {
        switch (property) {
            case Diagonal2:
                return TriangleElement2.SideC.ordinal();
            case Beta:
                return TriangleElement2.Alpha.ordinal();
            case Height:
                return TriangleElement2.SideA.ordinal();
        }
        return -1;
    }

    /**
     * Element index in the triangle from getHeightFormulas. The side is the hypotenuse, the height
     * is the SideA leg, and alpha and beta keep their own slots. deriveSideFromHeightAndAngle
     * calls it with Height and with the chosen angle.
     */
    private int indexInHeightFormulas(RhombusProperty property) {
        switch (property) {
            case Side:
                return TriangleElement2.SideC.ordinal();
            case Alpha:
                return TriangleElement2.Alpha.ordinal();
            case Beta:
                return TriangleElement2.Beta.ordinal();
            case Height:
                return TriangleElement2.SideA.ordinal();
        }
        return -1;
    }

    /**
     * Builds, once, the right triangle formed by half of each diagonal and one side, labelled with
     * the model's symbols. Diagonal2, diagonal1, alpha and beta are each written into their own
     * editor context, wrapped in an EditorExpression and turned into tokens. The side goes in
     * directly as a symbol on the hypotenuse. Later calls return the cached object unchanged.
     */
    private RightTriangle getSideFormulas() {
        if (sideFormulas == null) {
            EditorContext diagonal1Context = new EditorContext();
            diagonal1Context.putText(0, model.getSymbol(RhombusProperty.Diagonal1.ordinal()));
            EditorExpression diagonal1Expression = new EditorExpression(diagonal1Context);
            EditorContext diagonal2Context = new EditorContext();
            diagonal2Context.putText(0, model.getSymbol(RhombusProperty.Diagonal2.ordinal()));
            EditorExpression diagonal2Expression = new EditorExpression(diagonal2Context);
            EditorContext alphaContext = new EditorContext();
            alphaContext.putText(0, model.getSymbol(RhombusProperty.Alpha.ordinal()));
            EditorExpression alphaExpression = new EditorExpression(alphaContext);
            EditorContext betaContext = new EditorContext();
            betaContext.putText(0, model.getSymbol(RhombusProperty.Beta.ordinal()));
            EditorExpression betaExpression = new EditorExpression(betaContext);
            // SideA receives diagonal2 and SideB receives diagonal1. indexInSideFormulas relies on
            // this placement, so swapping them here would swap which diagonal every side-triangle
            // derivation labels.
            EditorContext triangleCreateQuestionEditorContext = new EditorContext();
            triangleCreateQuestionEditorContext.putExpression(TriangleElement2.SideA.ordinal(), diagonal2Expression.toTokens());
            triangleCreateQuestionEditorContext.putExpression(TriangleElement2.SideB.ordinal(), diagonal1Expression.toTokens());
            triangleCreateQuestionEditorContext.putSymbol(TriangleElement2.SideC.ordinal(), model.getSymbol(RhombusProperty.Side.ordinal()));
            triangleCreateQuestionEditorContext.putExpression(TriangleElement2.Alpha.ordinal(), alphaExpression.toTokens());
            triangleCreateQuestionEditorContext.putExpression(TriangleElement2.Beta.ordinal(), betaExpression.toTokens());
            sideFormulas = new RightTriangle(triangleCreateQuestionEditorContext);
        }
        return sideFormulas;
    }

    /**
     * Builds, once, a right triangle with the height on SideA, a literal x token on SideB and
     * diagonal1 on the hypotenuse. The Alpha slot gets the alpha symbol from a context with text
     * at position 0. The Beta slot gets the same symbol from a second context at position 1,
     * tokenised through toTokensWith with a null first argument and an Angle of 90.
     */
    private RightTriangle getDiagonal1Formulas() {
        if (diagonal1Formulas == null) {
            EditorContext alphaContext = new EditorContext();
            alphaContext.putText(0, model.getSymbol(RhombusProperty.Alpha.ordinal()));
            EditorExpression alphaExpression = new EditorExpression(alphaContext);
            EditorContext secondAlphaContext = new EditorContext();
            secondAlphaContext.putText(1, model.getSymbol(RhombusProperty.Alpha.ordinal()));
            EditorExpression secondAlphaExpression = new EditorExpression(secondAlphaContext);
            EditorContext AC = new EditorContext();
            AC.putSymbol(TriangleElement2.SideA.ordinal(), model.getSymbol(RhombusProperty.Height.ordinal()));
            AC.putTokens(TriangleElement2.SideB.ordinal(), new String[]{"x"});
            AC.putSymbol(TriangleElement2.SideC.ordinal(), model.getSymbol(RhombusProperty.Diagonal1.ordinal()));
            AC.putExpression(TriangleElement2.Alpha.ordinal(), alphaExpression.toTokens());
            AC.putExpression(TriangleElement2.Beta.ordinal(), secondAlphaExpression.toTokensWith(null, new Angle(90L)));
            diagonal1Formulas = new RightTriangle(AC);
        }
        return diagonal1Formulas;
    }

    /**
     * Builds, once, the triangle used with diagonal2: the height on SideA, the x token on SideB,
     * and the diagonal2 symbol on SideC, written with putText rather than putSymbol. The beta
     * symbol fills the Alpha slot through putTokens, and no Beta slot is filled.
     */
    private RightTriangle getDiagonal2Formulas() {
        if (diagonal2Formulas == null) {
            EditorContext betaContext = new EditorContext();
            betaContext.putText(0, model.getSymbol(RhombusProperty.Beta.ordinal()));
            EditorExpression betaExpression = new EditorExpression(betaContext);
            EditorContext AC = new EditorContext();
            AC.putSymbol(TriangleElement2.SideA.ordinal(), model.getSymbol(RhombusProperty.Height.ordinal()));
            AC.putTokens(TriangleElement2.SideB.ordinal(), new String[]{"x"});
            AC.putText(TriangleElement2.SideC.ordinal(), model.getSymbol(RhombusProperty.Diagonal2.ordinal()));
            AC.putTokens(TriangleElement2.Alpha.ordinal(), betaExpression.toTokens());
            diagonal2Formulas = new RightTriangle(AC);
        }
        return diagonal2Formulas;
    }

    /**
     * Builds, once, the height triangle: the height on SideA, the x token on SideB, the side on
     * the hypotenuse and the alpha symbol in the Alpha slot. The Beta slot takes the beta symbol
     * from a context at position 1, tokenised with an Angle of 90.
     */
    private RightTriangle getHeightFormulas() {
        if (heightFormulas == null) {
            EditorContext betaContext = new EditorContext();
            betaContext.putText(1, model.getSymbol(RhombusProperty.Beta.ordinal()));
            EditorExpression betaExpression = new EditorExpression(betaContext);
            EditorContext AC = new EditorContext();
            AC.putSymbol(TriangleElement2.SideA.ordinal(), model.getSymbol(RhombusProperty.Height.ordinal()));
            AC.putTokens(TriangleElement2.SideB.ordinal(), new String[]{"x"});
            AC.putSymbol(TriangleElement2.SideC.ordinal(), model.getSymbol(RhombusProperty.Side.ordinal()));
            AC.putSymbol(TriangleElement2.Alpha.ordinal(), model.getSymbol(RhombusProperty.Alpha.ordinal()));
            AC.putExpression(TriangleElement2.Beta.ordinal(), betaExpression.toTokensWith(null, new Angle(90L)));
            heightFormulas = new RightTriangle(AC);
        }
        return heightFormulas;
    }

    /**
     * The name is looked up through Strings.translate with a fixed key, so it follows the active
     * translation.
     */
    @Override
    public String getName() {
        return Strings.translate("Romb");
    }

    /**
     * Reads a quantity by RhombusProperty ordinal. An index outside the enum makes values() throw
     * ArrayIndexOutOfBoundsException, and any constant without a case here returns null.
     * deriveDiagonalFromOtherDiagonalAndAngle uses it to fetch the opposite diagonal.
     */
    @Override
    public Expression getProperty(int index) {
        RhombusProperty property = RhombusProperty.values()[index];
        switch (property) {
            case Side:
                return getSide();
            case Diagonal1:
                return getDiagonal1();
            case Diagonal2:
                return getDiagonal2();
            case Area:
                return getArea();
            case Perimeter:
                return getPerimeter();
            case Alpha:
                return getAlpha();
            case Beta:
                return getBeta();
            case Height:
                return getHeight();
        }
        return null;
    }

    public Expression getAlpha() {
        return alpha;
    }

    public Expression getBeta() {
        return beta;
    }

    /**
     * Calls resetProperty on the index before validating, so the reset happens whether or not the
     * new value passes. A result is returned only when it holds errors; any other messages are
     * dropped. On success the value goes through its set method, which marks angles and notifies
     * listeners. The method then returns null, so callers read null as accepted.
     */
    @Override
    public ValidationResult setPropertyValue(int index, Expression expression) {
        RhombusProperty property = RhombusProperty.values()[index];
        resetProperty(index);
        ValidationResult result = validate(index, expression);
        if (result.hasErrors())
            return result;
        switch (property) {
            case Side:
                setSide(expression);
                return null;
            case Diagonal1:
                setDiagonal1(expression);
                return null;
            case Diagonal2:
                setDiagonal2(expression);
                return null;
            case Area:
                setArea(expression);
                return null;
            case Perimeter:
                setPerimeter(expression);
                return null;
            case Alpha:
                setAlpha(expression);
                return null;
            case Beta:
                setBeta(expression);
                return null;
            case Height:
                setHeight(expression);
                return null;
        }
        return null;
    }

    public Expression getDiagonal1() {
        return diagonal1;
    }

    /**
     * Stores a value straight into the field, with no change notification and no angle marking,
     * unlike the set methods. resetDerived uses it to null derived values. An index past the enum
     * throws from values().
     */
    @Override
    public void assignProperty(int index, Expression expression) {
        RhombusProperty property = RhombusProperty.values()[index];
        switch (property) {
            case Side:
                side = expression;
                return;
            case Diagonal1:
                diagonal1 = expression;
                return;
            case Diagonal2:
                diagonal2 = expression;
                return;
            case Area:
                area = expression;
                return;
            case Perimeter:
                perimeter = expression;
                return;
            case Alpha:
                alpha = expression;
                return;
            case Beta:
                beta = expression;
                return;
            case Height:
                height = expression;
                return;
        }
    }

    public Expression getDiagonal2() {
        return diagonal2;
    }

    public Expression getHeight() {
        return height;
    }

    public Expression getSide() {
        return side;
    }

    /**
     * Checks a candidate value against the quantities already known and reports an allowed range.
     * The Cosine object serves here as an interval: it holds the candidate value plus a minimum
     * and maximum with exclusive flags. Each case narrows those bounds, and the final bounds go to
     * setRange. A null expression returns the result with no messages and no range.
     */
    @Override
    protected ValidationResult checkPropertyValue(int index, Expression expression) {
        RhombusProperty property = RhombusProperty.values()[index];
        ValidationResult result = new ValidationResult(index, model.getName(index));
        if (expression != null) {
            double value = expression.getValue();
            Cosine interval = new Cosine(value);
            // A NaN or infinite value gets an error and skips all range work, since it cannot be
            // compared with any bound.
            if (Double.isNaN(interval.getValue()) || Double.isInfinite(interval.getValue()))
                result.addMessage(new Message(Message.Severity.Error, Strings.translate("Niepoprawna wartość")));
            else {
                // always positive values
                if (interval.getValue() <= 0) {
                    // Only a candidate of zero or less triggers this. The lower bound becomes an
                    // exclusive 0, so for -3 the reported range starts just above 0.
                    interval.setMin(0);
                    interval.setMinExclusive(true);
                }

                // Every bound below follows one pattern. It is applied only when the candidate
                // lies on the wrong side of it and the current bound is looser, so bounds only
                // tighten. A value that already satisfies a check leaves the interval as it was.
                switch (property) {
                    case Side: // bok:
                    {
                        // - wysokość <= a
                        if (height != null) {
                            // Example: with height 4.8, a side of 4 satisfies 4 < 4.8 and the
                            // minimum becomes an inclusive 4.8. A side of 5 leaves the interval
                            // untouched.
                            double _h = height.getValue();
                            if (
                                    interval.getValue() < _h &&
                                            interval.getMin() < _h) {
                                interval.setMin(_h);
                                interval.setMinExclusive(false);
                            }
                        }
                        // - pole <= a^2
                        if (area != null) {
                            // The bound is the square root of the area, so an area of 24 needs a
                            // side of at least about 4.899.
                            double _S = MathUtils.pow(area.getValue(), 0.5);
                            if (
                                    interval.getValue() < _S &&
                                            interval.getMin() < _S) {
                                interval.setMin(_S);
                                interval.setMinExclusive(false);
                            }
                        }
                        if (diagonal1 != null) {
                            // 2a > d1
                            double _d_1 = diagonal1.getValue() / 2;
                            // Half of diagonal1 is an exclusive lower bound: for d1 = 8, any side
                            // of 4 or less gets a minimum just above 4.
                            if (
                                    interval.getValue() <= _d_1 &&
                                            interval.getMin() <= _d_1) {
                                interval.setMin(_d_1);
                                interval.setMinExclusive(true);
                            }

                            // a < d1 / sqrt(2)
                            _d_1 = diagonal1.getValue() / MathUtils.pow(2, 0.5);
                            // Diagonal1 is taken as the longer diagonal, so the side stays below
                            // d1 over the square root of 2. For d1 = 8 that is about 5.657, so a
                            // side of 6 gets an exclusive maximum there while 5 passes.
                            if (
                                    MathUtils.greaterOrEqual(interval.getValue(), _d_1) &&
                                            MathUtils.greaterOrEqual(interval.getMax(), _d_1)) {

                                interval.setMax(_d_1);
                                interval.setMaxExclusive(true);
                            }
                        }
                        // a > d2 / sqrt(2)
                        if (diagonal2 != null) {
                            // Diagonal2 is taken as the shorter diagonal, which gives an exclusive
                            // minimum of d2 over the square root of 2; for d2 = 6 that is about
                            // 4.243.
                            double _d_2 = diagonal2.getValue() / MathUtils.pow(2, 0.5);
                            if (
                                    MathUtils.lessOrEqual(interval.getValue(), _d_2) &&
                                            MathUtils.lessOrEqual(interval.getMin(), _d_2)) {
                                interval.setMin(_d_2);
                                interval.setMinExclusive(true);
                            }
                        }
                    }
                    break;
                    case Diagonal1: // przekątna
                    {
                        // - d1 > przekątna2
                        if (diagonal2 != null) {
                            // Diagonal1 must exceed diagonal2, so against d2 = 6 a candidate of 6
                            // or less gets an exclusive minimum of 6.
                            double _d_ = diagonal2.getValue();
                            if (MathUtils.lessOrEqual(interval.getValue(), _d_) &&
                                    MathUtils.lessOrEqual(interval.getMin(), _d_)
                            ) {
                                interval.setMin(_d_);
                                interval.setMinExclusive(true);
                            }
                        }
                        // - wysokość <= d1
                        if (height != null) {
                            // The height gives an inclusive minimum first. Height times the square
                            // root of 2 then gives an exclusive one, about 6.788 for h = 4.8,
                            // which is the tighter bound whenever both trigger.
                            double _h = height.getValue();
                            if (MathUtils.less(interval.getValue(), _h) &&
                                    MathUtils.less(interval.getMin(), _h)) {
                                interval.setMin(_h);
                                interval.setMinExclusive(false);
                            }
                            _h = height.getValue() * MathUtils.pow(2, 0.5);
                            if (MathUtils.lessOrEqual(interval.getValue(), _h) &&
                                    MathUtils.lessOrEqual(interval.getMin(), _h)
                            ) {
                                interval.setMin(_h);
                                interval.setMinExclusive(true);
                            }
                        }
                        if (side != null) {
                            // Sets up a triangle solver with both sides equal to the rhombus side
                            // and the height as HeightA. TriangleSolver.constrainSides then
                            // narrows the interval for the third side SideC, which here is the
                            // candidate diagonal.
                            TriangleSolver triangleSolver = new TriangleSolver(ShapeType.Triangle);
                            triangleSolver.setResult(TriangleElement2.SideA.ordinal(), side);
                            triangleSolver.setResult(TriangleElement2.SideB.ordinal(), side);
                            triangleSolver.setResult(TriangleElement2.HeightA.ordinal(), height);
                            triangleSolver.constrainSides(TriangleElement2.SideC, expression, interval);

                            // Side times the square root of 2 is an exclusive minimum for the
                            // longer diagonal. For a = 5 that is about 7.071, so d1 = 8 passes and
                            // d1 = 7 gets the bound.
                            double _d_ = side.getValue() * MathUtils.pow(2, 0.5);
                            if (MathUtils.lessOrEqual(interval.getValue(), _d_) &&
                                    MathUtils.lessOrEqual(interval.getMin(), _d_)) {
                                interval.setMin(_d_);
                                interval.setMinExclusive(true);
                            }
                        }
                        if (perimeter != null) {
                            // A diagonal is shorter than two sides together, which is half the
                            // perimeter. L = 20 gives an exclusive maximum of 10.
                            double _o = perimeter.getValue() / 2.0;
                            if (interval.getValue() >= _o &&
                                    interval.getMax() >= _o) {
                                interval.setMax(_o);
                                interval.setMaxExclusive(true);
                            }
                        }
                    }
                    break;
                    case Diagonal2: // przekątna
                    {
                        // - d2 < przekątna1
                        if (diagonal1 != null) {
                            // Mirror of the diagonal1 case: diagonal2 must stay below diagonal1.
                            // Against d1 = 8, a candidate of 8 or more gets an exclusive maximum
                            // of 8.
                            double _d_ = diagonal1.getValue();
                            if (MathUtils.greaterOrEqual(interval.getValue(), _d_) &&
                                    MathUtils.greaterOrEqual(interval.getMax(), _d_)
                            ) {
                                interval.setMax(_d_);
                                interval.setMaxExclusive(true);
                            }
                        }
                        // - wysokość <= d2
                        if (height != null) {
                            // The height is again an inclusive minimum, but height times the
                            // square root of 2 now caps the shorter diagonal from above. For h =
                            // 4.8 that holds d2 within [4.8, about 6.788).
                            double _h = height.getValue();
                            if (MathUtils.less(interval.getValue(), _h) &&
                                    MathUtils.less(interval.getMin(), _h)) {
                                interval.setMin(_h);
                                interval.setMinExclusive(false);
                            }
                            _h = height.getValue() * MathUtils.pow(2, 0.5);
                            if (MathUtils.greaterOrEqual(interval.getValue(), _h) &&
                                    MathUtils.greaterOrEqual(interval.getMax(), _h)
                            ) {
                                interval.setMax(_h);
                                interval.setMaxExclusive(true);
                            }
                        }
                        if (side != null) {
                            // Same triangle-solver narrowing as for diagonal1.
                            TriangleSolver triangleSolver = new TriangleSolver(ShapeType.Triangle);
                            triangleSolver.setResult(TriangleElement2.SideA.ordinal(), side);
                            triangleSolver.setResult(TriangleElement2.SideB.ordinal(), side);
                            triangleSolver.setResult(TriangleElement2.HeightA.ordinal(), height);
                            triangleSolver.constrainSides(TriangleElement2.SideC, expression, interval);

                            // Side times the square root of 2 caps the shorter diagonal from
                            // above; a = 5 gives an exclusive maximum of about 7.071.
                            double _d_ = side.getValue() * MathUtils.pow(2, 0.5);
                            if (MathUtils.greaterOrEqual(interval.getValue(), _d_) &&
                                    MathUtils.greaterOrEqual(interval.getMax(), _d_)
                            ) {
                                interval.setMax(_d_);
                                interval.setMaxExclusive(true);
                            }
                        }
                        if (perimeter != null) {
                            double _o = perimeter.getValue() / 2.0;
                            if (interval.getValue() >= _o &&
                                    interval.getMax() >= _o) {
                                interval.setMax(_o);
                                interval.setMaxExclusive(true);
                            }
                        }
                    }
                    break;
                    case Area: // pole
                    {
                        // - pole <= a^2
                        if (side != null) {
                            // The area is a squared times the sine of alpha, so it cannot exceed a
                            // squared. a = 5 gives an inclusive maximum of 25.
                            double _S = MathUtils.pow(side.getValue(), 2);
                            if (interval.getValue() > _S &&
                                    interval.getMax() > _S) {
                                interval.setMax(_S);
                                interval.setMaxExclusive(false);
                            }
                        }
                        // - pole > h^2
                        if (height != null) {
                            // The square of the height is an exclusive minimum: h = 4.8 gives
                            // 23.04. With a = 5 as well, an accepted area lies in (23.04, 25], so
                            // 24 passes.
                            double _S = MathUtils.pow(height.getValue(), 2);
                            if (interval.getValue() <= _S &&
                                    interval.getMin() <= _S) {
                                interval.setMin(_S);
                                interval.setMinExclusive(true);
                            }
                        }
                    }
                    break;
                    case Perimeter: // obwód
                    {
                        // - obwód >= 4h
                        if (height != null) {
                            // Four times the height is an inclusive minimum: h = 4.8 requires a
                            // perimeter of at least 19.2.
                            double _o = height.getValue() * 4.0;
                            if (interval.getValue() < _o &&
                                    interval.getMin() < _o) {
                                interval.setMin(_o);
                                interval.setMinExclusive(false);
                            }
                        }
                        if (area != null) {
                            // Four times the square root of the area is an inclusive minimum; S =
                            // 24 gives about 19.6, so L = 20 passes.
                            double _o = MathUtils.pow(area.getValue(), 0.5) * 4.0;
                            if (interval.getValue() < _o &&
                                    interval.getMin() < _o) {
                                interval.setMin(_o);
                                interval.setMinExclusive(false);
                            }
                        }
                        if (diagonal1 != null) {
                            // Twice each known diagonal is an exclusive minimum: d1 = 8 needs a
                            // perimeter above 16 and d2 = 6 one above 12. When both apply, the
                            // larger bound survives, because a minimum is only ever raised.
                            double _o = diagonal1.getValue() * 2.0;
                            if (interval.getValue() <= _o &&
                                    interval.getMin() <= _o) {
                                interval.setMin(_o);
                                interval.setMinExclusive(true);
                            }
                        }
                        if (diagonal2 != null) {
                            double _o = diagonal2.getValue() * 2.0;
                            if (interval.getValue() <= _o &&
                                    interval.getMin() <= _o) {
                                interval.setMin(_o);
                                interval.setMinExclusive(true);
                            }
                        }
                    }
                    break;
                    case Alpha: // deg
                    {
                        // Alpha is treated as the acute angle, so a value of 90 degrees or more
                        // gets an exclusive maximum of 90.
                        if (MathUtils.greaterOrEqual(interval.getValue(), 90.0) &&
                                MathUtils.greaterOrEqual(interval.getMax(), 90.0)
                        ) {
                            interval.setMax(90.0);
                            interval.setMaxExclusive(true);
                        }
                    }
                    break;
                    case Beta: // deg
                    {
                        // Beta is treated as the obtuse angle. A value of 180 or more gets an
                        // exclusive maximum of 180, and one of 90 or less gets an exclusive
                        // minimum of 90, so 106.26 passes both checks.
                        if (MathUtils.greaterOrEqual(interval.getValue(), 180.0) &&
                                MathUtils.greaterOrEqual(interval.getMax(), 180.0)
                        ) {
                            interval.setMax(180.0);
                            interval.setMaxExclusive(true);
                        }
                        // p₁ = (90, 180)
                        if (MathUtils.lessOrEqual(interval.getValue(), 90.0) &&
                                MathUtils.lessOrEqual(interval.getMin(), 90.0)
                        ) {
                            interval.setMin(90.0);
                            interval.setMinExclusive(true);
                        }
                    }
                    break;
                    case Height:
                        // - wysokość <= a oraz wysokość <= sqrt(S)
                    {
                        if (side != null) {
                            // The height is the side times the sine of alpha, so the side is an
                            // inclusive cap: a = 5 caps h at 5.
                            double _h = side.getValue();
                            if (interval.getValue() > _h &&
                                    interval.getMax() > _h) {
                                interval.setMax(_h);
                                interval.setMaxExclusive(false);
                            }
                        }
                        if (area != null) {
                            // The area is a times h and h stays below a, so h is below the square
                            // root of the area. S = 24 caps h just under about 4.899.
                            double _h = MathUtils.pow(area.getValue(), 0.5);
                            if (interval.getValue() >= _h &&
                                    interval.getMax() >= _h) {
                                interval.setMax(_h);
                                interval.setMaxExclusive(true);
                            }
                        }
                        // - wysokość =< d1
                        if (diagonal1 != null) {
                            // Diagonal1 gives an inclusive cap, and diagonal1 over the square root
                            // of 2 an exclusive one. For d1 = 8 these are 8 and about 5.657.
                            double _h = diagonal1.getValue();
                            if (MathUtils.greater(interval.getValue(), _h) &&
                                    MathUtils.greater(interval.getMax(), _h)) {
                                interval.setMax(_h);
                                interval.setMaxExclusive(false);
                            }
                            _h = diagonal1.getValue() / MathUtils.pow(2, 0.5);
                            if (MathUtils.greaterOrEqual(interval.getValue(), _h) &&
                                    MathUtils.greaterOrEqual(interval.getMax(), _h)
                            ) {
                                interval.setMax(_h);
                                interval.setMaxExclusive(true);
                            }
                        }
                        // - wysokość =< d2
                        if (diagonal2 != null) {
                            // Diagonal2 gives an inclusive cap of d2, but d2 over the square root
                            // of 2 becomes an exclusive floor. For d2 = 6 the height must exceed
                            // about 4.243, so h = 4.8 passes.
                            double _h = diagonal2.getValue();
                            if (MathUtils.greater(interval.getValue(), _h) &&
                                    MathUtils.greater(interval.getMax(), _h)) {
                                interval.setMax(_h);
                                interval.setMaxExclusive(false);
                            }
                            _h = diagonal2.getValue() / MathUtils.pow(2, 0.5);
                            if (MathUtils.lessOrEqual(interval.getValue(), _h) &&
                                    MathUtils.lessOrEqual(interval.getMin(), _h)
                            ) {
                                interval.setMin(_h);
                                interval.setMinExclusive(true);
                            }
                        }
                    }
                    break;
                }
                // Whatever bounds remain, narrowed or not, go to setRange with the result. The
                // result is returned even when no message was added.
                setRange(result, interval.getMin(), interval.isMinExclusive(), interval.getMax(), interval.isMaxExclusive());
            }
        }
        return result;
    }

    /**
     * Marks the new value as an angle only when it is not null. The old value is captured before
     * the assignment, so the notification carries both.
     */
    public void setAlpha(Expression expression) {

        Expression old = alpha;
        alpha = expression;
        if (expression != null)
            alpha.setAngle(true);
        onPropertyChanged(RhombusProperty.Alpha.ordinal(), alpha, old);
    }

    /**
     * Derives alpha as 180 plus beta times -1, because adjacent angles of a rhombus are
     * supplementary; beta 106.26 gives 73.74. The recorded steps are the sum formula, its
     * substitution with beta and the result. Nothing happens while beta is null.
     */
    public void deriveAlphaFromBeta() {
        if (beta != null) {
            int derivedProperty = RhombusProperty.Alpha.ordinal();
            beginDerivation(derivedProperty);

            getSection(derivedProperty).addStep(new Step(formulas.angleSumFormula(derivedProperty)));
            setDependencies(derivedProperty, new int[]{RhombusProperty.Beta.ordinal()});
            getSection(derivedProperty).addStep(new Step(formulas.angleSumSubstitution(derivedProperty, beta)));
            // Alpha + Beta = 180
            // Alpha = 180 - Beta
            Expression minusBeta = Operation.multiply(
                    beta,
                    new Angle(-1L)
            );
            alpha = Operation.add(
                    new Angle(180L),
                    minusBeta
            );
            alpha.setAngle(true);
            getSection(derivedProperty).addStep(new Step(formulas.propertyResult(derivedProperty, alpha)));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Same as setAlpha, but for beta: the angle flag is set only on a non-null value, and the old
     * value is read first.
     */
    public void setBeta(Expression expression) {

        Expression old = beta;
        beta = expression;
        if (expression != null)
            beta.setAngle(true);
        onPropertyChanged(RhombusProperty.Beta.ordinal(), beta, old);
    }

    /**
     * Derives alpha from both diagonals in the side triangle. tg of alpha/2 is (d2/2)/(d1/2); the
     * arctangent is converted to degrees, recorded as the half angle, then doubled. For d1 = 8 and
     * d2 = 6 the ratio is 0.75, the half angle about 36.87 and alpha about 73.74 degrees.
     */
    public void deriveAlphaFromDiagonals() {
        if (diagonal1 != null && diagonal2 != null) {
            int derivedProperty = RhombusProperty.Alpha.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = getSideFormulas();
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.angleFormula(TriangleElement2.Alpha.ordinal(), TrigFunction.Kind.Tg);
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{
                    RhombusProperty.Diagonal1.ordinal(),
                    RhombusProperty.Diagonal2.ordinal()
            });

            // Names the construction method, the two inputs, the output and the geometric facts
            // the derivation cites. insertStep(0) places this ahead of the formula step already
            // added.
            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    RhombusProperty.Diagonal1.ordinal(),
                                    RhombusProperty.Diagonal2.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.DiagonalsInRhombusArePerpendicularAndBisectProperty,
                    SymbolKind.DiagonalsInRhombusBisectsOppositeAnglesProperty,
                    SymbolKind.TrigonometricFunction
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            // Each half diagonal is built as a product with the fraction 1/2 wrapped in an Angle.
            // The halves therefore enter the substitution step and the quotient as expressions.
            Expression halfDiagonal1 = Operation.multiply(
                    diagonal1,
                    new Angle(new Fraction(1L, 2L))
            );
            Expression halfDiagonal2 = Operation.multiply(
                    diagonal2,
                    new Angle(new Fraction(1L, 2L))
            );

            // tg(alpha / 2) = (d2 / 2) / (d1 / 2)
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.angleSubstitution(
                    TriangleElement2.Alpha.ordinal(),
                    TrigFunction.Kind.Tg,
                    halfDiagonal2,
                    halfDiagonal1
            );
            S7.addStep(new Step(EXP4));
            // The quotient of the halves is built as a Division operation and normalized. Its
            // numeric value is then the only input to Math.atan.
            Operation EXP5 = new Operation(halfDiagonal2, Operation.OperationType.Division);
            EXP5.addOperand(halfDiagonal1);
            EXP5.normalize();
            Section S9 = getSection(derivedProperty);
            String[] eq9 = formula.angleValue(TriangleElement2.Alpha.ordinal(), EXP5, Symbols.TG);
            S9.addStep(new Step(eq9));
            // Math.atan returns radians, so MathUtils.toDegrees converts before Angle.fromValue
            // builds the half angle. That half angle is shown through elementResult before it is
            // doubled.
            alpha = Angle.fromValue(
                    MathUtils.toDegrees(
                            Math.atan(
                                    EXP5.getValue()
                            )));
            alpha.setAngle(true);
            Section S10 = getSection(derivedProperty);
            String[] eq10 = formula.elementResult(TriangleElement2.Alpha.ordinal(), alpha);
            S10.addStep(new Step(eq10));
            // Doubling gives the full angle, because each diagonal of a rhombus bisects the two
            // angles it joins.
            alpha = Operation.multiply(
                    alpha,
                    new Angle(2L)
            );
            alpha.normalize();
            alpha.setAngle(true);
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, alpha);
            S11.addStep(new Step(eq11));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Diagonals are stored without an angle flag; the notification gets the new and the previous
     * value.
     */
    public void setDiagonal1(Expression expression) {

        Expression old = diagonal1;
        diagonal1 = expression;
        onPropertyChanged(RhombusProperty.Diagonal1.ordinal(), diagonal1, old);
    }

    /**
     * Derives alpha from side and height in the height triangle, where sin alpha is h / a. For a =
     * 5 and h = 4.8 that is asin(0.96), about 73.74 degrees. The height triangle holds alpha
     * itself, so there is no halving or doubling step here.
     */
    public void deriveAlphaFromSideAndHeight() {
        if (side != null && height != null) {
            int derivedProperty = RhombusProperty.Alpha.ordinal();
            beginDerivation(derivedProperty);
            RightTriangle formula = getHeightFormulas();
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.angleFormula(
                    TriangleElement2.Alpha.ordinal(),
                    TrigFunction.Kind.Sin
            );
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{
                    RhombusProperty.Side.ordinal(),
                    RhombusProperty.Height.ordinal()
            });

            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleHeightAndSide.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    RhombusProperty.Side.ordinal(),
                                    RhombusProperty.Height.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.TrigonometricFunction
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            // sin(alpha) = h / a
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.angleSubstitution(
                    TriangleElement2.Alpha.ordinal(),
                    TrigFunction.Kind.Sin,
                    height,
                    side
            );
            S7.addStep(new Step(EXP4));
            Operation EXP5 = new Operation(height.clone(), Operation.OperationType.Division);
            EXP5.addOperand(side.clone());
            EXP5.normalize();
            Section S9 = getSection(derivedProperty);
            String[] eq9 = formula.angleValue(TriangleElement2.Alpha.ordinal(), EXP5, Symbols.SIN);
            S9.addStep(new Step(eq9));
            // Math.asin returns radians, converted to degrees before the angle is built. If h
            // exceeds a the argument is above 1, and Math.asin returns NaN.
            alpha = Angle.fromValue(
                    MathUtils.toDegrees(
                            Math.asin(
                                    EXP5.getValue()
                            )));
            alpha.setAngle(true);
            Section KONIEC = getSection(derivedProperty);
            String[] etapKONIEC = formulas.propertyResult(derivedProperty, alpha);
            KONIEC.addStep(new Step(etapKONIEC));

            endDerivation(derivedProperty);
        }
    }

    public void setDiagonal2(Expression expression) {

        Expression old = diagonal2;
        diagonal2 = expression;
        onPropertyChanged(RhombusProperty.Diagonal2.ordinal(), diagonal2, old);
    }

    /**
     * Derives an angle from the height and one diagonal: Diagonal1 yields alpha and Diagonal2
     * yields beta. In the triangle with that diagonal as hypotenuse and the height as a leg, sin
     * of the half angle is h / d. For h = 4.8 and d1 = 8 the sine is 0.6, giving a half angle of
     * about 36.87 and alpha about 73.74. With d2 = 6 the sine is 0.8, giving beta about 106.26.
     */
    public void deriveDiagonalFromHeightAndAngle(RhombusProperty property) {
        Expression diagonal = property == RhombusProperty.Diagonal1 ? this.diagonal1 : this.diagonal2;
        RhombusProperty angle = property == RhombusProperty.Diagonal1 ? RhombusProperty.Alpha : RhombusProperty.Beta;
        TrigFunction.Kind trFn = TrigFunction.Kind.Sin;
        String eq8sign = Symbols.SIN;
        if (height != null && diagonal != null) {
            int derivedProperty = angle.ordinal();
            beginDerivation(derivedProperty);

            // The chosen diagonal picks the helper triangle, the construction method and the
            // angle's element index in that triangle.
            RightTriangle formula = property == RhombusProperty.Diagonal1 ? getDiagonal1Formulas() : getDiagonal2Formulas();
            ConstructionMethod ctx = property == RhombusProperty.Diagonal1
                    ? ConstructionMethod.RhombusRightTriangleHeightAndDiagonal1
                    : ConstructionMethod.RhombusRightTriangleHeightAndDiagonal2;

            int elementIndex = property == RhombusProperty.Diagonal1
                    ? indexInDiagonal1Formulas(angle)
                    : indexInDiagonal2Formulas(angle);

            Section S = getSection(derivedProperty);
            Formula sin = formula.angleFormula(
                    elementIndex,
                    trFn
            );
            resolveLinks(sin, formula.getLabels());

            S.addStep(new Step(sin));

            setDependencies(derivedProperty, new int[]{
                    RhombusProperty.Height.ordinal(),
                    property.ordinal()
            });

            AttrSet CH = AttrBuilder.build(
                    ctx.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    RhombusProperty.Height.ordinal(),
                                    property.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.DiagonalsInRhombusBisectsOppositeAnglesProperty,
                    SymbolKind.TrigonometricFunction
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.angleSubstitution(
                    elementIndex,
                    trFn,
                    height,
                    diagonal
            );
            S7.addStep(new Step(EXP4));

            Operation EXP4t = new Operation(height.clone(), Operation.OperationType.Division);
            EXP4t.addOperand(diagonal.clone());
            EXP4t.normalize();
            Section S8 = getSection(derivedProperty);
            String[] eq8 = formula.angleValue(
                    elementIndex,
                    EXP4t,
                    eq8sign
            );
            S8.addStep(new Step(eq8));
            // MathUtils.inverseTrig applies the inverse of trFn, here always Sin, to the value of
            // h / d, giving the half angle.
            Expression derivedAngle = Angle.fromValue(
                    MathUtils.inverseTrig(
                            trFn,
                            EXP4t.getValue()
                    )
            );
            derivedAngle.setAngle(true);
            Section kat1 = getSection(derivedProperty);
            String[] kat1S = formula.elementResult(elementIndex, derivedAngle);
            kat1.addStep(new Step(kat1S));
            derivedAngle = Operation.multiply(
                    derivedAngle,
                    new Angle(2L)
            );
            derivedAngle.normalize();
            derivedAngle.setAngle(true);
            Section kat1w2 = getSection(derivedProperty);
            String[] kat1w2S = formulas.propertyResult(derivedProperty, derivedAngle);
            kat1w2.addStep(new Step(kat1w2S));

            // Only the angle field chosen at the start is written. The other angle is left for
            // solve() to derive from this one.
            if (angle == RhombusProperty.Alpha)
                this.alpha = derivedAngle;
            else
                this.beta = derivedAngle;
            endDerivation(derivedProperty);
        }
    }

    public void setHeight(Expression expression) {

        Expression old = height;
        height = expression;
        onPropertyChanged(RhombusProperty.Height.ordinal(), height, old);
    }

    /**
     * Derives alpha or beta from the side and one diagonal in the side triangle, with half the
     * diagonal as a leg and the side as the hypotenuse. When the diagonal bisects the angle (d1
     * with alpha, d2 with beta) the half diagonal is adjacent to the half angle, so Cos is used;
     * the crossed pairs use Sin. With a = 5 and d1 = 8, cos of alpha/2 is 0.8, so alpha is about
     * 73.74. Sin of beta/2 is also 0.8, so beta is about 106.26.
     */
    public void deriveAngleFromSideAndDiagonal(RhombusProperty angle, RhombusProperty diagonal) {
        Expression diagonalValue = diagonal == RhombusProperty.Diagonal1 ? this.diagonal1 : this.diagonal2;
        TrigFunction.Kind trFn;
        if (diagonal == RhombusProperty.Diagonal1 && angle == RhombusProperty.Alpha
                || diagonal == RhombusProperty.Diagonal2 && angle == RhombusProperty.Beta) {
            trFn = TrigFunction.Kind.Cos;
        } else {
            trFn = TrigFunction.Kind.Sin;
        }
        String eq9sign = trFn == TrigFunction.Kind.Sin ? Symbols.SIN : Symbols.COS;
        if (side != null && diagonalValue != null) {
            int derivedProperty = angle.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = getSideFormulas();
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.angleFormula(indexInSideFormulas(angle), trFn);
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{
                    RhombusProperty.Side.ordinal(),
                    diagonal.ordinal()
            });

            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    RhombusProperty.Side.ordinal(),
                                    diagonal.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.DiagonalsInRhombusArePerpendicularAndBisectProperty,
                    SymbolKind.DiagonalsInRhombusBisectsOppositeAnglesProperty,
                    SymbolKind.TrigonometricFunction
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            Expression halfDiagonal = Operation.multiply(
                    diagonalValue,
                    new Angle(new Fraction(1L, 2L))
            );
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.angleSubstitution(
                    indexInSideFormulas(angle),
                    trFn,
                    halfDiagonal,
                    side
            );
            S7.addStep(new Step(EXP4));
            // EXP5 holds (d/2) / a. The inverse of trFn applied to its value gives the half angle,
            // which is recorded with elementResult and then doubled.
            Operation EXP5 = new Operation(halfDiagonal, Operation.OperationType.Division);
            EXP5.addOperand(side.clone());
            EXP5.normalize();
            Section S9 = getSection(derivedProperty);
            String[] eq9 = formula.angleValue(indexInSideFormulas(angle), EXP5, eq9sign);
            S9.addStep(new Step(eq9));
            Expression halfAngle = Angle.fromValue(
                    MathUtils.inverseTrig(
                            trFn,
                            EXP5.getValue()
                    )
            );
            halfAngle.setAngle(true);
            Section S10 = getSection(derivedProperty);
            String[] eq10 = formula.elementResult(indexInSideFormulas(angle), halfAngle);
            S10.addStep(new Step(eq10));
            Expression derivedAngle = Operation.multiply(
                    halfAngle,
                    new Angle(2L)
            );
            derivedAngle.normalize();
            derivedAngle.setAngle(true);
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, derivedAngle);
            S11.addStep(new Step(eq11));

            if (angle == RhombusProperty.Alpha)
                this.alpha = derivedAngle;
            else
                this.beta = derivedAngle;
            endDerivation(derivedProperty);
        }
    }

    public void setSide(Expression expression) {

        Expression old = side;
        side = expression;
        onPropertyChanged(RhombusProperty.Side.ordinal(), side, old);
    }

    /**
     * Area as d1 times d2 times 1/2: d1 = 8 and d2 = 6 give 24. It needs both diagonals and does
     * nothing otherwise.
     */
    public void deriveAreaFromDiagonals() {
        if (diagonal1 != null && diagonal2 != null) {
            int derivedProperty = RhombusProperty.Area.ordinal();
            beginDerivation(derivedProperty);

            getSection(derivedProperty).addStep(new Step(formulas.areaFromDiagonalsFormula()));
            setDependencies(derivedProperty, new int[]{RhombusProperty.Diagonal1.ordinal(), RhombusProperty.Diagonal2.ordinal()});
            getSection(derivedProperty).addStep(new Step(formulas.areaFromDiagonalsSubstitution(diagonal1, diagonal2)));
            // S = d1 * d2 / 2
            area = Operation.multiply(
                    Operation.multiply(diagonal1, diagonal2),
                    new Angle(new Fraction(1L, 2L))
            );
            getSection(derivedProperty).addStep(new Step(formulas.propertyResult(derivedProperty, area)));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Chains two derivations under one Area derivation. The side comes from the perimeter if still
     * null, then area is a times h. With L = 20 and h = 4.8, a = 5 and S = 24. The inner calls
     * open their own derivations inside this one.
     */
    public void deriveAreaFromPerimeterAndHeight() {
        if (perimeter != null && height != null) {
            int derivedProperty = RhombusProperty.Area.ordinal();
            beginDerivation(derivedProperty);
            if (side == null)
                deriveSideFromPerimeter();
            deriveAreaFromSideAndHeight();
            endDerivation(derivedProperty);
        }
    }

    /**
     * Area from the side and one diagonal. The other diagonal is first filled in by Pythagoras
     * when it is null, then S = d1·d2/2. With a = 5 and d1 = 8, the missing d2 is 6 and S is 24.
     * The dependencies name both diagonals, not the side, matching the recorded formula.
     */
    public void deriveAreaFromSideAndDiagonal(RhombusProperty diagonal) {
        Expression diagonalValue = diagonal == RhombusProperty.Diagonal1 ? diagonal1 : diagonal2;
        if (side != null && diagonalValue != null) {
            int derivedProperty = RhombusProperty.Area.ordinal();
            beginDerivation(derivedProperty);
            if (diagonal == RhombusProperty.Diagonal1) {
                if (diagonal2 == null)
                    deriveDiagonal2FromSideAndDiagonal1();
            } else if (diagonal1 == null)
                deriveDiagonal1FromSideAndDiagonal2();

            getSection(derivedProperty).addStep(new Step(formulas.areaFromDiagonalsFormula()));
            setDependencies(derivedProperty, new int[]{RhombusProperty.Diagonal1.ordinal(), RhombusProperty.Diagonal2.ordinal()});
            getSection(derivedProperty).addStep(new Step(formulas.areaFromDiagonalsSubstitution(diagonal1, diagonal2)));
            area = Operation.multiply(
                    Operation.multiply(diagonal1, diagonal2),
                    new Angle(new Fraction(1L, 2L))
            );
            getSection(derivedProperty).addStep(new Step(formulas.propertyResult(derivedProperty, area)));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Area as a times h: a = 5 and h = 4.8 give 24. solve() calls it directly, and
     * deriveAreaFromPerimeterAndHeight calls it as its last step.
     */
    public void deriveAreaFromSideAndHeight() {
        if (side != null && height != null) {
            int derivedProperty = RhombusProperty.Area.ordinal();
            beginDerivation(derivedProperty);

            getSection(derivedProperty).addStep(new Step(formulas.areaFromSideAndHeightFormula()));
            setDependencies(derivedProperty, new int[]{RhombusProperty.Side.ordinal(), RhombusProperty.Height.ordinal()});
            getSection(derivedProperty).addStep(new Step(formulas.areaFromSideAndHeightSubstitution(side, height)));
            area = Operation.multiply(side, height);
            getSection(derivedProperty).addStep(new Step(formulas.propertyResult(derivedProperty, area)));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Beta as 180 plus alpha times -1, so alpha 73.74 gives 106.26. solve() calls it before the
     * pair branches whenever alpha is given, so later derivations can read beta.
     */
    public void deriveBetaFromAlpha() {
        if (alpha != null) {
            int derivedProperty = RhombusProperty.Beta.ordinal();
            beginDerivation(derivedProperty);

            getSection(derivedProperty).addStep(new Step(formulas.angleSumFormula(derivedProperty)));
            setDependencies(derivedProperty, new int[]{RhombusProperty.Alpha.ordinal()});
            getSection(derivedProperty).addStep(new Step(formulas.angleSumSubstitution(derivedProperty, alpha)));
            Expression minusAlpha = Operation.multiply(
                    alpha,
                    new Angle(-1L)
            );
            // Alpha + Beta = 180
            // Beta = 180 - Alpha
            beta = Operation.add(
                    new Angle(180L),
                    minusAlpha
            );
            beta.setAngle(true);
            getSection(derivedProperty).addStep(new Step(formulas.propertyResult(derivedProperty, beta)));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Builds every missing quantity from the given ones. The four opening checks run
     * independently: a given side or perimeter yields the other, and a given angle yields its
     * partner. Later branches can therefore use side when only the perimeter was given, and either
     * angle when one was. After that, at most one branch of the else-if chain runs, chosen by the
     * first matching pair in the order written. A pair that matches no branch leaves only the
     * opening derivations.
     */
    @Override
    protected void solve() {
        beforeSolve();
        // Local alias for the inherited list of given indices; only contains() is called on it.
        ArrayList<Integer> given = givenProperties;
        int sideIndex = RhombusProperty.Side.ordinal();
        int diagonal1Index = RhombusProperty.Diagonal1.ordinal();
        int diagonal2Index = RhombusProperty.Diagonal2.ordinal();
        int areaIndex = RhombusProperty.Area.ordinal();
        int perimeterIndex = RhombusProperty.Perimeter.ordinal();
        int alphaIndex = RhombusProperty.Alpha.ordinal();
        int betaIndex = RhombusProperty.Beta.ordinal();
        int heightIndex = RhombusProperty.Height.ordinal();

        if (given.contains(sideIndex)) {
            markDerived(perimeterIndex);
            derivePerimeterFromSide();
        }
        // When both side and perimeter are given, both blocks run, and each field is reassigned
        // from the other.
        if (given.contains(perimeterIndex)) {
            markDerived(sideIndex);
            deriveSideFromPerimeter();
        }
        if (given.contains(alphaIndex)) {
            markDerived(betaIndex);
            deriveBetaFromAlpha();
        }
        if (given.contains(betaIndex)) {
            markDerived(alphaIndex);
            deriveAlphaFromBeta();
        }

        // pick the derivation path from the pair of given properties
        if (given.contains(sideIndex) && given.contains(heightIndex)) {
            markDerived(areaIndex);
            deriveAreaFromSideAndHeight();
            markDerived(alphaIndex);
            deriveAlphaFromSideAndHeight();
            markDerived(betaIndex);
            deriveBetaFromSideAndHeight();
            markDerived(diagonal1Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal1, RhombusProperty.Alpha);
            markDerived(diagonal2Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal2, RhombusProperty.Alpha);
        } else if ((given.contains(sideIndex) || given.contains(perimeterIndex)) && given.contains(alphaIndex)) {
            markDerived(heightIndex);
            deriveHeightFromSideAndAlpha();
            markDerived(areaIndex);
            deriveAreaFromSideAndHeight();
            markDerived(diagonal1Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal1, RhombusProperty.Alpha);
            markDerived(diagonal2Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal2, RhombusProperty.Alpha);
        } else if ((given.contains(sideIndex) || given.contains(perimeterIndex)) && given.contains(betaIndex)) {
            markDerived(heightIndex);
            deriveHeightFromSideAndBeta();
            markDerived(areaIndex);
            deriveAreaFromSideAndHeight();
            markDerived(diagonal1Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal1, RhombusProperty.Beta);
            markDerived(diagonal2Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal2, RhombusProperty.Beta);
        } else if (given.contains(sideIndex) && given.contains(areaIndex)) {
            markDerived(heightIndex);
            deriveHeightFromAreaAndSide();
            markDerived(alphaIndex);
            deriveAlphaFromSideAndHeight();
            markDerived(betaIndex);
            deriveBetaFromSideAndHeight();
            markDerived(diagonal1Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal1, RhombusProperty.Beta);
            markDerived(diagonal2Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal2, RhombusProperty.Beta);
        } else if (given.contains(sideIndex) && given.contains(diagonal1Index)) {
            markDerived(alphaIndex);
            deriveAngleFromSideAndDiagonal(RhombusProperty.Alpha, RhombusProperty.Diagonal1);
            markDerived(betaIndex);
            deriveAngleFromSideAndDiagonal(RhombusProperty.Beta, RhombusProperty.Diagonal1);
            markDerived(diagonal2Index);
            deriveDiagonal2FromSideAndDiagonal1();
            markDerived(areaIndex);
            deriveAreaFromSideAndDiagonal(RhombusProperty.Diagonal1);
            markDerived(heightIndex);
            deriveHeightFromSideAndAlpha();
        } else if (given.contains(sideIndex) && given.contains(diagonal2Index)) {
            markDerived(alphaIndex);
            deriveAngleFromSideAndDiagonal(RhombusProperty.Alpha, RhombusProperty.Diagonal2);
            markDerived(betaIndex);
            deriveAngleFromSideAndDiagonal(RhombusProperty.Beta, RhombusProperty.Diagonal2);
            markDerived(diagonal1Index);
            deriveDiagonal1FromSideAndDiagonal2();
            markDerived(areaIndex);
            deriveAreaFromSideAndDiagonal(RhombusProperty.Diagonal2);
            markDerived(heightIndex);
            deriveHeightFromSideAndAlpha();
        } else if (given.contains(heightIndex) && given.contains(alphaIndex)) {
            markDerived(sideIndex);
            deriveSideFromHeightAndAngle(RhombusProperty.Alpha);
            markDerived(areaIndex);
            deriveAreaFromSideAndHeight();
            markDerived(diagonal1Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal1, RhombusProperty.Alpha);
            markDerived(diagonal2Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal2, RhombusProperty.Alpha);
            markDerived(perimeterIndex);
            derivePerimeterFromSide();
        } else if (given.contains(heightIndex) && given.contains(betaIndex)) {
            markDerived(sideIndex);
            deriveSideFromHeightAndAngle(RhombusProperty.Beta);
            markDerived(areaIndex);
            deriveAreaFromSideAndHeight();
            markDerived(diagonal1Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal1, RhombusProperty.Beta);
            markDerived(diagonal2Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal2, RhombusProperty.Beta);
            markDerived(perimeterIndex);
            derivePerimeterFromSide();
        } else if (given.contains(heightIndex) && given.contains(areaIndex)) {
            markDerived(sideIndex);
            deriveSideFromAreaAndHeight();
            markDerived(alphaIndex);
            deriveAlphaFromSideAndHeight();
            markDerived(betaIndex);
            deriveBetaFromSideAndHeight();
            markDerived(diagonal1Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal1, RhombusProperty.Beta);
            markDerived(diagonal2Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal2, RhombusProperty.Beta);
            markDerived(perimeterIndex);
            derivePerimeterFromAreaAndHeight();
        } else if (given.contains(heightIndex) && given.contains(diagonal1Index)) {
            markDerived(alphaIndex);
            deriveDiagonalFromHeightAndAngle(RhombusProperty.Diagonal1);
            markDerived(betaIndex);
            deriveBetaFromAlpha();
            markDerived(sideIndex);
            deriveSideFromHeightAndAngle(RhombusProperty.Alpha);
            markDerived(diagonal2Index);
            deriveDiagonal2FromSideAndDiagonal1();
            markDerived(areaIndex);
            deriveAreaFromSideAndHeight();
            markDerived(perimeterIndex);
            derivePerimeterFromSide();
        } else if (given.contains(heightIndex) && given.contains(diagonal2Index)) {
            markDerived(betaIndex);
            deriveDiagonalFromHeightAndAngle(RhombusProperty.Diagonal2);
            markDerived(alphaIndex);
            deriveAlphaFromBeta();
            markDerived(sideIndex);
            deriveSideFromHeightAndAngle(RhombusProperty.Beta);
            markDerived(diagonal1Index);
            deriveDiagonal1FromSideAndDiagonal2();
            markDerived(areaIndex);
            deriveAreaFromSideAndHeight();
            markDerived(perimeterIndex);
            derivePerimeterFromSide();
        } else if (given.contains(heightIndex) && given.contains(perimeterIndex)) {
            markDerived(alphaIndex);
            deriveAlphaFromSideAndHeight();
            markDerived(betaIndex);
            deriveBetaFromSideAndHeight();
            markDerived(diagonal1Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal1, RhombusProperty.Alpha);
            markDerived(diagonal2Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal2, RhombusProperty.Alpha);
            markDerived(areaIndex);
            deriveAreaFromPerimeterAndHeight();
        } else if (given.contains(diagonal1Index) && given.contains(diagonal2Index)) {
            markDerived(sideIndex);
            deriveSideFromDiagonals();
            markDerived(areaIndex);
            deriveAreaFromDiagonals();
            markDerived(alphaIndex);
            deriveAlphaFromDiagonals();
            markDerived(betaIndex);
            deriveBetaFromDiagonals();
            markDerived(heightIndex);
            deriveHeightFromDiagonals();
            markDerived(perimeterIndex);
            derivePerimeterFromDiagonals();
        } else if (given.contains(diagonal1Index)
                && (given.contains(alphaIndex) || given.contains(betaIndex))) {
            // Alpha is used when given, otherwise beta. The height step always uses diagonal1 with
            // alpha, which the opening block supplies from beta when only beta was given.
            RhombusProperty angle = RhombusProperty.Alpha;
            if (!given.contains(alphaIndex)) {
                angle = RhombusProperty.Beta;
            }
            markDerived(sideIndex);
            deriveSideFromDiagonalAndAngle(RhombusProperty.Diagonal1, angle);
            markDerived(diagonal2Index);
            deriveDiagonalFromOtherDiagonalAndAngle(RhombusProperty.Diagonal2, angle);
            markDerived(areaIndex);
            deriveAreaFromDiagonals();
            markDerived(heightIndex);
            deriveHeightFromDiagonalAndAngle(RhombusProperty.Diagonal1);
            markDerived(perimeterIndex);
            derivePerimeterFromSide();
        } else if (given.contains(diagonal1Index) && given.contains(areaIndex)) {
            markDerived(diagonal2Index);
            deriveDiagonal2FromAreaAndDiagonal1();
            markDerived(sideIndex);
            deriveSideFromAreaAndDiagonal(RhombusProperty.Diagonal1);
            markDerived(alphaIndex);
            deriveAlphaFromDiagonals();
            markDerived(betaIndex);
            deriveBetaFromDiagonals();
            markDerived(heightIndex);
            deriveHeightFromAreaAndSide();
            markDerived(perimeterIndex);
            derivePerimeterFromSide();
        } else if (given.contains(diagonal1Index) && given.contains(perimeterIndex)) {
            markDerived(diagonal2Index);
            deriveDiagonal2FromPerimeterAndDiagonal1();
            markDerived(alphaIndex);
            deriveAlphaFromDiagonals();
            markDerived(betaIndex);
            deriveBetaFromDiagonals();
            markDerived(heightIndex);
            deriveHeightFromPerimeterAndAlpha();
            markDerived(areaIndex);
            deriveAreaFromDiagonals();
        } else if (given.contains(diagonal2Index)
                && (given.contains(alphaIndex) || given.contains(betaIndex))) {
            // Mirror for diagonal2. The height step uses diagonal2 with beta, which the opening
            // block supplies from alpha when only alpha was given.
            RhombusProperty angle = RhombusProperty.Alpha;
            if (!given.contains(alphaIndex)) {
                angle = RhombusProperty.Beta;
            }
            markDerived(sideIndex);
            deriveSideFromDiagonalAndAngle(RhombusProperty.Diagonal2, angle);
            markDerived(diagonal1Index);
            deriveDiagonalFromOtherDiagonalAndAngle(RhombusProperty.Diagonal1, angle);
            markDerived(areaIndex);
            deriveAreaFromDiagonals();
            markDerived(heightIndex);
            deriveHeightFromDiagonalAndAngle(RhombusProperty.Diagonal2);
            markDerived(perimeterIndex);
            derivePerimeterFromSide();
        } else if (given.contains(diagonal2Index) && given.contains(areaIndex)) {
            markDerived(diagonal1Index);
            deriveDiagonal1FromAreaAndDiagonal2();
            markDerived(sideIndex);
            deriveSideFromAreaAndDiagonal(RhombusProperty.Diagonal2);
            markDerived(alphaIndex);
            deriveAlphaFromDiagonals();
            markDerived(betaIndex);
            deriveBetaFromDiagonals();
            markDerived(heightIndex);
            deriveHeightFromAreaAndSide();
            markDerived(perimeterIndex);
            derivePerimeterFromSide();
        } else if (given.contains(diagonal2Index) && given.contains(perimeterIndex)) {
            markDerived(diagonal1Index);
            deriveDiagonal1FromPerimeterAndDiagonal2();
            markDerived(alphaIndex);
            deriveAlphaFromDiagonals();
            markDerived(betaIndex);
            deriveBetaFromDiagonals();
            markDerived(heightIndex);
            deriveHeightFromPerimeterAndAlpha();
            markDerived(areaIndex);
            deriveAreaFromDiagonals();
        } else if (given.contains(areaIndex)
                && (given.contains(alphaIndex) || given.contains(betaIndex))) {
            // Area with an angle: a = sqrt(S / sin alpha), and beta is converted to alpha inside
            // when needed. With both angles given, alpha is chosen. Diagonals, height and
            // perimeter then follow from the side.
            RhombusProperty angle = RhombusProperty.Alpha;
            if (!given.contains(alphaIndex)) {
                angle = RhombusProperty.Beta;
            }
            markDerived(sideIndex);
            deriveSideFromAreaAndAngle(angle);
            markDerived(diagonal1Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal1, angle);
            markDerived(diagonal2Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal2, angle);
            markDerived(heightIndex);
            deriveHeightFromAreaAndSide();
            markDerived(perimeterIndex);
            derivePerimeterFromSide();
        } else if (given.contains(areaIndex) && given.contains(perimeterIndex)) {
            markDerived(heightIndex);
            deriveHeightFromAreaAndPerimeter();
            markDerived(alphaIndex);
            deriveAlphaFromSideAndHeight();
            markDerived(betaIndex);
            deriveBetaFromSideAndHeight();
            markDerived(diagonal1Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal1, RhombusProperty.Beta);
            markDerived(diagonal2Index);
            deriveDiagonalFromSideAndAngle(RhombusProperty.Diagonal2, RhombusProperty.Beta);
        }
    }

    /**
     * Beta from both diagonals, the mirror of deriveAlphaFromDiagonals with the ratio inverted: tg
     * of beta/2 is (d1/2)/(d2/2). For d1 = 8 and d2 = 6 that is 4/3, giving a half angle of about
     * 53.13 and beta about 106.26.
     */
    public void deriveBetaFromDiagonals() {
        if (diagonal1 != null && diagonal2 != null) {
            int derivedProperty = RhombusProperty.Beta.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = getSideFormulas();
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.angleFormula(
                    TriangleElement2.Beta.ordinal(),
                    TrigFunction.Kind.Tg
            );
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{
                    RhombusProperty.Diagonal1.ordinal(),
                    RhombusProperty.Diagonal2.ordinal()
            });

            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    RhombusProperty.Diagonal1.ordinal(),
                                    RhombusProperty.Diagonal2.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.DiagonalsInRhombusArePerpendicularAndBisectProperty,
                    SymbolKind.DiagonalsInRhombusBisectsOppositeAnglesProperty,
                    SymbolKind.TrigonometricFunction
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            Expression halfDiagonal1 = Operation.multiply(
                    diagonal1,
                    new Angle(new Fraction(1L, 2L))
            );
            Expression halfDiagonal2 = Operation.multiply(
                    diagonal2,
                    new Angle(new Fraction(1L, 2L))
            );

            // tg(beta / 2) = (d1 / 2) / (d2 / 2)
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.angleSubstitution(
                    TriangleElement2.Beta.ordinal(),
                    TrigFunction.Kind.Tg,
                    halfDiagonal1,
                    halfDiagonal2
            );
            S7.addStep(new Step(EXP4));
            Operation EXP5 = new Operation(halfDiagonal1, Operation.OperationType.Division);
            EXP5.addOperand(halfDiagonal2);
            EXP5.normalize();
            Section S9 = getSection(derivedProperty);
            String[] eq9 = formula.angleValue(TriangleElement2.Beta.ordinal(), EXP5, Symbols.TG);
            S9.addStep(new Step(eq9));
            beta = Angle.fromValue(
                    MathUtils.toDegrees(
                            Math.atan(
                                    EXP5.getValue()
                            )));
            beta.setAngle(true);
            Section S10 = getSection(derivedProperty);
            String[] eq10 = formula.elementResult(TriangleElement2.Beta.ordinal(), beta);
            S10.addStep(new Step(eq10));
            beta = Operation.multiply(
                    beta,
                    new Angle(2L)
            );
            beta.normalize();
            beta.setAngle(true);
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, beta);
            S11.addStep(new Step(eq11));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Beta from side and height by way of alpha. Alpha is derived first when null, then beta is
     * its supplement. a = 5 and h = 4.8 give alpha about 73.74 and beta about 106.26.
     */
    public void deriveBetaFromSideAndHeight() {
        if (side != null && height != null) {
            int derivedProperty = RhombusProperty.Beta.ordinal();
            beginDerivation(derivedProperty);
            if (alpha == null)
                deriveAlphaFromSideAndHeight();
            deriveBetaFromAlpha();
            endDerivation(derivedProperty);
        }
    }

    /**
     * Follows from S = d1·d2/2. Twice the area is divided by diagonal2 and normalized, so S = 24
     * and d2 = 6 give d1 = 8.
     */
    public void deriveDiagonal1FromAreaAndDiagonal2() {
        if (area != null && diagonal2 != null) {
            int derivedProperty = RhombusProperty.Diagonal1.ordinal();
            beginDerivation(derivedProperty);

            getSection(derivedProperty).addStep(new Step(formulas.diagonal1FromAreaFormula()));
            setDependencies(derivedProperty, new int[]{RhombusProperty.Area.ordinal(), RhombusProperty.Diagonal2.ordinal()});
            getSection(derivedProperty).addStep(new Step(formulas.diagonal1FromAreaSubstitution(area, diagonal2)));
            // d1 = 2S / d2
            Expression divisor = diagonal2.clone();
            diagonal1 = new Operation(Operation.multiply(area, new Angle(2L)), Operation.OperationType.Division);
            ((Operation) diagonal1).addOperand(divisor);
            diagonal1.normalize();
            getSection(derivedProperty).addStep(new Step(formulas.propertyResult(derivedProperty, diagonal1)));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Fills the side from the perimeter when missing, then diagonal1 by Pythagoras, skipping that
     * step if diagonal1 is already set. L = 20 and d2 = 6 give a = 5 and d1 = 8.
     */
    public void deriveDiagonal1FromPerimeterAndDiagonal2() {
        if (perimeter != null && diagonal2 != null) {
            int derivedProperty = RhombusProperty.Diagonal1.ordinal();
            beginDerivation(derivedProperty);
            if (side == null)
                deriveSideFromPerimeter();
            if (diagonal1 == null)
                deriveDiagonal1FromSideAndDiagonal2();
            endDerivation(derivedProperty);
        }
    }

    /**
     * Nulls the six quantities declared in this class, then lets the base class clear its own
     * state. The cached helper triangles are kept.
     */
    @Override
    public void clear() {
        side = null;
        diagonal1 = null;
        diagonal2 = null;
        height = null;
        alpha = null;
        beta = null;
        super.clear();
    }

    /**
     * Diagonal1 from side and diagonal2 by Pythagoras in the side triangle. Half of d2 is the
     * known leg and the side is the hypotenuse. TrigSolver.leg gives the other leg, which is
     * recorded as half of d1 and then doubled. a = 5 and d2 = 6 give a half of 4 and d1 = 8.
     */
    public void deriveDiagonal1FromSideAndDiagonal2() {
        if (side != null && diagonal2 != null) {
            RhombusProperty property = RhombusProperty.Diagonal1;
            int derivedProperty = property.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = getSideFormulas();
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.legFormula(indexInSideFormulas(property));
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{
                    RhombusProperty.Side.ordinal(),
                    RhombusProperty.Diagonal2.ordinal()
            });

            // Cites the perpendicular-bisecting diagonals and the Pythagorean theorem instead of a
            // trigonometric fact. It is inserted at index 0, like the other construction steps.
            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    RhombusProperty.Side.ordinal(),
                                    RhombusProperty.Diagonal2.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.DiagonalsInRhombusArePerpendicularAndBisectProperty,
                    SymbolKind.PythagoreanTheorem
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            Expression halfDiagonal2 = Operation.multiply(
                    diagonal2,
                    new Angle(new Fraction(1L, 2L))
            );
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.legSubstitution(indexInSideFormulas(property), halfDiagonal2, side);
            S7.addStep(new Step(EXP4));
            Expression halfDiagonal1 = TrigSolver.leg(side, halfDiagonal2);
            Section S9 = getSection(derivedProperty);
            String[] eq9 = formula.elementResult(indexInSideFormulas(property), halfDiagonal1);
            S9.addStep(new Step(eq9));
            diagonal1 = Operation.multiply(halfDiagonal1, new Angle(2L));
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, diagonal1);
            S11.addStep(new Step(eq11));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Follows from S = d1·d2/2 again: twice the area over diagonal1, so S = 24 and d1 = 8 give d2
     * = 6.
     */
    public void deriveDiagonal2FromAreaAndDiagonal1() {
        if (area != null && diagonal1 != null) {
            int derivedProperty = RhombusProperty.Diagonal2.ordinal();
            beginDerivation(derivedProperty);

            getSection(derivedProperty).addStep(new Step(formulas.diagonal2FromAreaFormula()));
            setDependencies(derivedProperty, new int[]{RhombusProperty.Area.ordinal(), RhombusProperty.Diagonal1.ordinal()});
            getSection(derivedProperty).addStep(new Step(formulas.diagonal2FromAreaSubstitution(area, diagonal1)));
            // d2 = 2S / d1
            Expression divisor = diagonal1.clone();
            diagonal2 = new Operation(Operation.multiply(area, new Angle(2L)), Operation.OperationType.Division);
            ((Operation) diagonal2).addOperand(divisor);
            diagonal2.normalize();
            getSection(derivedProperty).addStep(new Step(formulas.propertyResult(derivedProperty, diagonal2)));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Lists reference formulas in two titled sections, basic and supplementary, all taken from the
     * Labels helper. Nothing here reads the current values, so the list is the same before and
     * after solving.
     */
    @Override
    public ArrayList<Section> getFormulaSections() {
        ArrayList<Section> list = new ArrayList<>();
        Section basic = new Section();
        basic.setTitle(Strings.translate("Wzory podstawowe"));
        basic.addFormula(new Step(formulas.areaFromDiagonalsFormula()));
        basic.addFormula(new Step(formulas.areaFromSideAndHeightFormula()));
        basic.addFormula(new Step(formulas.areaFromSideAndAngleFormula(), 1));
        basic.addFormula(new Step(formulas.perimeterFormula(), 1));
        basic.addFormula(new Step(formulas.angleSumFormula(RhombusProperty.Alpha.ordinal())));
        list.add(basic);
        Section supplementary = new Section();
        supplementary.setTitle(Strings.translate("Wzory uzupełniające"));
        supplementary.addFormula(new Step(formulas.sideFromAreaAndHeightFormula()));
        supplementary.addFormula(new Step(formulas.sideFromAreaAndAngleFormula()));
        supplementary.addFormula(new Step(formulas.sideFromPerimeterFormula(), 1));
        supplementary.addFormula(new Step(formulas.diagonal1FromAreaFormula()));
        supplementary.addFormula(new Step(formulas.diagonal2FromAreaFormula()));
        list.add(supplementary);
        return list;
    }

    /**
     * Fills the side from the perimeter when missing, then diagonal2 by Pythagoras. L = 20 and d1
     * = 8 give a = 5 and d2 = 6.
     */
    public void deriveDiagonal2FromPerimeterAndDiagonal1() {
        if (perimeter != null && diagonal1 != null) {
            int derivedProperty = RhombusProperty.Diagonal2.ordinal();
            beginDerivation(derivedProperty);
            if (side == null)
                deriveSideFromPerimeter();
            deriveDiagonal2FromSideAndDiagonal1();
            endDerivation(derivedProperty);
        }
    }

    /**
     * Diagonal2 from side and diagonal1: half of d1 is the known leg and the side is the
     * hypotenuse. a = 5 and d1 = 8 give a half of 3 and d2 = 6.
     */
    public void deriveDiagonal2FromSideAndDiagonal1() {
        if (side != null && diagonal1 != null) {
            RhombusProperty property = RhombusProperty.Diagonal2;
            int derivedProperty = property.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = getSideFormulas();
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.legFormula(indexInSideFormulas(property));
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{
                    RhombusProperty.Side.ordinal(),
                    RhombusProperty.Diagonal1.ordinal()
            });

            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    RhombusProperty.Side.ordinal(),
                                    RhombusProperty.Diagonal1.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.DiagonalsInRhombusArePerpendicularAndBisectProperty,
                    SymbolKind.PythagoreanTheorem
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            Expression halfDiagonal1 = Operation.multiply(
                    diagonal1,
                    new Angle(new Fraction(1L, 2L))
            );
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.legSubstitution(indexInSideFormulas(property), halfDiagonal1, side);
            S7.addStep(new Step(EXP4));
            Expression halfDiagonal2 = TrigSolver.leg(side, halfDiagonal1);
            Section S9 = getSection(derivedProperty);
            String[] eq9 = formula.elementResult(indexInSideFormulas(property), halfDiagonal2);
            S9.addStep(new Step(eq9));
            diagonal2 = Operation.multiply(halfDiagonal2, new Angle(2L));
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, diagonal2);
            S11.addStep(new Step(eq11));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Derives one diagonal from the other and an angle in the side triangle, where the two half
     * diagonals are the legs. Finding d1 from alpha, or d2 from beta, uses Ctg; the crossed pairs
     * use Tg. With d1 = 8 and alpha about 73.74, 4·tg(36.87) gives 3, so d2 = 6. With d2 = 6,
     * 3·ctg(36.87) gives 4, so d1 = 8.
     */
    public void deriveDiagonalFromOtherDiagonalAndAngle(RhombusProperty diagonal, RhombusProperty angle) {
        RhombusProperty otherDiagonal = diagonal == RhombusProperty.Diagonal2 ? RhombusProperty.Diagonal1 : RhombusProperty.Diagonal2;
        Expression otherValue = getProperty(otherDiagonal.ordinal());
        Expression angleValue = angle == RhombusProperty.Alpha ? this.alpha : this.beta;
        TrigFunction.Kind trFn = TrigFunction.Kind.Tg;
        if (diagonal == RhombusProperty.Diagonal1 && angle == RhombusProperty.Alpha
                || diagonal == RhombusProperty.Diagonal2 && angle == RhombusProperty.Beta) {
            trFn = TrigFunction.Kind.Ctg;
        }
        if (otherValue != null && angleValue != null) {
            int derivedProperty = diagonal.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = getSideFormulas();
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.sideFormula(indexInSideFormulas(diagonal), trFn);
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{otherDiagonal.ordinal(), angle.ordinal()});

            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    otherDiagonal.ordinal(),
                                    angle.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.DiagonalsInRhombusArePerpendicularAndBisectProperty,
                    SymbolKind.DiagonalsInRhombusBisectsOppositeAnglesProperty,
                    SymbolKind.TrigonometricFunction
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            Expression halfOther = Operation.multiply(
                    otherValue,
                    new Angle(new Fraction(1L, 2L))
            );
            Expression halfAngle = Operation.multiply(
                    angleValue,
                    new Angle(new Fraction(1L, 2L))
            );
            halfAngle.setAngle(true);
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.sideSubstitution(indexInSideFormulas(diagonal), trFn, halfOther, halfAngle);
            S7.addStep(new Step(EXP4));
            Section S8 = getSection(derivedProperty);
            Formula EXP5 = formula.sideSubstitutionResult(indexInSideFormulas(diagonal), trFn, halfOther, halfAngle, true);
            S8.addStep(new Step(EXP5));
            // Half of the target diagonal comes from half of the other diagonal and the half
            // angle. It is recorded with elementResult and then doubled.
            Expression halfDiagonal = TrigSolver.legFromLegAndAngle(halfOther, halfAngle, trFn);
            Section S9 = getSection(derivedProperty);
            String[] eq9 = formula.elementResult(indexInSideFormulas(diagonal), halfDiagonal);
            S9.addStep(new Step(eq9));
            Expression derivedDiagonal = Operation.multiply(halfDiagonal, new Angle(2L));
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, derivedDiagonal);
            S11.addStep(new Step(eq11));

            if (diagonal == RhombusProperty.Diagonal1)
                this.diagonal1 = derivedDiagonal;
            else
                this.diagonal2 = derivedDiagonal;
            endDerivation(derivedProperty);
        }
    }

    /**
     * The previous value is read before super.setPerimeter, so the notification can pass both the
     * new inherited value and the old one.
     */
    @Override
    public void setPerimeter(Expression expression) {
        Expression old = perimeter;
        super.setPerimeter(expression);
        onPropertyChanged(RhombusProperty.Perimeter.ordinal(), perimeter, old);
    }

    /**
     * Derives a diagonal from the side and an angle. Half the diagonal is the side times the
     * cosine of the half angle that diagonal bisects, or the sine of the other half angle. With a
     * = 5 and alpha about 73.74, 5·cos(36.87) gives 4 and 5·sin(36.87) gives 3, so d1 = 8 and d2 =
     * 6. Beta about 106.26 gives the same through its half angle of 53.13.
     */
    public void deriveDiagonalFromSideAndAngle(RhombusProperty diagonal, RhombusProperty angle) {
        Expression angleValue = angle == RhombusProperty.Alpha ? this.alpha : this.beta;
        TrigFunction.Kind trFn = TrigFunction.Kind.Sin;
        if (diagonal == RhombusProperty.Diagonal1 && angle == RhombusProperty.Alpha
                || diagonal == RhombusProperty.Diagonal2 && angle == RhombusProperty.Beta) {
            trFn = TrigFunction.Kind.Cos;
        }
        if (side != null && angleValue != null) {
            int derivedProperty = diagonal.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = getSideFormulas();
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.sideFormula(indexInSideFormulas(diagonal), trFn);
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{RhombusProperty.Side.ordinal(), angle.ordinal()});

            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    RhombusProperty.Side.ordinal(),
                                    angle.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.DiagonalsInRhombusArePerpendicularAndBisectProperty,
                    SymbolKind.DiagonalsInRhombusBisectsOppositeAnglesProperty,
                    SymbolKind.TrigonometricFunction
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            Expression halfAngle = Operation.multiply(
                    angleValue,
                    new Angle(new Fraction(1L, 2L))
            );
            halfAngle.setAngle(true);
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.sideSubstitution(indexInSideFormulas(diagonal), trFn, side, halfAngle);
            S7.addStep(new Step(EXP4));
            Section S8 = getSection(derivedProperty);
            Formula EXP5 = formula.sideSubstitutionResult(indexInSideFormulas(diagonal), trFn, side, halfAngle, true);
            S8.addStep(new Step(EXP5));
            Expression halfDiagonal = TrigSolver.legFromHypotenuseAndAngle(side, halfAngle, trFn);
            Section S9 = getSection(derivedProperty);
            String[] eq9 = formula.elementResult(indexInSideFormulas(diagonal), halfDiagonal);
            S9.addStep(new Step(eq9));
            Expression derivedDiagonal = Operation.multiply(halfDiagonal, new Angle(2L));
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, derivedDiagonal);
            S11.addStep(new Step(eq11));

            if (diagonal == RhombusProperty.Diagonal1)
                this.diagonal1 = derivedDiagonal;
            else
                this.diagonal2 = derivedDiagonal;
            endDerivation(derivedProperty);
        }
    }

    /**
     * Fills the side from the perimeter when missing, then h = S / a. L = 20 and S = 24 give a = 5
     * and h = 4.8.
     */
    public void deriveHeightFromAreaAndPerimeter() {
        if (area != null && perimeter != null) {
            int derivedProperty = RhombusProperty.Height.ordinal();
            beginDerivation(derivedProperty);
            if (side == null)
                deriveSideFromPerimeter();
            deriveHeightFromAreaAndSide();
            endDerivation(derivedProperty);
        }
    }

    @Override
    public ShapeType getShapeType() {
        return ShapeType.Rhombus;
    }

    /**
     * Follows from S = a·h, so S = 24 and a = 5 give 4.8. The dependencies are listed as side,
     * then area.
     */
    public void deriveHeightFromAreaAndSide() {
        if (area != null && side != null) {
            int derivedProperty = RhombusProperty.Height.ordinal();
            beginDerivation(derivedProperty);

            getSection(derivedProperty).addStep(new Step(formulas.heightFromAreaFormula()));
            setDependencies(derivedProperty, new int[]{RhombusProperty.Side.ordinal(), RhombusProperty.Area.ordinal()});
            getSection(derivedProperty).addStep(new Step(formulas.heightFromAreaSubstitution(area, side)));
            // h = S / a
            Expression divisor = side.clone();
            height = new Operation(area.clone(), Operation.OperationType.Division);
            ((Operation) height).addOperand(divisor);
            height.normalize();
            getSection(derivedProperty).addStep(new Step(formulas.propertyResult(derivedProperty, height)));

            endDerivation(derivedProperty);
        }
    }

    /**
     * The previous area is read before super.setArea, so the notification carries both the new and
     * the old value.
     */
    @Override
    public void setArea(Expression expression) {
        Expression old = area;
        super.setArea(expression);
        onPropertyChanged(RhombusProperty.Area.ordinal(), area, old);
    }

    /**
     * Height from one diagonal and the angle it bisects: diagonal1 pairs with alpha and diagonal2
     * with beta. The diagonal is the hypotenuse of the chosen helper triangle, and h is the
     * diagonal times the sine of the half angle. d1 = 8 with alpha about 73.74 gives 8·0.6 = 4.8.
     * d2 = 6 with beta about 106.26 gives 6·0.8 = 4.8.
     */
    public void deriveHeightFromDiagonalAndAngle(RhombusProperty diagonal) {
        Expression diagonalValue = diagonal == RhombusProperty.Diagonal1 ? this.diagonal1 : this.diagonal2;
        RhombusProperty angle = diagonal == RhombusProperty.Diagonal1 ? RhombusProperty.Alpha : RhombusProperty.Beta;
        Expression angleValue = angle == RhombusProperty.Alpha ? this.alpha : this.beta;
        TrigFunction.Kind trFn = TrigFunction.Kind.Sin;
        if (angleValue != null && diagonalValue != null) {
            RhombusProperty property = RhombusProperty.Height;
            int derivedProperty = property.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = diagonal == RhombusProperty.Diagonal1 ? getDiagonal1Formulas() : getDiagonal2Formulas();
            ConstructionMethod ctx = diagonal == RhombusProperty.Diagonal1
                    ? ConstructionMethod.RhombusRightTriangleHeightAndDiagonal1
                    : ConstructionMethod.RhombusRightTriangleHeightAndDiagonal2;

            int elementIndex = diagonal == RhombusProperty.Diagonal1
                    ? indexInDiagonal1Formulas(property)
                    : indexInDiagonal2Formulas(property);

            Section S = getSection(derivedProperty);
            Formula formula1 = formula.sideFormula(elementIndex, trFn);
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{diagonal.ordinal(), angle.ordinal()});

            AttrSet CH = AttrBuilder.build(
                    ctx.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    diagonal.ordinal(),
                                    angle.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.DiagonalsInRhombusBisectsOppositeAnglesProperty,
                    SymbolKind.TrigonometricFunction
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            Expression halfAngle = Operation.multiply(
                    angleValue,
                    new Angle(new Fraction(1L, 2L))
            );
            halfAngle.setAngle(true);
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.sideSubstitution(elementIndex, trFn, diagonalValue, halfAngle);
            S7.addStep(new Step(EXP4));
            Section S8 = getSection(derivedProperty);
            Formula EXP5 = formula.sideSubstitutionResult(elementIndex, trFn, diagonalValue, halfAngle, true);
            S8.addStep(new Step(EXP5));
            height = TrigSolver.legFromHypotenuseAndAngle(diagonalValue, halfAngle, trFn);
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, height);
            S11.addStep(new Step(eq11));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Fills the side and area from the diagonals when missing, then h = S / a. d1 = 8 and d2 = 6
     * give a = 5, S = 24 and h = 4.8.
     */
    public void deriveHeightFromDiagonals() {
        if (diagonal1 != null && diagonal2 != null) {
            int derivedProperty = RhombusProperty.Height.ordinal();
            beginDerivation(derivedProperty);
            if (side == null)
                deriveSideFromDiagonals();
            if (area == null)
                deriveAreaFromDiagonals();
            deriveHeightFromAreaAndSide();
            endDerivation(derivedProperty);
        }
    }

    /**
     * Fills the side from the perimeter when missing, then h = a·sin alpha; L = 20 and alpha about
     * 73.74 give 4.8.
     */
    public void deriveHeightFromPerimeterAndAlpha() {
        if (perimeter != null && alpha != null) {
            int derivedProperty = RhombusProperty.Height.ordinal();
            beginDerivation(derivedProperty);
            if (side == null)
                deriveSideFromPerimeter();
            deriveHeightFromSideAndAlpha();
            endDerivation(derivedProperty);
        }
    }

    /**
     * Height as the side times the sine of alpha, with the side as the hypotenuse of the height
     * triangle. a = 5 and alpha about 73.74 give 4.8.
     */
    public void deriveHeightFromSideAndAlpha() {
        if (side != null && alpha != null) {
            int derivedProperty = RhombusProperty.Height.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = getHeightFormulas();
            TrigFunction.Kind trFn = TrigFunction.Kind.Sin;
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.sideFormula(TriangleElement2.SideA.ordinal(), trFn);
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{RhombusProperty.Side.ordinal(), RhombusProperty.Alpha.ordinal()});

            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleHeightAndSide.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    RhombusProperty.Side.ordinal(),
                                    RhombusProperty.Alpha.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.TrigonometricFunction
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.sideSubstitution(TriangleElement2.SideA.ordinal(), trFn, side, alpha);
            S7.addStep(new Step(EXP4));
            Section S8 = getSection(derivedProperty);
            Formula EXP5 = formula.sideSubstitutionResult(TriangleElement2.SideA.ordinal(), trFn, side, alpha, true);
            S8.addStep(new Step(EXP5));
            // h = a * sin(alpha)
            Operation sinArgument = TrigFunction.toArgument(alpha.clone());
            // The argument built from a clone of alpha is marked as an angle before it goes into
            // the TrigFunction. Height is stored as the product of side and that function.
            sinArgument.setAngle(true);
            TrigFunction sinAlpha = new TrigFunction(trFn, sinArgument);
            height = Operation.multiply(side, sinAlpha);
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, height);
            S11.addStep(new Step(eq11));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Height from side and beta through cos(beta − 90), which equals sin alpha because alpha = 180
     * − beta. Beta about 106.26 gives cos(16.26) ≈ 0.96, and with a = 5, h ≈ 4.8. The shifted
     * angle appears in both substitution steps and in the stored expression.
     */
    public void deriveHeightFromSideAndBeta() {
        if (side != null && beta != null) {
            int derivedProperty = RhombusProperty.Height.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = getHeightFormulas();
            TrigFunction.Kind trFn = TrigFunction.Kind.Cos;
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.sideFormula(TriangleElement2.SideA.ordinal(), trFn);
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{RhombusProperty.Side.ordinal(), RhombusProperty.Beta.ordinal()});

            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleHeightAndSide.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    RhombusProperty.Side.ordinal(),
                                    RhombusProperty.Beta.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.TrigonometricFunction
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            // h = a * cos(beta - 90)
            Expression betaMinus90 = Operation.add(beta, new Angle(-90L));
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.sideSubstitution(TriangleElement2.SideA.ordinal(), trFn, side, betaMinus90);
            S7.addStep(new Step(EXP4));
            Section S8 = getSection(derivedProperty);
            Formula EXP5 = formula.sideSubstitutionResult(TriangleElement2.SideA.ordinal(), trFn, side, betaMinus90, true);
            S8.addStep(new Step(EXP5));
            Operation cosArgument = TrigFunction.toArgument(betaMinus90);
            cosArgument.setAngle(true);
            TrigFunction cosAngle = new TrigFunction(trFn, cosArgument);
            height = Operation.multiply(side, cosAngle);
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, height);
            S11.addStep(new Step(eq11));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Fills the side from the diagonals when missing, then L = 4a; d1 = 8 and d2 = 6 give a = 5
     * and L = 20.
     */
    public void derivePerimeterFromDiagonals() {
        if (diagonal1 != null && diagonal2 != null) {
            int derivedProperty = RhombusProperty.Perimeter.ordinal();
            beginDerivation(derivedProperty);
            if (side == null)
                deriveSideFromDiagonals();
            derivePerimeterFromSide();
            endDerivation(derivedProperty);
        }
    }

    /**
     * Fills the side as S / h when missing, then L = 4a; S = 24 and h = 4.8 give a = 5 and L = 20.
     */
    public void derivePerimeterFromAreaAndHeight() {
        if (area != null && height != null) {
            int derivedProperty = RhombusProperty.Perimeter.ordinal();
            beginDerivation(derivedProperty);
            if (side == null)
                deriveSideFromAreaAndHeight();
            derivePerimeterFromSide();
            endDerivation(derivedProperty);
        }
    }

    /**
     * L = 4a, so a = 5 gives 20. Only the side is needed.
     */
    public void derivePerimeterFromSide() {
        if (side != null) {
            int derivedProperty = RhombusProperty.Perimeter.ordinal();
            beginDerivation(derivedProperty);

            Section S = getSection(derivedProperty);
            Formula formula1 = formulas.perimeterFormula();
            // Both the formula and its labels come from the Labels helper; no right triangle is
            // involved.
            resolveLinks(formula1, formulas.getShape().getLabels());
            S.addStep(new Step(formula1));
            setDependencies(derivedProperty, new int[]{RhombusProperty.Side.ordinal()});
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formulas.perimeterSubstitution(side);
            S7.addStep(new Step(EXP4));
            // L = 4a
            perimeter = Operation.multiply(side, new Angle(4L));
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, perimeter);
            S11.addStep(new Step(eq11));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Side from area and an angle, using S = a² sin alpha. A given beta is first turned into alpha
     * when alpha is still null, so the steps and dependencies always use alpha. S / sin alpha is
     * raised to the power 1/2: S = 24 with sin alpha = 0.96 gives 25, so a = 5.
     */
    public void deriveSideFromAreaAndAngle(RhombusProperty angle) {
        Expression angleVal = angle == RhombusProperty.Alpha ? alpha : beta;
        if (area != null && angleVal != null) {
            int derivedProperty = RhombusProperty.Side.ordinal();
            beginDerivation(derivedProperty);

            if (angle == RhombusProperty.Beta && alpha == null)
                deriveAlphaFromBeta();

            getSection(derivedProperty).addStep(new Step(formulas.areaFromSideAndAngleFormula()));
            getSection(derivedProperty).addStep(new Step(formulas.sideFromAreaAndAngleFormula()));
            setDependencies(derivedProperty, new int[]{RhombusProperty.Area.ordinal(), RhombusProperty.Alpha.ordinal()});
            getSection(derivedProperty).addStep(new Step(formulas.sideFromAreaAndAngleSubstitution(area, alpha)));
            // S = a^2 sin(alpha)
            // a = (S / sin(alpha))^(1/2)
            Operation halAlp = TrigFunction.toArgument(alpha.clone());
            halAlp.setAngle(true);
            TrigFunction esinAlpha2 = new TrigFunction(
                    TrigFunction.Kind.Sin,
                    halAlp
            );

            Operation tmp = new Operation(area.clone(), Operation.OperationType.Division);
            tmp.addOperand(esinAlpha2);
            tmp.normalize();
            side = Operation.power(
                    tmp,
                    new Fraction(1L, 2L)
            );
            getSection(derivedProperty).addStep(new Step(formulas.propertyResult(derivedProperty, side)));

            endDerivation(derivedProperty);

        }
    }

    /**
     * Fills the other diagonal from the area when it is null, then takes the side from both
     * diagonals. The recorded steps come from those inner derivations. S = 24 and d1 = 8 give d2 =
     * 6 and a = 5.
     */
    public void deriveSideFromAreaAndDiagonal(RhombusProperty diagonal) {
        Expression diagonalValue = diagonal == RhombusProperty.Diagonal1 ? diagonal1 : diagonal2;
        if (area != null && diagonalValue != null) {

            int derivedProperty = RhombusProperty.Side.ordinal();
            beginDerivation(derivedProperty);
            if (diagonal == RhombusProperty.Diagonal1) {
                if (diagonal2 == null)
                    deriveDiagonal2FromAreaAndDiagonal1();

            } else if (diagonal1 == null)
                deriveDiagonal1FromAreaAndDiagonal2();

            deriveSideFromDiagonals();
            endDerivation(derivedProperty);

        }
    }

    /**
     * a = S / h, so S = 24 and h = 4.8 give 5. The dependencies are listed as height, then area.
     */
    public void deriveSideFromAreaAndHeight() {
        if (area != null && height != null) {

            int derivedProperty = RhombusProperty.Side.ordinal();
            beginDerivation(derivedProperty);

            getSection(derivedProperty).addStep(new Step(formulas.sideFromAreaAndHeightFormula()));
            setDependencies(derivedProperty, new int[]{RhombusProperty.Height.ordinal(), RhombusProperty.Area.ordinal()});
            getSection(derivedProperty).addStep(new Step(formulas.sideFromAreaAndHeightSubstitution(
                    area,
                    height
            )));

            Expression tmpH = height.clone();
            side = new Operation(area.clone(), Operation.OperationType.Division);
            ((Operation) side).addOperand(tmpH);
            side.normalize();
            getSection(derivedProperty).addStep(new Step(formulas.propertyResult(derivedProperty, side)));

            endDerivation(derivedProperty);

        }
    }

    /**
     * Side as the hypotenuse of the side triangle, from half a diagonal and half an angle. Cos is
     * used when the diagonal bisects the given angle (d1 with alpha, d2 with beta), and Sin
     * otherwise. Half of d1, 4, over cos(36.87) = 0.8 gives 5. Half of d2, 3, over sin(36.87) =
     * 0.6 also gives 5.
     */
    public void deriveSideFromDiagonalAndAngle(RhombusProperty diagonal, RhombusProperty angle) {
        Expression diagonalValue = diagonal == RhombusProperty.Diagonal1 ? this.diagonal1 : this.diagonal2;
        Expression angleValue = angle == RhombusProperty.Alpha ? this.alpha : this.beta;
        TrigFunction.Kind trFn = TrigFunction.Kind.Sin;
        if (diagonal == RhombusProperty.Diagonal1 && angle == RhombusProperty.Alpha
                || diagonal == RhombusProperty.Diagonal2 && angle == RhombusProperty.Beta) {
            trFn = TrigFunction.Kind.Cos;
        }
        if (diagonalValue != null && angleValue != null) {
            int derivedProperty = RhombusProperty.Side.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = getSideFormulas();
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.hypotenuseFormula(indexInSideFormulas(diagonal), indexInSideFormulas(angle));
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{diagonal.ordinal(), angle.ordinal()});

            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    diagonal.ordinal(),
                                    angle.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.DiagonalsInRhombusArePerpendicularAndBisectProperty,
                    SymbolKind.DiagonalsInRhombusBisectsOppositeAnglesProperty,
                    SymbolKind.TrigonometricFunction
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            Expression halfDiagonal = Operation.multiply(
                    diagonalValue,
                    new Angle(new Fraction(1L, 2L))
            );
            Expression halfAngle = Operation.multiply(
                    angleValue,
                    new Angle(new Fraction(1L, 2L))
            );
            halfAngle.setAngle(true);
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.hypotenuseSubstitution(
                    indexInSideFormulas(diagonal),
                    indexInSideFormulas(angle),
                    halfDiagonal,
                    halfAngle
            );
            S7.addStep(new Step(EXP4));
            Section S8 = getSection(derivedProperty);
            Formula EXP5 = formula.hypotenuseSubstitutionResult(
                    indexInSideFormulas(diagonal),
                    indexInSideFormulas(angle),
                    halfDiagonal,
                    halfAngle,
                    true
            );
            S8.addStep(new Step(EXP5));
            side = TrigSolver.hypotenuseFromAngle(halfDiagonal, halfAngle, trFn);
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, side);
            S11.addStep(new Step(eq11));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Side by Pythagoras on the half diagonals, which are the legs of the side triangle. Halves of
     * 4 and 3, from d1 = 8 and d2 = 6, give a = 5.
     */
    public void deriveSideFromDiagonals() {
        if (diagonal1 != null && diagonal2 != null) {
            int derivedProperty = RhombusProperty.Side.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = getSideFormulas();
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.pythagoreanFormula();
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{
                    RhombusProperty.Diagonal1.ordinal(),
                    RhombusProperty.Diagonal2.ordinal()
            });

            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleSideAndDiagonals.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    RhombusProperty.Diagonal1.ordinal(),
                                    RhombusProperty.Diagonal2.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.DiagonalsInRhombusArePerpendicularAndBisectProperty,
                    SymbolKind.PythagoreanTheorem
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            Expression halfDiagonal1 = Operation.multiply(
                    diagonal1,
                    new Angle(new Fraction(1L, 2L))
            );
            Expression halfDiagonal2 = Operation.multiply(
                    diagonal2,
                    new Angle(new Fraction(1L, 2L))
            );
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.pythagoreanSubstitution(halfDiagonal1, halfDiagonal2);
            S7.addStep(new Step(EXP4));
            side = TrigSolver.hypotenuse(halfDiagonal1, halfDiagonal2);
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, side);
            S11.addStep(new Step(eq11));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Nulls every derived quantity through assignProperty, which sends no notification. Only then
     * does it hand over to the base class.
     */
    @Override
    public void resetDerived() {
        for (Integer integer : derivedProperties) {
            int index = integer;
            RhombusProperty property = RhombusProperty.values()[index];
            assignProperty(index, null);
        }
        super.resetDerived();
    }

    /**
     * Side from the height and an angle in the height triangle. For alpha, a = h / sin alpha. For
     * beta, the angle is first shifted to beta − 90 and Cos is used, which gives the same ratio. h
     * = 4.8 with alpha about 73.74, or with beta about 106.26 shifted to 16.26, gives a = 5.
     */
    public void deriveSideFromHeightAndAngle(RhombusProperty angle) {
        Expression angleValue;
        if (angle == RhombusProperty.Alpha) {
            angleValue = this.alpha;
        } else {
            angleValue = Operation.add(beta, new Angle(-90L));
        }
        TrigFunction.Kind trFn = angle == RhombusProperty.Alpha ? TrigFunction.Kind.Sin : TrigFunction.Kind.Cos;
        if (height != null && angleValue != null) {
            int derivedProperty = RhombusProperty.Side.ordinal();
            beginDerivation(derivedProperty);

            RightTriangle formula = getHeightFormulas();
            Section S = getSection(derivedProperty);
            Formula formula1 = formula.hypotenuseFormula(
                    indexInHeightFormulas(RhombusProperty.Height),
                    indexInHeightFormulas(angle)
            );
            resolveLinks(formula1, formula.getLabels());
            S.addStep(new Step(formula1));

            setDependencies(derivedProperty, new int[]{RhombusProperty.Height.ordinal(), angle.ordinal()});

            AttrSet CH = AttrBuilder.build(
                    ConstructionMethod.RhombusRightTriangleHeightAndSide.ordinal(),
                    new ArrayList<Integer>(
                            Arrays.asList(
                                    RhombusProperty.Height.ordinal(),
                                    angle.ordinal()
                            )
                    ),
                    new ArrayList<Integer>(
                            Arrays.asList(derivedProperty)
                    ),
                    SymbolKind.TrigonometricFunction
            );
            getSection(derivedProperty).insertStep(0, new Step(CH));

            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formula.hypotenuseSubstitution(
                    indexInHeightFormulas(RhombusProperty.Height),
                    indexInHeightFormulas(angle),
                    height,
                    angleValue
            );
            S7.addStep(new Step(EXP4));
            Section S8 = getSection(derivedProperty);
            Formula EXP5 = formula.hypotenuseSubstitutionResult(
                    indexInHeightFormulas(RhombusProperty.Height),
                    indexInHeightFormulas(angle),
                    height,
                    angleValue,
                    true
            );
            S8.addStep(new Step(EXP5));
            side = TrigSolver.hypotenuseFromAngle(height, angleValue, trFn);
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, side);
            S11.addStep(new Step(eq11));

            endDerivation(derivedProperty);
        }
    }

    /**
     * a = L / 4, written as the perimeter times the fraction 1/4, so L = 20 gives 5.
     */
    public void deriveSideFromPerimeter() {
        if (this.perimeter != null) {
            int derivedProperty = RhombusProperty.Side.ordinal();
            beginDerivation(derivedProperty);

            Section S = getSection(derivedProperty);
            Formula formula1 = formulas.sideFromPerimeterFormula();
            resolveLinks(formula1, formulas.getShape().getLabels());
            S.addStep(new Step(formula1));
            setDependencies(derivedProperty, new int[]{RhombusProperty.Perimeter.ordinal()});
            Section S7 = getSection(derivedProperty);
            Formula EXP4 = formulas.sideFromPerimeterSubstitution(this.perimeter);
            S7.addStep(new Step(EXP4));
            // a = L / 4
            side = Operation.multiply(this.perimeter, new Angle(new Fraction(1L, 4L)));
            Section S11 = getSection(derivedProperty);
            String[] eq11 = formulas.propertyResult(derivedProperty, side);
            S11.addStep(new Step(eq11));

            endDerivation(derivedProperty);
        }
    }

    /**
     * Uses the default labels with the given context.
     */
    public Rhombus(EditorContext context) {
        this(context, Labels.defaultLabels());
    }

    /**
     * Sets model and titles, then builds the Labels helper from the same context and labels. Both
     * other constructors delegate here, so formulas is set before any derive method or
     * getFormulaSections can run.
     */
    public Rhombus(EditorContext context, LinkedHashMap<Integer, String> labels) {
        this.model = context;
        this.titles = labels;
        formulas = new Labels(context, labels);
    }
}
