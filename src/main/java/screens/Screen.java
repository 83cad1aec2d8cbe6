package screens;

/**
 * Screen ids used to navigate and to choose fragments in ScreenFactory.
 */
public enum Screen {
	Dashboard, WhatsNew, About, BuyPro, Settings, RateUs, CommonOptionFragment, Presentation, Geometry, Solution, Formulas, Search, Favorite, Language, Test, CoordinateSystem
}
