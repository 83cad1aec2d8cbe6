package app.triangle3;

import app.calc.engine.TextStyle;
import app.calc.engine.formula.Constant;
import app.calc.engine.formula.Expression;
import app.calc.engine.formula.FigureKind;
import app.calc.engine.formula.Fraction;
import app.calc.engine.formula.MathUtils;
import app.calc.engine.formula.Operation;
import app.calc.engine.formula.Step;
import app.calc.engine.formula.TrigFunction;
import app.calc.engine.formula.Variable;

/**
 * Derives triangle elements from the known ones. Each solve method records its working as steps
 * under the target element's index, between startSteps and finishSteps.
 */
public class TriangleSolver extends TriangleBase {
	private Expression heightB, heightC, inradius, circumradius, circumradius2;
	private FigureKind angleKind;
	public enum TriangleType {Undetermined, Equilateral, Isosceles, HalfEquilateral, HalfSquare};
	protected TriangleType triangleType;
	private Expression medianA, medianB, medianC;
	Triangle triangle;
	private Variable explanation;

	private Expression sideA, sideB, sideC, sideA2, sideB2, sideC2, alpha, beta, angleGamma;


	// Equilateral
	public void solveEquilateral() {
		if (triangleType != TriangleType.Equilateral) return;
		if (!(triangle instanceof EquilateralTriangle)) return;
		EquilateralTriangle et = (EquilateralTriangle)triangle;
		
		if (sideA != null) {
			int k=TriangleElement2.Area.ordinal();
			startSteps(k);
			getSteps(k).add(new Step(et.equilateralAreaFormula()));
			setDependencies(k, new int[] {TriangleElement2.SideA.ordinal()});
			getSteps(k).add(new Step(et.equilateralAreaSubstitution(sideA)));
			// Area = a²·√3/4. For example, a = 2 gives 4·√3/4 = √3.
			result = Operation.multiply(
							Operation.power(sideA, new Fraction(2L)),
							Operation.multiply(
								new Constant(new Fraction(3L), new Fraction(1L, 2L)),
								new Constant(1L, 4L)));
			getSteps(k).add(new Step(triangle.resultLine(k, result)));
			finishSteps(k);
		}

	}
	
	// Right Triangle
	public void solveRight(TriangleElement2 a, TriangleElement2 b) {
		if (angleKind != FigureKind.Right) return;
		
		if (!(triangle instanceof RightTriangle)) return;
		RightTriangle rt=(RightTriangle)triangle;
		
		// b is the known side and a is the side being solved for. Nothing is done unless both b
		// and the inradius are known.
		Expression le = getElement(b.ordinal());
		Expression res = null;
		// For a right triangle the inradius is r = (leg1 + leg2 − hypotenuse)/2. Each branch
		// combines this with Pythagoras.
		if (le != null && inradius != null) {
			// side a from the inradius and the known side b
			int k=a.ordinal();
			startSteps(k);
			getSteps(k).add(new Step(rt.inradiusSideFormula(a.ordinal(), b.ordinal())));
			setDependencies(k, new int[] {TriangleElement2.Inradius.ordinal(), b.ordinal()});		
			getSteps(k).add(new Step(rt.inradiusSideSubstitution(a.ordinal(), b.ordinal(), inradius, le)));
			
			// special cases
			if (a==rt.getHypotenuse()) {
				// hypotenuse is the one to be calculated
				Operation op = new Operation( 
							Operation.sum(
								Operation.power(le, new Fraction(2L)),
								Operation.product(new Constant(-2L), le, inradius),
								Operation.multiply(new Constant(2L),
										Operation.power(inradius, new Fraction(2L)))),
							Operation.OperationType.Division);
				// Hypotenuse = (b² − 2br + 2r²)/(b − 2r). For legs 3 and 4 with r = 1, b = 4 gives
				// 10/2 = 5. The divisor is zero when b = 2r.
				res = op;
				// The numerator is the first operand and the divisor is added second, so this
				// order must be kept.
				op.addOperand(Operation.add(le, Operation.multiply(new Constant(-2L), inradius)));
				res.simplify();

			} else if (b==rt.getHypotenuse()) {
				// hypotenuse is given
				Expression root = new Operation(
						Operation.sum(
								Operation.power( le, new Fraction(2L)),
								Operation.product(new Constant(-4L), le, inradius),
								Operation.multiply(new Constant(-4L), 
										Operation.power(inradius,new Fraction(2L)))),
								new Fraction(1L, 2L));

				// The legs are the roots of x² − (c+2r)x + 2rc + 2r² = 0. This root is the
				// discriminant's square root, √(c² − 4rc − 4r²), which needs c² ≥ 4rc + 4r². For c
				// = 5 and r = 1 it is 1.
				root.simplify();
				
				// negative root, switch sign
				Expression signedRoot = a==rt.getSecondLeg() ? Operation.negate(root) : root;
				
				// (2r + c +- root) / 2
				res=Operation.multiply(  Operation.sum( Operation.multiply(new Constant(2L), inradius),le,signedRoot ), new Constant(1L, 2L));
				
			} else {
				// other leg
				Operation op=new Operation( 
						Operation.add(
							Operation.product(new Constant(2L),
										le,
										inradius),
							Operation.multiply(new Constant(-2L),
									Operation.power(inradius, new Fraction(2L)))),
					Operation.OperationType.Division);
				// Other leg = 2r(b − r)/(b − 2r). For b = 4 and r = 1 this gives 6/2 = 3. The
				// divisor is zero when b = 2r.
				res = op;
				op.addOperand(Operation.add(le, Operation.multiply(new Constant(-2L), inradius)));
				res.simplify();
			}
			
			getSteps(k).add(new Step(triangle.resultLine(k, res)));
			setKnownValue(k,res);
			finishSteps(k);
		}
	}

	public Expression getHeightB() {
		return heightB;
	}
	public void setMedianA(Expression e) {
		Expression old=medianA;
		medianA=e;
		valueChanged(TriangleElement2.MedianA.ordinal(), medianA,old);
	}
	
	
	// Area by Heron's formula
	public void solveScalene() {
		if (sideA == null || sideB == null || sideC == null) return;
		
		int k=TriangleElement2.Area.ordinal();
		startSteps(k);
		getSteps(k).add(new Step(triangle.heronTitle()));
		getSteps(k).add(new Step(triangle.heronFormula()));
		setDependencies(k, new int[] {TriangleElement2.SideA.ordinal(), 
												TriangleElement2.SideB.ordinal(),
												TriangleElement2.SideC.ordinal() });
		getSteps(k).add(new Step(triangle.semiperimeterSubstitution(sideA, sideB, sideC)));
		
		// semiperimeter
		Expression s = Operation.multiply(
							Operation.add(Operation.add(sideA,sideB),sideC), 
							new Constant(1L, 2L));
		getSteps(k).add(new Step(triangle.resultLine(TriangleElement2.HalfPerimeter.ordinal(), s)));

		getSteps(k).add(new Step(triangle.heronSubstitution(sideA, sideB, sideC, s)));
		// negated sides
		Expression sa=Operation.multiply(sideA, new Constant(-1L));
		Expression sb=Operation.multiply(sideB, new Constant(-1L));
		Expression sc=Operation.multiply(sideC, new Constant(-1L));
		
		// sqrt(s(s-a)(s-b)(s-c)):
		Expression t1=Operation.power( s,new Fraction(1L, 2L)),
					t2=Operation.power(Operation.add(s,sa), new Fraction(1L, 2L)),
					t3=Operation.power(Operation.add(s,sb), new Fraction(1L, 2L)),
					t4=Operation.power(Operation.add(s,sc), new Fraction(1L, 2L));
		
		// The product of four separate square roots equals √(s(s−a)(s−b)(s−c)). For sides 3, 4, 5,
		// s = 6, so √6·√3·√2·√1 = 6.
		result = Operation.multiply(
							Operation.multiply(
								Operation.multiply(t1,t2),t3),t4);
		
		if (MathUtils.isEqual(result.getValue(), 0.0)) {
			// symbolic product evaluates to zero: use the numeric product instead
			double x=t1.getValue() * t2.getValue() * t3.getValue() * t4.getValue();
			// If the numeric product is NaN or infinite, the symbolic result is kept.
			if (!Double.isNaN(x) && !Double.isInfinite(x)) {
				result=Constant.fromDouble(x);
				result.setApproximate(true);
			}
		}
		getSteps(k).add(new Step(triangle.resultLine(k, result)));
		finishSteps(k);
	}
	
	// Half of an equilateral triangle (30-60-90 triangle)
	public void solveHalfEquilateral() {
		if (triangleType != TriangleType.HalfEquilateral) return;
		
		if (!(triangle instanceof HalfEquilateralTriangle)) return;
		
		HalfEquilateralTriangle t=(HalfEquilateralTriangle)triangle;

		TriangleElement2 e1 = TriangleElement2.Inradius;

		Expression le = getElement(e1.ordinal());
		Expression res = null;
		if (le != null ) {
			int k=t.getTargetElement().ordinal();
			startSteps(k);
			getSteps(k).add(new Step(t.inradiusTitle()));
			getSteps(k).add(new Step(t.inradiusFormula()));
			setDependencies(k, new int[] {e1.ordinal() });
			getSteps(k).add(new Step(t.inradiusSubstitution(le)));

			// Taking the first constant as √3, the result is r(√3+1). With legs 1 and √3 and
			// hypotenuse 2, r = (√3−1)/2, which gives 1, the short leg.
			res = Operation.multiply(le,
					Operation.add(new Constant(new Fraction(3L), new Fraction(1L, 2L)), new Constant(1L)));
			
			getSteps(k).add(new Step( triangle.resultLine(k, res)));
			setKnownValue(k,res);
			finishSteps(k);
		} 
	}
	
	
	public Expression getHeightC() {
		return heightC;
	}
	

	public void setMedianB(Expression e) {
		Expression old=medianB;
		medianB=e;
		valueChanged(TriangleElement2.MedianB.ordinal(), medianB,old);
	}
		
	// Area from two sides and the angle between them
	public void solveAreaFromAngle(TriangleElement2 angle) {
		Expression eAngle;
		// Any angle other than Alpha or Beta is read as Gamma.
		if (angle == TriangleElement2.Beta) eAngle=beta; else if (angle == TriangleElement2.Alpha) eAngle=alpha; else eAngle=angleGamma;
		
		TriangleElement2 s1=null,s2=null;
		if (angle == TriangleElement2.Alpha) 
			{ s1=TriangleElement2.SideB;s2=TriangleElement2.SideC;}
		else  if (angle == TriangleElement2.Beta) 
			{ s1=TriangleElement2.SideA;s2=TriangleElement2.SideC;}
		else if (angle == TriangleElement2.Gamma) 
			{ s1=TriangleElement2.SideA;s2=TriangleElement2.SideB;} 
		
		// angle must be Alpha, Beta or Gamma. Otherwise s1 stays null and this call fails.
		Expression e1 = getElement(s1.ordinal());
		Expression e2 = getElement(s2.ordinal());
		
		if (e1 == null || e2 == null || eAngle == null) return;
		
		int k=TriangleElement2.Area.ordinal();
		startSteps(k);
		getSteps(k).add(new Step(triangle.areaByAngleFormula(angle.ordinal()))); // by angle and two adjacent sides
		setDependencies(k, new int[] {s1.ordinal(), s2.ordinal(), angle.ordinal() });

		Expression eMeasure1 = getMeasure(s1.ordinal());
		Expression eMeasure2 = getMeasure(s2.ordinal());
		Expression aMeasure = getAngleMeasure(angle.ordinal());
		// A second pass is made when a side has a separate measure, or the angle's measure is not
		// the supplement of the angle. Since sin x = sin(180° − x), a supplementary measure would
		// give the same area.
		boolean bMeasure=eMeasure1!=null||eMeasure2!=null||(aMeasure!=null&&!MathUtils.isEqual(eAngle.getValue()+aMeasure.getValue(),180.0));
		
		if (bMeasure)
			getSteps(k).add(new Step(explanation.getText()));		
		getSteps(k).add(new Step(triangle.areaByAngleSubstitution(angle.ordinal(), e1,e2,eAngle)));
		
		
		
		// The elements are cloned because simplify changes res in place. This leaves the stored
		// elements unchanged.
		Operation res=new Operation(e1.clone(), Operation.OperationType.Multiplication);
		res.addOperand(e2.clone());
		res.addOperand(new TrigFunction(TrigFunction.FunctionType.Sin, TrigFunction.argumentOf(eAngle)));
		res.addOperand(new Constant(1L, 2L));
		res.simplify();
		result = res;
		getSteps(k).add(new Step(triangle.resultLine(k, result), 0, 0, TextStyle.NormalBold));
		
		if (bMeasure) {
			
			// Each value without a separate measure falls back to its primary value.
			Expression e11=eMeasure1!=null?eMeasure1:e1;
			Expression e22=eMeasure2!=null?eMeasure2:e2;
			Expression a33=aMeasure!=null?aMeasure:eAngle;
			getSteps(k).add(new Step(triangle.areaByAngleSubstitution(angle.ordinal(), e11,e22,a33)));
			Operation res2=new Operation(e11.clone(), Operation.OperationType.Multiplication);
			res2.addOperand(e22.clone());
			res2.addOperand(new TrigFunction(TrigFunction.FunctionType.Sin, TrigFunction.argumentOf(a33)));
			res2.addOperand(new Constant(1L, 2L));
			res2.simplify();		
			getSteps(k).add(new Step(triangle.resultLine(k, res2), 0, 0, TextStyle.NormalBold));
			// The primary result stays in result, and the measured one is stored apart.
			setMeasure(k, res2);
		}
		
		finishSteps(k);
	}
	
	
	
	// 45-45-90 triangle
	public void solveHalfSquare() {
		if (triangleType != TriangleType.HalfSquare) return;
	if (!(triangle instanceof HalfSquareTriangle)) return;
	
	HalfSquareTriangle t = (HalfSquareTriangle)triangle;
	TriangleElement2 e1=TriangleElement2.Inradius;
	
	Expression le = getElement(e1.ordinal());
	Expression res = null;
	if (le != null ) {
		int k=t.getTargetElement().ordinal();
		startSteps(k);
		getSteps(k).add(new Step(t.inradiusTitle()));
		getSteps(k).add(new Step(t.inradiusFormula()));
		setDependencies(k, new int[] {e1.ordinal() });
		getSteps(k).add(new Step(t.inradiusSubstitution(le)));

		// The result is r(√2+2). With legs 1 and hypotenuse √2, r = (2−√2)/2, which gives 1, a
		// leg.
		res = Operation.multiply(le,
				Operation.add(new Constant(new Fraction(2L), new Fraction(1L, 2L)), new Constant(2L)));
		
		getSteps(k).add(new Step( triangle.resultLine(k, res)));
		setKnownValue(k,res);
		finishSteps(k);
	} 

		
	}
	public Expression getInradius() {
		return inradius;
	}
	public void setMedianC(Expression e) {
		Expression old=medianC;
		medianC=e;
		valueChanged(TriangleElement2.MedianC.ordinal(), medianC,old);
	}

	@Override
	public void setPerimeter(Expression e) {
		// The old value is taken before super overwrites perimeter, so that valueChanged sees
		// both.
		Expression old=perimeter;
		super.setPerimeter(e);
		valueChanged(TriangleElement2.Perimeter.ordinal(), perimeter,old);
	}
	
	
	// Area from the sides and the circumradius
	public void solveFromCircumradius() {
		if (sideA == null || sideB == null || sideC == null || circumradius == null) return;
		
		int k=TriangleElement2.Area.ordinal();

		startSteps(k);
		
		getSteps(k).add(new Step(triangle.circumradiusAreaFormula()));
		setDependencies(k,new int[] {TriangleElement2.SideA.ordinal(), TriangleElement2.SideB.ordinal(), TriangleElement2.SideC.ordinal(), TriangleElement2.Circumradius.ordinal()});
		
		boolean hFirstL=sideA2!=null||sideB2!=null||sideC2!=null||circumradius2!=null;
		
		if (hFirstL) getSteps(k).add(new Step(explanation.getText()));
		getSteps(k).add(new Step(triangle.circumradiusAreaSubstitution(sideA, sideB, sideC, circumradius)));
		// Area = abc/(4R). For example, sides 3, 4, 5 with R = 2.5 give 60/10 = 6.
		Expression e=Operation.divide(
				Operation.product(
						sideA, sideB, sideC),
				        Operation.multiply(new Constant(4L), circumradius)
				        );

		e.simplify();
		getSteps(k).add(new Step(triangle.resultLine(k, e),0,0,TextStyle.NormalBold));
	
		// The primary result is recorded as the known value, and the alternative one only as a
		// measure.
		setKnownValue(k,e);
		
		if (hFirstL) {
			// Each alternative value falls back to its primary value when absent.
			Expression a= sideA2!=null?sideA2:sideA,
							b= sideB2!=null?sideB2:sideB,
							c= sideC2!=null?sideC2:sideC,
							r= circumradius2!=null?circumradius2:circumradius;
			
			getSteps(k).add(new Step(triangle.circumradiusAreaSubstitution(a, b, c, r)));
			
			e=Operation.divide(
					Operation.product(
							a, b, c),
							Operation.multiply(new Constant(4L), r)
							);
			e.simplify();
			getSteps(k).add(new Step(triangle.resultLine(k, e),0,0,TextStyle.NormalBold));
		
			setMeasure(k, e);
		}

		finishSteps(k);
	}

}
