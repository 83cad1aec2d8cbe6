package app.calc.engine.symbol;

import util.Strings;

/**
 * The theorem or figure property a solution step rests on; the solution shows its name.
 */
public enum SymbolKind
{
	TrigonometricFunction("Funkcje trygonometryczne"),
	PythagoreanTheorem("Twierdzenie Pitagorasa"),
	CosineTheorem("Twierdzenie cosinusów"),
	HalfEquilateralTriangle("Trójkąt", " 30-60-90"),
	HalfSquareTriangle("Trójkąt", " 45-45-90"),
	IsoscelesTriangle("Trójkąt równoramienny"),
	MediansInTriangleDivisionProperty("Środkowe trójkąta dzielą się w stosunku 2:1"),
	DiagonalsInRhombusArePerpendicularAndBisectProperty("Przekątne rombu są prostopadłe i dzielą się na połowy"),
	DiagonalsInRhombusBisectsOppositeAnglesProperty("Przekątne rombu dzielą jego kąty na połowy");

	private final String name;
	private final String suffix;

	SymbolKind(String name)
	{
		this(name, "");
	}

	SymbolKind(String name, String suffix)
	{
		this.name = name;
		this.suffix = suffix;
	}

	/**
	 * The name in the current language.
	 */
	public String getName()
	{
		return Strings.translate(this.name) + this.suffix;
	}
}
